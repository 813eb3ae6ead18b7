/*
 * Non-modal dialog titled Comments that shows a report in an editable text area; setText and
 * getText replace and read that text. Dismiss and the close box, through
 * ReportWindowCloseListener, only hide the dialog, so it can be shown again with its text kept.
 */
package spreadsheet.ss;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import spreadsheet.environment.Fonts;

public class ReportWindow extends JDialog{ 
    
    JButton close;
    JTextArea ta;
    
public ReportWindow( JFrame frame,String report ) {
        
    super( frame,"Comments",false );
    
    setLocationRelativeTo( frame );
    
    setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
    getContentPane().setLayout(new BorderLayout());
    
    setBackground(Color.white);
    
    ta=new JTextArea( 20,50 );
    
    ta.setText( report );
    
    ta.setEditable(true);
    ta.setFont( Fonts.windowFont );
    
    getContentPane().add(ta,"Center");
        
    JPanel p = new JPanel();
    p.add( close = new JButton( "Dismiss" ));
    getContentPane().add( p,"South" );
      
    pack();
    
    close.addActionListener(  new ActionListener() { 
      public void actionPerformed( ActionEvent e ) {
           setVisible(false);
       }
    });
    
    addWindowListener( new ReportWindowCloseListener( this )   );
    
    // Recentres over the owner frame now that pack has set the size: a 400 by 400 frame at 100,
    // 100 and a 300 by 200 dialog give 150, 200.
    Rectangle f = frame.getBounds();
    Rectangle r = getBounds();
    
    setBounds( f.x + ( f.width - r.width )/2,
               f.y + ( f.height - r.height )/2,
               r.width,r.height );
      
  }
   
  public void setText( String s ) {
     ta.setText( s );
  }
  
  public String getText() {
     return ta.getText();
     
  }
}
