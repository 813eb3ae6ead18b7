/*
 * Draws the two coordinate axes of a graph. The vertical line sits at x=0 and spans the canvas's
 * lly to ury range; the horizontal line sits at y=0 and spans llx to urx. The same two lines are
 * produced four ways: on an AWT Graphics, into a graphics output stream, and as PDF and PostScript
 * path text. All four map graph coordinates to device points through the canvas's toPoint, so the
 * axes follow the canvas range at the moment of the call.
 */
package spreadsheet.tablegraphics;

import images.GraphicsOutputStream;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.OutputStream;

import real.Formats;

/** Axes for the graph.
*/
public class Axes implements Drawable
{
    Color colour;
    GraphCanvas c;

    public Axes(GraphCanvas c)
    {
	// Axes default to black.
	this (c, Color.black);
    }

    public Axes (GraphCanvas c, Color colour)
    {
	this.c = c;
	this.colour = colour;
    }

    public void draw (Graphics g)
    {
	g.setColor(colour);

	// The vertical axis runs from the bottom to the top of the canvas range at x=0.
	int[] p1 = c.toPoint(0.0,c.lly);
	int[] p2 = c.toPoint(0.0,c.ury);
	g.drawLine(p1[0], p1[1], p2[0], p2[1]);

	p1 = c.toPoint(c.llx,0.0);
	p2 = c.toPoint(c.urx,0.0);
	g.drawLine(p1[0], p1[1], p2[0], p2[1]);
    }

    public int writeJavaGraphicsStream (OutputStream f)
	throws IOException
    {
	// The colour is written first so both lines that follow are drawn in it.
	GraphicsOutputStream.setColor(colour,f);

	int[] p1 = c.toPoint(0.0,c.lly);
	int[] p2 = c.toPoint(0.0,c.ury);
	GraphicsOutputStream.drawLine(p1[0], p1[1], p2[0], p2[1],f);

	p1 = c.toPoint(c.llx,0.0);
	p2 = c.toPoint(c.urx,0.0);
	GraphicsOutputStream.drawLine(p1[0], p1[1], p2[0], p2[1],f);

	// Always returns 0.
	return 0;
    }

    public StringBuffer toPDF()
    {
	StringBuffer so = new StringBuffer();

        // PDF colour components lie between 0 and 1, so each 8-bit channel is divided by 255; for
        // example, 255 becomes 1.0 and 51 becomes 0.2. RG sets the stroking colour.
        float r = colour.getRed() / 255.0f;
        float g = colour.getGreen() / 255.0f;
        float b = colour.getBlue() / 255.0f;
        String s = r + " " + g + " " + b + " RG\n";
        so.append(s);

	double [] LL = new double[2];
	double [] UR = new double[2];
	double [] origin = new double[2];

	// Only three points are needed: the two range corners give the ends of each axis, and the
	// origin gives the line each axis lies on.
	c.toPoint(LL,c.llx,c.lly);
	c.toPoint(UR,c.urx,c.ury);
	c.toPoint(origin,0.0,0.0);

	String x0 = Formats.toFixed(LL[0],3);
	// Each device y is written as c.H minus y because PDF y values grow upward.
	String y0 = Formats.toFixed(c.H - LL[1],3);
	String x1 = Formats.toFixed(UR[0],3);
	String y1 = Formats.toFixed(c.H - UR[1],3);
	String x2 = Formats.toFixed(origin[0],3);
	String y2 = Formats.toFixed(c.H - origin[1],3);

        // The vertical axis uses the origin's x with the bottom and top y values, then S strokes
        // it.
        s = "" + x2 + " " + y0 + " m\n";
        so.append(s);
        s = "" + x2 + " " + y1 + " l\n";
        so.append(s);
        s = "S\n";
        so.append(s);

        // The horizontal axis uses the origin's y with the left and right x values.
        s = "" + x0 + " " + y2 + " m\n";
        so.append(s);
        s = "" + x1 + " " + y2 + " l\n";
        so.append(s);
        s = "S\n";
        so.append(s);

	return so;
    }


    /**
     * Emits the same geometry as toPDF, using the PostScript operators setrgbcolor, moveto, lineto
     * and stroke.
     */
    public String toPS()
    {
	StringBuffer so = new StringBuffer();

        float r = colour.getRed() / 255.0f;
        float g = colour.getGreen() / 255.0f;
        float b = colour.getBlue() / 255.0f;
        String s = r + " " + g + " " + b + " setrgbcolor\n";
        so.append(s);

	double [] LL = new double[2];
	double [] UR = new double[2];
	double [] origin = new double[2];

	c.toPoint(LL,c.llx,c.lly);
	c.toPoint(UR,c.urx,c.ury);
	c.toPoint(origin,0.0,0.0);

	String x0 = Formats.toFixed(LL[0],3);
	String y0 = Formats.toFixed(c.H - LL[1],3);
	String x1 = Formats.toFixed(UR[0],3);
	String y1 = Formats.toFixed(c.H - UR[1],3);
	String x2 = Formats.toFixed(origin[0],3);
	String y2 = Formats.toFixed(c.H - origin[1],3);

        s = "" + x2 + " " + y0 + " moveto\n";
        so.append(s);
        s = "" + x2 + " " + y1 + " lineto\n";
        so.append(s);
        s = "stroke\n";
        so.append(s);

        s = "" + x0 + " " + y2 + " moveto\n";
        so.append(s);
        s = "" + x1 + " " + y2 + " lineto\n";
        so.append(s);
        s = "stroke\n";
        so.append(s);

	return so.toString();
    }

    /** Set this object to be visible/invisible. */
    boolean visible = true;
    public void setVisible(boolean b) { visible = b; }
    public boolean isVisible() { return visible; }

}
