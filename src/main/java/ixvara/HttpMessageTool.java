/*
 * Posts a message to a server on the applet's host and then opens the processed result in the
 * browser. The constructor builds the server URL ps once from the applet's document base. Each
 * print overload fills in the default content type, target or extra lines, then calls the
 * four-argument print. That method posts the message as properties and reads a status line. On
 * "OK" it also reads a session id, shows a status frame and asks the applet context to display a
 * request URL keyed by that id. Only one status frame is kept in currentMsg, and notifyAction
 * clears it.
 */
package ixvara;

import filetools.ErrorMessageFrame;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import utilities.Notifiable;

/**
 * MessageTool that posts messages over http.
 */
public class HttpMessageTool implements MessageTool, Notifiable
  {
    URL ps; // the print server.
    Applet applet; // for the action!
    int port; // for checking the port.
    String contentType, target; // the default content type and target.
    String state=null; // for other info.
    ErrorMessageFrame currentMsg=null; // binary error message.
///////////////////////////////////////////////////////////////////////////////
    public HttpMessageTool(Applet a, String url, String port1)
      throws MalformedURLException
      {
	this(a, url, port1, null, null);
      }
///////////////////////////////////////////////////////////////////////////////
    public HttpMessageTool(Applet a, String url, String port1,
                           String contentType, String target)
      throws MalformedURLException
      {
        applet =a;
	this.contentType=contentType;
	this.target=target;
	try
	  {
	    // Only MalformedURLException is caught, which leaves ps null; a port string that isn't a
	    // number throws NumberFormatException out of the constructor.
	    port=Integer.parseInt(port1);
	    ps=getPS(applet, url, port);
	  }
	catch (MalformedURLException e)
	  {
	  }
      }
///////////////////////////////////////////////////////////////////////////////
    public String getState()
      {
	return state;
      }
///////////////////////////////////////////////////////////////////////////////
    public void setState(String s)
      {
	state=s;
      }
///////////////////////////////////////////////////////////////////////////////
    public static URL getPS(Applet applet, String servletName, int port)
      throws MalformedURLException
      {
	String host=applet.getDocumentBase().getHost();
	if (host.length()==0)
	  {
	    host="localhost";
	  }
	return new URL("http", host, port, servletName);
      }
///////////////////////////////////////////////////////////////////////////////
    String getPSName() throws MalformedURLException
      {
	// Uses the raw host and the "msgservlet" applet parameter; print only calls this as a check,
	// because posting always goes to ps.
	return applet.getDocumentBase().getHost()+":"+
	  port+"/"+applet.getParameter("msgservlet");
      }
///////////////////////////////////////////////////////////////////////////////
    public void notifyAction(Object e)
      {
	currentMsg=null;
      }
///////////////////////////////////////////////////////////////////////////////
    public void notifyAction(Object c,int id)
      {
      }
///////////////////////////////////////////////////////////////////////////////
    public void print(String msg)
      {
	// Uses both defaults from the constructor, contentType and target.
	print(contentType, msg, target);
      }
///////////////////////////////////////////////////////////////////////////////
    public void print(String contentType, String msg)
      {
	print(contentType, msg, target);
      }
///////////////////////////////////////////////////////////////////////////////
    public void print(String contentType, String msg, String target)
      {
	print(contentType, msg, target, null);
      }
///////////////////////////////////////////////////////////////////////////////
    public void print(String contentType, String msg, String target,
                      String otherLines[])
      {
	String ps1=null;
        try
          {
            // Any exception while building the name stops print before anything is posted.
            ps1=getPSName();
          }
        catch (Exception e)
          {
            System.err.println("*** Unable to make up ps "+ps1);
            System.err.println(e);
            return;
          }
	HttpMessage cgi=new HttpMessage(ps);
	Properties p=new Properties();
	// The server receives two properties: a fixed type of message-posting and the message text
	// itself.
	p.put("type", "message-posting");
	p.put("message", msg);

	InputStream is=null;
	String errorstr="error";
        try
          {
            is=cgi.sendPostMessage(p);
            System.err.println("# Printing: message posted");
            DataInputStream dis=new DataInputStream(is);
	    // The first line is the status; a second line holding the session id is read only when the
	    // status is "OK".
	    String result=dis.readLine();
            String id;
	    if ("OK".equals(result))
	      {
		id=dis.readLine();
                String []msgBlock
                  ={"Request accepted!","Processing print file of "
                    +msg.length()+" bytes ... "};
                // The previous status frame is disposed first, so at most one stays open.
                if (currentMsg!=null) currentMsg.dispose();
                // Lines passed in by the caller replace the default "Request accepted!" text.
                if (otherLines!=null)
                  currentMsg=new ErrorMessageFrame(otherLines,this);
                else 
                  currentMsg=new ErrorMessageFrame(msgBlock,this);
                currentMsg.show();
		System.err.println("# Printing: id ="+id);
		System.err.println("# Printing: message received at host");
                AppletContext ac=applet.getAppletContext();
		// The browser fetches the processed result by session id and shows it in frame target.
		String url=ps.toString()+"?"+
		  "sessionid="+id+"&"+
		  "type=message-request"+"&"+
		  "contentType="+contentType;
		System.err.println("Printing: print request from "+url);
		System.err.println("Printing: content type "+contentType);
		try
		  {
		    // A failure to open the result is only logged; the status frame already shown stays
		    // open.
		    ac.showDocument(new URL(url),target);
		  }
		catch (Exception e)
		  {
		    System.err.println("*** Unable to fulfill print request");
		    System.err.println(e);
		  }
	      }
	    else
	      {
                // Any status other than "OK" lands here, including null when the server closes the
                // stream without a line, which shows as "status = null".
                String []msgBlock
                  ={"Request not accepted!","status = "+result};
                if (currentMsg!=null) currentMsg.dispose();
                currentMsg=new ErrorMessageFrame(msgBlock,this);
                currentMsg.show();
	      }
	    is.close();
	  }
	catch (Exception e)
	  {
	    // Catches failures from posting and from reading the reply, and closes the stream if it
	    // was opened.
	    System.err.print("*** Printing: input stream = "+is);
	    System.err.print("*** Printing: posting not received at host - ");
	    System.err.println(e);
	    if (is!=null) try { is.close(); } catch (Exception e1) {};
	  }
      }
///////////////////////////////////////////////////////////////////////////////
  }
