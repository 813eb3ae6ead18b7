/*
 * Lays a label and a checkbox on one row, with the checkbox at the right edge followed by a
 * one-pixel spacer. The label sits right-aligned against the checkbox, and an empty panel takes up
 * the remaining width on the left.
 */
package spreadsheet.tablegraphics;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;

/** a panel for formatting a checkbox and label in a horizontal layout */

class RightCheckBoxPanel extends Panel {
  public RightCheckBoxPanel (Label label, Checkbox cb) {
    setLayout (new BorderLayout(0, 0));
    Panel textPanel = new Panel();
    textPanel.setLayout(new BorderLayout(0, 0));
    textPanel.add("East", new FixedSizePanel(1,1));
    textPanel.add("West",cb);
    this.add("East",textPanel);
    Panel labelPanel = new Panel();
    labelPanel.setLayout(new BorderLayout(0, 0));
    labelPanel.add("East", label);
    labelPanel.add("Center",new Panel());
    this.add ("Center",labelPanel);
  }
};
