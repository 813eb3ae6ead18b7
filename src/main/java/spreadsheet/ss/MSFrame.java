/*
 * Window that hosts one SpreadSheet under a menu bar. The constructor links the print tool, the
 * sheet and the optional file tool back to this frame, then builds Edit, Range, Attachments, Graph
 * and Help menus from their managers, adding File only when a file tool is given. The close box
 * reaches closeDown through FrameClosingListener, and the FrameCloser passed in decides what
 * closing means; release disposes the frame and the sheet's graph window.
 */
package spreadsheet.ss;

import filetools.FileTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import ixvara.PrintTool;

import spreadsheet.managers.AttachmentManager;
import spreadsheet.managers.EditManager;
import spreadsheet.managers.GraphManager;
import spreadsheet.managers.HelpManager;
import spreadsheet.managers.RangeManager;

public class MSFrame extends JFrame {

  FrameCloser ssa;
  SpreadSheet ss;
  PrintTool ptool;
  FileTool filetool;
  
  AttachmentManager attachmentManager;
  
  String name = "Untitled";
  boolean nameSet = false;
  
  public MSFrame( FrameCloser ssa,
                      SpreadSheet ss,
                      PrintTool ptool,
                      FileTool filetool ) {
      
     super( "Untitled" );
     
    // The close box does nothing by itself; only the FrameClosingListener reacts, so a frame stays
    // open unless its closer hides it.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );

    setBackground(Color.white );
     
    this.ptool = ptool;

    ptool.setMSFrame( this );
      
    getContentPane().setLayout(new BorderLayout() );
      
    this.ssa = ssa;

    this.ss = ss;
      
    ss.setMSFrame( this );
    
    this.filetool = filetool;
    
    if ( filetool != null )
      filetool.setMSFrame( this );

    getContentPane().add("Center",ss);

    ss.frameAvailable( this );

    JMenuBar bar = new JMenuBar();
    
    setJMenuBar(bar);
    
    JMenu fileMenu = new JMenu( "File" );
    if ( filetool != null )
      filetool.addMenuItems( fileMenu );
    
    JMenu editMenu = new JMenu( "Edit" );
    EditManager em = new EditManager( this,ss );
    em.addMenuItems( editMenu );
    
    JMenu rangeMenu = new JMenu( "Range" );
    RangeManager rm = new RangeManager( this,ss );
    rm.addMenuItems( rangeMenu );
    
    JMenu attachmentsMenu = new JMenu( "Attachments" );
    attachmentManager = new AttachmentManager( this,ss );
    attachmentManager.addMenuItems( attachmentsMenu );

    JMenu graphMenu = new JMenu( "Graph" );
    GraphManager gm = new GraphManager( this,ss );
    gm.addMenuItems( graphMenu );
    
    JMenu helpMenu = new JMenu( "Help" );
    HelpManager hm = new HelpManager( ssa );
    hm.addMenuItems( helpMenu );
    
    if ( filetool != null )
      bar.add( fileMenu );
    bar.add( editMenu );
    bar.add( rangeMenu );
    bar.add( attachmentsMenu );
    bar.add( graphMenu );
    bar.add( helpMenu );

    setSize(400,400);
    
    // pack replaces the 400 by 400 size with the preferred size; the bounds then centre the
    // window, so a 600 by 400 window on a 1280 by 1024 screen goes to 340, 312.
    pack();
    
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    
    setBounds( ( screen.width  - getWidth()  ) / 2,
               ( screen.height - getHeight() ) / 2,
               getWidth(), getHeight() );
    
    addWindowListener( new FrameClosingListener( this ) );
  }

  public void updateAttachmentMenu() {
       attachmentManager.updateMenu();
  }
  
  /**
   * Besides the frame title, passes the name to the sheet and marks it as set, so isNameSet tells
   * a named sheet from the default Untitled.
   */
  public void setTitle( String name ) {
      super.setTitle( name );
      ss.setTitle( name );
      this.name = name;
      nameSet = true;
  }
  
  public boolean isNameSet() {
      return nameSet;
  }
  
  public String getName() {
      return name;
  }
  
  /**
   * The closer is told first; the graph window is hidden afterwards whatever the closer did.
   */
  public void closeDown() {
     ssa.frameClosing();
     if ( ss.graphWindow != null )
        ss.graphWindow.hide();
  }
  
  public void release() {
    if ( ss.graphWindow != null ) {
      ss.graphWindow.setVisible(false);
      ss.graphWindow.dispose();
    } 
    setVisible(false);
    dispose();
  }
  
  public SpreadSheet getSpreadSheet() {
      return ss;
  }
  
  public CellCanvas getCanvas() {
     return ss.getCanvas();
  }
  
  public void updateGraphics() {
     ss.getCanvas().repaint();
   }
  
}
