/*
 * Shows log text in a non-modal dialog: log appends to the text area, Clear empties it, and Close
 * or the window's close box only hides the dialog, so text keeps collecting and the same window
 * can be shown again.
 */
package ixvara;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;

/**
 * Pops up a dialog to display text log
 */
public class LogDialogTool extends Dialog implements LogTool {

    TextArea ta;
    Button   clear;
    Button   close;

    public LogDialogTool(Frame parent) {
        super(parent,"Log",false);
        setBackground(new Color(204,204,204));
        setFont(new Font("Helvetica",Font.BOLD,12));
        setLayout(new BorderLayout());
        add("Center",ta = new TextArea());
        ta.setFont(new Font("Helvetica",Font.PLAIN,12));
        Panel p = new Panel();
        p.add(clear = new Button("Clear"));
        p.add(close = new Button("Close"));
        add("South",p);
        resize(400,300);
        pack();
    }
    /**
     * Handles all events of this dialog
     */
    public boolean handleEvent(Event e) {
        // Every event is answered with true, including those matched by none of the branches
        // below.
        if (e.target == clear && e.id == Event.ACTION_EVENT) {
            ta.setText("");
        } else
        if (e.target == close && e.id == Event.ACTION_EVENT) {
            hide();
        } else
        if (e.id == Event.WINDOW_DESTROY) {
            hide();
        }
        return true;
    }
    public void log(String s) {
        // Text is appended as given with no line break added, so callers must supply their own
        // newlines.
        ta.appendText(s);
    }
}
