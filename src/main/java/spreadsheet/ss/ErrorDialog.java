/*
 * Shows a non-modal dialog titled "Syntax Error" with the given message above an OK button. The
 * constructor packs and shows it straight away, so a caller only needs to create it and can drop
 * the reference. The window-close event and the OK button both hide and dispose the dialog.
 */
package spreadsheet.ss;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import spreadsheet.environment.Fonts;

public class ErrorDialog extends Dialog {
    Button done;
    Frame parent;
    
    public ErrorDialog(Frame parent, String s) {
        super(parent,"Syntax Error", false);
              this.setBackground(Color.white);
        this.setForeground(new Color(0xcc3366));
        this.setLayout(new GridLayout(2,1));
        this.setFont(Fonts.dialogFont);
        // The leading spaces pad the message away from the dialog's left edge.
        this.add(new Label("    "+s));
        //Button area begins here.
        Panel buttonBar = new Panel();
        buttonBar.add(done=new Button("OK"));
        this.add(buttonBar);
        this.pack();
        this.show();                
    }

    public boolean handleEvent(Event ev) {
        switch (ev.id) {
            case Event.WINDOW_DESTROY: 
                hide();
                dispose();
                return true;
            default: return super.handleEvent(ev);
        }        
    }

    public boolean action(Event ev, Object arg) {
        if(ev.target==done) {
            hide();
            dispose();
            return true;
        }
        // Any other action event is reported as handled, so it never reaches the superclass.
        return true;
    }

}
