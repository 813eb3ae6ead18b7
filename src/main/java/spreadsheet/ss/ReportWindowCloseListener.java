/*
 * Hides the ReportWindow when its close box is clicked; the dialog is set to do nothing on close,
 * so this is the only reaction.
 */
package spreadsheet.ss;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReportWindowCloseListener extends WindowAdapter { 
   
       private final ReportWindow report;
      
       ReportWindowCloseListener( ReportWindow report  ) {  this.report = report; }
      
   public void windowClosing(WindowEvent e) {
        report.setVisible(false);
    }
  }
