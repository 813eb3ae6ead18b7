package spreadsheet.dialogs;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import spreadsheet.expression.Expression;
import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

/**
 * Accepts any text that parses as an expression; any exception during parsing rejects it and tints
 * the field.
 */
public class ExpressionVerifier extends InputVerifier{
    public ExpressionVerifier(){

    }
    public boolean verify(JComponent input){
        ValidatedTextField tf = (ValidatedTextField)input;
        String s = tf.getText();
        try{
            // Parsed against a throwaway organizer and a cell at column 0, row 0, so checking
            // never touches a live sheet.
            Organizer dummy = new Organizer(null);
            Expression.parse(s, dummy, new Cell(dummy, 0, 0) );
        }
        catch(Exception evt){
            tf.setInvalid();
            return false;
        }
        return true;
    }
}
