/*
 * Text field for real numbers that keeps a parsed double x alongside its text and colours itself
 * by how far a DoubleParser got. Typed text is reparsed with dp by the setValue overloads, while
 * setValue(double) first formats the number with DecimalDouble to width w and f fraction digits.
 */
package utilities;

import real.DecimalDouble;

//Accepts and parses a real number literal

public
class DoubleTextField extends SmartTextField
              implements FSMState {

    static final int FIXED = 0;
    static final int FLOAT = 1;
    int type = FLOAT, f = 4;
    double x = 0.0; int w = 9;
    DoubleParser dp;

    public DoubleTextField() {
	super(11); dp  = new DoubleParser();
	// An empty string leaves the parser in its start state, so a new field shows the Continue
	// colour with x still 0.0.
	setValue("");
    }

    public DoubleTextField(int w) {
	super(w + 2);  this.w = w; f = 4;
	dp  = new DoubleParser();
	setValue("");
    }

    public DoubleTextField(String s) {
	super(" " + s + " ");
	w = s.length() + 2;
	f = fractionWidth(s);
	dp  = new DoubleParser(); setValue(s);
    }
    public DoubleTextField(double x) {
	this(11);
	dp  = new DoubleParser(); setValue(x);
    }

    public DoubleTextField(String s, int w) {
	super(w+2); this.w = w;
	f = fractionWidth(s);
	dp  = new DoubleParser(); setValue(s);
    }

    public void setValue(double v) {
	x = v;
	// NaN is shown as "Overflow!", which the parser rejects, so the field turns red.
	if (Double.isNaN(x)) setValue("Overflow!");
	else
	  try {
              x = v; DecimalDouble dd = new DecimalDouble(v);
	      String s = "" + dd.toString(w,f);
	      // Reparsing the formatted text leaves dp in the matching state; if it throws, text and
	      // colour keep their previous values.
	      dp.getValue(s);
	      setColor(Valid); setText(s);
	  }
	  catch(utilities.RealFormatException e) {}
    }

    public void setValue(String s) {
	setText(s);
	try {x = dp.getValue(s);} 
	catch(utilities.RealFormatException e) {}
	// Colour follows the parser state even when parsing threw, so "-" alone shows Continue and x
	// keeps its old value.
	setColor(dp.successState());
    }

    public void setValue() {
	try {x = dp.getValue(getText());} 
	catch(utilities.RealFormatException e) {}
	setColor(dp.successState());
    }
    public void formatText() {
	if (dp.successState() == Valid) 
	        setText(" " + x);
    }
    public void setFormat(int w, int f) {
	this.w = w; this.f = f; type = FIXED;
    }

    public void setFormat(int w) {
	this.w = w;  type = FLOAT;
    }

    public double getValue() throws RealFormatException{
	x = dp.getValue(getText());
	return x;
    }

    private static int fractionWidth(String s) {
	for (int i = 0; i < s.length(); i++) {
	    // Counts characters after the first '.', e.g. "12.345" gives 3.
	    if (s.charAt(i) == '.') return s.length()-i-1;
	}
	return 0;
    }

    private static boolean isDigit(char c) {return ((c >= '0') &&
	                                            (c <= '9'));}

    public String toString() {
	if (dp.successState() == Valid) return "" + x;
	else return getText();
    }
}
