/*
 * Adds one Documentation item to a menu and, when it is chosen, asks the FrameCloser given at
 * construction to display the documentation.
 */
package spreadsheet.managers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import spreadsheet.ss.FrameCloser;

public class HelpManager implements ActionListener{
  public static final int
  options=1,
  DOCS=0;
  
  public static final String[]
  labels=new String[options];
  
  FrameCloser
  closer;
  
  JMenuItem[]
  items=new JMenuItem[options];
  
  static{
    labels[DOCS]="Documentation";
  }
  /**
   * The closer is kept and used on every click, so it must be non-null before the item is
   * selected.
   */
  public HelpManager(FrameCloser closer){
    this.closer=closer;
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
      case DOCS: closer.displayDocs();
	break;
    }
  }
}
