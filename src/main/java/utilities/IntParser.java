/*
 * Recognises a signed decimal integer one character at a time, keeping the magnitude in y and the
 * sign apart. States are 0 start, 1 after a sign, 2 in digits and 3 failure; trans maps them to
 * FSMState codes for successState.
 */
package utilities;

// Accepts and parses an integer literal

public class IntParser implements FSMState {

  int state, sign;
  private int y;
  int base;
  static final int trans[] = {1,1,2, 0};
  static final String name[] = {"Failure", "Continue", "Valid"};

  public IntParser() {init();}

  public void init() {
    state = 0; y = 0; sign = 1; base= 10;
  }

  public void advance(char c) {
    int ch;
           switch(state){
    case 0: if (c=='-') {sign = -sign; state = 1;}
       else if (c == '+') state = 1;
       else if ((ch = digitValue(c)) >= 0) {y = ch; state = 2;}
       else state = 3; break;
    case 1: if ((ch = digitValue(c)) >= 0) {y = base*y + ch; state = 2;}
       else state = 3; break;
    // A digit that would take the value past Integer.MAX_VALUE moves to failure.
    case 2: if ((ch = digitValue(c)) >= 0 && y <= (Integer.MAX_VALUE - ch)/base) {y = base*y + ch; state = 2;}
       else state = 3;}
  }
            
  static int digitValue(char c) {
    int k = c-'0';
    if ((0 <= k) && (k <10)) return k;
    else return -1;
  }

  public int successState() {return trans[state];}

  

  public int getValue() {return sign * y;}

  /**
   * Returns a value even after failure, since y keeps the digits read before it, e.g. "12x" gives
   * 12 with successState Failure, so callers check the state.
   */
  public int getValue(String s){
    s = s.trim();
    init(); 
    for (int i = 0; i < s.length(); i++) advance(s.charAt(i));
    return sign * y;
  }

}
