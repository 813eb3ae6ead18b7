/*
 * Draws a row of bars from an array of heights: bar i spans x from initx+i*dx to initx+(i+1)*dx
 * and y from 0 to y[i]. Each bar is filled in the bar colour, outlined in black, or both, as the
 * fill and stroke flags choose. The same bars are sent to an AWT Graphics, a graphics output
 * stream, PDF text and PostScript text. Every path converts graph coordinates with the canvas's
 * toPoint and clamps device coordinates to plus or minus Short.MAX_VALUE first. draw and
 * writeJavaGraphicsStream share the p1 and p2 fields as scratch space.
 */
package spreadsheet.tablegraphics;

import images.GraphicsOutputStream;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.OutputStream;

import real.Formats;

/** A bar graph.
  */
public class BarGraph implements ColoredObject, Drawable
{
    /**
     * One bar per entry; an empty array makes every output method produce no bars.
     */
    double[] y;
    double initx, dx;
    GraphCanvas c;
    Color colour;

    public BarGraph (GraphCanvas c, double[] y, double initx, 
                                                 double dx, Color colour)
    {
	this.c = c;
	this.y = y;
	this.dx = dx;
	this.initx = initx;
	this.colour = colour;
	remake();
    }

    public void remake()
    {
    }
    
    /**
     * These flags are read at each output call, so changing them affects the next draw or export.
     */
    public boolean stroke = true;
    public boolean fill = true;

    /**
     * Scratch corners reused across calls of draw and writeJavaGraphicsStream rather than
     * allocated each time.
     */
    int[] p1 = new int[2];
    int[] p2 = new int[2];

    public void draw (Graphics g)
    {
	int n = y.length;
	if (n > 0) {
	    // Example: with initx 0, dx 1 and y {3,5}, the first bar spans 0 to 1 in x and 0 to 3 in
	    // y, and the second spans 1 to 2 and 0 to 5.
	    double x1 = initx + dx;

	    c.toPoint(p1, initx, 0.0);
	    // Clamping keeps device values within short range; for example, 40000 becomes 32767 and
	    // -40000 becomes -32767.
	    p1[0] = toShort(p1[0]);
	    p1[1] = toShort(p1[1]);
	    c.toPoint(p2, x1, y[0]);
	    p2[0] = toShort(p2[0]);
	    p2[1] = toShort(p2[1]);
	    if (fill) {
		g.setColor(colour);
		c.fillRect(g, p1, p2);
	    }
	    if (stroke) {
		// The outline is drawn after the fill so it stays visible on top.
		g.setColor(Color.black);
		c.drawRect(g, p1, p2);
	    }

	    for (int i = 1; i < n; i++) {
		// A bar's left edge is the previous bar's right edge in device units. p1[1] keeps the
		// baseline from the first toPoint call at y=0, so only the new top-right corner is
		// converted.
		p1[0] = p2[0];
		x1 += dx;
		c.toPoint(p2, x1, y[i]);
		p2[0] = toShort(p2[0]);
		p2[1] = toShort(p2[1]);
		if (fill) {
		    g.setColor(colour);
		    c.fillRect(g, p1, p2);
		}
		if (stroke) {
		    g.setColor(Color.black);
		    c.drawRect(g, p1, p2);
		}
	    }
	}
    }

    /**
     * The double version serves the arrays in toPDF and toPS; the int version serves draw and
     * writeJavaGraphicsStream.
     */
    double toShort(double w)
    {
	if (w > Short.MAX_VALUE) w = Short.MAX_VALUE;
	if (w < -Short.MAX_VALUE) w = -Short.MAX_VALUE;
	return w;
    }

    int toShort(int w)
    {
	if (w > Short.MAX_VALUE) w = Short.MAX_VALUE;
	if (w < -Short.MAX_VALUE) w = -Short.MAX_VALUE;
	return w;
    }

    public int writeJavaGraphicsStream (OutputStream f)
	throws IOException
    {
	int n = y.length;
	if (n > 0) {
	    int x1 = 0;
	    int delx = 0;
	    int dely = 0;
	    int y1 = 0;
	    int[] p3 = new int[2];
	    double x = initx + dx;

	    c.toPoint(p1, initx, 0.0);
	    p1[0] = toShort(p1[0]);
	    p1[1] = toShort(p1[1]);
	    c.toPoint(p2, x, y[0]);
	    p2[0] = toShort(p2[0]);
	    p2[1] = toShort(p2[1]);
	    // Stream rectangles are passed as their smaller x and y plus a non-negative width and
	    // height. For example, corners (100,200) and (130,150) give x1=100, delx=30, y1=150 and
	    // dely=50.
	    if (p1[0] < p2[0]) {
		x1 = p1[0];
		delx = p2[0] - p1[0];
	    } else {
		x1 = p2[0];
		delx = p1[0] - p2[0];
	    }
	    if (p1[1] < p2[1]) {
		y1 = p1[1];
		dely = p2[1] - p1[1];
	    } else {
		y1 = p2[1];
		dely = p1[1] - p2[1];
	    }
	    if (fill) {
		GraphicsOutputStream.setColor(colour,f);
		GraphicsOutputStream.fillRect(x1, y1, delx, dely, f);
	    }
	    if (stroke) {
		GraphicsOutputStream.setColor(Color.black,f);
		GraphicsOutputStream.drawRect(x1, y1, delx, dely, f);
	    }

	    for (int i = 1; i < n; i++) {
		p1[0] = p2[0];
		x += dx;
		c.toPoint(p2, x, y[i]);
		p2[0] = toShort(p2[0]);
		p2[1] = toShort(p2[1]);
		if (p1[0] < p2[0]) {
		    x1 = p1[0];
		    delx = p2[0] - p1[0];
		} else {
		    x1 = p2[0];
		    delx = p1[0] - p2[0];
		}
		if (p1[1] <= p2[1]) {
		    y1 = p1[1];
		    dely = p2[1] - p1[1];
		} else {
		    y1 = p2[1];
		    dely = p1[1] - p2[1];
		}
		if (fill) {
		    GraphicsOutputStream.setColor(colour,f);
		    GraphicsOutputStream.fillRect(x1, y1, delx, dely, f);
		}
		if (stroke) {
		    GraphicsOutputStream.setColor(Color.black,f);
		    GraphicsOutputStream.drawRect(x1, y1, delx, dely, f);
		}
	    }
	}

	// Always returns 0.
	return 0;
    }

    public StringBuffer toPDF()
    {
	StringBuffer so = new StringBuffer();

	int n = y.length;
	if (n > 0) {

	    // Unlike draw, each bar's two corners are computed separately from its own x, then written
	    // out in a second pass.
	    double [][] p1 = new double [n][2];
	    double [][] p2 = new double [n][2];
	    double x = initx;

	    for (int i = 0; i < n; i++) {
		c.toPoint(p1[i], x, 0.0);
		c.toPoint(p2[i], x+dx, this.y[i]);
		p1[i][0] = toShort(p1[i][0]);
		p1[i][1] = toShort(p1[i][1]);
		p2[i][0] = toShort(p2[i][0]);
		p2[i][1] = toShort(p2[i][1]);

		x += dx;
	    }

            // Lower-case rg sets the fill colour; 0 G sets the stroke colour to black.
            float r = colour.getRed() / 255.0f;
            float g = colour.getGreen() / 255.0f;
            float b = colour.getBlue() / 255.0f;
            String s = r + " " + g + " " + b + " rg\n";
            so.append(s);
            so.append (" 0 G\n");

	    for (int i = 0; i < n; i++) {

		String x0 = Formats.toFixed(p1[i][0],3);
		// Each device y is written as c.H minus y because PDF y values grow upward.
		String y0 = Formats.toFixed(c.H - p1[i][1],3);
		String x1 = Formats.toFixed(p2[i][0],3);
		String y1 = Formats.toFixed(c.H - p2[i][1],3);

		// The fill path traces four corners, and f closes and fills it.
		if (fill) {
		    s = "" + x0 + " " + y0 + " m\n";
		    so.append(s);
		    s = "" + x1 + " " + y0 + "0 l\n";
		    so.append(s);
		    s = "" + x1 + " " + y1 + " l\n";
		    so.append(s);
		    s = "" + x0 + " " + y1 + " l\n";
		    so.append(s);
		    s = "f\n";
		    so.append(s);
		}
		// The outline returns to its start point explicitly before s closes and strokes it.
		if (stroke) {
		    s = "" + x0 + " " + y0 + " m\n";
		    so.append(s);
		    s = "" + x1 + " " + y0 + "0 l\n";
		    so.append(s);
		    s = "" + x1 + " " + y1 + " l\n";
		    so.append(s);
		    s = "" + x0 + " " + y1 + " l\n";
		    so.append(s);
		    s = "" + x0 + " " + y0 + " l\n";
		    so.append(s);
		    s = "s\n";
		    so.append(s);
		}
	    }
	}

	return so;
    }

    public String toPS()
    {
	StringBuffer so = new StringBuffer("");
	so.append("\n% bar graph\n");

	int n = y.length;
	if (n > 0) {

	    double [][] p1 = new double [n][2];
	    double [][] p2 = new double [n][2];
	    double x = initx;

	    for (int i = 0; i < n; i++) {
		c.toPoint(p1[i], x, 0.0);
		c.toPoint(p2[i], x+dx, this.y[i]);
		p1[i][0] = toShort(p1[i][0]);
		p1[i][1] = toShort(p1[i][1]);
		p2[i][0] = toShort(p2[i][0]);
		p2[i][1] = toShort(p2[i][1]);

		x += dx;
	    }

            float r = colour.getRed() / 255.0f;
            float g = colour.getGreen() / 255.0f;
            float b = colour.getBlue() / 255.0f;
            so.append(" 0 setgray\n");

	    for (int i = 0; i < n; i++) {

		String x0 = Formats.toFixed(p1[i][0],3);
		String y0 = Formats.toFixed(c.H - p1[i][1],3);
		String x1 = Formats.toFixed(p2[i][0],3);
		String y1 = Formats.toFixed(c.H - p2[i][1],3);

		// Each bar becomes one closed path. The fill is done inside gsave and grestore, so the
		// path survives for the stroke and the fill colour is undone afterwards.
		if (fill || stroke) {
		    so.append("newpath\n");
		    so.append("" + x0 + " " + y0 + " moveto\n");
		    so.append("" + x1 + " " + y0 + "0 lineto\n");
		    so.append("" + x1 + " " + y1 + " lineto\n");
		    so.append("" + x0 + " " + y1 + " lineto\n");
		    so.append("closepath\n");
		    if (fill) {
			so.append("gsave\n");
			so.append("" + r + " " + g + " " + b + " setrgbcolor\n");
			so.append("fill\n");
			so.append("grestore\n");
		    }
		    // The colour is reset to black before the optional stroke.
		    so.append("0 setgray\n");
		    if (stroke) so.append("stroke\n");
		}
	    }
	}

	return so.toString();
    }


    /**
     * Part of ColoredObject, letting callers read and change the bar colour.
     */
    public Color getColor()
    {
	return colour;
    }


    public void setColor (Color colour)
    {
	this.colour = colour;
    }
  
    /**
     * Returns a fixed label, whatever the data.
     */
    public String toString()
    {
	return "bar graph";
    }

    /** Set this object to be visible/invisible. */
    boolean visible = true;
    public void setVisible(boolean b) { visible = b; }
    public boolean isVisible() { return visible; }

}
