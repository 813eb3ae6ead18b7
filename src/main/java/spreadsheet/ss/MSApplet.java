/*
 * Runs the spreadsheet either inline in the page, when the inline parameter is true, or behind a
 * button that opens it in an MSFrame. The first click builds the sheet, the network file tool and
 * the frame and registers them with SheetManager; later clicks only show that frame again.
 * frameClosing hides the frame, and save keeps the sheet's state and left margin.
 * getAttachmentFrame builds further frames with their own print tools from the servlet and port
 * read in init.
 */
package spreadsheet.ss;

import filetools.NetFileTool;
import filetools.TextState;

import images.AnimatedButton;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

import ixvara.HttpPrintTool;
import ixvara.PrintTool;

import spreadsheet.managers.SheetManager;
import spreadsheet.tablegraphics.GraphArguments;
import spreadsheet.tablegraphics.GraphWindow;

/** This class implements the Mathsheet applet.  It is a JApplet that
  * creates either a fixed-size spreadsheet in a JApplet or a MSFrame
  * containing an editable spreadsheet.
  */


public class MSApplet extends JApplet implements TextState,FrameCloser,
             ActionListener,AttachmentServer {

  //----------------------
  // Instance variables.
  //----------------------

  MSFrame frame;
  /**
   * Sheet in the page or in frame; the state, save and modified-flag methods all use it, so they
   * need inline mode or a first click to have run.
   */
  SpreadSheet ss;
  
  AnimatedButton open;

  int style;

  /** We need to pass gptool to each SpreadSheet that is opened.
   */
  HttpPrintTool gptool;
  
  /** This httpPrint will be associated with the spreadsheet
    * and sent to each new attachment opened.
    */
  HttpPrintTool sptool;
  
  /**
   * Set by HttpPrintTool.getPS in init, or left null if that block throws; handed to the
   * NetFileTool built on the first click.
   */
  URL fs;
  
  String currentState = "";
  
  /**
   * Snapshot recorded by save; actionPerformed applies it once, then clears it.
   */
  State state;

  NetFileTool filetool;
  
  String loadFile;

  int leftMargin = 0;
  
  GraphArguments gargs;
  
  ImageIcon activeIcon;
  ImageIcon inactiveIcon;

  String servlet;
  String port;
  
  //---------------------
  // Public methods.
  //---------------------

  public void init() {
  
     Image i;
     Image j;

     servlet = getParameter("servlet");
     port    = getParameter("port");
     
     // A missing or non-numeric port makes this throw NumberFormatException outside any handler,
     // so init stops here.
     int pn = new Integer(port).intValue();
    
    String staturl = getParameter("fileservlet");
    
     fs = null;

     try {
       
       gptool = new HttpPrintTool( null,this,servlet,port );
       sptool = new HttpPrintTool( null,this,servlet,port );
       
        // switch off the print tool commands not used here
        gptool.setEnabled( PrintTool.HTML,false );
        gptool.setEnabled( PrintTool.PRINTER,false );
        gptool.setEnabled( PrintTool.FILE,false );
        gptool.setEnabled( PrintTool.TEXT,false );
        gptool.setEnabled( PrintTool.TEX,false );
        gptool.setEnabled( PrintTool.LATEX,false );
       
        // The sheet's tool keeps the HTML, file and text outputs the graph tool loses, and drops
        // PS, PDF, printer and signing instead.
        sptool.setEnabled( PrintTool.PS,false ); 
        sptool.setEnabled( PrintTool.PDF,false );
        sptool.setEnabled( PrintTool.PRINTER,false );
        sptool.setEnabled( PrintTool.SIGN,false );

         fs = HttpPrintTool.getPS( this, staturl,pn );
       
     } catch (MalformedURLException e) {
     }
    
    // Only the style value "class" selects CLASS_STYLE. A missing parameter throws inside the try
    // and leaves DEFAULT_STYLE.
    style = SpreadSheet.DEFAULT_STYLE;
     
    String s =  getParameter( "style" );
    try {
      if (s.equals("class"))
        style = SpreadSheet.CLASS_STYLE;
    } catch (Exception e) { 
    }
    
    s = getParameter( "inline" );
    // Only the exact value true selects inline mode; the null check sends a missing parameter to
    // the button path.
    if ( (s != null) && (s.equals("true")) ) {
         
         gargs = new GraphArguments();
         
         gargs.setPrintTool( gptool );
         
         ss = new SpreadSheet(style,gargs,sptool);
         
         // The sheet's reports and workers need its MSFrame as in the window; this one stays hidden
         // and the sheet is moved into the page below.
         new MSFrame( new EmptyFrameCloser(),ss,sptool,null );
         
         if ( loadFile != null )
             setState( new StringBuffer( loadFile ) );
         
         // Adding the sheet here removes it from the hidden frame's content pane, since an AWT
         // component has only one parent.
         add("Center",ss);
    } else {
         i = getImage( getCodeBase(), "button0.cropped.gif" );
         j = getImage( getCodeBase(), "button1.cropped.gif" );
         
         activeIcon = new ImageIcon(i);
         
         inactiveIcon = new ImageIcon(j);
         
         open = new AnimatedButton();

         open.addActionListener( this );
         getContentPane().add( open,"Center");

         open.setOpaque( false );
         
       // Each colour sits in its own try, so a missing or malformed parameter, which makes
       // parseColor throw, leaves only that colour at its default.
       try {
         setBackground( parseColor(getParameter( "bgcolor" )) );
              
         getContentPane().setBackground( parseColor(getParameter( "bgcolor" )) );
         
       } catch (Exception e){
       }

       try {
         open.setBackground( parseColor(getParameter( "buttonbgcolor" )) );
       } catch (Exception e) { }

       try {
         open.setForeground( parseColor(getParameter( "buttonfgcolor" )) );
       } catch (Exception e) { }
    }
   }

  public void displayDocs() {
     AppletContext context = getAppletContext();
     try {
     context.showDocument( new URL( getParameter("docs") ),
                           "MathSheet Documentation" );
     } catch ( MalformedURLException e ) {
        System.err.println( "Sorry, I can't find the documentation" );
     }
  }
   
  /**
   * Reads the first six characters as hex pairs, so FF8000 gives red 255, green 128, blue 0; a
   * leading # is not skipped and makes parseInt throw.
   */
  public Color parseColor( String s ) {

    int red = Integer.parseInt( s.substring(0,2) ,16 );
    int green = Integer.parseInt( s.substring(2,4) ,16);
    int blue = Integer.parseInt( s.substring(4,6),16 );
    
    return new Color( red,green,blue );
  }
  
  public void destroy() {
   if ( frame != null ) {
    frame.release();
    open.setEnabled(true);
   }
  }
  
  public StringBuffer getSBState() {
    return ss.getState();
  }

   /**
    * Loads the sheet, then refreshes the Attachments menu of frame.
    */
   public void setState( StringBuffer sb ) {
       ss.setState( sb );
       frame.updateAttachmentMenu();
   }
 
   public int setState( PushbackInputStream in ) throws IOException {
        int tokens = ss.setState(in);
       frame.updateAttachmentMenu();
       return tokens;
   }
   public void importState( StringBuffer sb ) {
   }

//-----------------------------------------------------------------------
// Implements the FrameCloser interface.

     class EmptyFrameCloser implements FrameCloser {
         /**
          * A frame with this closer ignores its close box: closeDown calls this no-op and then
          * only hides the sheet's graph window.
          */
         public void frameClosing() {  }
         public void displayDocs() {  }
     }

///-----------------------------------------------------------------------
     
    public MSFrame getAttachmentFrame() {
        
        
       // Each attachment gets fresh print tools, disabled as in init, so it shares no print tool
       // objects with the main sheet.
       HttpPrintTool _gptool = null, _sptool = null;
       try {
         _gptool = new HttpPrintTool(null,this,servlet,port );
              
         _sptool = new HttpPrintTool(null,this,servlet,port );
       
        _gptool.setEnabled( PrintTool.HTML,false );
        _gptool.setEnabled( PrintTool.PRINTER,false );
        _gptool.setEnabled( PrintTool.FILE,false );
        _gptool.setEnabled( PrintTool.TEXT,false );
        _gptool.setEnabled( PrintTool.TEX,false );
        _gptool.setEnabled( PrintTool.LATEX,false );
       
        _sptool.setEnabled( PrintTool.PS,false ); 
        _sptool.setEnabled( PrintTool.PDF,false );
        _sptool.setEnabled( PrintTool.PRINTER,false );
        _sptool.setEnabled( PrintTool.SIGN,false );
       
     } catch (MalformedURLException e) { }

       // Attachment sheets always use DEFAULT_STYLE, whatever the applet's style parameter is.
       int _style = SpreadSheet.DEFAULT_STYLE;  
       
       GraphArguments _gargs = new GraphArguments();
         
       _gargs.setPrintTool( _gptool );
         
       SpreadSheet _ss = new SpreadSheet(_style,_gargs,_sptool);
         
         
       // Returned hidden and without a file tool, so the frame has no File menu; the caller shows
       // it.
       return new MSFrame(new EmptyFrameCloser(),_ss,_sptool,null);
        
   }

//-----------------------------------------------------------------------
// Implements the ActionListener interface.

    public void actionPerformed( ActionEvent e ) {
       // Once the frame exists a click only shows it again, so the setup below runs a single time.
       if ( frame != null ) {
              frame.setVisible(true);
              return;
       }
         
         gargs = new GraphArguments();
         
         gargs.setPrintTool( gptool );

         ss = new SpreadSheet(style,gargs,sptool);
         
         if ( filetool == null )
          filetool = new NetFileTool(this,fs,"spreadsheet");
         
         gargs.setFileTool( filetool );
         gargs.setShowPost( true );
         
         if ( loadFile != null )
             setState( new StringBuffer( loadFile ) );
         
         frame = new MSFrame( this,ss,sptool,filetool );
         
         SheetManager.setAttachmentServer( this );
         SheetManager.setFiletool( filetool );
         SheetManager.setRoot( frame );
         
         frame.setVisible(true);
        
       // Restores what save recorded; a zero margin is left alone, and state is cleared so a
       // snapshot is applied once.
       if ( leftMargin > 0 )
         ss.setLeftMargin( leftMargin );
       
       if ( state != null )
         ss.setCurrentState( state );
        
       state = null;
       
       if ( frame != null )
          frame.setVisible(true);
       // The button stays disabled while the frame is open; frameClosing and destroy enable it
       // again.
       open.setEnabled(false);
    }
    
//-----------------------------------------------------------------------
// Implements the FrameCloser interface

    public void frameClosing() {
      // Hidden, not disposed, so the next click reuses this frame; save then records the sheet's
      // state and margin.
      System.err.println( "closing" );
      open.setEnabled(true);
      frame.setVisible(false);
      save();
    }

    public void save() {
       state = ss.getCurrentState( );
       leftMargin = ss.getLeftMargin();
    }
//-----------------------------------------------------------------------

    public void setGraphWindow( GraphWindow gw ) {
          // A fresh snapshot is taken first, so the graph window is attached to the state just
          // recorded.
          save();
          System.err.println("state = "+state );
          System.err.println("gw = "+gw );
          state.setGraphWindow( gw );
    }
    
    public boolean isModified() {
        return ss.isModified();
    }
    
    public void setModified( boolean b ) {
       ss.setModified(b);
    }
    
}
