/*
 * Fixed-size AWT canvas that shows text lines as a block centred vertically, aligned left, centred
 * or right within its width. Lines build up through add or are replaced by setMessage. Every
 * repaint clears the whole area, then draws the optional etched edges and all the lines.
 */
package spreadsheet.tablegraphics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Stack;

import spreadsheet.environment.Fonts;

public class MessageCanvas extends Canvas {

  int w;
  int h;

  /**
   * Used as an ordered list: lines are read from index 0 upward, so the first one added is drawn
   * at the top.
   */
  Stack stringStack;

  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;
  int alignment = CENTER;

  boolean leftLine = true;
  boolean topLine = false;

  Color textColor = Color.black;

  public MessageCanvas(int width, int height) {
    w = width;
    h = height;
    stringStack = new Stack();
  }

  public void setTextColor (Color colour) {
  	this.textColor = colour;
  }

  public void setLeftLine (boolean b) {
    leftLine = b;
  }

  public void setTopLine (boolean b) {
    topLine = b;
  }

  public void setAlignment (final int code) {
    alignment = code;
  }

  /** reset message */
  public void reset () {
    stringStack = new Stack();
  }

  /** add a message string */
  public void add (String s) {
    stringStack.push (s);
  }

  public Dimension minimumSize () {return new Dimension(w, h); }
  public Dimension preferredSize () {return new Dimension(w, h); }

  /** set a single message */
  public void setMessage (String s)  {
    reset();
    add (s);
  }

  /** set a multi-line message */
  public void setMessage (String[] ss)  {
    reset();
    for (int j = 0; j < ss.length; j++) {
      add (ss[j]);
    }
  }

  /** set an array of message lines with alignment clue */
  public void setMessage (String[] ss, final int align)  {
    setAlignment (align);
    setMessage (ss);
  }

/** could put some painting here but it's not necessary. */
  public void paint (Graphics g) { update (g); }

  int mw = 4;
  int mh = 4;
  int fs = 12;

  /**
   * paint also routes here, so each repaint first fills the w by h area with the background
   * colour.
   */
  public void update (Graphics g) {
    g.setColor (getBackground());
    g.fillRect (0, 0, w, h);
    if (leftLine) {
      g.setColor (Color.darkGray);
      // A dark line beside a white one gives a two-pixel etched edge.
      g.drawLine (0, 2, 0, h-3);
      g.setColor (Color.white);
      g.drawLine (1, 2, 1, h-3);
    };
    if (topLine) {
      g.setColor (Color.darkGray);
      g.drawLine (2, 0, w - 3, 0);
      g.setColor (Color.white);
      g.drawLine (2, 1, w - 3, 1);
    };
    Font f = Fonts.HelveticaBold12;
    g.setFont(f);
    FontMetrics fm = g.getFontMetrics(f);
    int m = stringStack.size();
    // This is the baseline of the first line, with rows fs + 1 pixels apart. Example: h = 35 and m
    // = 1 give 17 - (-13 / 2) = 23 under Java integer division.
    int y = h/2 - (m - 2) * (fs + 1) / 2;
    g.setColor(textColor);
    int max = 0;
    for (int j = 0; j < m; j++){
      String s = (String) stringStack.elementAt(j);
      int width = fm.stringWidth(s);
      if (width > max) max = width;
    };
    for (int j = 0; j < m; j++) {
      String s = (String) stringStack.elementAt(j);
      int width = fm.stringWidth(s);
      switch (alignment) {
        case CENTER: 
          g.drawString(s, w/2 - width/2, y);
        break;
        case RIGHT:
          // LEFT and RIGHT place lines within a block as wide as the widest line, centred in w. An
          // alignment code outside the three constants draws nothing.
          g.drawString(s, w/2 + max/2 - width, y);
        break;
        case LEFT:
          g.drawString(s, w/2 - max/2, y);
        break;
      };
      y += fs + 1;
    };
    g.setColor(Color.black);
  };

};
