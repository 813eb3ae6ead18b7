package spreadsheet.tablegraphics;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

import spreadsheet.environment.Fonts;

import utilities.Notifiable;

/** a small popup window for messaging
 * 
 * @see MessageCanvas
 * 
 */

public class MessagePopup extends Dialog {

  MessageCanvas canvas;
  public Button okButton;
  Notifiable notifiable;

  /**
   * The width takes 10 pixels per character and the height 15 pixels per line, plus margins. For
   * example, lines = 2 and chars = 30 give a 320 by 50 canvas. The dialog is non-modal.
   */
  public MessagePopup (final Frame frame, final int lines, final int chars, Notifiable n) { 
    super (frame, "Message", false);
    setFont(Fonts.dialogFont);
    notifiable = n;
    setLayout(new FlowLayout());
    Panel label = new FixedSizePanel(chars * 10 + 60, 15 * lines + 20);
    canvas = new MessageCanvas(chars * 10 + 20, 15 * lines + 20);
    canvas.setLeftLine(false);
    label.setLayout(new FlowLayout());
    label.add(canvas);
    this.add("West",label);
    Panel buttons = new FixedSizePanel(40, 15 * lines + 20);
    buttons.setLayout(new FlowLayout()); 
    buttons.add(okButton = new Button("OK"));
    okButton.setBackground(Color.gray);
    this.add("East", buttons);
  };

  /** A message of one line */ 
  public MessagePopup (final Frame frame, String s, Notifiable n) { 
    // One line, sized by the string's character count.
    this (frame, 1, s.length(), n);
    canvas.add(s);
    pack();
  };

  /** multi-line message (length of the longest element governs box width) */
  public MessagePopup (final Frame frame, String[] ss, Notifiable n) { 
    // The width comes from the longest string. An empty array gives a canvas with no lines.
    this(frame, ss.length, maxLength(ss), n);
    for (int j = 0; j < ss.length; j++) {
      canvas.add(ss[j]);
    };
    pack();
  };


  public void show () { 
    super.show();
  }

  static int maxLength (String[] ss) {
    int n = 0;
    for (int j = 0; j < ss.length; j++) {
      if (n < ss[j].length()) { 
        n = ss[j].length();
      };
    };
    return n;
  };

  /**
   * Closing the window and pressing OK both notify before disposing. notifiable must not be null.
   */
  public boolean handleEvent (Event e) {  
    if (e.id == Event.WINDOW_DESTROY) {
      notifiable.notifyAction(this);
      this.dispose();
    } else if (e.target == okButton && e.id == Event.ACTION_EVENT) {
      notifiable.notifyAction(this);
      this.dispose();
    };    
    return super.handleEvent (e);
  }

}; // end of MessagePopup.java
