/*
 * Runs the File menu of a spreadsheet window: it builds the menu items, routes each selection
 * through action() to dialogs or background workers, and reads and writes sheet files whose text
 * starts with a signature header. The Save target is chosen from shared state: the
 * savedir/savefile and loaddir/loadfile pairs, plus lastOperation, which records whether the last
 * completed operation was a load or a save. In grader mode, loading a directory fills
 * filesToGrade, and Previous/Next step through those files. addMenuItems must run before
 * actionPerformed, returnToNew, setSignature or the grade methods, because they all use the items
 * array.
 */
package filetools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import spreadsheet.dialogs.Dialogs;
import spreadsheet.managers.SheetManager;
import spreadsheet.ss.MSFrame;

import utilities.Notifiable;
import utilities.SwingWorker;

public class AppFileTool extends FileTool  implements Notifiable, ActionListener
    {

    /**
     * One flag per option index, all set true by init(); addMenuItems copies each flag into the
     * matching menu item when the items are created.
     */
    public boolean[] enabled;
    /**
     * Number of option indices; labels, enabled and items all have this length, and the constants
     * below run from 0 to 10 to fill it.
     */
    public static final int options = 11;
    public static final int NEW = 0;
    public static final int LOAD = 1;
    public static final int SAVE = 2;
    public static final int SAVEAS = 3;
    public static final int SIGN = 4;
    public static final int IMPORTFILE = 5;
    public static final int IMPORTTEXT = 6;
    public static final int PRINT = 7;
    public static final int EXIT = 8;
    public static final int PREVIOUS = 9;
    public static final int NEXT = 10;


    /**
     * Menu text indexed by the option constants, so labels[SAVE] is the text of items[SAVE]; the
     * static block fills every slot.
     */
    public static final String[] labels = new String[options];

    static
    { labels[NEW] = "New";
      labels[SAVE] = "Save";
      labels[SAVEAS] = "Save As";
      labels[LOAD] = "Load";
      labels[SIGN] = "Sign";
      labels[IMPORTFILE] = "Import File";
      labels[IMPORTTEXT] = "Import Text";
      labels[PRINT] = "Print";
      labels[EXIT] = "Exit";
      labels[PREVIOUS] = "Previous";
      labels[NEXT] = "Next";
    }
    
      /**
       * Static, so it is shared by every instance; it holds the current sheet's signature text,
       * which is "" when unsigned, and save writes it into the file header.
       */
      public static String signature = "";
    
    File savefile;
    File loadfile;
    File savedir;
    File loaddir;
    File importdir;
    /**
     * Holds -1, LOAD or SAVE, and decides whether Save writes to the save pair or the load pair;
     * NEW does not reset it, only the file fields.
     */
    int lastOperation = -1;  // no operation yet 

    /**
     * Snapshot of the state taken in the constructor; returnToNew restores it and sheetNew
     * compares the current state against it.
     */
    StringBuffer initialState;   // evt.rep for new MathSheet



    /**
     * When true, loadFromFile keeps the current signature for unsigned files instead of clearing
     * it.
     */
    boolean testing = false;
    
    JMenuItem[] items;

    
    boolean gradermode;
    File[] filesToGrade;
    /**
     * Index into filesToGrade; LoadWorker sets it to -1 so the first gradeNextFile call moves it
     * to 0.
     */
    int currentFileToGrade;

    
		/**
		 * Starts with every option enabled and records the initial state for later resets. The
		 * three directories start at the working directory; if the property lookup throws, they
		 * stay null, and the choosers then skip setting a start folder.
		 */
		public AppFileTool(TextState ts, boolean grader)
			{ super(ts);
			  enabled = new boolean[options];
			  init();
			  initialState = ts.getSBState();
			  try{
			  savedir = new File(System.getProperty("user.dir"));
			  loaddir = new File(System.getProperty("user.dir"));
			  importdir = new File(System.getProperty("user.dir"));
                          } catch (Exception e)
                          {};
                          gradermode = grader;
			}
        
		/**
		 * Creates one item per label, adds them in a fixed visual order (Previous/Next only in
		 * grader mode) and binds Ctrl shortcuts. Previous and Next begin disabled, and only
		 * gradeNextFile/gradePreviousFile turn them on once a directory has been loaded.
		 */
		public void addMenuItems(JMenu menu)
			{items = new JMenuItem[options];
			 // Every item is created and registered with this listener even when it is never added
			 // to the menu, so the accelerators and setEnabled calls below can index any slot.
			 for (int i = 0; i < items.length; i++)
			     {
				 items[i] = new JMenuItem(labels[i]);
				 items[i].setEnabled(enabled[i]);
				 items[i].addActionListener(this);
			     }
			 menu.add(items[NEW]);
			 menu.add(new JSeparator());
			 menu.add(items[SIGN]);
			 menu.add(items[LOAD]);
			 menu.add(items[SAVE]);
			 menu.add(items[SAVEAS]);
		     if (gradermode)
		     {
		     menu.add(new JSeparator());
			 menu.add(items[PREVIOUS]);
			 menu.add(items[NEXT]);
		      }
			 menu.add(new JSeparator());			 
			 menu.add(items[IMPORTFILE]);
			 menu.add(items[IMPORTTEXT]);
			 menu.add(new JSeparator());
			 menu.add(items[PRINT]);
			 menu.add(items[EXIT]);

			 items[NEW].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, false)); 
	                 items[LOAD].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK, false)); 
			 items[SAVE].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false)); 
	                 items[SAVEAS].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK, false)); 
		         items[NEXT].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK, false)); 
		         items[PREVIOUS].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK, false)); 
			 items[PRINT].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
		         items[EXIT].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, false)); 
			 items[NEXT].setEnabled(false);
			 items[PREVIOUS].setEnabled(false);
			}

	public void init()
		 { for (int i = 0; i < options; i++)
		 	 enabled[i] = true;
		 }
		 
    public boolean isEnabled(int i)
			 { return (enabled[i]); }
			 
    public int getOptionCount() 
			 { return options; }

	public String getOption(int i)
			 { return labels[i]; }

     /**
      * Saves without asking for a name when a target is known. After a save, it uses
      * savedir/savefile; after a load or before any operation, it uses loaddir/loadfile. With no
      * usable pair it falls back to the Save As dialog. Returns whether the write succeeded.
      */
     public boolean saveFile()
		 {
		 if (lastOperation == SAVE && savedir != null && savefile != null)
		 	return save(savedir, savefile); 
		 
		 if (lastOperation != SAVE && loaddir != null && loadfile != null)
		 	return save(loaddir, loadfile); 
		 
		 return saveas();
		 }


     /**
      * Writes the frame's spreadsheet state to a file named by frame.getName(), as ISO-8859-1 text
      * without the signature header that save() adds. Any failure, including an error flagged by
      * checkError after close, shows one dialog and leaves the modified flag set.
      */
     public void saveSheet(MSFrame frame)                       
	{ try {
		 
		  File saveFile = new File(frame.getName());
		  FileOutputStream fout = new FileOutputStream(saveFile);
                  PrintStream ps = new PrintStream(fout, false, "ISO-8859-1");

                  StringBuffer state = new StringBuffer();
		  state.append(frame.getSpreadSheet().getState());
                  ps.println(state.toString());
                  ps.close();
                  // PrintStream hides write errors, so checkError after close is the only way to
                  // detect a failed write here.
                  if (ps.checkError())
                          throw new IOException();
                  frame.getSpreadSheet().setModified(false); 
                  }
          catch (Exception e)
                  { JOptionPane.showMessageDialog(frame, "Error saving this sheet"); }
        }	

     /**
      * Asks for a target with SaveAsChooser and writes only the spreadsheet state (no signature
      * header). Cancelling returns without writing; a title that cannot be resolved is skipped
      * silently, but open or write failures show a message and keep the sheet marked modified.
      */
     public void saveSheetAs(MSFrame frame)
	{ SaveAsChooser saveAs = new SaveAsChooser();
	  saveAs.run();
	  int option = saveAs.getOption();
	  JFileChooser chooser = saveAs.getFileChooser();
	  if (option != JFileChooser.APPROVE_OPTION)
		return;
	  File saveFile = chooser.getSelectedFile();
	  try { frame.setTitle(saveFile.getCanonicalPath()); }
	  catch (IOException e) {}
	  PrintStream ps;
	  try { ps = new PrintStream(new FileOutputStream(saveFile), false, "ISO-8859-1"); }
	  catch (IOException e)
		{ displayMessage("Error writing to " + saveFile.getName());
		  return; }

	  StringBuffer state = new StringBuffer();
	  state.append(frame.getSpreadSheet().getState());
	  ps.println(state.toString());
	  ps.close();
	  if (ps.checkError())
		{ displayMessage("Error writing to " + saveFile.getName());
		  return; }
	  frame.getSpreadSheet().setModified(false);
	}


       /**
        * Builds and shows the save dialog. Its results are read through getOption/getFileChooser
        * after run() returns, which lets saveas() run it on the event thread and read the results
        * afterwards.
        */
       class SaveAsChooser implements Runnable 
		{ int option;
		  JFileChooser chooser;

		  public int getOption()
			{ return option; }
                  public JFileChooser getFileChooser()
                        { return chooser; }
		  
		  public void run() 
			{ chooser = new JFileChooser();
					  chooser.setFileFilter(new Filter());			  
					  if (savedir != null)
						  chooser.setCurrentDirectory(savedir);
					  else if (loaddir != null)
						  chooser.setCurrentDirectory(savedir);			  
	                                          // Preselecting the last saved file makes a repeated
	                                          // Save As start on the current name.
	                                          if (savefile != null)
	                                             chooser.setSelectedFile(savefile);
					  option = chooser.showSaveDialog(msFrame);
			}

		}

 
     /**
      * Loads an attachment chosen by the user. The dialog starts in loaddir, preselects the last
      * loaded file, and otherwise starts in savedir. On approval it remembers the folder and file
      * as the load pair, then reads through openFile(frame, File). Returns null on cancel.
      */
     public String openFile(MSFrame frame)
	     { 
		     JFileChooser chooser = new JFileChooser();
		     chooser.setFileFilter(new Filter());
		     if (loaddir != null)
		     { chooser.setCurrentDirectory(loaddir); }
		     if (loadfile != null)
		     { chooser.setSelectedFile(loadfile); }
		     else if (savedir != null)
		     { chooser.setCurrentDirectory(savedir); }
		     
		     chooser.setDialogTitle("Load Attachment");
		     if (chooser.showDialog(frame, "Load Attachment") == JFileChooser.APPROVE_OPTION)
		     	{ 
                            File result = chooser.getSelectedFile();
			    loaddir = chooser.getCurrentDirectory();
			    loadfile = result;
			     
			    return openFile(frame, result);
			}
		else return null;
		}
		
     /**
      * Feeds the file's bytes straight to the frame's spreadsheet through a PushbackInputStream,
      * without the signature parsing of loadFromFile. Returns the bare file name on success;
      * returns null after a dialog when the file is missing or unreadable, or after a console
      * message on an I/O error.
      */
     public String openFile(MSFrame frame, File file)
		{ if (file.exists() && file.canRead())
				{ 
				try {
                                	
                                	FileInputStream fis = new FileInputStream(file);
                                	PushbackInputStream in = new PushbackInputStream(fis);
                                	frame.setTitle(file.getCanonicalPath());
                                	frame.getSpreadSheet().setState(in);
                                } catch (FileNotFoundException e) { System.err.println("File not found");  return null;}
                                  catch (IOException e) { System.err.println("IO Exception");   return null;}
					
 				}
			else { JOptionPane.showMessageDialog(frame, "Error reading " + file,
						   "Read Error", JOptionPane.ERROR_MESSAGE); return null;}
		return file.getName();			
		}
		
     public String openFile(MSFrame frame, String file)
		{ return openFile(frame, new File(file));}
     
        /**
         * Shows the save dialog on the Swing event thread, running it directly if already there
         * and otherwise blocking with invokeAndWait, because the workers call this from a
         * background thread. An approved choice becomes the new save pair before writing; cancel
         * or a dialog failure returns false and leaves the pair unchanged.
         */
        public boolean saveas()
		{ SaveAsChooser saveAs = new SaveAsChooser();
		  try {
					if (SwingUtilities.isEventDispatchThread()) saveAs.run();
					else SwingUtilities.invokeAndWait(saveAs);
				}
			catch (Exception e)
				{ return false; }
			int option = saveAs.getOption();
			JFileChooser chooser = saveAs.getFileChooser();
								
			if (option != JFileChooser.APPROVE_OPTION)
				{ return false; }
			savedir = chooser.getCurrentDirectory();
			savefile = chooser.getSelectedFile();
			
			return (save(savedir, savefile));			
		}
		
	/**
	 * Puts the sheet back to the constructor snapshot and clears everything tied to the old file.
	 * Because savefile and loadfile become null, a later Save with lastOperation == SAVE finds no
	 * file and falls through to Save As.
	 */
	public void returnToNew()
		{ // call this when current sheet is replaced with a new one
		  t.setState(initialState);
                  SheetManager.clear();
                  signature = "";
		  savefile = null;
                  loadfile = null;
		  items[SIGN].setEnabled(true);
                  msFrame.setTitle("Untitled");
		}
	
    /**
     * Finds which item fired by identity and runs its option with the spreadsheet disabled; the
     * spreadsheet is re-enabled as soon as action() returns.
     */
    public void actionPerformed(ActionEvent ae)
		{ Object source = ae.getSource();
		  for (int i = 0; i < options; i++)
			if (source == items[i])
				{ msFrame.getSpreadSheet().setEnabled(false);
				  action(i);
				  msFrame.getSpreadSheet().setEnabled(true);
				  return;
				}
		}
		
	
	/**
	 * Handles New when the user chose to save first. The sheet is reset only if the save
	 * succeeded, so a cancelled or failed save leaves the current sheet in place.
	 */
	static class NewSaveWorker extends SwingWorker
        { private final AppFileTool tool; 
           NewSaveWorker(AppFileTool tt){ tool = tt; }
           public Object construct()
		{ if (tool.saveFile())
                        tool.returnToNew();
                  tool.msFrame.getSpreadSheet().getOrganizer().reportShutdown();
                  return null;
                }
        }
        
	/**
	 * Dispatches one option index. Work that may show file dialogs or write files is handed to a
	 * SwingWorker subclass; signing, import, print and exit run directly.
	 */
	public void action(int op)
		{   
		  switch (op)
			{ 
			  // Attachments are saved before the modified check, whichever answer the user then
			  // gives.
			  case NEW :  SheetManager.saveAttachments();
                                      if (sheetModified())
					{ int response = JOptionPane.showConfirmDialog(msFrame, "Save changes to current spreadsheet?");                            
                                      
     		                             // Answering No skips both branches and falls through to
     		                             // returnToNew, discarding the changes.
     		                             if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)
                                      	       break;    // if cancel or closed, just break out
                                     if (response == JOptionPane.YES_OPTION)
					{ (new NewSaveWorker(this)).start();
					  return;}
                                               }
                                      returnToNew();
                                      break;
			    
			  case LOAD : (new LoadWorker(this)).start();
                                      break;

			  // Picks the Save target. After a save it reuses the save pair; after a load it
			  // copies the load pair into the save pair. With no file yet, or a missing pair, it
			  // redirects to Save As. Example: load a.mss, then Save: savefile becomes a.mss and
			  // SaveWorker writes a.mss.
			  case SAVE : if (lastOperation == SAVE)
						{ if (savedir == null || savefile == null)   // should never be true?
							{ action(SAVEAS); return; } }
					else if (lastOperation == LOAD)
						{ if (loaddir == null || loadfile == null)
						         { action(SAVEAS); return;}
					  	  // lastOperation stays LOAD here, so SaveWorker still reads the load
					  	  // pair; the copy only matters for later Save As defaults and for
					  	  // getSaveFile after the worker sets SAVE.
					  	  savedir = loaddir;
					  	  savefile = loadfile;
					  	}
					      
					else if (lastOperation < 0)
						{ action(SAVEAS); return; } // initial action must be SAVEAS
					    (new SaveWorker(this)).start();
					    break;	
			  case SAVEAS : 
					   (new SaveAsWorker(this)).start();
                                            
					   break;

			    case SIGN : Dialogs.showSignatureDialog(this, msFrame);
					break;
			    // The dialog starts in the first non-null folder among importdir, loaddir and
			    // savedir. importdir is updated only after the file passes the exists/canRead
			    // check. The signature-stripped content from loadFromFile is merged with
			    // importState rather than replacing the sheet.
			    case IMPORTFILE :
					JFileChooser chooser = new JFileChooser();
                                    if (importdir != null)
					chooser.setCurrentDirectory(importdir);
                                    else if (loaddir != null)
					chooser.setCurrentDirectory(loaddir);
                                    else if (savedir != null)
					chooser.setCurrentDirectory(savedir);
                                    chooser.setDialogTitle("Import file");
                                    if (chooser.showDialog(msFrame, "Import") != JFileChooser.APPROVE_OPTION)
                                        break;

                                    File importFile = chooser.getSelectedFile();
                                    if (!importFile.exists() || !importFile.canRead()) 
                                    { JOptionPane.showMessageDialog(msFrame, "Error reading " + importFile,
                                              "Read Error", JOptionPane.ERROR_MESSAGE);
                                      return;
                                    }
                                    importdir = chooser.getCurrentDirectory();
                                    StringBuffer ib = loadFromFile(importFile);
                                    if (ib != null)
						t.importState(ib);
                                    break;
			    case IMPORTTEXT : msFrame.getSpreadSheet().importText();
                                              return;
                                     
			    case PRINT : msFrame.getSpreadSheet().callSSPrintDialog(); 
					 return;
                              
			    // Shutdown is left to the frame; this class does not check for unsaved changes on
			    // exit.
			    case EXIT : msFrame.closeDown();
					 break;			    
			    
                            case PREVIOUS : gradePreviousFile(); break;
			    case NEXT: gradeNextFile(); break;
			}
		}

            /**
             * Advances to the next file in filesToGrade and loads it in place of the current
             * state. If loadFromFile returns null, the state is left unchanged but the index and
             * title still move. Example with 3 files: from index 0 it goes to 1, and both Previous
             * and Next become enabled; from 1 it goes to 2, and Next becomes disabled.
             */
            public void gradeNextFile()
            { if (currentFileToGrade < filesToGrade.length -1)
                { ++currentFileToGrade;
                                StringBuffer ib = loadFromFile(filesToGrade[currentFileToGrade]);
                                if (ib != null)
                                        t.setState(ib);
                        try { msFrame.setTitle(filesToGrade[currentFileToGrade].getCanonicalPath()); }
                        catch (IOException e) {}
                        // The enable flags are recomputed from the index after every step, so the
                        // first file always disables Previous and the last disables Next.
                        items[PREVIOUS].setEnabled(currentFileToGrade > 0);
                        items[NEXT].setEnabled(currentFileToGrade < filesToGrade.length -1);

                }
            }

            /**
             * Mirror of gradeNextFile: it does nothing at index 0, otherwise it steps back one
             * file and refreshes the title and both enable flags.
             */
            public void gradePreviousFile()
            { if (currentFileToGrade > 0)
                { --currentFileToGrade;
                                StringBuffer ib = loadFromFile(filesToGrade[currentFileToGrade]);
                                if (ib != null)
                                        t.setState(ib);
                        try { msFrame.setTitle(filesToGrade[currentFileToGrade].getCanonicalPath()); }
                        catch (IOException e) {}
                        items[PREVIOUS].setEnabled(currentFileToGrade > 0);
                        items[NEXT].setEnabled(currentFileToGrade < filesToGrade.length -1);
                }
            }


/**
 * Runs the Save As flow off the event thread. On success it sets lastOperation to SAVE, so later
 * Saves reuse the chosen file, and shows its path in the title. The organizer's reportShutdown is
 * called whether or not the save succeeded.
 */
static class SaveAsWorker extends SwingWorker
        { private final AppFileTool tool; 
           SaveAsWorker(AppFileTool tt){ tool = tt; }
           public Object construct()
                { if (tool.saveas())
                     { tool.lastOperation = SAVE; 
                           try { tool.msFrame.setTitle(tool.savefile.getCanonicalPath()); }
                               catch (IOException e) {}
                     }
                  tool.msFrame.getSpreadSheet().getOrganizer().reportShutdown();
                  return null;
                }
        }

/**
 * Writes to the pair chosen by lastOperation: the save pair after a save, otherwise the load pair.
 * It sets lastOperation to SAVE even when the write fails, so the next Save targets savefile. A
 * success message and title update appear only when the write succeeded.
 */
static class SaveWorker extends SwingWorker
        { private final AppFileTool tool; 
           SaveWorker(AppFileTool tt){ tool = tt; }
           public Object construct()
                { boolean ok;
		  File file;
		  if (tool.lastOperation == SAVE)
		     { ok = tool.save(tool.savedir, tool.savefile);
		       file = tool.savefile;
		      }
		    else {
                
		      ok = tool.save(tool.loaddir, tool.loadfile);   // SAVE file briefly becomes LOAD file
		      file = tool.loadfile;
	    	         }
                  if (ok)
		      { tool.displayMessage("Save complete");
                            try { tool.msFrame.setTitle(file.getCanonicalPath()); }
                               catch (IOException e) {}
                       }
                  tool.lastOperation = SAVE;   
                  tool.msFrame.getSpreadSheet().getOrganizer().reportShutdown();
                  return null;
                }
        }

	/**
	 * Builds and shows the Load dialog for LoadWorker on the event thread. In grader mode
	 * directories can also be selected, so a whole folder can be chosen for grading. The folder
	 * and preselection follow the same rules as openFile.
	 */
	class FileLoader implements Runnable
		{ int option;
		  JFileChooser chooser;

                  public int getOption() { return option; }

                  public JFileChooser getFileChooser() { return chooser; }

                  public void run() 
                        { if (gradermode)
                           {
                                chooser = new JFileChooser();
                                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			}
				else
				{ chooser = new JFileChooser();  }
				chooser.setFileFilter(new Filter());
                                if (loaddir != null)
                                        chooser.setCurrentDirectory(loaddir);
                                if (loadfile != null)
                                        chooser.setSelectedFile(loadfile);
				else if (savedir != null)
					chooser.setCurrentDirectory(savedir);
				
				chooser.setDialogTitle("Load file");
                                option = chooser.showDialog(msFrame, "Load");
                        }
		}
		
        /**
         * Runs the Load flow. It waits for FileLoader on the event thread and then either starts
         * grading a chosen directory or reads a single file through loadFromFile. The sheet is
         * replaced only after the content has been read successfully, and lastOperation becomes
         * LOAD only on that path. Each early return re-enables the frame except the grading
         * branch.
         */
        static class LoadWorker extends SwingWorker
	{
	private final AppFileTool tool;
	LoadWorker(AppFileTool tt){ tool = tt; }
	public Object construct()
		{  
                  FileLoader loader = tool.new FileLoader();
		  try {
					// invokeAndWait blocks this worker until the dialog closes, so the option and
					// chooser read next hold the user's choice.
					SwingUtilities.invokeAndWait(loader);
				}
			catch (Exception e)
				{ tool.msFrame.setEnabled(true);
                                  return null;
                                }
			int option = loader.getOption();
			JFileChooser chooser = loader.getFileChooser();

			if (option != JFileChooser.APPROVE_OPTION)
        			{ // there was a problem with file selection or you cancelled it
                                  tool.msFrame.setEnabled(true);
                                  return null;
                                }
			 
			File loadFile = chooser.getSelectedFile();
			// A directory is only treated as a set of files to grade in grader mode; gradeNextFile
			// then loads the first entry, and the load pair and lastOperation are left untouched.
			if (tool.gradermode && loadFile.isDirectory())
					{ tool.filesToGrade = loadFile.listFiles();
					  tool.currentFileToGrade = -1;
					  tool.gradeNextFile();
	 				  return null; }
                        if (!loadFile.exists() || !loadFile.canRead()) 
				{ JOptionPane.showMessageDialog(tool.msFrame, "Error reading " + loadFile,
							   "Read Error", JOptionPane.ERROR_MESSAGE);
				  tool.msFrame.setEnabled(true);
                                  return null;
				  }			
                        StringBuffer sb = tool.loadFromFile(loadFile);
                        if (sb == null)
                                { tool.msFrame.setEnabled(true);
                                  return null; }
                        tool.msFrame.setEnabled(false);

                        // The load pair is updated only after the content has been read, so a
                        // failed read keeps the previous Save target.
                        tool.loaddir = chooser.getCurrentDirectory();
                        tool.loadfile = loadFile;

                        try{
                                	tool.msFrame.setTitle(tool.loadfile.getCanonicalPath());
                                        // Attachments of the old sheet are cleared before the new
                                        // state is set.
                                        SheetManager.clear();
                                	tool.t.setState(sb);
                           			} 
				catch (FileNotFoundException e) { System.err.println("File not found");  tool.msFrame.setEnabled(true); return null;}
                                catch (IOException e) { System.err.println("IO Exception");   tool.msFrame.setEnabled(true); return null;}
				tool.lastOperation = LOAD;
                                tool.msFrame.setEnabled(true);
                                return null;
				
                }
	}
	
	/**
	 * Writes the signature header followed by the state from t.getSBState(), as ISO-8859-1 text.
	 * The header is "s!", the delimited signature, a newline, the digest length with "!", the
	 * delimited digest and a newline. The frame is disabled during the write and re-enabled in
	 * finally on every path. The modified flag is cleared only when true is returned. The dir
	 * argument is not used; fileName alone sets the target.
	 */
	public boolean save(File dir, File fileName)
		{
                  msFrame.setEnabled(false);
		  SheetManager.saveAttachments();
		  try {
		  	// A read-only file that already exists is refused before opening, so its content is
		  	// not truncated.
		  	if (fileName.exists() && !fileName.canWrite())
					{ displayMessage("Can't write to file " + fileName.getName());
					  return false;
					}
					
                  FileOutputStream fout;
				  try { fout = new FileOutputStream(fileName); }
                  catch (IOException e)
                          { displayMessage("Error writing to " + fileName.getName());
                                return false;}
				  PrintStream ps = new PrintStream(fout, false, "ISO-8859-1");

				 // The digest is computed from the static signature; an unsigned sheet still gets
				 // a header, holding an empty signature and the digest of the empty string.
				 String sig = encryptString(signature);
				 
                  StringBuffer storedFile = new StringBuffer();
                  EscapedStringBuffer out = new EscapedStringBuffer(storedFile);
				  storedFile.append("s!");
                                out.appendWithTokenDelimiters(signature);
                                out.appendNewLine();
				  storedFile.append(sig.length() + "!");
				  out.appendWithTokenDelimiters(sig);
				  out.appendNewLine();
                                  storedFile.append(t.getSBState().toString());
                                ps.println(storedFile.toString());
                                ps.close();
                                if (ps.checkError())
                                        throw new IOException();
                              }
                  catch (Exception e)
                          { displayMessage("Error writing to " + fileName.getName());
                            return false; }
                  finally
			{ msFrame.setEnabled(true);
			}		  	      
		  t.setModified(false);
		  return true;
		}

     
     /**
      * Returns the file a plain Save would use: savefile after a save, otherwise loadfile, either
      * of which can be null.
      */
     public File getSaveFile()
		 { 
			if (lastOperation == SAVE)
			  return savefile; 
		        else return loadfile;
		}

    /**
     * Compares the current state with the constructor snapshot token by token. If the snapshot
     * runs out first, nextToken throws and the catch returns false. If the current state runs out
     * first, the leftover snapshot tokens make it return false.
     */
    public boolean sheetNew()
		 { // if sheet same as TextState initialState return true
		  try{
		  StringBuffer s1 = t.getSBState();
		  BufferedTokenizer st = new BufferedTokenizer(s1);
		  BufferedTokenizer st0 = new BufferedTokenizer(initialState);
		  while (st.hasMoreTokens())
			{ if (!stringEquals(st.nextToken(), st0.nextToken()))
				return false;
			}
		  if (st0.hasMoreTokens())
		  	return false;
		  return true;		
		  }
		 catch (Exception e)
		 	{ return false; }
		 }	
		 		 
     public boolean sheetModified()
		 { return t.isModified(); }
     
     /**
      * Char-by-char equality, with the length check first so the loop never indexes past the
      * shorter string; same result as String.equals for non-null strings.
      */
     public boolean stringEquals(String s1, String s2)
		 { int n1 = s1.length();
		  int n2 = s2.length();
		  if (n1 != n2)
			return false;
		 for (int i = 0; i < n1; i++)
		     	if (s1.charAt(i) != s2.charAt(i))
				return false;
		    return true;			     	
		 }

	/**
	 * Hashes the signature's US-ASCII bytes with the JDK "SHA" digest and turns the bytes into a
	 * US-ASCII string. Each byte is first made non-negative, then raised to at least 34, so every
	 * character lies in 34..127. Returns null if the algorithm or encoding is unavailable.
	 */
	public String encryptString(String signature)
		{ try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(signature.getBytes("US-ASCII")); 
			byte[] digestBytes = md.digest();
			
			for (int i = 0; i < digestBytes.length; i++)
				{ if (digestBytes[i] < 0)
				  	digestBytes[i] *= -1;
				  // Values below 34 include '!' (33), the token delimiter used in the file, so
				  // after this step the digest string cannot contain it.
				  if (digestBytes[i] < 34)
				    digestBytes[i] = 34;
				}

			String s = "";
			s = new String(digestBytes, "US-ASCII");

			return s;

			
		   } catch (NoSuchAlgorithmException e)
		   	{ displayMessage("Error saving/loading");
		   	  return null;
		   	}
                   catch (UnsupportedEncodingException e)
		    { System.err.println("UnsupportedEncodingException");
                      return null; }
		}




     /**
      * Reads a whole file, checks and strips the signature header, and returns the remaining
      * tokens, each followed by '!'. Missing, unreadable or unopenable files show a message and
      * return null, as does a signed file whose digest does not match.
      */
     public StringBuffer loadFromFile(File inFile)
		{ if (!inFile.exists()) {
			displayMessage(inFile.toString() + " does not exist");
			return null;
		}
		if (!inFile.canRead()) {
			displayMessage("Can't read from " + inFile.toString());
			return null;
		}
		
		FileInputStream fis;
                
                try { fis = new FileInputStream(inFile); }
		 catch (Exception e) 
		 { displayMessage("Error reading from " + inFile.toString() + ": " + e.getMessage());
		  return null;
		 }
                StringBuffer sb = new StringBuffer();
		try {
			int i = fis.read();
			// Each byte is cast straight to a char, matching the ISO-8859-1 encoding that save()
			// writes with, so bytes 0..255 map one to one.
			while (i != -1) {
				char ch = (char) i;
				
				sb.append(ch);
				i = fis.read();
			}

		} catch (IOException e) {
			displayMessage("Error reading from file");
			return null;
		} finally {
			try{ fis.close();} 
				catch (IOException e) {System.err.println("Error closing file");}
		}
		
		BufferedTokenizer st = new BufferedTokenizer(sb);
		
		StringBuffer result = new StringBuffer();
		try {
		String ss = st.nextToken();
		// A first token starting with "s" marks the header written by save(). Its next three
		// tokens are the signature, the digest length and the digest. Files without the header
		// keep their first token as sheet content.
		if (ss.startsWith("s"))
		   { String s = st.nextToken();
		     
		     // length field, only parsed as a number
		     new Integer(st.nextToken()).intValue();
		     
		     String sig = st.nextToken();
			  
		     // An empty signature skips the check. Otherwise the digest is recomputed from the
		     // loaded text and compared with the stored one, so an edited signature with an
		     // unchanged digest is rejected.
		     if (!s.equals("") && !(encryptString(s).equals(sig)))
				{ displayMessage("Cannot load:  signature has been modified");
				  return null;
				}
			
		   // setSignature also marks the sheet modified and disables Sign once a non-empty
		   // signature is loaded.
		   setSignature(s);	
		   }
		else
		   	{ if (!testing)
		   	  setSignature("");  // reset signature here 
			  // The first token was already consumed by the header test, so it is written back
			  // with its delimiter before the loop copies the rest.
			  result.append(ss); result.append('!');
			}
		  while (st.hasMoreTokens()) {
			    // nextTokenWithEscapes is used for the body tokens, unlike the plain nextToken
			    // calls used for the header.
			    result.append(st.nextTokenWithEscapes()); 
			    result.append('!');
				}
		} catch (IOException e) {System.err.println("IO Exception"); }
			
		// A parse error in the header only prints a message; whatever tokens were appended so far
		// are returned rather than null.
		return result;
	}

     /**
      * Changing the signature counts as a modification. The Sign item stays enabled only while the
      * signature is empty, so a signed sheet cannot be signed again until returnToNew clears it.
      */
     public void setSignature(String s)
		{ signature = s;
		  t.setModified(true);
            	  items[SIGN].setEnabled(s.equals(""));
                }

	public void displayMessage(String traceMessage)
		{ Dialogs.showMessageDialog(msFrame, traceMessage);

		}
		
	public void notifyAction(Object eventSource)
		{ }

	public void notifyAction(Object eventSource, int action)
		{ }


	/**
	 * Byte-array equality: arrays of different length are unequal, and otherwise the first
	 * differing element decides.
	 */
	public boolean bytesEqual(byte[] b1, byte[] b2)
		{ if (b1.length != b2.length)
			return false;
		for (int i = 0; i < b1.length; i++)	
			{ if (b1[i] != b2[i])
			  	 return false;
			}
		 return true;	
		}

     /**
      * Matches by file name only; endsWith is case-sensitive, so "sheet.mss" passes but
      * "SHEET.MSS" does not.
      */
     static class Filter extends FileFilter
                  { 
				 
                    public boolean accept(File f)
                     { String s = f.getName();
				       if (s.endsWith(".mss") || s.endsWith(".ms"))
					      return true;
					    return false;
					}
					
				  public String getDescription()
						{ return "MathSheet files"; }
                  }
}
