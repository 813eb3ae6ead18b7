/*
 * Checked exception for malformed integer text, with or without a message.
 */
package utilities;

public class IntFormatException extends Exception {
    public IntFormatException(String s){super(s);}
    public IntFormatException() {super();}
}
