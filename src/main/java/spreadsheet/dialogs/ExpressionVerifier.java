package spreadsheet.dialogs;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import spreadsheet.expression.Expression;
import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

/**
 * Accepts any text that parses as a macro definition; any exception during parsing rejects it and
 * tints the field.
 */
public class ExpressionVerifier extends InputVerifier{
    Organizer organizer;
    public ExpressionVerifier(Organizer o){
        organizer = o;
    }
    public boolean verify(JComponent input){
        ValidatedTextField tf = (ValidatedTextField)input;
        String s = tf.getText();
        Expression.setAllowPlaceholders(true);
        try{
            // Parsed with placeholders against a throwaway organizer holding the sheet's macros and
            // a cell at column 0, row 0, so checking never touches the sheet's cells.
            Organizer dummy = new Organizer(null);
            dummy.getMacros().putAll(organizer.getMacros());
            Expression.parse(s, dummy, new Cell(dummy, 0, 0) );
        }
        catch(Exception evt){
            tf.setInvalid();
            return false;
        }
        finally{
            Expression.setAllowPlaceholders(false);
            Expression.clearPlaceholders();
        }
        return true;
    }
}
