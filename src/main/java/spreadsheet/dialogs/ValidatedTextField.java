/*
 * Text field whose verifier is chosen by a mode constant in init, and whose background shows
 * validity. A verifier calls setInvalid to tint it light red, and any edit of the document resets
 * it to white through the listener methods. Each constructor ends in init, which registers the
 * document listener and installs the verifier.
 */
package spreadsheet.dialogs;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class ValidatedTextField extends JTextField implements DocumentListener, ItemListener{
    /**
     * Shared by every field; only setInvalid applies it.
     */
    static Color invalid = new Color( 1.0f, 0.6f, 0.6f);
    static final int POSITIVE_INTEGER = 0;
    static final int REFERENCE = 1;
    static final int RANGE = 2;
    static final int NONNEGATIVE_INTEGER = 3;
    static final int LETTERS = 4;
    static final int EXPRESSION = 5;
    /**
     * Holds one of the constants above, set by init.
     */
    int mode = POSITIVE_INTEGER;

    public ValidatedTextField(int mode){
        init(mode);
    }
    public ValidatedTextField(int columns, int mode){
        super(columns);
        init(mode);
    }
    public ValidatedTextField(String s, int columns, int mode){
        super(s, columns);
        init(mode);
    }
    public ValidatedTextField(String s, int mode){
        super(s);
        init(mode);
    }
    public void init(int mode){
        Document doc = getDocument();
        doc.addDocumentListener(this);
        setBackground(Color.white);
        setOpaque(true);
        this.mode = mode;
        switch(this.mode){
            case POSITIVE_INTEGER:
                setInputVerifier(new PositiveIntegerVerifier());
                break;
            case REFERENCE:
                setInputVerifier(new ReferenceVerifier());
                break;
            case RANGE:
                setInputVerifier(new RangeVerifier());
                break;
            case NONNEGATIVE_INTEGER:
                setInputVerifier(new NonnegativeIntegerVerifier());
                break;
            case LETTERS:
                setInputVerifier(new LettersVerifier());
                break;
            // Any other mode installs no verifier here; EXPRESSION needs the sheet's organizer, so the
            // macro editor installs its ExpressionVerifier itself.
            default:
                break;
        }
    }


    /**
     * An insert, removal or attribute change clears the tint, so the field looks valid until a
     * verifier rejects it again.
     */
    public void insertUpdate(DocumentEvent de){
        setBackground(Color.white);
    }

    public void removeUpdate(DocumentEvent de){
        setBackground(Color.white);
    }
    public void changedUpdate(DocumentEvent de){
        setBackground(Color.white);
    }

    public void setInvalid(){
        setBackground(invalid);
    }

    /**
     * When this field listens to a checkbox or other item source, SELECTED enables it and
     * DESELECTED disables it.
     */
    public void itemStateChanged(ItemEvent evt){
        setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
    }
}
