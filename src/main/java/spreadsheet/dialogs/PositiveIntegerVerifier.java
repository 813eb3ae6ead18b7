/*
 * Rejects field text unless Integer.parseInt accepts it and the value is at least one, and tints
 * the field on rejection; "0", "-2" and "1.5" all fail.
 */
package spreadsheet.dialogs;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class PositiveIntegerVerifier extends InputVerifier{
    public PositiveIntegerVerifier(){

    }
    public boolean verify(JComponent input){
        ValidatedTextField tf = (ValidatedTextField)input;
        String s = tf.getText();
        int n = 0;
        try{
            n = Integer.parseInt(s);
        }
        catch(Exception evt){
            tf.setInvalid();
            return false;
        }
        if (n <= 0){
            tf.setInvalid();
            return false;
        }
        return true;
    }
}
