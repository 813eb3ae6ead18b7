/*
 * Modal AWT dialog that asks for a name for the current sheet, starting from autoName, and uses
 * the old handleEvent and action event methods. Apply with non-empty text passes it to the sheet's
 * setCurrentBuffer and disposes the dialog; with empty text the dialog simply stays open. Closing
 * the window disposes it without naming anything.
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
import java.awt.TextField;

import spreadsheet.environment.Fonts;

public class PromptBufferNameDialog extends Dialog {
   TextField field;
   Button apply;
   Button cancel;
   Frame frame;
   static int rows = 1;
   SpreadSheet ss;
  
public PromptBufferNameDialog( Frame frame,String autoName,
                             SpreadSheet ss ) {
    super( frame,"Name Current Sheet",true );

    setBackground(new Color(204,204,204));

    this.ss = ss;
    this.frame = frame;

    setFont( Fonts.dialogFont );
    
    setLayout( new GridLayout( 2,1) );

    Panel p = new Panel();
    p.add( new Label("Name current sheet: ") );
    p.add(field=new TextField( autoName,15));
    add(p);

    p = new Panel();
    p.add( apply = new Button("Apply") );
    add(p);

    pack();
}
    
public boolean handleEvent( Event e ) {
      
    if (e.id == Event.WINDOW_DESTROY) {
        hide();
        dispose();
        return true;
    }

    return super.handleEvent(e);
}

public boolean action( Event e,Object o ) {
    if (e.target == cancel) {
        hide();
        dispose();
          return true;
    }
    if (e.target == apply ) {

        if ( field.getText().equals("") ) {
            return true;
        }

        ss.setCurrentBuffer( field.getText() );
        hide();
        dispose();
        
        return true;
    }
    // Every action returns true, marking it handled so it does not pass on to the parent frame.
    return true;
}

public void errorMessage() {

}

}
