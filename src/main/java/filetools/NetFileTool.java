/*
 * Network file back end for the spreadsheet's File menu. It offers new, log in, load, save,
 * delete, import text and print as menu items and dispatches each through action. Load, save and
 * delete start disabled. They are switched on when the login dialog reports success through
 * notifyAction, which also copies the user, password, group and session id. setMSFrame must run
 * before the dialog-based options, since it creates the dialogs against the frame. addMenuItems
 * must run before a login succeeds, since notifyAction enables its items.
 */
package filetools;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import spreadsheet.dialogs.Dialogs;
import spreadsheet.ss.MSFrame;

import utilities.Notifiable;

public class NetFileTool extends FileTool implements FSProtocol, Notifiable, ActionListener {
    public URL fs;
    String program=null;

    NetLoginDialog loginDialog = null;
    FileSelectionDialog fd= null;
    Frame frame;
    String user = "anonymous";
    String password = "none";
    String group = "none";
    String sessionid = "none";

    boolean loggedIn = false;

    FileSelectionDialog fileDialog = null;
    String[] fileList;

    /**
     * Option indices are also positions in labels, items and enabled; options is their count and
     * has to match the number of indices.
     */
    public final static
        int options = 7,
        NEW =0,
        LOGIN = 1,
        LOAD = 2,
        SAVE = 3,
        DELETE = 4,
        IMPORT = 5,
        PRINT = 6;
    public final static
        String[] labels = {null,null,null,null,null,null,null};
    static {
        labels[NEW] = "New";
        labels[LOGIN] = "Log in";
        labels[SAVE] = "Save";
        labels[LOAD] = "Load";
        labels[DELETE] = "Delete";
        labels[IMPORT] = "Import Text";
        labels[PRINT] = "Print";
    }
    JMenuItem items[] = new JMenuItem[options];
    public boolean[] enabled = new boolean[options];
    StringBuffer initialState;

    /**
     * Captures the TextState contents at construction so that New can restore them later; only Log
     * in, New, Import and Print start enabled.
     */
    public NetFileTool(TextState t, URL fs, String program) {
    	super(t);
    	this.fs = fs;
    	this.program = program;

    	for (int i=0;i<options;i++)
    	    enabled[i] = true;
    	enabled[SAVE] = false;
    	enabled[LOAD] = false;
    	enabled[DELETE] = false;
    	init();

    		initialState = t.getSBState();
    }

    /**
     * Stores the frame as frame before creating the dialogs, because getLoginDialog builds the
     * login dialog against that field.
     */
    public void setMSFrame(MSFrame f) { 
		 msFrame = f;
	     frame = f;  
    		loginDialog = getLoginDialog();
    		if (loginDialog==null)
    		    System.err.println("*** Error! Unable to establish login at this time");
    		fd = new FileSelectionDialog(frame,fs,this);
    		if (fd==null)
    		    System.err.println("*** Error! Unable to establish file dialog at this time");
    }

    /**
     * Creates a fresh item for every option, each starting with its current enabled flag and with
     * this tool as listener. Separators split the items into groups, and new, load, save and print
     * get Ctrl shortcuts.
     */
    public void addMenuItems(JMenu menu) {
    		items = new JMenuItem[options];
    		for (int i=0; i<items.length; i++){
    		    items[i] = new JMenuItem(labels[i]);
    		    items[i].setEnabled(enabled[i]);
		    items[i].addActionListener(this);
    		}
		menu.add(items[NEW]);
		menu.add(new JSeparator());
		menu.add(items[LOGIN]);
		menu.add(items[LOAD]);
		menu.add(items[SAVE]);
		menu.add(items[DELETE]);
		menu.add(new JSeparator());
		menu.add(items[IMPORT]);
		menu.add(new JSeparator());
		menu.add(items[PRINT]);
		// accelerators
		items[NEW].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, false));
		items[LOAD].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK, false));
		items[SAVE].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
		items[PRINT].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));

    }
    /**
     * Matches the source against the items by identity and ignores events from other sources. The
     * spreadsheet is disabled while the chosen action runs and is re-enabled after it returns.
     */
    public void actionPerformed(ActionEvent e){
	// find which option was chosen and make it do its thing.
   	Object m = e.getSource();
    		for (int i=0;i<options;i++){
    		    if (m==items[i]){
    			msFrame.getSpreadSheet().setEnabled(false);
    			action(i);
    			msFrame.getSpreadSheet().setEnabled(true);
    			return;
    		    }
    		}
    }
    public void init() {}
    public void saveSheet(MSFrame msFrame) { }
    public void saveSheetAs(MSFrame msFrame) { }

    // Both read an attachment through the File menu's dialog into msFrame's sheet and give its name.
    public String openFile(MSFrame msFrame, String filename)  {
    	FileSelectionDialog d = new FileSelectionDialog(msFrame,fs,this);
    	d.target = msFrame;
    	try { d.getFileList(); } catch (IOException e) { return null; }
    	d.nameField.setText(filename);
    	d.load();
    	return d.loaded;
    }

    /**
     * Because the dialog is modal, show returns only after it closes. The frame title becomes the
     * loaded name, and null comes back when nothing was loaded.
     */
    public String openFile(MSFrame msFrame) {
    	FileSelectionDialog d = new FileSelectionDialog(msFrame,fs,this);
    	d.target = msFrame;
    	d.setModal(true);
    	d.show(FileSelectionDialog.LOAD);
    	if (d.loaded != null) msFrame.setTitle(d.loaded);
    	return d.loaded;
    }

    /**
     * Creates the login dialog once, with the labels Login id, Password and Group and the same URL
     * as the files, then reuses it.
     */
    public NetLoginDialog getLoginDialog() {
		if (loginDialog==null) {
		    NetLoginDialog d = new NetLoginDialog(frame,"Login id","Password","Group",fs,this);
		    loginDialog = d;
		    return d;
		} else
		    return loginDialog;
	    }
    public boolean isEnabled(int i){return enabled[i];}
    public int getOptionCount() {return options;}
    public String getOption(int i){return labels[i];}
    public String getUser(){ return user;}
    public String getPassword(){ return password;}
    public String getGroup(){ return group;}
    public String getSessionId(){ return sessionid;}

    /**
     * Login, load, save and delete do nothing while their flag is off, and show an error dialog if
     * their dialog is missing. New replaces the sheet text with the state captured at
     * construction. An index outside the options has no effect.
     */
    public synchronized void action(int i){
	    switch (i){

	    case NEW:
	    	    t.setState(initialState);
	    	    break;

	    case LOGIN:
	    	    if (enabled[LOGIN]){
	    	    if (loginDialog!=null) {
	    	    loginDialog.show();
	    	} else {
	    	    Dialogs.showErrorDialog(msFrame, "Oops! Unable to log in at this time!");
	    	}
	    }
	    break;
	    case LOAD:
	    	    if (enabled[LOAD]){
	    	    if (fd!=null) fd.show(FileSelectionDialog.LOAD);
	    	    else {Dialogs.showErrorDialog(msFrame, "Unable to load file"); }
	    	}
	    break;
	    case SAVE:
	    	    if (enabled[SAVE]){
	    	    if (fd!=null) fd.show(FileSelectionDialog.SAVE);
	    	    else {
	    		Dialogs.showErrorDialog(msFrame, "Unable to save file");
	    	    }
	    	}
	    break;
	    case DELETE:
	    	    if (enabled[DELETE]){
	    	    if (fd!=null) fd.show(FileSelectionDialog.DELETE);
	    	    else {Dialogs.showErrorDialog(msFrame, "Unable to delete file"); }
	    	}
	    break;
	    case IMPORT: msFrame.getSpreadSheet().importText();
	    break;
	    case PRINT: msFrame.getSpreadSheet().callSSPrintDialog();
	    break;
	    }
    }

    /**
     * A report from the login dialog means success. After copying the credentials it turns Log in
     * off and load, save and delete on, keeping items and enabled in step. Reports from file
     * dialogs are accepted and ignored.
     */
    public void notifyAction(Object source){
	    if (source == loginDialog){  // successful login
	    	    System.err.println("successful login");
	    	    user = loginDialog.getUser();
	    	    password = loginDialog.getPassword();
	    	    group = loginDialog.getGroup();
	    	    sessionid = loginDialog.getSessionId();
	    	    System.err.println("    user = "+user);
	    	    items[LOGIN].setEnabled(false);
	    	    enabled[LOGIN] = false;
	    	    items[SAVE].setEnabled(true);
	    	    enabled[SAVE] = true;
	    	    items[LOAD].setEnabled(true);
	    	    enabled[LOAD] = true;
	    	    items[DELETE].setEnabled(true);
	    	    enabled[DELETE] = true;
	    	    loggedIn = true;
	} else if (source instanceof FileSelectionDialog){
	    	}
    }
    /**
     * Status 0 marks a failed, stopped or closed login, and only the user name is refreshed.
     * NetLoginDialog's getUser returns the typed text here unless an earlier login succeeded.
     */
    public void notifyAction(Object source, int status){
	if (source == loginDialog && status == 0)
	    user = loginDialog.getUser();
    }
}
