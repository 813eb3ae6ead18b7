/*
 * Builds a non-modal AWT login window with name, password and group fields, an OK/Quit button pair
 * and a message canvas, and reports the outcome to a Notifiable. Pressing OK calls login, and its
 * result arrives through notifyLogin. That method updates the canvas and calls notifyAction(this)
 * on success or notifyAction(this,0) otherwise. loginState moves from READY to LOGGED_IN or
 * FAILURE, is reset by show, and stops OK from logging in again once LOGGED_IN. Subclasses replace
 * login and close to do the real work.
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
import java.awt.Panel;
import java.awt.TextField;
import java.io.IOException;

import spreadsheet.tablegraphics.FixedSizePanel;
import spreadsheet.tablegraphics.MessageCanvas;

import utilities.Alarm;
import utilities.Notifiable;
import utilities.Sleeper;

public class LoginDialog extends Dialog implements FSProtocol, Sleeper {
    /**
     * Holds the name, password and group fields in that order; the getters and subclasses index
     * them as 0, 1 and 2.
     */
    public TextField[] tf = new TextField[3];
    Frame parent;
    Button okButton;
    Button quitButton;
    /**
     * Values for loginState. When a subclass sets FAILURE, notifyLogin ignores a later OK.
     */
    public static
	    int READY = 0,
	    LOGGING_IN =1,
	    FAILURE = 2,
	    LOGGED_IN = 3;

    public int loginState=READY;
    MessageCanvas canvas;
    Notifiable notifiable;


    /**
     * Canvas texts by situation: 0 prompt, 1 in progress, 2 success, 3 bad password, 4 any other
     * failure status, 5 interrupted.
     */
    String[][] message = { 
        {"Log in"},
            {"Logging in ..."},
            {"Login successful"},
            {"Invalid password"},
            {"Network","  difficulties -","  try again later"},
            {"Login","interrupted"}
    };
    String[] buttonLabel = {"Log in","Quit"};

    /**
     * The name, password and group arguments are only the label texts shown beside the fields, not
     * initial values.
     */
    public LoginDialog(Frame parent,String name,String password, 
        String group, Notifiable notifiable) {
        super(parent,false);
        this.parent = parent;
        this.notifiable = notifiable;
        setLayout(new GridLayout(1,1));
        setTitle("Login");
        setFont(new Font("Helvetica",Font.BOLD,12));

        // A fixed 460 by 100 panel split into two equal columns: the left holds the three label
        // and field rows, the right the buttons and message canvas.
        Panel outerP = new FixedSizePanel(460,100);

        outerP.setLayout(new GridLayout(1,2));
        add(outerP);
        Panel innerP1 = new Panel();
        innerP1.setLayout(new GridBagLayout());
        Panel innerPP1 = new Panel();
        innerPP1.setLayout(new GridLayout(3,2));

        Panel anotherP1 = new Panel();
        anotherP1.setLayout(new BorderLayout(0,0));
        anotherP1.add("East",new Label(name));
        innerPP1.add(anotherP1);
        innerPP1.add(tf[0] = new TextField(12));
        tf[0].setEditable(true);
        anotherP1 = new Panel();
        anotherP1.setLayout(new BorderLayout(0,0));
        anotherP1.add("East",new Label(password));
        innerPP1.add(anotherP1);
        innerPP1.add(tf[1] = new TextField(12));
        tf[1].setEditable(true);
        // Masks typed password characters with '#'.
        tf[1].setEchoCharacter('#');
        anotherP1 = new Panel();
        anotherP1.setLayout(new BorderLayout(0,0));
        anotherP1.add("East",new Label(group));
        innerPP1.add(anotherP1);
        innerPP1.add(tf[2] = new TextField(12));

        innerP1.add(innerPP1);
        outerP.add(innerP1);

	// OK, Quit
        Panel outerP1 = new Panel();
        outerP1.setLayout(new BorderLayout(0,0));
        Panel innerP = new FixedSizePanel(100,100);
        innerP.setLayout(new GridBagLayout());
        Panel anotherP = new Panel();
        anotherP.setLayout(new GridLayout(2,1));
        okButton = new Button(buttonLabel[0]);
        anotherP.add(okButton);
        quitButton = new Button(buttonLabel[1]);
        anotherP.add(quitButton);
        innerP.add(anotherP);
        outerP1.add("West",innerP);

        // Canvas
        innerP = new Panel();
        innerP.setLayout(new GridBagLayout());
        canvas = new MessageCanvas(120,100);
        canvas.setAlignment(1);
        canvas.setMessage(message[0]);
        innerP.add(canvas);
        outerP1.add("East",canvas);

        outerP.add(outerP1);

        pack();

    }
    /**
     * Every reopening resets the state to READY and shows the prompt, so a dialog left in FAILURE
     * can be tried again.
     */
    public void show() {
        loginState=READY;
        canvas.setMessage(message[0]);
        super.show();
    }
    public String getName() {return tf[0].getText().trim();}
    public String getPassword() {return tf[1].getText().trim();}
    public String getGroup() {return tf[2].getText().trim();}
    /**
     * The Alarm started in notifyLogin receives this dialog as its Sleeper; this callback disposes
     * the window after a successful login.
     */
    public void wakeUp() {dispose();}

    /**
     * OK locks and greys the fields, shows success, notifies with the one-argument form and
     * relabels the button Done. Every other status notifies with status 0 and leaves the fields
     * editable for a retry. Any status other than OK, INVALID_PASSWORD and INTERRUPTED shows the
     * network message.
     */
    void notifyLogin(int status) {
        if (status == OK) {
            // Synchronized on the dialog so that the FAILURE check and the switch to LOGGED_IN
            // cannot interleave with a subclass marking the attempt stopped.
            synchronized(this){
                if (loginState != FAILURE) {
                    loginState = LOGGED_IN;
                    tf[0].setEditable(false);
                    tf[1].setEditable(false);
                    tf[2].setEditable(false);
                    tf[0].setBackground(Color.gray);
                    tf[1].setBackground(Color.gray);
                    tf[2].setBackground(Color.gray);
                    canvas.setMessage(message[2]);
                    // disable only greys the label text and the button still fires; handleEvent
                    // ignores OK once loginState is LOGGED_IN.
                    disable(okButton);
                    canvas.repaint();
                    notifiable.notifyAction(this);
                    okButton.setLabel("Done");
                    okButton.setBackground(Color.lightGray);
                    okButton.setForeground(Color.black);
                    new Alarm(2000L,this).start();
                }            
            }            
        } else if (status == INVALID_PASSWORD) {
            notifiable.notifyAction(this,0);
            canvas.setMessage(message[3]);
            canvas.repaint();
        } else if (status == INTERRUPTED) {
            System.err.println("xxx");
            notifiable.notifyAction(this,0);
            canvas.setMessage(message[5]);
            canvas.repaint();
        } else {
            notifiable.notifyAction(this,0);
            System.err.println("yyy");
            canvas.setMessage(message[4]);
            canvas.repaint();
        }
    }
	Color lightBlue = new Color(0.8f,0.8f,1.0f);

    void disable(Button b) {
	b.setForeground(Color.gray);
    }

    /**
     * This version contacts nothing. It echoes the name and group to standard output and reports
     * OK at once, so any input succeeds.
     */
    public void login()  throws IOException {
	System.out.print(""+tf[0].getText()+"\n"+tf[2].getText()+"\n");
	notifyLogin(OK);
    }
    public void close()  throws IOException {
	System.err.println("bye bye");
    }

    /**
     * Closing the window or pressing Quit disposes the dialog and notifies with status 0. OK shows
     * the in-progress text and then starts a login, unless one has already succeeded. Exceptions
     * from login are printed rather than passed on. Focusing any text field restores the prompt,
     * clearing an earlier message.
     */
    public boolean handleEvent(Event e) {
        if  (((e.id == Event.WINDOW_DESTROY)
            || (e.target == quitButton && e.id == Event.ACTION_EVENT)) ) {
            finish();
            notifiable.notifyAction(this,0);
            return true;
        }
        if  (e.target == okButton && e.id == Event.ACTION_EVENT) {
            if (loginState != LOGGED_IN) {
                try {
                    canvas.setMessage(message[1]);
                    canvas.repaint();
                    login();
                } catch (Exception ex) {
                    System.err.println("*** Error in logging in");
                    ex.printStackTrace(System.err);
                }
            }
        } else if (e.target instanceof TextField && e.id == Event.GOT_FOCUS ) {
            canvas.setMessage(message[0]);
            canvas.repaint();
        }
        return super.handleEvent(e);
    }
    void finish() {dispose();}
}
