/*
 * Integer text field that reparses its text with an IntParser and colours itself by the resulting
 * parser state, holding the last parsed value in x. setValue(int) shows the number padded with
 * spaces and marks it Valid; the other setters read the text and colour from successState.
 */
package utilities;

//Accepts and parses an integer literal

public class IntTextField extends SmartTextField
              implements FSMState {

    int x = 0, w = 9;
    IntParser dp;

    public IntTextField() {
	super(11);
	dp  = new IntParser();
	setValue("");
    }

    public IntTextField(int w) {
	super(w + 2);  
	this.w = w;
	dp  = new IntParser();
	setValue("");
    }

    public IntTextField(String s) {
	super(" " + s + " ");
	w = s.length() + 2;
	dp  = new IntParser(); setValue(s);
    }
    public IntTextField(int w, int x) {
	this(w);
	dp  = new IntParser(); setValue(x);
    }

    public IntTextField(String s, int w) {
	super(w+2);
	this.w = w;
	dp  = new IntParser(); setValue(s);
    }

    public void setValue(int x) {
	this.x = x;   String s;
	s = " " + x + " ";
	// Parsing the shown text puts dp in a Valid state, which formatText and toString check.
	dp.getValue(s);
	setColor(Valid); setText(s);
    }

    public void setValue(String s) {
	setText(s);
	// x takes the partial value even on failure, e.g. "12x" stores 12 while the field turns red.
	x = dp.getValue(s);
	setColor(dp.successState());
    }

    public void setValue() {
	x = dp.getValue(getText());
	setColor(dp.successState());
    }
    public void formatText() {
	if (dp.successState() == Valid) 
       	    setText(" " + x + " ");
    }

    public void setFormat(int w) {
        this.w = w;
    }

    public int getValue() {
	x = dp.getValue(getText());
	return x;
    }

    private static boolean isDigit(char c) {return ((c >= '0') &&
	                                            (c <= '9'));}

    public String toString() {
	if (dp.successState() == Valid) return "" + x;
	else return getText();
    }

}
