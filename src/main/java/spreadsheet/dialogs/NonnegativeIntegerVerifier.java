/*
 * Rejects field text unless Integer.parseInt accepts it and the value is zero or more, and tints
 * the field on rejection; "-3" and "" fail, while "0" passes.
 */
package spreadsheet.dialogs;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class NonnegativeIntegerVerifier extends InputVerifier{
    public NonnegativeIntegerVerifier(){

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
        if (n < 0){
            tf.setInvalid();
            return false;
        }
        return true;
    }
}
