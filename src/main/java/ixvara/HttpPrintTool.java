package ixvara;

import filetools.ErrorMessageFrame;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import utilities.Alarm;
import utilities.Notifiable;

/**
 *
 * Sends print information via http to the host reported by the applet, then
 * requests the processed result back into a browser window.
 *
 */
public class HttpPrintTool extends PrintTool implements Notifiable {

    /**
     * the applet running the http service
     */
    Applet applet;

    /**
     * the host server for the postscript
     */
    URL ps;

    /**
     * port on the server host
     */
    int port;

    /**
     * The status frame currently shown, or null. At most one is open at a time, because each new
     * one disposes the previous one first.
     */
    ErrorMessageFrame currentMsg = null;

    public HttpPrintTool(PrintToolPrintable printable,
                         Applet applet, String ps, String port)
                                          throws MalformedURLException {
        super(printable);
        this.applet = applet;
        // Throws NumberFormatException for a null or non-numeric port; the constructor does not
        // catch it.
        this.port   = Integer.parseInt(port);
        this.ps     = getPS(applet, ps, this.port);
    }

    public static URL getPS(Applet applet, String ps, int port)
       throws MalformedURLException {
        String host = applet.getDocumentBase().getHost();
        // A page loaded without a host has an empty document host, so localhost is used instead.
        if (host.length() == 0) host = "localhost";
        return new URL("http", host, port, ps);
    }

    /**
     * Builds host:port/ followed by the msgservlet applet parameter. print only uses it as a check
     * before posting; the post and the follow-up request both go to the ps URL.
     */
    String getPSName() throws MalformedURLException {
        return (new StringBuffer()).append(applet.getDocumentBase().getHost())
                           .append(":").append(port).append("/")
                           .append(applet.getParameter("msgservlet"))
                           .toString();
    }

    /** NOTIFIABLE: called when an alarm goes off */
    public void notifyAction(Object o) {
        // Drops the reference so that the next print does not try to dispose this frame.
        currentMsg = null;
    }

    /** NOTIFIABLE: don't care */
    public void notifyAction(Object o, int x) {
    }


    /**
     * PDF, PS, HTML and FILE go through the server into a browser window. TEXT, TEX and LATEX open
     * a local dialog owned by frame, so setMSFrame must be called before those are chosen.
     */
    public void menuAction(int which) {
        switch (which) {
        case PDF :
            System.err.println("printable = "+printable);
            // "_self" replaces the applet's own page, while HTML and plain text go to the separate
            // TextWindow.
            print("application/pdf",printable.toPDF().toString(),"_self");
            break;
        case PS  :
            print("application/postscript",printable.toPS().toString(),"_self");
            break;
        case PRINTER :
            printable.print();
            break;
        case HTML:
            print("text/html",printable.toHTML().toString(),"TextWindow");
            break;
        case FILE :
            print("text/plain",printable.toASCII().toString(),"TextWindow");
            break;
        case TEXT :
           TextDisplay.showText(frame,printable.toASCII());
           break;
        case TEX  :
           TextDisplay.showText(frame,printable.toTEX());
           break;
        case LATEX:
           TextDisplay.showText(frame,printable.toLATEX());
           break;
        case SIGN :
           printable.sign();
           break;
        default   :
           System.err.println("Oops! not yet implemented!");
        }
    }

    /**
     * Prints a string of contentType, i.e. text/html, application/pdf, etc. to
     * a browser by posting it to the host, popping up the message frame and
     * then requesting the result into frameName
     */
    public void print(String contentType, String message,
                          String frameName) {
        // get the host/port which will process this print request
        String ps = null;
        try {
            ps = getPSName();
        }
        catch (Exception e) {
            System.err.println("*** Unable to make up ps "+ps);
            System.err.println(e);
            return;
        }

        // now set up the connection
        HttpMessage cgi = new HttpMessage(this.ps);

        // The whole message is posted as one property. The reply is a status line followed by a
        // session id line.
        Properties props = new Properties();
        props.put("type","message-posting");
        props.put("message",message);
        String status = "error";
        InputStream in = null;
        try {
            System.err.println("# Printing: posting ... ?");
            in = cgi.sendPostMessage(props);
            System.err.println("# Printing: text posted");
            DataInputStream din = new DataInputStream(in);
            // readLine returns null on an empty reply. status then differs from "OK", so the
            // not-accepted branch runs and shows "status = null".
            status = din.readLine();
            if ("OK".equals(status)) {
                // get the message id returned by the post request
                String id = din.readLine();

                // let the client know that it has been accepted
                String[] msg = new String[] {"Request accepted!",
                    "Processing print file of "+message.length()+" bytes ... "};
                // Close any status frame that is still open so that only one is visible.
                if (currentMsg != null)
                    currentMsg.dispose();                    
                currentMsg = new ErrorMessageFrame(msg,this);
                // Starts a 2000 ms alarm on the new frame.
                new Alarm(2000,currentMsg).start();
                currentMsg.show();
                System.err.println("# Printing: id ="+id);
                System.err.println("# Printing: message received at host");


                // chain off of request in a new window
                AppletContext ac = applet.getAppletContext();
                String mr = this.ps.toString()+"?"
                       +"sessionid="+id+"&"
                       +"type="+"message-request"+"&"
                       +"contentType="+contentType;
                System.err.println("Printing: print request from "+mr);
                System.err.println("Printing: content type "+contentType);
                try {
                    ac.showDocument(new URL(mr),frameName);
                }
                catch (Exception e) {
                    System.err.println("*** Unable to fulfill print request");
                    System.err.println(e);
                }
            } else {
                // let the client know that it has not been accepted
                String[] msg = new String[] {"Request not accepted!",
                    "status = "+status};
                if (currentMsg != null)
                    currentMsg.dispose();                    
                currentMsg = new ErrorMessageFrame(msg,this);
                currentMsg.show();
            }
            // Closes the stream on the normal path; the catch below closes it when an exception
            // occurs.
            in.close();
        }
        catch (Exception e) {
            System.err.println("*** Printing: input stream = "+in);
            System.err.println("*** Printing: posting not received at host - ");
            System.err.println(e);
            // A failure while closing is ignored so that the original error is the one reported.
            if (in != null) try { in.close(); } catch (Exception e0) {}
        }
    }
}
