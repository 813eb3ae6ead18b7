package spreadsheet.tablegraphics;

import java.awt.Event;
import java.awt.TextField;

import utilities.Notifiable;

/** a text field that notifies a notifiable object when a key is released */

public class NotifyingTextField extends TextField {

  Notifiable notifiable;

  public NotifyingTextField (String s) {
  	super(s);
  }

  public NotifyingTextField (int i) {
  	super(i);
  }

  public void setNotifiable (Notifiable n) {
    notifiable = n;
  }

  /**
   * This fires on every key release, once per keystroke, before TextField handles the event.
   */
  public boolean handleEvent (Event e) {
    if (notifiable != null && e.id == Event.KEY_RELEASE) {
      notifiable.notifyAction(this);
    };
    return super.handleEvent(e);
  };

}; // end of class
