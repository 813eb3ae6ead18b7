/*
 * Precomputes the world positions of grid lines at whole multiples of dx and dy inside a
 * GraphCanvas's bounds. It then draws those lines across the canvas to AWT Graphics, to a graphics
 * output stream, or as PDF or PostScript text. X and Y are filled once, in the constructor. The
 * renderers take line ends from the canvas's current bounds and convert every point through
 * c.toPoint.
 */
package spreadsheet.tablegraphics;

import images.GraphicsOutputStream;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.OutputStream;

import real.Formats;

/**  Helper class for graph drawing. */

public class Grid implements Drawable {
  public double dx;
  public double dy;
  Color colour;
  
  GraphCanvas c;
  
  /**
   * World x of each vertical line, in ascending order; Y holds the horizontal lines likewise. Both
   * are empty when no multiple of the spacing lies within the bounds.
   */
  double [] X;
  double [] Y;

  /** make the default grid for the canvas */
  public Grid (GraphCanvas canvas) {
     this(canvas, 1.0, 1.0, Color.lightGray);
  }

  /** make a grid dx x dy within the bounds of the canvas */
  public Grid (GraphCanvas c, double dx, double dy, Color colour) {
    this.c = c;
    this.dx = dx;
    this.dy = dy;
    this.colour = colour;
    // The canvas corners may come in either order, for example on an inverted axis. Sorting them
    // lets the search below assume min < max.
    double llx, urx, lly, ury;
    if (c.llx < c.urx) {
      llx = c.llx;
      urx = c.urx;
    } else {
      llx = c.urx;
      urx = c.llx;
    }
    if (c.lly < c.ury) {
      lly = c.lly;
      ury = c.ury;
    } else {
      lly = c.ury;
      ury = c.lly;
    };
    int j;
    // A cast to int truncates toward zero, so the quotient is raised only when it fell below llx.
    // Example with dx = 1: llx = 0.5 gives 0, and 0 < 0.5 bumps it to 1. For llx = -1.5 it gives
    // -1, which is already the first multiple at or above -1.5.
    int xmin = (int) (llx/dx);
    if (xmin * dx < llx) {  
      xmin++;  
    };
    // This mirrors the step above: urx = -0.5 with dx = 1 truncates to 0, which exceeds urx, so
    // xmax becomes -1.
    int xmax = (int)(urx/dx);
    if (xmax * dx > urx) {  
      xmax--;  
    };
    // Example: llx = -0.5, urx = 2.3 and dx = 1 give xmin 0 and xmax 2, so X = {0, 1, 2}. An
    // interval holding no multiple makes xmin equal xmax + 1, so the array is empty.
    int nx = xmax - xmin + 1;
    X = new double [nx];
    double x = xmin * dx;
    for (j = 0; j < nx; j++) {
      X[j] = x;
      x += dx;
    }
    int ymin = (int) (lly/dy);
    if (ymin * dy < lly) {  
      ymin++;  
    };
    int ymax = (int)(ury/dy);
    if (ymax * dy > ury) {  
      ymax--;  
    };
    int ny = ymax - ymin + 1;
    Y = new double [ny];
    double y = ymin * dy;
    for (j = 0; j < ny; j++) {
      Y[j] = y;
      y += dy;
    }
  }

  /**
   * These return the outermost grid lines, not the canvas bounds. On an empty grid they throw
   * ArrayIndexOutOfBoundsException.
   */
  public double llx () { return X[0]; }

  public double urx () { return X[X.length - 1]; }

  public double lly () { return Y[0]; };

  public double ury () { return Y[Y.length - 1]; };

  public void draw (Graphics g) {
    int [] xy1 = new int[2];
    int [] xy2 = new int[2];
    g.setColor(colour);
    for (int j = 0; j < X.length; j++) {
      c.toPoint(xy1, X[j], c.lly);
      c.toPoint(xy2, X[j], c.ury);
      g.drawLine(xy1[0], xy1[1], xy2[0], xy2[1]);
    }
    for (int j = 0; j < Y.length; j++) {
      c.toPoint(xy1, c.llx, Y[j]);
      c.toPoint(xy2, c.urx, Y[j]);
      g.drawLine(xy1[0], xy1[1], xy2[0], xy2[1]);
    }

  }
  
  
  public int writeJavaGraphicsStream (OutputStream out) throws IOException {
    int n = 0;
    int [] xy1 = new int[2];
    int [] xy2 = new int[2];
    GraphicsOutputStream.setColor(colour, out);
    for (int j = 0; j < X.length; j++) {
      c.toPoint(xy1, X[j], c.lly);
      c.toPoint(xy2, X[j], c.ury);
      GraphicsOutputStream.drawLine(xy1[0], xy1[1], xy2[0], xy2[1], out);
    }
    for (int j = 0; j < Y.length; j++) {
      c.toPoint(xy1, c.llx, Y[j]);
      c.toPoint(xy2, c.urx, Y[j]);
      GraphicsOutputStream.drawLine(xy1[0], xy1[1], xy2[0], xy2[1], out);

    }
    return 0;
  }

  /** conversion to PDF graphics language */
  public StringBuffer toPDF () {
    double[] xy0 = new double[2];
    StringBuffer sb = new StringBuffer();
    // set the colour
    float r = colour.getRed() / 255.0f;
    float g = colour.getGreen() / 255.0f;
    float b = colour.getBlue() / 255.0f;
    // PDF colour operands run from 0 to 1, so each 0-255 AWT component is divided by 255. RG sets
    // the stroke colour.
    sb.append("" + r + " " + g + " " + b + " RG\n");
    double [] llxy = new double [2];
    double [] urxy = new double [2];
    c.toPoint(llxy, c.llx, c.lly);
    c.toPoint(urxy, c.urx, c.ury);
    String llx = Formats.toFixed(llxy[0], 3);
    // PDF y grows upward while the canvas's device y grows downward, so device y is flipped
    // against the canvas height H.
    String lly = Formats.toFixed(c.H - llxy[1], 3);
    String urx = Formats.toFixed(urxy[0], 3);
    String ury = Formats.toFixed(c.H - urxy[1], 3);
    for (int j = 0; j < X.length; j++) {
      // Only the x of this conversion is used; the line ends come from the canvas edges computed
      // above.
      c.toPoint(xy0, X[j], 0);
      String x = Formats.toFixed(xy0[0], 3);
      sb.append("" + x + " " + lly + " m\n");
      sb.append("" + x + " " + ury + " l\n");
      sb.append("S\n");
    };
    for (int j = 0; j < Y.length; j++) {
      c.toPoint(xy0, 0, Y[j]);
      String y = Formats.toFixed(c.H - xy0[1], 3);
      sb.append("" + llx + " " + y + " m\n");
      sb.append("" + urx + " " + y + " l\n");
      sb.append("S\n");
    };
    return sb;
  };

  /** make Postscript representation */
  public String toPS () {
    double[] xy0 = new double[2];
    StringBuffer sb = new StringBuffer();
    // set the colour
    float r = colour.getRed() / 255.0f;
    float g = colour.getGreen() / 255.0f;
    float b = colour.getBlue() / 255.0f;
    sb.append("\n");
    sb.append("% grid\n");
    sb.append("" + r + " " + g + " " + b + " setrgbcolor\n");
    double [] llxy = new double [2];
    double [] urxy = new double [2];
    c.toPoint(llxy, c.llx, c.lly);
    c.toPoint(urxy, c.urx, c.ury);
    String llx = Formats.toFixed(llxy[0], 3);
    String lly = Formats.toFixed(c.H - llxy[1], 3);
    String urx = Formats.toFixed(urxy[0], 3);
    String ury = Formats.toFixed(c.H - urxy[1], 3);

    sb.append("newpath\n");
    for (int j = 0; j < X.length; j++) {
      c.toPoint(xy0, X[j], 0D);
      String x = Formats.toFixed(xy0[0], 3);
      sb.append("" + x + " " + lly + " moveto\n");
      sb.append("" + x + " " + ury + " lineto\n");
    };
    for (int j = 0; j < Y.length; j++) {
      c.toPoint(xy0, 0D, Y[j]);
      String y = Formats.toFixed(c.H - xy0[1], 3);
      sb.append("" + llx + " " + y + " moveto\n");
      sb.append("" + urx + " " + y + " lineto\n");
      sb.append("stroke\n");
    };
    sb.append("stroke\n");
    return sb.toString();
  };

  boolean visible = true;

  /** set visibility */
  public void setVisible (boolean b) { visible = b; }

  /** get visibility */
  public boolean isVisible () { return visible; }

};



// end of Grid.java
