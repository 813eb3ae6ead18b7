/*
 * Abstract AWT editor panel shared by the plot editors: the title and a ColorChoiceCanvas sit on
 * top, Delete and OK buttons below, and subclasses fill the centre. Clicking OK runs the
 * subclass's load() and repaints the graph canvas; Delete removes this editor's menu item from the
 * GraphWindow and repaints. Releasing the mouse on the colour canvas notifies the OK button, which
 * is how a new colour reaches load(). Subclasses also save and restore their settings through
 * getSBState and setState.
 */
package spreadsheet.tablegraphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Hashtable;

import spreadsheet.environment.Fonts;

public abstract class EditColoredPanel extends Panel {  
  GraphWindow gw; 
  int w; int h; 
  NotifiableButton okButton;  
  NotifiableButton delButton;
  ColorChoiceCanvas sc = null; 
  IndexedMenuItem menuitem;

  public EditColoredPanel(GraphWindow gw, 
			  IndexedMenuItem menuitem, 
			  int w, int h, 
			  String title) {
    this.gw = gw;
    this.w = w;
    this.h = h;
    this.menuitem = menuitem;
    setFont(Fonts.itemFont);
    
    setLayout(new BorderLayout(0,0));
    Panel n, c, s, cont;

    /* ------------------------------------------- */
    /*                    TOP                      */
    /* ------------------------------------------- */

    n = new FixedSizePanel(w, 100); 
    n.setLayout(new GridLayout(2,1));

    cont = new Panel();
    cont.setLayout(new FlowLayout());
    c = new Panel();
    c.setLayout(new GridLayout(3,1));
    cont.add(c);
    c.add(new Panel());
    c.add(new Label(title));
    c.add(new Panel());
    n.add(cont);
    
    cont = new Panel();
    cont.setLayout(new FlowLayout());
    c = new Panel();
    c.setLayout(new GridLayout(1,1));
    cont.add(c);
    // The subclass later binds this colour chooser to its drawable with setObject and reads its
    // colour in load().
    sc = new ColorChoiceCanvas(null, 50, 36, 20);
    c.add(sc);
    n.add(cont);

    add("North", n);

    /* ------------------------------------------- */
    /*                  BOTTOM                     */
    /* ------------------------------------------- */   
    
    s = new Panel();
    s.setLayout(new FlowLayout());
    c = new Panel();
    c.setLayout(new GridLayout(3,2));

    c.add(new Panel());
    c.add(new Panel());
    c.add(delButton = new NotifiableButton("Delete"));
    c.add(okButton = new NotifiableButton("OK"));
    // buttonBG and pink are instance field initializers, which Java runs before this constructor
    // body, so both colours are already set here even though they are declared below.
    delButton.setBackground(pink);
    okButton.setBackground(buttonBG);     
    c.add(new Panel());
    c.add(new Panel());
    
    s.add(c);
    add("South", s);
  }

  Color buttonBG = new Color((float)0.7, (float)1.0, (float)0.7);
  Color pink = new Color((float)1.0, (float)0.7, (float)0.7);

  /**
   * Minimum and preferred size are both the w by h passed in, so layouts give this panel a fixed
   * size.
   */
  public Dimension minimumSize() {
    return new Dimension(w, h);
  }
  public Dimension preferredSize() {
    return new Dimension(w, h);
  }

  /**
   * Subclasses build or update their drawable here from the current widget values; handleEvent
   * prints any failure rather than passing it on.
   */
  abstract void load() throws Exception; 
  
  public boolean handleEvent(Event e) {
    if (e.target == okButton) {
      if (e.id == Event.ACTION_EVENT) {
	// A failed load is only reported on stderr; the canvas is still repainted and the event counts
	// as handled.
	try {
	  load();
	} catch (Exception ex) {
	  System.err.println("Unable to load!"); 
	  System.err.println(ex); 
	}
	gw.canvas.repaint();
	return true;
      }
    } else if (e.target == delButton) {
      if (e.id == Event.ACTION_EVENT) {
	gw.remove(menuitem);
	gw.canvas.repaint();
	return true;
      }
    } else if (e.target == sc) {
	if (e.id == Event.MOUSE_UP) {
	    // This sends a colour change down the same path as the other widgets, which notify
	    // okButton when they change.
	    okButton.notifyAction(this);
	}
    }
    // Events not matched above, including non-action events on the buttons, go unhandled so AWT
    // can pass them on.
    return false;
  }
  
  public abstract Drawable getDrawable();

  public abstract StringBuffer getSBState(int index);

  public abstract void setState(Hashtable ht, int index);

  /**
   * Only the exact string "true" gives true; "True" or "yes" give false.
   */
  static boolean booleanValue(String s) {
      if (s.equals("true")) return true;
      return false;
  }
}
