/*
 * Adds a single Open item to a menu and asks the sheet to show its graph when the item is clicked.
 * The options, labels and items arrays share indexes, so a click is found by matching its source
 * against items.
 */
package spreadsheet.managers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import spreadsheet.ss.MSFrame;
import spreadsheet.ss.SpreadSheet;

public class GraphManager implements ActionListener
{
	
	public static final int options = 1;
	public static final int OPEN = 0;

	public static final String[] labels = new String[options];

	MSFrame frame;

	SpreadSheet ss;

	JMenuItem[] items = new JMenuItem[options];


	static
	{
		labels[OPEN] = "Open";
	}


	public GraphManager(MSFrame frame, SpreadSheet ss)
	{
		this.frame = frame;
		this.ss = ss;
	}


	public void addMenuItems(JMenu menu)
	{
		for (int i = 0; i < options; i++)
		{
			items[i] = new JMenuItem(labels[i]);
			items[i].addActionListener(this);
			menu.add(items[i]);
		}
	}


	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// Identity comparison against the stored items; events from any other source are ignored.
		for (int i = 0; i < options; i++)
		{
			if (source == items[i])
			{
				takeAction(i);
				return;
			}
		}
	}


	public void takeAction(int i)
	{
		switch (i)
		{
			case OPEN:
				ss.graph();
			break;
		}
	}

}
