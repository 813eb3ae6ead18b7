/*
 * Draws a custom spreadsheet scroll bar, horizontal or vertical, and keeps the Organizer's origin
 * in step with it. The constructor takes the track's upper bound from the organizer's position for
 * index cols or rows, and registers the scroller with the organizer. paintComponent rebuilds a
 * cached track image whenever the size changes, recomputing the pixel range pos0..pos1 and the
 * scale dx, then draws the thumb at toPix(value). Pressing an end arrow steps one row or column
 * and starts a Swing Timer that repeats the step through actionPerformed until release or exit,
 * while track clicks and thumb drags convert pixels through toPosition.
 */
package spreadsheet.ss;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Scrollers for spreadsheets;
 * <br>
 * They can be oriented horizontally (for changing x) or vertically (for changing y).
 */
public class Scroller extends JPanel implements MouseListener, MouseMotionListener,
ActionListener {

   static final int HORIZONTAL = 0, VERTICAL = 1;
   /**
    * Values for scrollMode, which mousePressed sets and actionPerformed reads on each timer tick.
    */
   static final int LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3;

   int scrollMode;  // LEFT, RIGHT, UP, or DOWN

   int width, height;

   int orientation;
   /**
    * start stays 0, while stop is the largest position the track maps and only grows, through
    * setRange.
    */
   int start = 0, stop;

   int dim = 15;
   int blockwidth = 10;
   int blocklength = 5;
   int margin = 13;
   int rm = 1; // relative margin

   Image background;
   Graphics off;

   /**
    * The current origin, in the same units as the organizer's getPositionX and getPositionY.
    */
   int value = start;
   Color boxColor = new Color(153,153,153);
   int boxSize = 8;

   /**
    * pos0 = 13+5+1 = 19, the first pixel of thumb travel, just past the end block. pos1 is set on
    * each resize in paintComponent.
    */
   int pos0 = margin+blocklength+1, pos1;
   /**
    * Positions per pixel of thumb travel.
    */
   double dx;

   /**
    * Cross-axis offset that centres the blockwidth-wide parts in the panel's thickness.
    */
   int xstart;

   /**
    * All three are built in paintComponent and are null until the first paint. mousePressed
    * hit-tests against them.
    */
   Rectangle rect, scrollUp, scrollDown;

   boolean moving;
   volatile boolean scrolling;

   Organizer organizer;
   Timer timer;
   /**
    * Delay in milliseconds before a held arrow starts repeating.
    */
   int pauseTime = 400;

   public Scroller (int orientation, Organizer app) {
      this.organizer = app;
      this.orientation = orientation;
      if (this.orientation == HORIZONTAL) {
         stop = this.organizer.getPositionX(this.organizer.cols);
         organizer.setLeftRight(this);
      }
      else {
         stop = this.organizer.getPositionY(this.organizer.rows);
         organizer.setUpDown(this);
      }
      setBackground(Color.white);
      if (this.orientation == HORIZONTAL)
         setPreferredSize(new Dimension(500,dim));
      else
         setPreferredSize(new Dimension(dim,500));
      addMouseListener(this);
      addMouseMotionListener(this);
      // Created but not started; each arrow press in mousePressed replaces it with a new timer.
      timer = new Timer(100, this);
   }

   public void paintComponent (Graphics g) {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	   RenderingHints.VALUE_ANTIALIAS_ON);

      // size may have changed, for instance, panel has been resized
      Dimension d = getSize();
      // The background and all geometry are rebuilt only on the first paint or after a resize, so
      // other paints just blit the cached image.
      if (background == null || width != d.width || height != d.height) {
         width = d.width;
         height = d.height;
         if (orientation == HORIZONTAL) {
            // The thumb's left edge may go as far as pos1, so its right edge stops pos0 pixels
            // from the far end, which mirrors the near side. With width 500, pos1 = 500-19-8 =
            // 473.
            pos1 = width - pos0 - boxSize;
            xstart = (height-blockwidth)/2;
         }
         else {
            pos1 = height - pos0 - boxSize;
            xstart = (width-blockwidth)/2;
         }
         // With stop 2000 and pos1 473, dx = 2000/454 ≈ 4.405 positions per pixel.
         dx = ((double)(stop-start))/(pos1-pos0);
         background = createImage(width, height);
         Graphics bg = background.getGraphics();
         if (orientation == HORIZONTAL) {
            bg.setColor(new Color(204,204,204));
            // A thin groove runs between the margins, with a dark end block at each side.
            bg.fill3DRect(margin, height/2-2, width-2*margin, 3, true); 
            bg.setColor(new Color(102,102,102));
            bg.fill3DRect(margin, xstart, blocklength, blockwidth, true);
            bg.fill3DRect(width-margin-blocklength, xstart,
               blocklength, blockwidth, true); 
            bg.setColor(new Color(153,153,153));
            // The arrow buttons sit outside the end blocks, one at offset rm and the other at the
            // far edge minus margin plus 2.
            scrollUp = new Rectangle(rm, xstart, blockwidth, blockwidth);
            bg.fill3DRect(scrollUp.x, scrollUp.y,
               scrollUp.width, scrollUp.height, true);
            scrollDown = 
               new Rectangle(width-margin+2, xstart, blockwidth, blockwidth);
            bg.fill3DRect(scrollDown.x, scrollDown.y,
               scrollDown.width, scrollDown.height, true);
            bg.setColor(new Color(51,51,51));
            // Dark triangles drawn on each arrow button, pointing outward.
            Polygon sbLeft = new Polygon();
            sbLeft.addPoint(rm+blockwidth-2, xstart+1);
            sbLeft.addPoint(rm+blockwidth-2, xstart+blockwidth-2);
            sbLeft.addPoint(rm+2, xstart+blockwidth/2);
            sbLeft.addPoint(rm+blockwidth-2, xstart+1);
            bg.fillPolygon(sbLeft);
            Polygon sbRight = new Polygon();
            sbRight.addPoint(scrollDown.x+3, xstart+1);
            sbRight.addPoint(scrollDown.x+3, xstart+blockwidth-2);
            sbRight.addPoint(scrollDown.x+scrollDown.width-2, xstart+blockwidth/2);
            sbRight.addPoint(scrollDown.x+3, xstart+1);
            bg.fillPolygon(sbRight);
         }
         else {
            bg.setColor(new Color(204,204,204));
            bg.fill3DRect(width/2-2, margin, 3, height-2*margin, true); 
            bg.setColor(new Color(102,102,102));
            bg.fill3DRect(xstart, margin, blockwidth, blocklength, true);
            bg.fill3DRect(xstart, height-margin-blocklength,
               blockwidth, blocklength, true); 
            bg.setColor(new Color(153,153,153));
            scrollUp = new Rectangle(xstart, rm, blockwidth, blockwidth);
            bg.fill3DRect(scrollUp.x, scrollUp.y,
               scrollUp.width, scrollUp.height, true);
            scrollDown =
               new Rectangle(xstart, height-margin+2, blockwidth, blockwidth);
            bg.fill3DRect(scrollDown.x, scrollDown.y,
               scrollDown.width, scrollDown.height, true);
            bg.setColor(new Color(51,51,51));
            Polygon sbUp = new Polygon();
            sbUp.addPoint(xstart+1, rm+blockwidth-2);
            sbUp.addPoint(xstart+blockwidth-2, rm+blockwidth-2);
            sbUp.addPoint(xstart+blockwidth/2, rm+2);
            sbUp.addPoint(xstart+1, rm+blockwidth-2);
            bg.fillPolygon(sbUp);
            Polygon sbDown = new Polygon();
            sbDown.addPoint(xstart+1, scrollDown.y+3);
            sbDown.addPoint(xstart+blockwidth-2, scrollDown.y+3);
            sbDown.addPoint(xstart+blockwidth/2, 
               scrollDown.y+scrollDown.height-2);
            sbDown.addPoint(xstart+1, scrollDown.y+3);
            bg.fillPolygon(sbDown);
         }
      }
      g2.drawImage(background, 0, 0, this);
      g2.setColor(boxColor);
      // rect is recomputed on every paint, so hit tests in mousePressed use the thumb as last
      // drawn.
      if (orientation == HORIZONTAL)
         rect = new Rectangle(toPix(value), xstart+1, boxSize, blockwidth-2); 
      else
         rect = new Rectangle(xstart+1, toPix(value), blockwidth-2, boxSize); 
      g2.fill3DRect(rect.x, rect.y, rect.width, rect.height, true);
   }

   /**
    * Widens the range when the new origin passes stop, so the thumb stays within the track.
    */
   public void setValue (int newOrigin) {
      value = newOrigin;
      if (value > stop)
         setRange(value);
      repaint();
   }

   public int toPix (int pos) {
      // Truncates toward zero. With dx 2000/454, value 1000 gives (int)227.0 + 19 = pixel 246.
      return (int)((pos-start)/dx) + pos0;
   }

   public int toPosition (int pix) {
      // The inverse of toPix. Pixel 246 gives (int)(4.405*227) + 0 = 1000, though other pixels may
      // not round-trip exactly because of truncation.
      return (int)(dx*(pix-pos0)) + start;
   }

   public void setRange (int max) {
      // The range never shrinks. A larger max rescales dx, so the same value then draws nearer
      // pos0.
      if (max < stop) return;
      stop = max;
      dx = ((double)(stop-start))/(pos1-pos0);
   }

   /**
    * Each tick moves the origin by one column or row in the direction chosen by the last arrow
    * press.
    */
   public void actionPerformed (ActionEvent evt) {
      switch(scrollMode) {
         case LEFT:
            // At the first column or row the tick does nothing, but the timer keeps running until
            // release or exit.
            if (organizer.visibleLeft == 0) return;
            int temp = organizer.getPositionX(organizer.visibleLeft-1);
            organizer.setOriginX(temp);
            setValue(temp);
            return;
         case RIGHT:
            temp = organizer.getPositionX(organizer.visibleLeft+1);
            organizer.setOriginX(temp);
            setValue(temp);
            return;
         case UP:
            if (organizer.visibleTop == 0) return;
            temp = organizer.getPositionY(organizer.visibleTop-1);
            organizer.setOriginY(temp);
            setValue(temp);
            return;
         case DOWN:
            temp = organizer.getPositionY(organizer.visibleTop+1);
            organizer.setOriginY(temp);
            setValue(temp);
            return;
      }
   }

   public void mouseClicked (MouseEvent evt) {
   }

   public void mouseEntered (MouseEvent evt) {
   }

   public void mouseMoved (MouseEvent evt) {
   }

   public void mouseExited (MouseEvent evt) {
      // Leaving the panel stops a held-arrow repeat.
      if (timer != null)
         if (timer.isRunning())
            timer.stop();
   }

   public void mousePressed (MouseEvent evt) {
      int mx = evt.getX(), my = evt.getY();
      // Hit tests run in order: the back arrow, then the forward arrow, then the thumb, then the
      // bare track.
      if (scrollUp.contains(mx, my)) {
         if (orientation == HORIZONTAL) {
            // Already at the first column, the origin is reset to 0 and no repeat timer is
            // started.
            if (organizer.visibleLeft == 0) {
               organizer.setOriginX(0);
               return;
            }
            int temp = organizer.getPositionX(organizer.visibleLeft-1);
            organizer.setOriginX(temp);
            setValue(temp);
            scrollMode = LEFT;
            scrolling = true;
            // The first step happens immediately. Repeats begin after pauseTime and then fire
            // every 50 ms.
            timer = new Timer(50, this);
            timer.setInitialDelay(pauseTime);
            timer.start();
            return;
         }
         else {
            if (organizer.visibleTop == 0) {
               organizer.setOriginY(0);
               return;
            }
            int temp = organizer.getPositionY(organizer.visibleTop-1);
            organizer.setOriginY(temp);
            setValue(temp);
            scrollMode = UP;
            scrolling = true;
            timer = new Timer(50, this);
            timer.setInitialDelay(pauseTime);
            timer.start();
            return;
         }
      }
      else if (scrollDown.contains(mx, my)) {
         if (orientation == HORIZONTAL) {
            int temp = organizer.getPositionX(organizer.visibleLeft+1);
            organizer.setOriginX(temp);
            setValue(temp);
            scrollMode = RIGHT;
            scrolling = true;
            // Forward scrolling repeats faster, every 20 ms.
            timer = new Timer(20, this);
            timer.setInitialDelay(pauseTime);
            timer.start();
            return;
         }
         else {
            int temp = organizer.getPositionY(organizer.visibleTop+1);
            organizer.setOriginY(temp);
            setValue(temp);
            scrollMode = DOWN;
            scrolling = true;
            timer = new Timer(20, this);
            timer.setInitialDelay(pauseTime);
            timer.start();
            return;
         }
      }
      else if (rect.contains(mx, my))
         moving = true;
      else if (orientation == HORIZONTAL) {
         // A track click jumps the origin to the clicked pixel. Clicks past pos1 but within the
         // last thumb width are clamped to pos1, so they map to stop.
         if (mx > pos0 && mx < pos1+boxSize) {
            if (mx > pos1) mx = pos1;
            value = toPosition(mx);
            organizer.setOriginX(value);
            repaint();
         }
      }
      else if (orientation == VERTICAL) {
         if (my > pos0 && my < pos1+boxSize) {
            if (my > pos1) my = pos1;
            value = toPosition(my);
            organizer.setOriginY(value);
            repaint();
         }
      }
   }

   public void mouseDragged (MouseEvent evt) {
      // Only drags that began on the thumb move it.
      if (!moving) return;
      int mx = evt.getX(), my = evt.getY();
      if (orientation == HORIZONTAL) {
         // Clamping keeps the value within start..stop even when the pointer is dragged outside
         // the track.
         if (mx < pos0)
            mx = pos0;
         else if (mx > pos1)
            mx = pos1;
         value = toPosition(mx);
      }
      else {
         if (my < pos0)
            my = pos0;
         else if (my > pos1)
            my = pos1;
         value = toPosition(my);
      }
      if (orientation == HORIZONTAL)
         organizer.setOriginX(value);
      else
         organizer.setOriginY(value);
      repaint();
   }

   public void mouseReleased (MouseEvent evt) {
      // Release ends both a held-arrow repeat and a thumb drag.
      if (timer != null) if (timer.isRunning()) timer.stop();
      moving = false;
   }

}
