/*
 * Reads cell range text one character at a time, such as "b3", "b3..12" or "b3..b12", into a
 * column index plus start and end rows. Callers reset with init (setValue does this), feed
 * characters through advance, then read successState or getValue. State carries between calls, so
 * getValue reports only the last parse.
 */
package spreadsheet.tablegraphics;

import java.io.IOException;

import utilities.CharTypes;
import utilities.FSMState;

/**  Finite state machine for parsing of range data. 
The data are of the form of two pairs of optionally lower case letters followed by a number. 
The letter form is a base 26 number system incremented 1 -- not zero based.
 */

public class RangeParser implements FSMState {

  int state;

  /**
   * Maps each state to a result. It gives 2 where the text so far is a complete range (states 2
   * and 5), 0 for FAILURE, and 1 for an incomplete prefix.
   */
  static final int[] trans = {1, 1, 2, 1, 1, 2, 0, 1};

  private int col;
  private int col2;
  private int start;
  private int end;
  
  static final int base = 10;

  static final String separator = "..";

  // Final states
  static final int FAILURE = 6;


  public RangeParser() {
    init();
  }

  public void init() {
    state = 0;
    col = 0;
    start = 0;
    end = 0;
  }

  public void advance (char c) {
    // Upper case is shifted to lower case, so "B3" parses like "b3".
    if (CharTypes.isUpper(c)) {c += 97 - 65;};
    switch (state)  {
    case 0:
      if (CharTypes.isLower(c)) {
        state = 1;
        col = c - 97;
      } else {
        state =  FAILURE ;
    } break;
    case 1:
      if (CharTypes.isDigit(c)) {
        state = 2;
        start = c - 48;
        end = start;
      } else if (CharTypes.isLower(c)) { 
        // Letters count as base 26 with no zero digit, minus one. So "a" is 0, "z" is 25, "aa" is
        // 26*0 + 26 + 0 = 26, and "ab" is 27.
        col = 26 * col + 26 + c - 97;
        state = 1;
      } else {
        state =  FAILURE ;
    } break;
    case 2:
      if (CharTypes.isDigit(c)) {
        start = base * start + (c - 48);
        end = start;
        state = 2;
      } else if (c == '.') {
        state = 3;
      } else {
        state =  FAILURE ;
    } break;
    case 3: 
      if (c == '.') {
        state = 4;
      } else {
        state =  FAILURE ;
    } break;
    case 4: 
      if (CharTypes.isDigit(c)) {
        state = 5;
        end = c - 48;
      } else if (CharTypes.isLower(c)) {
        state = 7;
        col2 = c - 97;
      } else {
        state =  FAILURE ;
    } break;
    case 5: 
      if (CharTypes.isDigit(c)) {
        end = base * end + (c - 48);
      } else {
        state =  FAILURE ;
    } break;
    case 7: // second column spec
      if (CharTypes.isDigit(c)) {
        // A column after ".." must match the first, so "b3..b12" is accepted and "b3..c12" fails.
        if (col == col2) {
           state = 5;
           end = c - 48; 
        } else {
           state =  FAILURE ;
    } } else if (CharTypes.isLower(c)) {
        state = 7;
        col2 = 26 * col2 + 26 + (c - 97);
      } else {
        state =  FAILURE ;
    } break;
    // FAILURE has no case here, so once entered it absorbs every remaining character.
    default:
      break;
    }
  }

  public int successState () {
    return trans[state];
  }

  /** take typed state and return a 3-array of column, start and end points */
  public int[] getValue() throws IOException {
    int[] val = new int[3];
    
    if (trans[state] == 2) {
      val[0] = col;
      val[1] = start;
      val[2] = end;
      return val;
    } else {
      throw new IOException("Invalid range!");
    }
  }

  /**
   * A null string leaves the previous parse state untouched.
   */
  public void setValue(String s)  {
    if (s != null) {
      s = s.trim();
      init();
      for (int j = 0; j < s.length(); j++) {
        advance (s.charAt(j));
      }
    }
  }

  public int[] getValue(String s)  throws IOException {
    setValue(s);
    return getValue();
  }
  
  public static void main(String[] args) {

    if (args.length > 0) {
      int[] n;
        
      try {
        n = new RangeParser().getValue(args[0]);
        
        System.err.println("n = " + n[0] + ", " + n[1] + ", " + n[2]);
      }
      catch (IOException e) {
        System.err.println("Invalid range format: " + args[0]);
        System.exit(1);
      }
    } else {
      System.err.println("Usage: rp <range>");
      System.exit(1);
    }       
  }

}
