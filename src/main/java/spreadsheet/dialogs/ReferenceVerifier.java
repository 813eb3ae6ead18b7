/*
 * Accepts field text only when Expression.parse yields a Reference or a subclass of it; any
 * exception, including a failed cast, tints the field and rejects it.
 */
package spreadsheet.dialogs;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import spreadsheet.expression.Expression;
import spreadsheet.expression.Reference;
import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class ReferenceVerifier extends InputVerifier{
    public ReferenceVerifier(){

    }
    public boolean verify(JComponent input){
        ValidatedTextField tf = (ValidatedTextField)input;
        Organizer dummy = new Organizer(null);
        Reference reference = null;
        try{
            // Parsing uses a throwaway organizer and a cell at 0,0, leaving the sheet's cells
            // untouched.
            reference = (Reference)Expression.parse(tf.getText(), dummy, new Cell(dummy, 0, 0));
        }
        catch (Exception e){
            tf.setInvalid();
            return false;
        }
        return true;
    }
}
