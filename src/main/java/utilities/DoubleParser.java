package utilities;

/*
 *    r e a l  :  =  p i c t u r e  +  s i g n e d .
 *    p i c t u r e  :  =  [ . ] d s . d s ,   s i g n e d  : =  s g n d s .
 */

// Accepts and parses a real number literal

public class DoubleParser implements FSMState {

  int state, exp, sign;
  private double y;
  double base, p;
  /**
   * Maps each state to Failure, Continue or Valid. State 5 is failure and has no case, so it
   * absorbs all later input.
   */
  static final int trans[] = {1,1,2,2,2, 0,1,2};
  static final String name[] = {"Failure", "Continue", "Valid"};

  public DoubleParser() {init();}

  public void init() {
    state = 0; y = 0; p = .1; sign = 1; exp = 0; base= 10;
  }

  public void advance(char c) {
    int ch;
           switch(state){
    // Each leading minus flips the sign, so several may come before the number.
    case 0: if (c=='-') sign = -sign;
       else if (c == '.') state = 1;
       else if ((ch = digitValue(c)) >= 0) {y = ch; state = 3;}
       else state = 5; break;
    // p is the weight of the next fraction digit: 0.1, then 0.01, and so on.
    case 1: if ((ch = digitValue(c)) >= 0) {y = y + p*ch; p = .1*p; state = 2;}
       else state = 5; break;
    case 2: if ((c == 'E') || (c == 'e')) state = 6;
       else if ((ch = digitValue(c)) >= 0) {y = y + p*ch; p = .1*p;}
       else state = 5; break;
    case 3: if (c == '.') state = 4;
       else if ((ch = digitValue(c)) >= 0) y = 10*y + ch;
       else if ((c == 'E') || (c == 'e')) state = 6;
       else state = 5; break;
    case 4: if ((ch = digitValue(c)) >= 0) {y = y + p*ch; p = .1*p;}
       else if ((c == 'E') || (c == 'e')) state = 6;
       else state = 5; break;
    // A minus here inverts the base. For "1.5e-2", base is 0.1 and exp is 2, so getValue gives 1.5
    // * 0.01 = 0.015.
    case 6: if (c == '-')  base = 1/base;
       else if (c == '+') {}
       else if ((ch = digitValue(c)) >= 0) {exp = ch; state = 7;}
       else state = 5;break;
    case 7: if ((ch = digitValue(c)) >= 0) {exp = 10*exp + ch; 
       // Only positive exponents are capped at 307. Negative ones are not limited.
       if ((base > 1) && (exp > 307)) state = 5;}
       else state = 5;}
  }
            
  static int digitValue(char c) {
    int k = c-'0';
    if ((0 <= k) && (k <10)) return k;
    else return -1;
  }

  public int successState() {return trans[state];}

  boolean isValid() {return trans[state] == 2;}

  public double getValue() throws RealFormatException{
    if (isValid()) return sign * y* Math.pow(base, exp); 
    else throw new RealFormatException("Real number format incorrect!");
  }

  public double getValue(String s) throws RealFormatException { 
    s = s.trim();
    init(); 
    for (int i = 0; i < s.length(); i++) advance(s.charAt(i));
    // The state machine sets successState for the caller, but the returned value and the exception
    // come only from Double parsing.
    try {return (new Double(s).doubleValue()); } 
    catch(Exception e) {throw new RealFormatException("Real number format incorrect!"); }
  }

}
