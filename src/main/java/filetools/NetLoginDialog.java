/*
 * Pressing OK with a non-empty name and password starts a thread that posts the three fields, an
 * operation and a program name to the login URL. The reply is read as a STATUS marker byte, a
 * status code and, on OK, a session id line. The result goes through alarm to notifyLogin. While
 * loginState is LOGGING_IN, the OK button reads Stop and handleEvent swallows every event,
 * interrupting the thread on Stop, Quit or window close.
 */
package filetools;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import ixvara.HttpMessage;

import utilities.Notifiable;

public class NetLoginDialog extends LoginDialog
    implements FSProtocol, Runnable{
    URL ls;
    HttpMessage  msg = null;
    InputStream in = null;
    String sessionid;
    String user = null;
    String group = null;
    String password = null;
    public NetLoginDialog(Frame parent,  URL _ls, Notifiable notifiable ) {
    	this(parent,"Name","Password","Group", _ls,notifiable);
    }
    public NetLoginDialog(Frame parent,String name,String pw,
    		  String group, URL _ls, Notifiable notifiable) {
    	super(parent,name,pw,group,notifiable);
    	ls = _ls;
    	System.err.println("# Opening net login dialog");
    	this.notifiable = notifiable;
    }
    int returnStatus=1;
    Thread thread;
    /**
     * An empty name or password is rejected locally as INVALID_PASSWORD, with no network traffic.
     */
    public void login() throws IOException {
	String user = getUser();
	if (getPassword().length()>0 && user.length()>0) {
	    System.err.println("attempting ... ");
	    okButton.setLabel("Stop");
	    okButton.setBackground(Color.red);
	    okButton.setForeground(Color.white);
	    thread = new Thread(this);
	    thread.start();
	}  else {
	    notifyLogin(INVALID_PASSWORD);
	}
    }
    /**
     * Returns the typed value until a login succeeds; after that, login(Properties) fixes user,
     * password and group to the values that were sent.
     */
    public String getUser() {
	    if (user==null)
    	return tf[0].getText().trim();
	    else
    	return user;
    }
    public String getPassword() {
	    if (password == null)
    	return tf[1].getText().trim();
	    else
    	return password;
    }
    public String getGroup() {
	    if (group==null)
    	return tf[2].getText().trim();
	    else
    	return group;
    }
    public String getSessionId() {return sessionid;}
    /**
     * Runs on the worker thread and blocks on the POST and its reply; an IOException propagates to
     * run. A first byte other than STATUS gives INVALID_STATUS, and a status other than OK leaves
     * FAILURE. When no exception occurs, the stream is closed and the result reported.
     */
    public int login(Properties properties)  throws IOException {
	    msg = new HttpMessage(ls);
	    loginState = LOGGING_IN;
    	System.err.println("connecting to "+ls);
    	in = msg.sendPostMessage(properties);
    	System.err.println("message sent");
    	int lastStatus;
    	if (in.read() == STATUS) {
    		 System.err.println("status");
    		lastStatus = in.read();
    		if (lastStatus == OK) {
    		    System.err.println("OK");
    		    // read session ID
    		    StringBuffer sb = new StringBuffer();
    		    int count =0,c;
    		    c = in.read();
    		    // Reads at most 32 characters, stopping at a newline or end of stream. count++ is
    		    // tested first, so a reply of abc followed by a newline yields the session id abc.
    		    while (count++<32 && c!='\n' && c!=-1) {
    			sb.append((char)c);
    			c= in.read();
    		    }
    		    sessionid = new String(sb);
    		    loginState = LOGGED_IN;
    		    System.err.println("logged in!");
    		    user = properties.getProperty("user");
    		    password = properties.getProperty("password");
    		    group = properties.getProperty("group");
    		} else {
    		    System.err.println("status = "+lastStatus);
    		    loginState = FAILURE;
    		}
    	} else {
    	    lastStatus = INVALID_STATUS;
    	    loginState = FAILURE;
    	}
    	close();
    	alarm(lastStatus);
    	return loginState;
    }
    /**
     * On any exception, including an interrupted read, the stream is closed, the button and canvas
     * reset and INTERRUPTED reported.
     */
    public void run() {
	    try{
	    Properties properties = new Properties();
	    properties.put("operation","login");
	    properties.put("user",tf[0].getText().trim());
            properties.put("password",tf[1].getText().trim());
            properties.put("group",tf[2].getText().trim());
 	    properties.put("program","spreadsheet");
	    login(properties);
	    } catch (Exception e) {
		    System.err.println("*** Interruption to login");
		    e.printStackTrace(System.err);
		    close();
		    okButton.setLabel(buttonLabel[0]);
		    okButton.setBackground(new Color(192,192,192));
		    okButton.setForeground(Color.black);
		    canvas.setMessage(message[5]);
		    canvas.repaint();
		    alarm(INTERRUPTED);
    	}
    }
    /**
     * Restores the OK button's normal label and colours before passing the status to notifyLogin;
     * synchronized with the Stop handling in handleEvent.
     */
    synchronized void alarm(int returnStatus) {
	    okButton.setLabel(buttonLabel[0]);
	    okButton.setBackground(new Color(192,192,192));
	    okButton.setForeground(Color.black);
	    notifyLogin(returnStatus);
    }
    /**
     * Does nothing when no stream is open, so a second call after login's own close has no effect.
     */
    public void close()  {
	if (in != null) {
	    try {
		in.close();
		msg = null;
		in = null;
	    } catch (Exception e) {System.err.println("*** Unable to close input");}
	}
    }

    /**
     * During a login, Quit and window close also notify with status 0 and dispose the dialog. Stop
     * keeps the dialog open and shows the interrupted text so the user can try again. Outside
     * LOGGING_IN the base handling applies.
     */
    public boolean handleEvent(Event e) {
	    if (loginState == LOGGING_IN) {
	if  ((e.target == quitButton && e.id == Event.ACTION_EVENT)
    			|| e.id == Event.WINDOW_DESTROY ) {
	    System.err.println("quitting prematurely");
	    returnStatus = 2;
	    notifiable.notifyAction(this,0);
	    synchronized(this){
		thread.interrupt();
		loginState = FAILURE;
		dispose();
    		}
		} else if (e.target == okButton && e.id == Event.ACTION_EVENT ) {
	    // stop the current login attempt
	    synchronized(this){
		thread.interrupt();
		loginState = FAILURE;
		okButton.setLabel(buttonLabel[0]);
		okButton.setBackground(new Color(192,192,192));
		okButton.setForeground(Color.black);
		canvas.setMessage(message[5]);
		canvas.repaint();
    	    }
	}
	return true;
    } else {
	return super.handleEvent(e);
    }
    }
}
