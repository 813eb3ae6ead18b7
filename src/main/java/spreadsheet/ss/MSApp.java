/*
 * Starts the spreadsheet application and acts as the TextState, FrameCloser and AttachmentServer
 * for its one main window. main strips the -g and -n flags, builds the app, shows a splash unless
 * -n was given, and loads the first remaining argument as a file. The constructor wires two print
 * tools, one for graphs and one for the sheet, into a SpreadSheet, a file tool and an MSFrame,
 * then hands these to SheetManager. The file tool reads and writes the sheet text through
 * getSBState and setState. save and reopen work as a pair: save records the sheet's current state
 * and left margin, and reopen builds a fresh sheet and frame and puts them back.
 */
package spreadsheet.ss;

import filetools.AppFileTool;
import filetools.TextState;

import images.Splash;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Label;
import java.io.File;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import ixvara.AppPrintTool;
import ixvara.PrintTool;
import ixvara.SSGfxPrintable;
import ixvara.SSPrintable;

import spreadsheet.dialogs.Dialogs;
import spreadsheet.managers.SheetManager;
import spreadsheet.tablegraphics.GraphArguments;
import spreadsheet.tablegraphics.GraphWindow;

public class MSApp implements TextState, FrameCloser, AttachmentServer
{
  MSFrame frame;
  SpreadSheet ss;
  /**
   * gptool prints graphs and sptool prints the sheet. They are kept as fields so reopen can point
   * them at a new SpreadSheet.
   */
  AppPrintTool gptool, sptool;
  URL fs;
  Hashtable buffers;
  String currentState = "", currentBuffer = "";
  /**
   * state and leftMargin are snapshots taken by save; they stay null and 0 until save has run.
   */
  State state;
  AppFileTool filetool;
  Dialog dialog;
  Button yes, no, cancel;
  int style = SpreadSheet.DEFAULT_STYLE;
  Label queryLabel;
  int leftMargin = 0;
  GraphArguments gargs;
  
  /**
   * Set only by the -g flag in main, then passed to the file tool through the constructor.
   */
  static boolean gradermode = false;
  
  public static void main (String[] args)
  {
    // Removing an argument shifts the later ones left, so i is stepped back to re-examine the same
    // index. Example: {"-g", "a.ss"} becomes {"a.ss"} with i back at 0, and the loop then checks
    // "a.ss".
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].equals ("-g"))
      {
      	gradermode = true;
      	
        String[] newargs = new String[args.length - 1];
        
        for (int j = 0; j < args.length; j++)
        {
          if (j < i) newargs[j] = args[j];
          if (j > i) newargs[j - 1] = args[j];
        }
        
        args = newargs;
        i--;
      }
    }
    
    MSApp me = new MSApp (gradermode);    
    
    boolean doSplash = true;
    
    // The second pass runs after the app exists, because -n must make the already built frame
    // visible. Without -n the frame is handed to the splash instead.
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].equals ("-n"))
      {
        me.frame.setVisible (true);
        doSplash = false;
        
        String[] newargs = new String[args.length - 1];
        
        for (int j = 0; j < args.length; j++)
        {
          if (j < i) newargs[j] = args[j];
          if (j > i) newargs[j - 1] = args[j];
        }
        
        args = newargs;
        i--;
      }
    }
    
    if (doSplash)
    {
      Splash splash = new Splash (me.frame);
      splash.start ();
    }
    
    // Only args[0] is loaded; any further arguments left after flag removal are ignored.
    if (args.length > 0)
    {
      me.load (args[0]);
    }
  }

  public void load (String path)
  {
    // If the file tool returns null, the current sheet is left untouched.
    File file = new File (path);
    StringBuffer s = filetool.loadFromFile (file);
    if (s != null) setState (s);
  }
    
  public MSApp (boolean g)
  {
    try
	{
	  // The graph tool is limited to printer output and SIGN. The sheet tool leaves HTML off
	  // because the second HTML call overrides the first, and it also has PDF, PS and SIGN off.
	  gptool = new AppPrintTool ();
      sptool = new AppPrintTool ();
	
      gptool.setEnabled (PrintTool.HTML, false);
      gptool.setEnabled (PrintTool.PRINTER, true);
      gptool.setEnabled (PrintTool.FILE, false);
      gptool.setEnabled (PrintTool.TEXT, false);
      gptool.setEnabled (PrintTool.PDF, false);
      gptool.setEnabled (PrintTool.PS, false);
      gptool.setEnabled (PrintTool.TEX, false);
      gptool.setEnabled (PrintTool.LATEX, false);
      gptool.setEnabled (PrintTool.SIGN, true);

      sptool.setEnabled (PrintTool.HTML, true);
      sptool.setEnabled (PrintTool.PRINTER, true);
      sptool.setEnabled (PrintTool.FILE, true);
      sptool.setEnabled (PrintTool.TEXT, true);
      sptool.setEnabled (PrintTool.PDF, false);
      sptool.setEnabled (PrintTool.PS, false);
      sptool.setEnabled (PrintTool.HTML, false);
      sptool.setEnabled (PrintTool.SIGN, false);
    }
	
	catch (Exception e) {}
		
	gargs = new GraphArguments ();
    gargs.setPrintTool (gptool);
    gargs.showPost = false;
	ss = new SpreadSheet (style, gargs, sptool);

	// Created after ss and before the frame, because MSFrame receives it and SheetManager is given
	// the same instance.
	filetool = new AppFileTool (this, g);
	  
    sptool.setPrintable (new SSPrintable (ss));
    gptool.setPrintable (new SSGfxPrintable (ss));

    frame = new MSFrame (this, ss, sptool, filetool);
    
    SheetManager.setFiletool (filetool);
    SheetManager.setAttachmentServer (this);
    SheetManager.setRoot (frame);
  }
  
  /**
   * Used by attachment frames, so closing one neither exits the application nor prompts to save.
   */
  class EmptyFrameCloser implements FrameCloser
  {
    public void frameClosing () {}
    public void displayDocs () {}
  }
  
  /**
   * Builds a separate sheet, print tools and frame, set up the same way as the constructor's. The
   * locals shadow the fields, so the main window's sheet and tools are not changed. The frame gets
   * no file tool.
   */
  public MSFrame getAttachmentFrame ()
  {
    AppPrintTool gptool = new AppPrintTool ();
    AppPrintTool sptool = new AppPrintTool ();

    gptool.setEnabled (PrintTool.HTML, false);
    gptool.setEnabled (PrintTool.PRINTER, true);
    gptool.setEnabled (PrintTool.FILE, false);
    gptool.setEnabled (PrintTool.TEXT, false);
    gptool.setEnabled (PrintTool.PDF, false);
    gptool.setEnabled (PrintTool.PS, false);
    gptool.setEnabled (PrintTool.TEX, false);
    gptool.setEnabled (PrintTool.LATEX, false);
    gptool.setEnabled (PrintTool.SIGN, true);

    sptool.setEnabled (PrintTool.HTML, true);
    sptool.setEnabled (PrintTool.PRINTER, true);
    sptool.setEnabled (PrintTool.FILE, true);
    sptool.setEnabled (PrintTool.TEXT, true);
    sptool.setEnabled (PrintTool.PDF, false);
    sptool.setEnabled (PrintTool.PS, false);
    sptool.setEnabled (PrintTool.HTML, false);
    sptool.setEnabled (PrintTool.SIGN, false);

	    GraphArguments gargs = new GraphArguments ();
        gargs.setPrintTool (gptool);
        gargs.showPost = false;
	    SpreadSheet ss = new SpreadSheet (style, gargs, sptool);
      
      sptool.setPrintable (new SSPrintable (ss));
      gptool.setPrintable (new SSGfxPrintable (ss));
      return new MSFrame (new EmptyFrameCloser (), ss, sptool, null);
  }
  
  public StringBuffer getSBState ()
  {
    return ss.getState ();
  }
  
  /**
   * The attachment menu is rebuilt after each load, so it reflects what the new sheet contains.
   */
  public void setState (StringBuffer sb)
  {
    ss.setState (sb);
    frame.updateAttachmentMenu ();
  }
  /**
   * Returns whatever ss.setState reports for the stream, after the attachment menu has been
   * rebuilt.
   */
  public int setState (PushbackInputStream ps) throws IOException
  {
	int returnValue = ss.setState (ps);
    frame.updateAttachmentMenu ();
    return returnValue;
  }
  public void importState (StringBuffer sb)
  {
    ss.importState (sb);
  }

  public void displayDocs ()
  {
    Dialogs.showMessageDialog (frame, "Documentation available online");
  }
  
  /**
   * Replaces ss and frame with new instances and repoints both print tools at the new sheet. The
   * margin is reapplied only when save saw a positive one, and the state only if save has run.
   */
  public void reopen ()
  {
    ss = new SpreadSheet (style, gargs, sptool);
	if (leftMargin > 0)
	{
	  ss.setLeftMargin (leftMargin);
	}
    frame = new MSFrame (this, ss, sptool, filetool);      
    sptool.setPrintable (new SSPrintable (ss));
    gptool.setPrintable (new SSGfxPrintable (ss));
    if (state != null) ss.setCurrentState (state);
  }

  /**
   * A new sheet or an unmodified one exits straight away with no prompt. Otherwise the user gets
   * Yes, No and Cancel. No exits without saving. Yes exits only if saveFile reports success, so a
   * failed or abandoned save leaves the window open.
   */
  public void frameClosing ()
  {
    if (filetool.sheetNew ()) System.exit (0);
    if (! filetool.sheetModified ()) System.exit (0);
    
    File saveFile = filetool.getSaveFile ();
    String query = (saveFile == null)
                   ? "Save changes to spreadsheet?"
                   :"Save changes to " + saveFile.getName() + "?";
    
    int response = JOptionPane.showConfirmDialog (frame, query);
    
    // Closing the question with its window's close box is taken as Cancel.
    if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) return;
    
    if (response == JOptionPane.NO_OPTION)
    {
      frame.setVisible (false);
      frame.dispose ();
      System.exit (0);
    }
    
    if (filetool.saveFile ())
    {
      frame.setVisible (false);
      frame.dispose ();
      System.exit (0);
    }
  }
  
  public void save ()
  {
    state = ss.getCurrentState ();
	leftMargin = ss.getLeftMargin ();
  }
  
  /**
   * Expects save to have run first, because the graph window is attached to the state that save
   * captured.
   */
  public void setGraphWindow (GraphWindow gw)
  {
    System.err.println ("state = " + state);
    System.err.println ("gw = " + gw);
	state.setGraphWindow (gw);
  }
  
  /**
   * Modified status lives only in the SpreadSheet; these two methods pass it straight through.
   */
  public boolean isModified ()
  {
    return ss.isModified ();
  }
  
  public void setModified (boolean b)
  {
    ss.setModified (b);
  }
}
