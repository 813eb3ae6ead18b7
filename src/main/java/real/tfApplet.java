/*
 * Applet where the user types a place count and a number, and sees that number formatted by
 * Formats.toScientific, DecimalDouble.toSignificant, Formats.toFixed and Java's own
 * double-to-string text. init builds a two-column grid of labels and fields, and handleEvent
 * recomputes every output on each key release in either input field.
 */
package real;

import java.applet.Applet;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class tfApplet extends Applet {

	/**
	 * N must equal the length of labelString, because init indexes both arrays with the same
	 * counter.
	 */
	int N = 6;
	String[] labelString = {
		"Number of places",
		"Enter",
		"Scientific",
		"Significant digits",
		"Fixed",
		"System"};
	TextField[] tf = new TextField[N];
	Label[] label = new Label[N];

	public tfApplet() {

	}

	public void init() {
		setFont(new Font("Helvetica", Font.BOLD, 12));

		for (int i = 0; i < N; i++) {
			label[i] = new Label(labelString[i]);
			tf[i] = new TextField(20);
			tf[i].setFont(new Font("Courier", Font.BOLD, 12));
		}

		// Fields 0 and 1 are the inputs, preset to 4 places and the value 0; the remaining fields
		// are read-only outputs.
		tf[0].setEditable(true);
		tf[0].setText("4");
		tf[1].setEditable(true);
		tf[1].setText("0");

		for (int i = 2; i < N; i++)
			tf[i].setEditable(false);

		this.setLayout(new GridBagLayout());
		Panel p = new Panel();
		this.add(p);
		p.setLayout(new GridLayout(N, 2));

		for (int i = 0; i < N; i++) {
			p.add(label[i]);
			p.add(tf[i]);
		}
		this.show();
	}

	public boolean handleEvent(Event e) {
		if ((e.target == tf[0] || e.target == tf[1]) && e.id == Event.KEY_RELEASE) {
			try {
				// Both inputs are parsed again on every key release, so partial input such as "-"
				// fails to parse and every output shows "*".
				int i = (new Integer(tf[0].getText())).intValue();
				double d = (new Double(tf[1].getText())).doubleValue();
				tf[2].setText(Formats.toScientific(d, i));
				tf[3].setText((new DecimalDouble(d)).toSignificant(i));
				tf[4].setText(Formats.toFixed(d, i));
				tf[5].setText("" + d);

			} catch (NumberFormatException ne) {
				tf[2].setText("*");
				tf[3].setText("*");
				tf[4].setText("*");
				tf[5].setText("*");
			}
		}
		// Returning false leaves the event to AWT's default handling.
		return false;
	}
}
