package spreadsheet.tablegraphics;

import java.awt.Checkbox;
import java.awt.Event;

import utilities.Notifiable;

/** a checkbox that notifies a notifiable object of an action when it is clicked. */

public class NotifyingCheckbox extends Checkbox { 

  public NotifyingCheckbox (String s) {
    super(s);
  }

  Notifiable notifiable;

  public void setNotifiable (Notifiable n) {
     notifiable = n;
  }

  /**
   * Only ACTION_EVENT notifies, and only when a notifiable is set. Every event still reaches
   * Checkbox.
   */
  public boolean handleEvent (Event e) {
    if (notifiable != null && e.id == Event.ACTION_EVENT) {
      notifiable.notifyAction(this);
    };
    return super.handleEvent(e);
  };

}; // end of NotifyingCheckbox.java
