/*
 * Keeps a static registry of open sheet frames, starting with the root, and creates, opens, saves
 * and repaints attached sheets through it. These methods use the file tool, attachment server and
 * root fields directly, so the setters must run first. Attachments live by name in each sheet
 * organizer's table, while sheets holds the frames themselves so that a file already open can be
 * reused.
 */
package spreadsheet.managers;

import filetools.FileTool;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import spreadsheet.ss.AttachmentServer;
import spreadsheet.ss.MSFrame;
import spreadsheet.ss.SpreadSheet;

public class SheetManager{
  
  static FileTool
  filetool;
  
  static Vector
  sheets=new Vector();
  
  static AttachmentServer
  server;
  
  static MSFrame
  root;
  
  public static void clear(){
    // Replaces the registry with a new one holding only root, so root must already be set.
    sheets=new Vector();
    sheets.addElement(root);
  }
  public static void setFiletool(FileTool tool){
    filetool=tool;
  }
  public static void setRoot(MSFrame r){
    root=r;
    sheets.addElement(r);
  }
  public static void setAttachmentServer(AttachmentServer server){
    SheetManager.server=server;
  }
  public static void saveAttachments(){
    Stack stack=new Stack();
    Vector vector=new Vector();
    addAttachmentsToQueue(vector,root.getSpreadSheet().getOrganizer().getAttachments());
    // Drains the queue front to back and saves modified sheets only. An unnamed sheet goes to
    // save-as so the user picks a file.
    while(vector.size()>0){
      MSFrame frame=(MSFrame)vector.elementAt(0);
      SpreadSheet
      ss=frame.getSpreadSheet();
      if(ss.isModified()){
	if(!frame.isNameSet()){
	  filetool.saveSheetAs(frame);
	
	}else{
	  filetool.saveSheet(frame);
	
	}
      }
      vector.removeElementAt(0);
    }
  }
  /**
   * Descendants are queued before their parent, so the deepest sheets are saved first. Each sheet
   * is queued once and root never, so a sheet attached back to root or to an ancestor ends the walk.
   */
  public static void addAttachmentsToQueue(Vector vector,Hashtable attachments){
    Enumeration
    enumeration=attachments.keys();
    while(enumeration.hasMoreElements()){
      MSFrame
      frame=(MSFrame)attachments.get(enumeration.nextElement());
      if(frame==root||vector.contains(frame))continue;
      vector.addElement(frame);
      
      addAttachmentsToQueue(vector,frame.getSpreadSheet().getOrganizer().getAttachments());
      // Moving the frame to the end places it after its descendants. With root→A→B, A is queued, B
      // is added during the recursion, then A moves behind it, giving [B, A].
      vector.removeElement(frame);
      vector.addElement(frame);
    }
  }
  public static void loadNewAttachment(String name,MSFrame parent){
    MSFrame frame=server.getAttachmentFrame();
    
    Rectangle bounds=parent.getBounds();
    // Offsets the new window 20 pixels right and down from its parent, so a parent at (100,50)
    // opens the child at (120,70).
    frame.setLocation(bounds.x+20,bounds.y+20);
    frame.setVisible(true);

    parent.getSpreadSheet().getOrganizer().getAttachments().put(name,frame);

    sheets.addElement(frame);
  }
  public static void loadAttachment(String name,MSFrame parent){
    MSFrame frame=server.getAttachmentFrame();
    String filename=filetool.openFile(frame);
    if(filename==null)return;
    
    // A file already open in a registered frame is attached again by reference instead of being
    // loaded twice, and the spare frame is disposed.
    for(int i=0;i<sheets.size();i++){
      if(filename.equals(((MSFrame)sheets.elementAt(i)).getName())){
	MSFrame targetFrame=(MSFrame)sheets.elementAt(i);
	parent.getSpreadSheet().getOrganizer().getAttachments().put(name,targetFrame);
	
	Rectangle bounds=parent.getBounds();
  	targetFrame.setLocation(bounds.x+20,bounds.y+20);
  	targetFrame.setVisible(true);
  	
  	frame.dispose();
	return;
      }
    }
    frame.updateAttachmentMenu();
    Rectangle bounds=parent.getBounds();
    frame.setLocation(bounds.x+20,bounds.y+20);
    frame.setVisible(true);

    parent.getSpreadSheet().getOrganizer().getAttachments().put(name,frame);

    sheets.addElement(frame);
  }
  public static MSFrame getAttachment(String filename){
    for(int i=0;i<sheets.size();i++){
      if(filename.equals(((MSFrame)sheets.elementAt(i)).getName())){
	return (MSFrame)sheets.elementAt(i);
      }
    }
    
    MSFrame frame=server.getAttachmentFrame();
    Rectangle bounds=root.getBounds();
    frame.setLocation(bounds.x+20,bounds.y+20);
    frame.setVisible(true);

    sheets.addElement(frame);
    // A blank filename gives an empty sheet without opening a file.
    if(filename.trim().length()>0){
      frame.setTitle(filename);
      filetool.openFile(frame,filename);
    }
    frame.updateAttachmentMenu();
    return frame;
  }
  public static void repaint(){
    for(int i=0;i<sheets.size();i++){
      ((MSFrame)sheets.elementAt(i)).updateGraphics();
    }
  }
}
