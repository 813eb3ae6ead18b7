/*
 * Shows a checkbox followed by its label. The checkbox sits at the left after a
 * FixedSizePanel(1,1), and the label stays left-aligned because an empty panel takes the remaining
 * width.
 */
package spreadsheet.tablegraphics;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;

/** A panel containing a checkbox and a label.
  */

class CheckBoxPanel extends Panel
{
    public CheckBoxPanel(Label label, Checkbox checkBox)
    {
	setLayout(new BorderLayout(0,0));

	Panel p1 = new Panel();
	p1.setLayout(new BorderLayout(0,0));
	p1.add("West",new FixedSizePanel(1,1));
	p1.add("East",checkBox);
	add("West",p1);

	Panel p2 = new Panel();
	p2.setLayout(new BorderLayout(0,0));
	p2.add("West",label);
	// The empty centre panel absorbs extra width, keeping the label next to the checkbox.
	p2.add("Center",new Panel());
	add("Center",p2);
    }
}
