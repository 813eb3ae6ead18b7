/*
 * Checks a ValidatedTextField: a blank field passes; otherwise Dialogs.toColumn must not return a
 * negative value, or the field is marked invalid and verify returns false.
 */
package spreadsheet.dialogs;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Accepts a blank field or column letters (a..z, aa..).
 */
public class LettersVerifier extends InputVerifier{
    public LettersVerifier(){

    }
    public boolean verify(JComponent input){
        ValidatedTextField tf = (ValidatedTextField)input;
        String s = tf.getText().trim();
        if (s.equals("")) return true;
        if (Dialogs.toColumn(s) < 0){
            tf.setInvalid();
            return false;
        }
        return true;
    }
}
