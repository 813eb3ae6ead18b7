package spreadsheet.tablegraphics;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;

import utilities.Notifiable;

/** like a regular button but turns yellow on a green background when notified from 
 *  an evaluation action.
 *
 */

public class NotifiableButton extends Button implements Notifiable { 

  Color bg; //private color values for button background and foreground
  Color fg;
  boolean notified = false; //flag set if notified from action perspective of other components.

  public NotifiableButton (String s) {
    super (s);
    bg = this.getBackground();
    fg = this.getForeground();
  };

  /** removes a notification colour signal */
  public void unNotify () {
    if (notified) {
      this.setBackground(bg);
      this.setForeground(fg);
      notified = false;
    }
  }

  /**
   * The status value is ignored.
   */
  public void notifyAction (Object source, int status) {
    notifyAction (source);
  };


  /**
   * The original colours are captured only on the first notification. Repeated calls would
   * otherwise save green and yellow as the colours to restore.
   */
  public void notifyAction (Object source) {
    if (!notified) {
      bg = this.getBackground();
      fg = this.getForeground();
      this.setBackground(Color.green);
      this.setForeground(Color.yellow);
      notified = true;
    };
  }
  
  /**
   * Every event, including mouse movement, clears the highlight before normal handling.
   */
  public boolean handleEvent (Event e) {
    unNotify();
    return super.handleEvent (e);
  };

};
