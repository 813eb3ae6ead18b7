package spreadsheet.tablegraphics;

import java.awt.Choice;
import java.awt.Event;

import utilities.Notifiable;

/**  A Choice that notifies a notifiable object of an action
 * when an item is selected
 *
 */

public class NotifyingChoice extends Choice { 

  Notifiable notifiable;

  public void setNotifiable (Notifiable n) {
     notifiable = n;
  }

  /**
   * A selection (ACTION_EVENT) notifies when a notifiable is set. The event is then passed on to
   * Choice.
   */
  public boolean handleEvent (Event e) {
    if (notifiable != null && e.id == Event.ACTION_EVENT) {
       notifiable.notifyAction(this);
    };
    return super.handleEvent(e);
  };

};
