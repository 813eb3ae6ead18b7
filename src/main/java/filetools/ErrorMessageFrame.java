/*
 * Shows a frame with one or more message lines on an orange canvas and an OK button on an orange
 * strip at the right. The height grows with the line count. Closing the window or pressing OK
 * disposes the frame and then reports it to the Notifiable, so notifiable must not be null.
 * wakeUp, the Sleeper callback, disposes the frame without notifying.
 */
package filetools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;

import spreadsheet.tablegraphics.FixedSizePanel;
import spreadsheet.tablegraphics.MessageCanvas;

import utilities.Notifiable;
import utilities.Sleeper;

public class ErrorMessageFrame extends Frame implements Sleeper {

	Frame parent;
	Button okButton;
	MessageCanvas canvas;

	Notifiable notifiable;

	/**
	 * Wraps the single message in a one-element array so both constructors share the same layout
	 * code.
	 */
	public ErrorMessageFrame(String message, Notifiable notifiable) {
		this(toStringArray(message), notifiable);

	}

	static String [] toStringArray(String s) {
		String [] a = new String[1];
		a[0]=s;
		return(a);
	}

	public ErrorMessageFrame(String [] lines, Notifiable notifiable) {
		super("Message");

		this.notifiable=notifiable;


		setLayout(new GridLayout(1,1));


		setFont(new Font("Helvetica", Font.BOLD, 12));

		// Allows 16 pixels plus 14 per line; 3 lines give 16 + 42 = 58 pixels for the panel, the
		// button strip and the canvas alike.
		Panel panel = new FixedSizePanel(440, 16 + lines.length*14);

		panel.setLayout(new GridLayout(1,1));

		add(panel);


		Panel p = new Panel();


		p.setLayout(new BorderLayout(0,0));

		Panel p1 = new FixedSizePanel(80, 16 + lines.length*14 );

		p1.setBackground(Color.orange);

		p1.setLayout(new GridBagLayout());


		okButton = new Button("OK");

		p1.add(okButton);


		p.add("East", p1);

		Panel p2 = new Panel();

		p2.setLayout(new GridBagLayout());

		canvas = new MessageCanvas(360, 16 + 14*lines.length);


		for(int i=0; i<lines.length; i++)
		canvas.add(lines[i]);
		canvas.setBackground(Color.orange);


		p2.add(canvas);


		p.add("West", canvas);


		// The inner panel is added only after the button strip and canvas are placed in it.
		panel.add(p);


		try {

			pack();

		} catch(Exception e) {

			e.printStackTrace(System.err);

		}

	}

	@Override
	public void wakeUp() {
		dispose();
	}


	public boolean handleEvent(Event evt) {

		if ( evt.id == Event.WINDOW_DESTROY ) {
			dispose();

			notifiable.notifyAction(this);

			return true; }

		else if ( evt.target == okButton
				&&
				evt.id == Event.ACTION_EVENT) {

			dispose();

			notifiable.notifyAction(this);

			return true; }

		else return super.handleEvent(evt);

	}

}
