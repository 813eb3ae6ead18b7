/*
 * Adds Move To, Copy To, Select and Sort items to a menu and forwards each click to the matching
 * range operation on the sheet. A click is matched by identity against items, whose indexes line
 * up with the constants and labels, and takeAction then switches on that index.
 */
package spreadsheet.managers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import spreadsheet.ss.MSFrame;
import spreadsheet.ss.SpreadSheet;

public class RangeManager implements ActionListener{
  public static final int
  options=4,
  MOVETO=0,COPYTO=1,SELECT=2,SORT=3;
  
  public static final String[]
  labels=new String[options];
  
  MSFrame
  frame;
  
  SpreadSheet
  ss;
  
  JMenuItem[]
  items=new JMenuItem[options];
  
  static{
    labels[MOVETO]="Move To";
    labels[COPYTO]="Copy To";
    labels[SELECT]="Select";
    labels[SORT]="Sort";
  }
  public RangeManager(MSFrame frame,SpreadSheet ss){
    this.frame=frame;
    this.ss=ss;
  }
  public void addMenuItems(JMenu menu){
    for(int i=0;i<options;i++){
      items[i]=new JMenuItem(labels[i]);
      items[i].addActionListener(this);
      menu.add(items[i]);
    }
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
      case MOVETO:	ss.moveto();
	break;
      case COPYTO:	ss.copyto();
	break;
      case SELECT:	ss.select();
      	break;
      // Sort is the last case, so falling off the end of the switch ends the action.
      case SORT:	ss.sort();
	
    }
  }
}
