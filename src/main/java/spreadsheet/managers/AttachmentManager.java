/*
 * Adds New and Load items plus a View submenu to a menu. New and Load both ask for a name and hand
 * it to SheetManager, which creates or opens the attached frame. The View submenu is then rebuilt
 * to list the sheet's attachments in sorted order. Choosing a View entry shows that window and
 * brings it to the front.
 */
package spreadsheet.managers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import spreadsheet.ss.MSFrame;
import spreadsheet.ss.SpreadSheet;
import spreadsheet.ss.StringSorter;

public class AttachmentManager implements ActionListener{
	public static final int
	options=2,
	NEW=0,LOAD=1;
	
	public static final String[] labels=new String[options];
	
	/**
	 * Counter behind the suggested name. It advances only when the suggestion is accepted
	 * unchanged: accepting "Sheet0" makes the next suggestion "Sheet1", while typing any other
	 * name keeps "Sheet0".
	 */
	public int
	number=0;
	
	MSFrame
	frame;
	
	SpreadSheet
	ss;
	
	JMenuItem[]
	items=new JMenuItem[options];
	
	JMenu
	view;
	
	static{
		labels[NEW]="New";
		labels[LOAD]="Load";
	}
	public AttachmentManager(MSFrame frame,SpreadSheet ss){
		this.frame=frame;
		this.ss=ss;
	}
	/**
	 * Must run before updateMenu, which empties and refills the view submenu created here.
	 */
	public void addMenuItems(JMenu menu){
		for(int i=0;i<options;i++){
			items[i]=new JMenuItem(labels[i]);
			menu.add(items[i]);
			items[i].addActionListener(this);
		}
		view=new JMenu("View");
		menu.add(view);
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
	public void updateMenu(){
		view.removeAll();
		Hashtable
		attachments=frame.getSpreadSheet().getOrganizer().getAttachments();
		int
		size=attachments.size();
		String[]
		names=new String[size];
		Enumeration
		enumeration=attachments.keys();
			for(int i=0;i<size;i++){
				names[i]=(String)enumeration.nextElement();
			}
			StringSorter.sort(names);
			for(int i=0;i<size;i++){
				JMenuItem item=new JMenuItem(names[i]);
				item.addActionListener(new FrameRaiser((JFrame)attachments.get(names[i])));
				view.add(item);
			}
	}
	public void takeAction(int i){
		switch(i){
			case NEW:
			case LOAD:
			String suggested="Sheet"+number;
			String name=JOptionPane.showInputDialog(frame,"Enter name of sheet",suggested);
			// Cancel returns null and ends the action without loading anything.
			if(name==null)return;
			if(name.equals(suggested))number++;
			// A blank or all-space name reopens the dialog by calling this method again with the
			// same option.
			if(name.trim().length()==0){takeAction(i);return;}
			if(i==NEW)SheetManager.loadNewAttachment(name,frame);
			if(i==LOAD)SheetManager.loadAttachment(name,frame);
			updateMenu();
			break;
			
		}
	}
	class FrameRaiser implements ActionListener{
		JFrame
		frame;
		FrameRaiser(JFrame frame){
			this.frame=frame;
		}
		public void actionPerformed(ActionEvent a){
			frame.setVisible(true);
			frame.toFront();
		}
	}
}
