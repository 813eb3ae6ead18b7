/*
 * Checked exception raised when text is not an acceptable real number.
 */
package utilities;

public class RealFormatException extends Exception {
    public RealFormatException(String s){super(s);}
    public RealFormatException() {super();}
}
