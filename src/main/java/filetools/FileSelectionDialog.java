/*
 * Runs a non-modal dialog that lists, saves, loads and deletes files on the server at fs. Each
 * request is posted through HttpMessage as form properties on a separate thread, and run picks the
 * request from the action field. A reply starts with a STATUS byte and its code, and list and read
 * replies add a LENGTH byte, a 4-byte length and that many body bytes. show always fetches the
 * list first, copying the credentials from ft that later requests reuse, then switches action to
 * the requested one. Each success calls ft.notifyAction and starts a 2-second Alarm that is given
 * this dialog as its Sleeper.
 */
package filetools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Stack;

import ixvara.HttpMessage;

import spreadsheet.ss.MSFrame;
import spreadsheet.tablegraphics.FixedSizePanel;
import spreadsheet.tablegraphics.MessageCanvas;

import utilities.Alarm;
import utilities.Sleeper;
import utilities.StringSorter;

public class FileSelectionDialog extends Dialog implements FSProtocol, Runnable, Sleeper {

	/**
	 * Action codes double as indexes into label for the action button's text.
	 */
	static final int 
	SAVE=0, 
	LOAD=1,
	DELETE=2,
	LIST=3;

	static final String[] label =
	{
		" Save " , 
		" Load ", 
		"Delete",
		" List "
	};



	Button actionButton;
	Button quitButton;
	/**
	 * Read by run to decide which request the next thread performs.
	 */
	int 
	action=LIST;

	List list;
	TextField nameField;

	URL fs;
	NetFileTool ft;

	String user, password, group, sessionid;

	MessageCanvas canvas;

	/**
	 * Reply stream of the current save, load or delete, kept in a field so close() can shut it;
	 * getFileList uses its own local stream.
	 */
	PushbackInputStream in=null;

	Color errorColor = new Color(0.75f, 0.0f, 0.3f);

	static String[] defaultMessage = {
		"Select file or enter name"
	};

	Frame frame;

	/**
	 * Set for an attachment (NetFileTool.openFile): load reads into this frame's sheet and keeps
	 * the name loaded.
	 */
	MSFrame target;
	/**
	 * Name of the file last loaded successfully.
	 */
	String loaded;

	/**
	 * Lays out two 200 by 200 panes side by side: the name field and file list on the left, and
	 * the action and Quit buttons above the message canvas on the right.
	 */
	FileSelectionDialog(Frame frame, URL fs, NetFileTool ft) {
		super(frame, false);
		this.frame=frame;

		this.fs=fs;
		this.ft=ft;

		setTitle("File dialog");

		setLayout(new GridLayout(1,2));




		Panel pane = new FixedSizePanel(200, 200);
		add(pane);
		pane.setLayout(new BorderLayout(0,0));

		setFont(new Font("Helvetica", Font.BOLD, 12));

		Panel panel1 = new FixedSizePanel(200, 50);
		panel1.setLayout(new GridLayout(1,2));



		Panel panel1a = new Panel();
		panel1a.setLayout(new GridBagLayout());
		panel1a.add(new Label("File name"));
		panel1.add(panel1a);

		Panel panel1b = new Panel();
		panel1b.setLayout(new GridBagLayout());

		panel1b.add(nameField = new TextField(12));

		panel1.add(panel1b);


		pane.add("North", panel1);

		pane.add("Center", list = new List());

		list.setBackground(Color.white);


		Panel pane2 = new FixedSizePanel(200,200);


		add(pane2);
		pane2.setLayout(new BorderLayout(0,0));




		Panel panel2 = new FixedSizePanel(200, 50);
		panel2.setLayout(new GridBagLayout());

		Panel p2a = new Panel();

		p2a.setLayout(new GridLayout(1,2));


		actionButton = new Button(label[action]);

		p2a.add(actionButton);

		panel2.add(p2a);


		Panel p3a = new Panel();
		p3a.setLayout(new GridBagLayout());

		quitButton = new Button(" Quit  ");

		p3a.add(quitButton);

		panel2.add(p3a);


		pane2.add("North", panel2);



		pane2.add("Center", canvas = new MessageCanvas(200, 150));



		canvas.setLeftLine(false);
		canvas.setTopLine(true);

		canvas.setMessage(defaultMessage);

		pack();
	}

	/**
	 * Action requested through show; it is restored after the list arrives and also sets the
	 * button label in endFetch.
	 */
	int currentAction = LIST;
	/**
	 * True between beginFetch and endFetch, while the action button works as Stop.
	 */
	boolean fetching;
	Thread thread;

	// Shows the dialog and fetches the file list first; the given action follows.
	public void show(int action) {
		currentAction = action;

		thread = new Thread(this);

		// The thread must see LIST, so the list fetch runs before the requested action.
		this.action = LIST;

		thread.start();

		canvas.setMessage("Fetching file list");

		super.show();

	}

	public void setAction(int action) {
		this.action = action;

	}



	/**
	 * Disposes the dialog; this is the callback of the Alarm started after each successful save,
	 * load or delete.
	 */
	public void wakeUp() {


		dispose();

	}

 	/**
 	 * Marks the request as running and turns the action button into a red Stop button, which
 	 * handleEvent uses to interrupt the thread.
 	 */
 	void beginFetch() {

 		fetching=true;

		actionButton.setLabel(" Stop ");
		actionButton.setBackground(Color.red);
		actionButton.setForeground(Color.white);

		canvas.setMessage("Fetching ...");

		canvas.repaint();
	}

	void endFetch() {

		fetching=false;

		actionButton.setLabel(label[currentAction]);
		actionButton.setBackground(Color.lightGray);
		actionButton.setForeground(Color.black);

		canvas.setMessage("Done ... ");

		canvas.repaint();
	}

	public void run() {

		try {

			// The action is read once when the thread starts. A failed list fetch shows an error.
			switch (action) {

			case SAVE:
				save();
				break;

			case LOAD:
				load();
				break;

			case DELETE:
				delete();
				break;

            case LIST:
            	getFileList();

            default:
            	break;
			}
		} catch (Exception e) {
			String [] message = {"Error!", "File list", "not fetched"};
			canvas.setTextColor(errorColor);
			canvas.setMessage(message);
			canvas.repaint();
			canvas.setTextColor(Color.black);
		}
	}

	public void getFileList() throws IOException {

		InputStream in=null;

		// Collects the names in arrival order; they are sorted before display.
		Stack stack = new Stack();

		try {

			// Credentials are fetched afresh here and stored in fields that save, load and delete
			// send.
			user=ft.getUser();
			password=ft.getPassword();
			group=ft.getGroup();
			sessionid=ft.getSessionId();

			beginFetch();

			HttpMessage msg = new HttpMessage(fs);


			Properties props = new Properties();

			props.put("operation", "list");
			props.put("user", user);
			props.put("password",  password);
			props.put("group", group);
			props.put("sessionid", sessionid);


			in=msg.sendPostMessage(props);


			int error, length;

			// Any first byte other than STATUS is treated as INVALID_STATUS, so the request fails.
			if(in.read()==STATUS) error=in.read(); else error=INVALID_STATUS;

			if(error!=OK) {
				endFetch();
				throw new IOException();
			}


			if(in.read()!=LENGTH) {
				endFetch();
				throw new IOException();
			}

			length = getInt(in);

			int n=0;

			// Newline-separated file names, length bytes in total.
			while(n<length) {

				StringBuffer sb = new StringBuffer();

				int c;
				// n counts every byte read, newline included; blank names are not kept, and an
				// early end of stream fails. With a length of 8 and the body "a.x\nb.y\n", the
				// names are "a.x" and "b.y".
				while(n<length) {
					c=in.read();
					n++;
					if(c==-1) throw new IOException();
					if(c==10) break;
					sb.append((char) c);
				}
				if(sb.length()>0) stack.push(sb.toString());
			}

			in.close();

			in=null;

		}

		catch (IOException e) {
			endFetch();
			try { if(in!=null) in.close(); } catch (IOException e1) {
				System.err.println("List: can't close input");
			}
			throw new IOException("Unable to read directory");
		}

		endFetch();

		// Items are removed from the end so the remaining indexes stay valid.
		for(int j=list.countItems(); j>0; j--) list.delItem(j-1);

		// Locks the dialog while the list is refilled; save, delete and the Stop check in
		// handleEvent lock it too.
		synchronized(this) {
			String [] fileQueue = new String[stack.size()];
			for(int i=0; i<stack.size(); i++) fileQueue[i] = (String) stack.elementAt(i);

			StringSorter.sort(fileQueue);

			for(int i=0; i<fileQueue.length; i++) {
				list.addItem(fileQueue[i]);
			}

		}


		// From here on, the action button performs the requested action instead of another list
		// fetch.
		action=currentAction;
		actionButton.setLabel(label[action]);
		canvas.setMessage(defaultMessage);




	}



	public void save() {

		String s;

		try {

			HttpMessage msg = new HttpMessage(fs);

			Properties props = new Properties();

			props.put("operation", "write");
			props.put("user", user);
			props.put("password",  password);
			props.put("group", group);
			props.put("sessionid", sessionid);


			// A blank name goes straight to the error message without a request.
			s=nameField.getText().trim();
			if(s.length()==0) throw new Exception();


			props.put("filename", s );



			// The sheet's current state is sent as the file body.
			props.put("text", ft.t.getSBState().toString());

			beginFetch();

			in=new PushbackInputStream(msg.sendPostMessage(props));

			int error;

			if(in.read()==STATUS) error=in.read(); else error=INVALID_STATUS;

			if(error!=OK) {
				endFetch();
				throw new IOException();
			}

			synchronized(this) {

				endFetch();

				int i;

				// Linear search; i equals the item count only when the name is absent, so a name
				// is never listed twice.
				for(i=0; i<list.countItems()
					&&
					!list.getItem(i).equals(s); 
						i++);
						
					if(i==list.countItems()) list.addItem(s);
			}
			String [] message = new String[2];
			message[0] = "File " + nameField.getText().trim();
			message[1] = "saved";
			canvas.setMessage(message);
			canvas.repaint();
				
			ft.notifyAction(this);

			new Alarm(2000, this).start();

			in.close();

		} catch (Exception e) {
				
			String [] message = new String[3];

			canvas.setTextColor(errorColor);
				
			message[0] = "Error!";
			message[1] = "File " + '"' + nameField.getText().trim() + '"';
			message[2] = "not saved";

			System.err.println(e);
			e.printStackTrace(System.err);

			canvas.setMessage(message);

			canvas.repaint();

			canvas.setTextColor(Color.black);

			try { in.close(); } catch (Exception e1) {
				System.err.println("Save: can't close input");
			}


		}
	}

	boolean isInList(String s) {
		for(int i=0; i<list.countItems(); i++) if (list.getItem(i).equals(s)) return(true);

		return(false);

	}



	/**
	 * Only a name present in the list is requested; any other name shows the "must choose"
	 * message.
	 */
	public void load() {

		String s;
		s = nameField.getText().trim();

		if (isInList(s)) try {

			HttpMessage msg = new HttpMessage(fs);

			Properties props = new Properties();

			props.put("operation", "read");
			props.put("user", user);
			props.put("password",  password);
			props.put("group", group);
			props.put("sessionid", sessionid);


			props.put("filename", s );

			beginFetch();

			in=new PushbackInputStream(msg.sendPostMessage(props));

			int error, length=0; 

			if(in.read()==STATUS) error=in.read(); 
			else error=INVALID_STATUS;

			if(error!=OK) {
				endFetch();
				throw new IOException("Invalid status returned!");
			}

			if(in.read()!=LENGTH) {
				endFetch();
				throw new IOException("Expecting input length specified!");
			}

			length = getInt(in);


			// The reply body goes to the attached frame's sheet when target is set, otherwise to
			// ft.t. setState returns how many bytes it read.
			int l = target != null ? target.getSpreadSheet().setState(in) : ft.t.setState(in);


			// The byte count read must match the announced length; for example, 100 read against a
			// length of 120 reports the load as failed.
			if(l!=length) throw new IOException("N, ell = " + l + ", " + length);

			synchronized(this) {
				endFetch();
				loaded = s;
				String [] message = new String[2];
				message[0] = "File " + nameField.getText().trim();
				message[1] = "loaded";
				canvas.setMessage(message);
				canvas.repaint();

				in.close();

				ft.notifyAction(this);

				new Alarm(2000, this).start();
			}

			return;

		} catch (IOException e) {
				endFetch();

			String [] message = new String[2];

			canvas.setTextColor(errorColor);

			message[0] = "Error!";
			message[1] = "file " + nameField.getText().trim() + " not loaded";

			canvas.setMessage(message);

			canvas.repaint();

			canvas.setTextColor(Color.black);

			try { in.close(); } catch (Exception e1) {
				System.err.println("Save: can't close input");
			}

			return;

		} else {
			String [] message = new String[2];

			canvas.setTextColor(errorColor);

			canvas.setMessage(message);


			message[0] = "Error! You must choose";
			message[1] = "    a file from the list.";


			canvas.setMessage(message);
			canvas.repaint();

			canvas.setTextColor(Color.black);
			return;
		}


	}



	/**
	 * Requires a listed name like load; on success, removes the first matching item, deselecting
	 * it first, and reports the deletion.
	 */
	public void delete() {

		String s;

		s = nameField.getText().trim();

		if (isInList(s)) try {
			HttpMessage msg = new HttpMessage(fs);

			Properties props = new Properties();

			props.put("operation", "delete");
			props.put("user", user);
			props.put("password",  password);
			props.put("group", group);
			props.put("sessionid", sessionid);


			props.put("filename", s );


			beginFetch();

			in = new PushbackInputStream(msg.sendPostMessage(props));

			int error;

			if(in.read()==STATUS) error=in.read(); else error=INVALID_STATUS;

			if(error!=OK) {
				endFetch();
				throw new IOException();
			}

			synchronized(this) {
				endFetch();

				int i;

				for(i=0; i<list.countItems(); i++) {
					if(list.getItem(i).equals(s)) {
						if(list.isSelected(i)) list.deselect(i);
						list.delItem(i);
						break;
					}
				}

				String [] message = new String[2];
				message[0] = "File " + nameField.getText().trim();
				message[1] = "deleted";

				canvas.setMessage(message);
				ft.notifyAction(this);
				canvas.repaint();

				new Alarm(2000, this).start();

				in.close();

				return;
			}
		} catch (IOException e) {


			endFetch();

			String [] message = new String[3];

			canvas.setTextColor(errorColor);


			message[0] = "Error!";
			message[1] = "File " + nameField.getText().trim();
			message[2] = "not deleted";

			// Clears the canvas and adds the three lines one at a time.
			canvas.reset();

			canvas.add(message[0]);
			canvas.add(message[1]);
			canvas.add(message[2]);

			canvas.repaint();

			canvas.setTextColor(Color.black);

			try { in.close(); } catch (Exception e1) {
				System.err.println("Save: can't close input");
			}
			return;

		}
		else {

			String [] message = new String[2];

			canvas.setTextColor(errorColor);

			message[0] = "Error! You must choose";
			message[1] = "    a file from the list.";

			canvas.setMessage(message);
			canvas.repaint();

			canvas.setTextColor(Color.black);
			return;			 
		}
	}



	/**
	 * Quit or window close notifies ft, closes any open reply stream and disposes the dialog. Any
	 * event from the list copies its selected item into the name field. The action button
	 * interrupts a running request, or else starts a thread for the current action.
	 */
	public boolean handleEvent(Event evt) {

		if ( evt.id == Event.WINDOW_DESTROY 
				||
				evt.target == quitButton
				&& evt.id == Event.ACTION_EVENT)
		{
			ft.notifyAction(this);
			close();
			dispose();
			return true; }
		else if ( evt.target == list ) {
			String filename = list.getSelectedItem();

			nameField.setText(filename);


			return true; }
			else if( evt.target == actionButton 
					&&
					evt.id == Event.ACTION_EVENT) {

				if(fetching && thread!=null) synchronized(this) {
					// fetching is checked again under the lock, because the request may have ended
					// since the first check.
					if(fetching) thread.interrupt();

				} else if(!fetching) {
					thread = new Thread(this);
					thread.start();
					System.err.println("Fetching!");
				}
				return true; }

				else return super.handleEvent(evt);

	}

	/**
	 * Closes only the stream held in `in`, and clears the field when closing succeeds.
	 */
	void close() {
		if(in!=null) try {
			in.close();
			in=null;
		} catch (Exception e) {
			System.err.println("*** FileSelection: Unable to close input");
		}
	}

	/**
	 * Joins the lines, ending each with a newline.
	 */
	static String toString(String [] a) {
		StringBuffer buf = new StringBuffer();

		for(int i=0; i<a.length; i++) buf.append(a[i] + "\n");

		return(buf.toString());
	}

	/**
	 * Splits on '\n' with no trailing empty element: "a\n\nb" gives {"a", "", "b"}, "a\n" gives
	 * {"a"}, and "" gives an empty array.
	 */
	static String [] toStringArray(String s) {
		Stack stack = new Stack();

		int i=0;

		while(i<s.length()) {
			StringBuffer buf = new StringBuffer();

			char c;

			int i0=i;
			while(i0<s.length()) {
				c=s.charAt(i0++);
				if(c=='\n') break;
				buf.append(c);
			}
			i=i0;
			stack.push(buf.toString());
		}

		String [] out = new String[stack.size()];

		for(int i0=0; i0<stack.size(); i0++) out[i0]=(String)stack.elementAt(i0);

		return(out);
	}

	// Reads a 4-byte little-endian integer.
	static int getInt(InputStream in) throws IOException {
		int i=0;
		int c;
		for(int j=0; j<4; j++) {
			c=in.read();
			// The first byte is least significant; the bytes 0x10, 0x02, 0, 0 give 16 + 2 * 256 =
			// 528. An end of stream is thrown after the or, so the corrupted value is never
			// returned.
			i|= c<<8*j;
			if(c==-1) throw new IOException();
		}
		return(i);
	}


}
