/*
 * Builds the Edit menu: Undo and Copy with Ctrl+Z and Ctrl+C shortcuts, Clear, Convert and Format
 * submenus that each offer All, Column, Row and Selected, and Comments and Macros entries. A click
 * is matched back to its index in items, and takeAction forwards it to the sheet or its organizer.
 * Only the submenu placement tells the repeated labels apart.
 */
package spreadsheet.managers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import spreadsheet.ss.MSFrame;
import spreadsheet.ss.SpreadSheet;

public class EditManager implements ActionListener{
	/**
	 * Each four-member group must stay contiguous, because addMenuItems fills each submenu by
	 * looping from its ALL constant to its SEL constant.
	 */
	public static final int
	
	options=16,
	UNDO=0,COPY=1,
	CLEARALL=2,CLEARCOL=3,CLEARROW=4,CLEARSEL=5,
	CONVERTALL=6,CONVERTCOL=7,CONVERTROW=8,CONVERTSEL=9,
	COMMENTS=10,MACROS=11,
	FORMATALL=12,FORMATCOL=13,FORMATROW=14,FORMATSEL=15;
	
	public static final String[] labels=new String[options];
	
	MSFrame
	frame;
	SpreadSheet
	ss;
	JMenuItem[]
	items=new JMenuItem[options];
	
	static{
		labels[UNDO]="Undo";
		labels[COPY]="Copy";
		
		labels[CLEARALL]="All";
		labels[CLEARCOL]="Column";
		labels[CLEARROW]="Row";
		labels[CLEARSEL]="Selected";
		
		labels[CONVERTALL]="All";
		labels[CONVERTCOL]="Column";
		labels[CONVERTROW]="Row";
		labels[CONVERTSEL]="Selected";
		
		labels[COMMENTS]="Comments";
		labels[MACROS]="Macros";
	
		labels[FORMATALL]="All";
		labels[FORMATCOL]="Column";
		labels[FORMATROW]="Row";
		labels[FORMATSEL]="Selected";
	}
	public EditManager(MSFrame frame,SpreadSheet ss){
		this.frame=frame;
		this.ss=ss;
	}
	public void addMenuItems(JMenu menu){
		JMenu format=new JMenu("Format");
		JMenu clear=new JMenu("Clear");
		JMenu convert=new JMenu("Convert");
		// Every item is created and wired first, so the submenu loops below only place items that
		// already exist.
		for(int i=0;i<options;i++){
			items[i]=new JMenuItem(labels[i]);
			items[i].addActionListener(this);
		}
		for(int i=CLEARALL;i<=CLEARSEL;i++){
			clear.add(items[i]);
		}
		for(int i=CONVERTALL;i<=CONVERTSEL;i++){
			convert.add(items[i]);
		}
		for(int i=FORMATALL;i<=FORMATSEL;i++){
			format.add(items[i]);
		}
		menu.add(items[UNDO]);
		menu.add(new JSeparator());
		menu.add(items[COPY]);
		menu.add(clear);
		menu.add(convert);
		menu.add(new JSeparator());
		menu.add(format);
		menu.add(new JSeparator());
		menu.add(items[COMMENTS]);
		menu.add(items[MACROS]);
		items[UNDO].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,InputEvent.CTRL_MASK,false));
		items[COPY].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK,false));
	}
	public void actionPerformed(ActionEvent event){
		Object source=event.getSource();
		for(int i=0;i<options;i++){
			if(source==items[i]){
				takeAction(i);
				return;
			}
		}
	}
	public void takeAction(int i){
		switch(i){
			case UNDO:	ss.undo();
				break;
			case COPY:	ss.copy();
				break;
			case CLEARALL:
			case CLEARCOL:
			case CLEARROW:
			case CLEARSEL:
					// The menu index itself, 2 to 5, is passed as the scope, so CLEARCOL reaches
					// clear as 3.
					ss.getOrganizer().clear(i);
				break;
			case CONVERTALL:
			case CONVERTCOL:
			case CONVERTROW:
			case CONVERTSEL:
				// Likewise passes 6 to 9, not 0 to 3.
				ss.getOrganizer().convert(i);
				break;
			case COMMENTS:	ss.showReport();
								break;
			case MACROS:	ss.macros();
								break;
			case FORMATALL:
			case FORMATCOL:
			case FORMATROW:
			case FORMATSEL:
				// Receives 12 to 15 as the scope.
				ss.format(i);
		}
	}
}
