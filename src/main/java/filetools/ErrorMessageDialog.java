/*
 * Shows a non-modal, fixed 440 by 80 dialog with a message on an orange canvas and an OK button on
 * an 80-pixel orange strip at the left. Closing the window or pressing OK only disposes it.
 */
package filetools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;

import spreadsheet.tablegraphics.FixedSizePanel;
import spreadsheet.tablegraphics.MessageCanvas;

public class ErrorMessageDialog extends Dialog {

	Frame parent;
	Button okButton;
	MessageCanvas canvas;


	public ErrorMessageDialog(Frame parent, String message) {
		super(parent, false);

		this.parent=parent;


		setLayout(new GridLayout(1,1));

		setTitle("Message");

		setFont(new Font("Helvetica", Font.BOLD, 12));

		// The outer panel fixes the dialog size: the 80-wide button strip plus the 360-wide canvas
		// make 440.
		Panel panel = new FixedSizePanel(440, 80);

		panel.setLayout(new GridLayout(1,1));

		add(panel);


		Panel p = new Panel();

		panel.add(p);


		p.setLayout(new BorderLayout(0,0));

		Panel p1 = new FixedSizePanel(80, 80);

		p1.setBackground(Color.orange);

		p1.setLayout(new GridBagLayout());


		okButton = new Button("OK");

		p1.add(okButton);


		p.add("West", p1);

		Panel p2 = new Panel();

		p2.setLayout(new GridBagLayout());

		canvas = new MessageCanvas(360, 80);

		canvas.add(message);
		canvas.setBackground(Color.orange);


		p2.add(canvas);


		p.add("East", canvas);


		System.err.println("# this = " + this);

		// Layout failures are printed rather than thrown, so the constructor still returns a
		// dialog.
		try {

			pack();

		} catch(Exception e) {

			e.printStackTrace(System.err);

		}

	}


	public boolean handleEvent(Event evt) {

		if ( evt.id == Event.WINDOW_DESTROY ) {
			dispose();
			return true; }

		else if ( evt.target == okButton
				&&
				evt.id == Event.ACTION_EVENT) {

			dispose();

			return true; }

		else return super.handleEvent(evt);

	}

}
