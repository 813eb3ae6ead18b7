/*
 * Connects an AppPrintable to the PrintTool base and turns menu codes into printing, text export
 * and signing. setPrintable keeps the AppPrintable in ap for Java printing and hands its
 * PrintToolPrintable to the superclass; the text and sign actions then work through
 * getPrintable(). The ASCII save case asks for a file with a chooser and remembers that directory
 * in savedir for the next save. setPrintable has to be called before print or the text actions,
 * because print uses ap and the others use getPrintable().
 */
package ixvara;

import filetools.BufferedTokenizer;
import filetools.ErrorMessageFrame;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;

import spreadsheet.dialogs.Dialogs;

import utilities.Notifiable;

public class AppPrintTool extends PrintTool implements Notifiable
  {
///////////////////////////////////////////////////////////////////////////////
    ErrorMessageFrame currentMsg=null; // a reference to binary error message.
    File savedir; 
    AppPrintable ap;
    public AppPrintTool()
      {
	super(null);
	try 
	  {
	    // If reading the property throws, savedir stays null, and the save case then skips setting
	    // the chooser's starting directory.
	    savedir=new File(System.getProperty("user.dir")); // get cwd.
	  }
	catch (Exception e) {}
      }
///////////////////////////////////////////////////////////////////////////////
    public void setPrintable(AppPrintable p)
      {
	ap=p;
	// Both references are kept: ap is the object handed to the PrinterJob in print(), while the
	// superclass printable serves the text and sign actions.
	setPrintable(p.getPrintToolPrintable());
      }
///////////////////////////////////////////////////////////////////////////////
    public void notifyAction(Object c)
      {
	// Called from the finally block of the ASCII save case, so it runs after every save attempt,
	// whether it was cancelled, failed or succeeded.
	currentMsg=null;
      }
///////////////////////////////////////////////////////////////////////////////
    public void notifyAction(Object c,int id)
      {
      }
///////////////////////////////////////////////////////////////////////////////
	public void menuAction(int action)
	  {
	    // Codes: 2 print, 4 save ASCII to a file, 5 to 7 show ASCII, TeX or LaTeX text, 8 sign; 0,
	    // 1 and 3 do nothing.
	    switch (action)
	      {
	      case 0: break; // open.
	      case 1: break; // save
	      case 2: print(); break;
	      case 3: break; // page setup.
	      case 4: // ASCII file.
		try
		  {
		    StringBuffer sb;
                    JFileChooser fd=new JFileChooser();
                    if (savedir!=null)
                      fd.setCurrentDirectory(savedir);
                    // Returning here still runs the finally block below, so notifyAction is called
                    // even when the user cancels.
                    if (fd.showSaveDialog(frame)!=JFileChooser.APPROVE_OPTION)
                      return;
                    // The directory is remembered before the write is tried, so the next save
                    // starts there even if this one fails.
                    savedir=fd.getCurrentDirectory();
                    File f=fd.getSelectedFile();
                    // Only an existing read-only file is rejected here; a file that doesn't exist
                    // yet goes on to be created.
                    if (f.exists() && !f.canWrite())
                      {
                        displayMessage("Can't write to file "+f.getName());
                        return;
                      }
                    FileOutputStream ofsnew;
                    try
                      {
                        ofsnew=new FileOutputStream(f);
                      }
                    catch (IOException e)
                      {
                        displayMessage("Error writing to "+f.getName());
                        return;
                      }
                    PrintStream pw=new PrintStream(ofsnew);
		    sb=getPrintable().toASCII();
		    BufferedTokenizer bt=new BufferedTokenizer(sb);
		    // Writes one token per line, as "to Text" shows them.
		    while (bt.hasMoreTokens())
		      pw.println(bt.nextToken().replace((char)255,'|'));
		    pw.close();
		  }
		catch (Exception e)
		  {
		    e.printStackTrace();
		  }
		finally
		  {
		    // Runs on every way out of the try, including the early returns for cancel and write
		    // errors.
		    notifyAction(this);
		  }
		break;
	      case 5: TextDisplay.showText(frame,getPrintable().toASCII());
		break;
	      case 6: TextDisplay.showText(frame,getPrintable().toTEX());
		break;
	      case 7: TextDisplay.showText(frame,getPrintable().toLATEX());
		break;
	      case 8: getPrintable().sign(); break;
	      // Any code outside 0 to 8 only logs to standard error.
	      default: System.err.println("Oops! not yet implemented!");
	      }
	  }
///////////////////////////////////////////////////////////////////////////////
    public void print()
      {
	// Prints through ap rather than getPrintable(); if the user cancels the print dialog, nothing
	// is sent to the printer.
	PrinterJob printJob = PrinterJob.getPrinterJob();
	printJob.setPrintable(ap);
	if (printJob.printDialog())
	  try
	    {
	      printJob.print();
	    }
	catch(Exception e)
	  {
	    System.err.println(e);
	    e.printStackTrace(System.err);
	  }
     }	
/////////////////////////////////////////////////////////////////////////////
public void displayMessage(String msg)
  {
    Dialogs.showMessageDialog(frame,msg);
  }
/////////////////////////////////////////////////////////////////////////////
  }
