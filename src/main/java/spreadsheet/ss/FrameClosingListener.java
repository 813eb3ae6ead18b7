/*
 * Turns a close-box click on an MSFrame into its closeDown call, since the frame itself is set to
 * do nothing on close.
 */
package spreadsheet.ss;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameClosingListener extends WindowAdapter { 
   
       private final MSFrame msf;
      
       FrameClosingListener( MSFrame msf  ) {  this.msf = msf; }
      
   public void windowClosing(WindowEvent e) {
        msf.closeDown();
    }
  }
