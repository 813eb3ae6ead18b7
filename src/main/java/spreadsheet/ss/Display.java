package spreadsheet.ss;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import spreadsheet.environment.Fonts;
import spreadsheet.expression.Reference;

/** A class used for each screen border in our spreadsheet - it handles the necessary paintComponent
  * and mouse-related functions
  */

public class Display extends JPanel implements MouseListener, MouseMotionListener
{
  /**
   * Orientation codes passed to the constructor. HORIZONTAL draws column letters along the top and
   * VERTICAL draws row numbers down the side.
   */
  final static int HORIZONTAL=0, VERTICAL=1;
  public static int defaultWidth=30;  // defaults for when nothing has been inputted
  public static int defaultHeight=20;

  int orientation, width, height;
  // dividerX, dividerI, dividerY, dividerJ are for storing the x, i or y, j coordinate of a divider between rows
  int dividerX, dividerY, dividerI, dividerJ;
  boolean moving=false;
  // this is the color for 'non-active' parts of the visible area
  Color backColor=new Color(153,153,153);
  Image background;
  Graphics backgfx;
  FontMetrics fm;
  Organizer organizer;
  Frame frame;
  MSFrame msFrame;
  // These are two cursors for when your mouse moves over a divider between rows/columns
  Cursor defaultCursor=new Cursor(Cursor.DEFAULT_CURSOR);
  Cursor movingCursor=new Cursor(Cursor.CROSSHAIR_CURSOR);
  
  /**
   * The constructor reads these defaults, so a change only affects displays built afterwards.
   */
  static public void setDefaultWidth (int width) {
    Display.defaultWidth = width;
  }
  static public void setDefaultHeight (int height) {
    Display.defaultHeight = height;
  }

  /** @param orientation the orientation for either horizontal or vertical display */

  public Display(int orientation, Organizer organizer) {
    setBackground(new Color(204,204,204));
    setFont(Fonts.borderFont);
    this.organizer=organizer;
    this.orientation=orientation;
    if(this.orientation==HORIZONTAL) organizer.setHorizontalDisplay(this);
    else organizer.setVerticalDisplay(this);
    // this display class plugs into the mouse event handling and carries it out
    addMouseListener(this);
    addMouseMotionListener(this);
    Dimension d;
    // A horizontal border has a fixed height and a vertical border has a fixed width. The 600 is
    // only an initial length along the sheet.
    if(this.orientation==HORIZONTAL) d=new Dimension(600,defaultHeight);
    else d=new Dimension(defaultWidth,600);
    setPreferredSize(d);            
  }
  
  public void setMSFrame (MSFrame msFrame) {
    this.msFrame=msFrame;
  }

  public void paintComponent (Graphics gfx) {
    super.paintComponent(gfx);
    // antialiasing for a smoother display
    Graphics2D g2 = (Graphics2D) gfx;
    g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    Dimension d=getSize();
    // positionedToAdjust reads these cached sizes, so they are 0 until the first paint.
    width=d.width;
    height=d.height;
    fm=g2.getFontMetrics();
    String str;
    if(orientation==HORIZONTAL) {
      // we want to start at the middle of the height
      int h=(height+fm.getAscent())/2;
      // create tab of the right size and put a color on it
      gfx.setColor(backColor);
      g2.fillRect(0,0,width,height);
      // start outlining the columns
      gfx.setColor(Color.black);
      // visibleLeft will be the leftmost column displayed on the screen at this time
      int i=organizer.visibleLeft;
      int j=organizer.getPositionX(i);
      // Sheet positions become panel positions by subtracting originX. The loop also draws the
      // column that is only partly visible at the right edge.
      while(j<organizer.originX+width) {
        // draw lines around column
        g2.drawRect(j-organizer.originX,0,
                  organizer.getCellWidth(i),height-1);
        // get the letters for each column and center in the middle of the tabs
        str=Reference.toLetters(i);
        int stringWidth=fm.stringWidth(str);
        // This centres the label in its column. For example, a 60-pixel column and a 14-pixel
        // label start the label 23 pixels in.
        int x=j-organizer.originX+(organizer.getCellWidth(i)-stringWidth)/2;
        g2.drawString(str,x,h);
        // increase the count
        i++;j=organizer.getPositionX(i);
      }        
    }
    else {
      // create tab of the right size and put a color on it
      gfx.setColor(backColor);
      g2.fillRect(0,0,width,height);
      // start outlining the rows
      gfx.setColor(Color.black);
      // visibleTop will be the topmost row displayed on the screen
      int i=organizer.visibleTop;
      int j=organizer.getPositionY(i);
      // similar to above
      while(j<organizer.originY+height) {
        int y=j-organizer.originY;
        g2.drawRect(0,y,width-1,organizer.getCellHeight(i));
        // Rows are labelled with their index as-is, while columns go through Reference.toLetters.
        str=String.valueOf(i);
        int stringWidth=fm.stringWidth(str);
        // make sure row number correctly centered
        int x=(width-stringWidth)/2;
        // The baseline sits halfway down the row, measured from the row's top edge.
        y+=(organizer.getCellHeight(i)+fm.getAscent())/2;
        g2.drawString(str,x,y);
        i++;j=organizer.getPositionY(i);
      }        
    }    
  }

  // important for this to give right width - needed for rearranging the columns
  // the maxValue is just the highest value within the rectangle 
  public int setWidth(int maxValue) {
    FontMetrics metrics=getFontMetrics(getFont());
    int stringWidth, width=0;
    for(int i=0;i<=maxValue;i++) {
      stringWidth=metrics.stringWidth(String.valueOf(i));        
      if(stringWidth>width) width=stringWidth;
    }
    width+=10;
    invalidate();
    return width;
  }
  
  // method for adjusting columns/rows  
  public boolean positionedToAdjust(int x, int y) {
    if(orientation==HORIZONTAL) {
      dividerI=organizer.visibleLeft;
      dividerX=organizer.getPositionX(dividerI);
      // we need to add the part of the board that we can't see
      x+=organizer.originX;
      while(dividerX<organizer.originX+width) {
        if(Math.abs(x-dividerX)<4) {
          dividerI--;
          dividerX=organizer.getPositionX(dividerI);
          return true;
        }
        else {
          dividerI++;
          dividerX=organizer.getPositionX(dividerI);
        }
      }
    }
    else {  // vertical orientation
      dividerJ=organizer.visibleTop;
      dividerY=organizer.getPositionY(dividerJ);
      y+=organizer.originY;
      while(dividerY<organizer.originY+height) {
        if(Math.abs(y-dividerY)<4) {
          dividerJ--;
          dividerY=organizer.getPositionY(dividerJ);
          return true;
        }
        else {
          dividerJ++;
          dividerY=organizer.getPositionY(dividerJ);
        }
      }
    }
    return false;
  }

  // the MouseListener/MouseMotionListener interfaces require all of these methods,
  // some of which have nothing to do
  public void mouseClicked (MouseEvent me) {}
  public void mouseEntered (MouseEvent me) {}
  public void mouseMoved (MouseEvent me) {
    // setMSFrame must have been called before mouse events arrive.
    if(positionedToAdjust(me.getX(),me.getY())) msFrame.setCursor(movingCursor);
    else msFrame.setCursor(defaultCursor);
  }
  public void mouseExited (MouseEvent me) {
    msFrame.setCursor(defaultCursor);
  }
  public void mousePressed (MouseEvent me) {
    // The divider is captured on press. While dragging, mouseMoved is not called, so the captured
    // divider stays fixed.
    if(positionedToAdjust(me.getX(),me.getY())) moving=true;
    else moving=false;
  }

  public void mouseDragged (MouseEvent me) {
    if(!moving) return;
    if(orientation==HORIZONTAL) {
      int x=me.getX()+organizer.originX;
      // The new size is measured from the captured column's left edge. A drag must go more than 10
      // pixels past that edge, so a width never drops to 10 or below.
      if(x<=dividerX+10) return;
      organizer.setCellWidth(dividerI, x-dividerX);
    }
    else {
      int y=me.getY()+organizer.originY;
      if(y<=dividerY+10) return;
      organizer.setCellHeight(dividerJ, y-dividerY);
    }
    repaint();
  }

  public void mouseReleased (MouseEvent me) {
    if(!moving) return;
    // The release position is applied as a last drag step. The whole column or row is then
    // redrawn, and the sheet canvas repainted, not only this border.
    mouseDragged(me);
    moving=false;
    if(orientation==HORIZONTAL) organizer.reDrawCol(dividerI);
    else organizer.reDrawRow(dividerJ);
    organizer.canvas.repaint();
  }
}
