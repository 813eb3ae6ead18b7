/*
 * Text field that keeps a RangeParser in step with its text. It passes the parser's result code (0
 * failed, 1 incomplete, 2 complete) to setColor. The numeric setters build the text from a column
 * and rows. getValue reparses the current text on each call.
 */
package spreadsheet.tablegraphics;

import java.io.IOException;

import utilities.FSMState;
import utilities.SmartTextField;

/** A text field specialized for ranges in spreadsheet cells. */

public class RangeTextField extends SmartTextField implements FSMState {

  int w = 9; // field width 
  RangeParser dp;

  public RangeTextField() {
    super(11);
    dp = new RangeParser();
    setValue();
  }

  public RangeTextField(int width) { 
    super(width + 2);
    w = width;
    dp = new RangeParser(); 
    setValue();
  };

  public RangeTextField(String name) {
    super(" " + name + " ");
    // The padded text is parsed by setValue(), where the parser's trim drops the spaces.
    w = name.length() + 2; // add 2 for whitespace padding
    dp = new RangeParser();
    setValue();
  }

  public RangeTextField(String name, int width) {
    super(width + 2);
    w = width;
    dp = new RangeParser();
    setValue(name);
  }


  /** sets the value and shows it with colour code 0 */
  public void setErrorValue (int[] x) {
    String s = toString(x);
    dp.setValue (s);
    setColor (0);
    setText(s);
  }

  /** use this to input integer data */
  public void setValue (int col, int x, int y) {
    String s = toString(new int[] {col, x, y});
    dp.setValue (s);
    // Text built by toString is coloured as complete without consulting the parser's result.
    setColor(2);
    setText (s);
  }


  public void setValue(int[] x) {
    String s = toString (x);
    dp.setValue(s);
    setColor(2);
    setText (s);
  }

  public void setValue(String s)  {
    setText(s);
    dp.setValue(s);
    setColor(dp.successState());
  }

  public void setValue() {
    dp.setValue(getText());
    setColor(dp.successState());
  }

  public void formatText() {
    if (dp.successState() == 2) {
      try {
        setText(" " + toString(dp.getValue()) + " ");
      } catch (Exception e) {};
    }
  }

  public void setFormat(int width) {
    w = width;
  }

  public int[] getValue() throws IOException {
    return dp.getValue(getText());
  }

  /**
   * Example: {1, 3, 12} gives "b3..12". The column is written as the single character 'a' + x[0].
   */
  String toString(int[] x) {
    StringBuffer sb = new StringBuffer();
    sb.append((char) ('a' +  x[0]));
    sb.append( x[1]);
    sb.append(RangeParser.separator);
    sb.append(x[2]);
    return sb.toString();
  }

  /**
   * Returns the normalised range when the text parses fully, and the raw text otherwise.
   */
  public String toString() { 
    if (dp.successState() == 2) {
      try {
        return toString(dp.getValue());
      } catch (Exception e) {
        return getText();
      }
    } else {
      return getText();
    }
  }

}  // end of class
