/*
 * Provides the one-line text field in which a cell's entry is typed, and turns modified navigation
 * keys into calls on the Organizer it registers with. The constructor hangs a child keymap off the
 * field's own keymap. In it, Ctrl or Shift with an arrow or Backspace asks the organizer to move
 * the active cell by a direction word, without passing the typed text. Enter and Tab, plain or
 * with Ctrl or Shift, hand the current text to the organizer with one of the integer direction
 * codes. setSize only measures how many characters a pixel width holds; it changes nothing.
 */
package spreadsheet.ss;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import spreadsheet.environment.Fonts;

public class InputField extends JTextField
{
  /**
   * Receives every move and commit request made by the key actions below.
   */
  Organizer organizer;
  /**
   * Direction codes handed to setActiveCell after a commit. Enter maps to DOWN and Tab to RIGHT.
   * Ctrl+Enter maps to UP and Ctrl+Tab to LEFT. Shift with either key maps to FIXED.
   */
  static final int DOWN = 0;
  static final int RIGHT = 1;
  static final int UP = 2;
  static final int LEFT = 3;
  static final int FIXED = 4;
  boolean acceptingKeystrokes;
  /**
   * map is the field's own keymap; parent is the field's original keymap, which map falls back to
   * for any stroke it does not bind.
   */
  Keymap map, parent;
  
  /**
   * Registers with the organizer before any key binding exists, so the organizer can reach this
   * field from the start. minimumSize is the column count given to JTextField.
   */
  public InputField (Organizer m, int minimumSize)
  {
    super (minimumSize);
    organizer = m;
    organizer.setInputField (this);
    setEditable (true);
    setFont (Fonts.numberEntryFont);
    reset ();
    addKeyListener (new KeyAdapter ()
    {
      public void keyPressed (KeyEvent e)
      {
      }
    });
    // Swing normally eats Tab and Shift+Tab for focus traversal; switching that off lets those
    // strokes reach the Tab bindings below.
    setFocusTraversalKeysEnabled (false);
    parent = getKeymap ();
    // Creating the keymap with parent keeps plain arrows, typing and editing on their default
    // behaviour. Only the strokes added here are overridden.
    map = JTextComponent.addKeymap ("Input Field", parent);
		setKeymap (map);

    // Ctrl and Shift variants of each arrow do the same thing: move the active cell without
    // committing the field's text.
    KeyStroke ctrlRight = KeyStroke.getKeyStroke (KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK);
    KeyStroke shiftRight = KeyStroke.getKeyStroke (KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK);
  	map.addActionForKeyStroke (ctrlRight, 
		                           new AbstractAction ()
		                           {
		                             public void actionPerformed (ActionEvent event)
		                             {
		                               organizer.moveActive ("right");
		                             }
		                           });
    map.addActionForKeyStroke (shiftRight, 
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.moveActive ("right");
                                 }
                               });
    KeyStroke ctrlLeft = KeyStroke.getKeyStroke (KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK);
    KeyStroke shiftLeft = KeyStroke.getKeyStroke (KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK);
		map.addActionForKeyStroke (ctrlLeft, 
		                           new AbstractAction ()
		                           {
		                             public void actionPerformed (ActionEvent event)
		                             {
		                               organizer.moveActive ("left");
		                             }
		                           });
    map.addActionForKeyStroke (shiftLeft, 
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.moveActive ("left");
                                 }
                               });
    KeyStroke ctrlUp = KeyStroke.getKeyStroke (KeyEvent.VK_UP, KeyEvent.CTRL_MASK);
    KeyStroke shiftUp = KeyStroke.getKeyStroke (KeyEvent.VK_UP, KeyEvent.SHIFT_MASK);
		map.addActionForKeyStroke (ctrlUp, 
		                           new AbstractAction ()
		                           {
		                             public void actionPerformed (ActionEvent event)
		                             {
		                               organizer.moveActive ("up");
		                             }
		                           });
    map.addActionForKeyStroke (shiftUp, 
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.moveActive ("up");
                                 }
                               });
    KeyStroke ctrlDown = KeyStroke.getKeyStroke (KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK);
    KeyStroke shiftDown = KeyStroke.getKeyStroke (KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK);
  	map.addActionForKeyStroke (ctrlDown, 
		                           new AbstractAction ()
		                           {
		                             public void actionPerformed (ActionEvent event)
		                             {
		                               organizer.moveActive ("down");
		                             }
		                           });
    map.addActionForKeyStroke (shiftDown, 
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.moveActive ("down");
                                 }
                               });

    // Ctrl+Backspace and Shift+Backspace pass the word "back" rather than a compass direction; the
    // organizer decides what that means.
    KeyStroke ctrlBack = KeyStroke.getKeyStroke (KeyEvent.VK_BACK_SPACE, KeyEvent.CTRL_MASK);
    KeyStroke shiftBack = KeyStroke.getKeyStroke (KeyEvent.VK_BACK_SPACE, KeyEvent.SHIFT_MASK);
		map.addActionForKeyStroke (ctrlBack, 
		                           new AbstractAction ()
		                           {
		                             public void actionPerformed (ActionEvent event)
		                             {
		                               organizer.moveActive ("back");
		                             }
		                           });
    map.addActionForKeyStroke (shiftBack, 
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.moveActive ("back");
                                 }
                               });

  	// Each Enter and Tab action reads getText() when the key is pressed, so the organizer gets
  	// exactly what is in the field at that moment.
  	KeyStroke ctrlKey = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK);
  	KeyStroke shiftKey = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK);
    // A KeyStroke with modifier 0 matches only the bare key, so it does not clash with the Ctrl
    // and Shift strokes above.
    KeyStroke returnKey = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0);
		map.addActionForKeyStroke (ctrlKey, 
		                           new AbstractAction ()
		                           {
		                             public void actionPerformed (ActionEvent event)
		                             {
		                               organizer.setActiveCell (getText (), UP);
		                             }
		                           });
    // Shift+Enter and Shift+Tab both commit with FIXED, while their Ctrl and plain forms pick a
    // direction.
    map.addActionForKeyStroke (shiftKey,  
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.setActiveCell (getText (), FIXED);
                                 }
                               });
    map.addActionForKeyStroke (returnKey,
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.setActiveCell (getText (), DOWN);
                                 }
                               });
    
    KeyStroke ctrlTab = KeyStroke.getKeyStroke (KeyEvent.VK_TAB, KeyEvent.CTRL_MASK);
    KeyStroke shiftTab = KeyStroke.getKeyStroke (KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK);
  	// Plain Tab commits and goes RIGHT, the same direction that Ctrl+Right or Shift+Right moves
  	// without committing.
  	KeyStroke returnTab = KeyStroke.getKeyStroke (KeyEvent.VK_TAB, 0);
		map.addActionForKeyStroke (ctrlTab, 
		                           new AbstractAction ()
		                           {
		                             public void actionPerformed (ActionEvent event)
		                             {
		                               organizer.setActiveCell (getText (), LEFT);
		                             }
		                           });
    map.addActionForKeyStroke (shiftTab,  
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.setActiveCell (getText (), FIXED);
                                 }
                               });
    map.addActionForKeyStroke (returnTab,
                               new AbstractAction ()
                               {
                                 public void actionPerformed (ActionEvent event)
                                 {
                                   organizer.setActiveCell (getText (), RIGHT);
                                 }
                               });
    // The field gives up its own Ctrl+C, Ctrl+A and Ctrl+X, so the menu shortcuts Copy, Save As
    // and Exit fire while typing.
    getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_C, KeyEvent.CTRL_MASK), "none");
    getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_A, KeyEvent.CTRL_MASK), "none");
    getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_X, KeyEvent.CTRL_MASK), "none");
  }
  
  /**
   * Called once from the constructor; it currently has no body.
   */
  public void reset ()
  {
  }
  
  // Number of 'm' characters that fit in the given pixel width, less two
  public int setSize (int psize)
  {
	// The loop grows s one 'm' at a time until its width reaches psize. minsize counts the
	// characters in s. Example with 10-pixel 'm' and psize 35: widths 10, 20 and 30 are below 35,
	// so s grows to four m's (40), and 4 minus 2 gives 2. If psize is no wider than one 'm', the
	// loop never runs and the result is -1.
	int minsize = 1;
	int size = psize;
	String s = "m";
	// Measures with the font of the field's current graphics context, so the count depends on the
	// font set in the constructor.
	FontMetrics fm = getGraphics ().getFontMetrics ();
	
	while (fm.stringWidth (s) < size)
	{
	  s = s + "m";
	  minsize++;
	}
	    
    minsize -= 2;	
	return (minsize);	
  }
}
