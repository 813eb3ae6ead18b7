/*
 * Shows a prompt label and an editable text field beside an OK button, and tells an optional
 * Notifiable when the dialog is dismissed. Callers preset the field with setText and read the
 * answer with getText, which still holds the typed text when notifyAction runs after OK.
 */
package spreadsheet.tablegraphics;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

import spreadsheet.environment.Fonts;

import utilities.Notifiable;

public class TextEntryDialog extends Dialog {
    /**
     * This first field is replaced by the 12-column field built in the constructor, so setText and
     * getText act on the visible one.
     */
    TextField tf = new TextField();
    Frame frame;
    Button okButton; // ok button.
    Notifiable notifiable; // a client object to notify when the dialog closes.

    public TextEntryDialog(
            Frame frame, String prompt, boolean modal, Notifiable notifiable) {
        super(frame, modal);
        this.notifiable = notifiable;
        this.frame = frame;
        setLayout(new FlowLayout());
        setFont(Fonts.dialogFont);
        // A 400 by 50 outer panel splits into a 340-wide prompt area on the west and a 60-wide
        // button area on the east.
        Panel endpanel = new FixedSizePanel(400, 50);
        endpanel.setLayout(new BorderLayout(0, 0));
        add(endpanel);

        FixedSizePanel p = new FixedSizePanel(340, 50);
        endpanel.add(BorderLayout.WEST, p);
        p.setLayout(new FlowLayout());
        Panel l = new Panel();
        l.setLayout(new GridLayout(1, 2));
        l.add(new Label(prompt));
        l.add(tf = new TextField(12));
        tf.setEditable(true);
        p.add(l);

        okButton = new Button("OK");
        FixedSizePanel p3 = new FixedSizePanel(60, 50);
        endpanel.add(BorderLayout.EAST, p3);
        p3.setLayout(new FlowLayout());
        p3.add(okButton);
        pack();
    }

    public void setText(String s) {
        tf.setText(s);
    }

    public String getText() {
        return tf.getText();
    }

    public boolean handleEvent(Event e) {
        if (e.id == Event.WINDOW_DESTROY) {
            // A window close empties the field before notifying, so getText gives the client an
            // empty string in that case.
            tf.setText("");
            if (notifiable != null) notifiable.notifyAction(this);
            hide();
        } else if (e.target == okButton && e.id == Event.ACTION_EVENT) {
            if (notifiable != null) notifiable.notifyAction(this);
            hide();
        }
        // Returning false leaves the event unconsumed for further handling.
        return false;
    }
}
