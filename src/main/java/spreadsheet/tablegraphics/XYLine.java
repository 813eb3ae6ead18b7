/*
 * Draws a series of data points as a polyline, a filled polygon or square dots, and exports the
 * same shape to a graphics stream, a PDF content fragment or PostScript. Each point is mapped
 * through the canvas's toPoint and then, except in toPS, clipped in turn by hs against the four
 * half-planes of shortBox. draw and writeJavaGraphicsStream leave the clipped integer coordinates
 * in polygon, which toPDF checks before emitting. The fill, stroke and dotsize fields choose which
 * parts are produced.
 */
package spreadsheet.tablegraphics;

import images.GraphicsOutputStream;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

import real.Formats;

public class XYLine implements ColoredObject, Drawable {
    /**
     * x and y are parallel arrays; every output reads y[i] for each index of x, so y must be at
     * least as long as x.
     */
    double[] x;
    double[] y;
    /**
     * Row 0 holds device x and row 1 device y of the last clipped shape drawn or streamed; both
     * rows are replaced together.
     */
    int[][] polygon = new int[2][];
    GraphCanvas c;
    Color colour;
    public boolean stroke = true;
    public boolean fill = false;
    public int dotsize = 0;    // dotsize > 0 means that dots size = dotsize must be drawn

    public XYLine(GraphCanvas c, double[] x, double[] y, Color colour) {
        this.c = c;
        this.x = x;
        this.y = y;
        this.colour = colour;
    }

    /**
     * Returns the point where the line from a to b crosses zero, given the half-plane value h at a
     * and k at b; hs calls it only with one value <= 0 and the other > 0, so h - k is nonzero. For
     * a=(0,0), h=-1 and b=(4,0), k=3 the x result is (-1*4 - 3*0)/(-1-3) = 1, giving (1,0), a
     * quarter of the way along.
     */
    static double[] intercept(double[] a, double[] b, double h, double k) {
        double[] q = new double[2];
        q[0] = (h * b[0] - k * a[0]) / (h - k);
        q[1] = (h * b[1] - k * a[1]) / (h - k);
        return q;
    }

    // clips the polygon q to the half-plane gamma[0]*x + gamma[1]*y + gamma[2] <= 0
    public static Stack hs(
            Stack q, double[] gamma) {
        // Walks consecutive pairs from first to last point, keeping inside points and adding the
        // crossing wherever a pair straddles the boundary; no pair joins the last point back to
        // the first, so the shape is handled as an open path. Zero or one input point gives an
        // empty result.
        Stack p = new Stack();
        if (q.size() > 1) {
            double[] cj = (double[]) q.elementAt(0);  // first point of the polygon
            double vj = cj[0] * gamma[0] + cj[1] * gamma[1] + gamma[2];
            if (vj <= 0) {
                p.push(cj);
            }
            for (int i = 1; i < q.size(); i++) {
                double[] cb = (double[]) q.elementAt(i);
                double vb = cb[0] * gamma[0] + cb[1] * gamma[1] + gamma[2];
                // Four cases by the side of the previous point cj and current point cb: both
                // inside keeps cb, leaving adds only the crossing, entering adds the crossing then
                // cb, and both outside adds nothing.
                if (vj <= 0) {
                    if (vb <= 0) {
                        p.push(cb);
                    } else {
                        p.push(intercept(cj, cb, vj, vb));
                    }
                } else {
                    // When the path leaves and later re-enters, the exit and entry crossings
                    // become adjacent in p, so drawing joins them with a segment along the
                    // boundary line.
                    if (vb <= 0) {
                        p.push(intercept(cj, cb, vj, vb));
                        p.push(cb);
                    }
                }
                cj = cb;
                vj = vb;
            }
        }
        return p;
    }

    public static Stack toStack(double[][] q) {
        Stack s = new Stack();
        for (int i = 0; i < q.length; i++) {
            s.push(q[i]);
        }
        return s;
    }


    public Stack hs(double[][] q, double[] gamma) {
        return hs(toStack(q), gamma);
    }

    public void draw(Graphics g) {
        double[] q;
        Stack s = new Stack();
        // A new array is made for each point because the stack holds each array by reference;
        // reusing one would make every entry the same point.
        for (int i = 0; i < x.length; i++) {
            q = new double[2];
            c.toPoint(q, x[i], y[i]);
            s.push(q);
        }
        // Clipping against all four shortBox half-planes in turn keeps every vertex within 31167
        // of the origin on both axes before the cast to int.
        for (int i = 0; i < shortBox.length; i++) {
            s = hs(s, shortBox[i]);
        }
        polygon[0] = new int[s.size()];
        polygon[1] = new int[s.size()];
        for (int i = 0; i < s.size(); i++) {
            q = (double[]) s.elementAt(i);
            polygon[0][i] = (int) q[0];
            polygon[1][i] = (int) q[1];
        }
        // With fill, the points form a closed filled polygon outlined in black when stroke is set;
        // without fill, stroke draws an open polyline in the series colour, and with neither only
        // the dots, if any, are drawn.
        if (fill) {
            Polygon p = new Polygon(polygon[0], polygon[1], polygon[0].length);
            g.setColor(colour);
            g.fillPolygon(p);
            if (stroke) {
                g.setColor(Color.black);
                g.drawPolygon(p);
            }
        } else {
            if (stroke) {
                g.setColor(colour);
                for (int i = 1; i < polygon[0].length; i++) {
                    g.drawLine(polygon[0][i - 1], polygon[1][i - 1], polygon[0][i], polygon[1][i]);
                }
            }
        }
        //draw dots
        if (dotsize > 0) {
            // fillRect starts d left of and above the vertex; with dotsize 5, d is 2 and the
            // square covers x-2 through x+2, while an even size such as 4 covers x-2 through x+1.
            int d = dotsize / 2;
            g.setColor(colour);
            for (int i = 0; i < polygon[0].length; i++) {
                g.fillRect(polygon[0][i] - d, polygon[1][i] - d, dotsize, dotsize);
            }
        }
    }

    /**
     * Repeats the draw pipeline of mapping, clipping and truncating into polygon, but sends
     * colour, polygon, line and rectangle commands to GraphicsOutputStream; it returns 0 and
     * passes on any IOException from the stream.
     */
    public int writeJavaGraphicsStream(OutputStream out) throws IOException {
        double[] q;
        Stack s = new Stack();
        for (int j = 0; j < x.length; j++) {
            q = new double[2];
            c.toPoint(q, x[j], y[j]);
            s.push(q);
        }
        for (int j = 0; j < shortBox.length; j++) {
            s = hs(s, shortBox[j]);
        }
        polygon[0] = new int[s.size()];
        polygon[1] = new int[s.size()];
        for (int j = 0; j < s.size(); j++) {
            q = (double[]) s.elementAt(j);
            polygon[0][j] = (int) q[0];
            polygon[1][j] = (int) q[1];
        }
        if (fill) {
            GraphicsOutputStream.setColor(colour, out);
            GraphicsOutputStream.fillPolygon(polygon[0], polygon[1], out);
            if (stroke) {
                GraphicsOutputStream.setColor(Color.black, out);
                GraphicsOutputStream.drawPolygon(polygon[0], polygon[1], out);
            }
        } else {
            if (stroke) {
                GraphicsOutputStream.setColor(colour, out);
                for (int j = 1; j < polygon[0].length; j++) {
                    GraphicsOutputStream.drawLine(polygon[0][j - 1], polygon[1][j - 1], polygon[0][j], polygon[1][j], out);
                }
            }
        }
        //draw dots
        if (dotsize > 0) {
            int d = dotsize / 2;
            GraphicsOutputStream.setColor(colour, out);
            for (int j = 0; j < polygon[0].length; j++) {
                GraphicsOutputStream.fillRect(polygon[0][j] - d, polygon[1][j] - d, dotsize, dotsize, out);
            }
        }
        return 0;
    }

    /**
     * Builds PDF content operators: rg and RG set fill and stroke colour, m and l build the path,
     * f fills, S strokes and 0 G sets a black stroke. The local x and y arrays hold formatted
     * strings and hide the fields, so the data is read through this.x and this.y.
     */
    public StringBuffer toPDF() {
        StringBuffer s = new StringBuffer();
        // This tests the count left in polygon by the last draw or writeJavaGraphicsStream, if
        // any; the path below is clipped again from x and y.
        if (polygon[0] == null || polygon[0].length > 0) {
            float red = ((float) colour.getRed()) / 255;
            float blue = ((float) colour.getBlue()) / 255;
            float green = ((float) colour.getGreen()) / 255;
            String x[];
            String y[];
            double[][] bb;
            double[] q;
            Stack ss = new Stack();
            for (int j = 0; j < this.x.length; j++) {
                q = new double[2];
                c.toPoint(q, this.x[j], this.y[j]);
                ss.push(q);
            }
            for (int j = 0; j < shortBox.length; j++) {
                ss = hs(ss, shortBox[j]);
            }
            x = new String[ss.size()];
            y = new String[ss.size()];
            bb = new double[x.length][2];
            for (int i = 0; i < x.length; i++) {
                bb[i] = (double[]) ss.elementAt(i);
                x[i] = Formats.toFixed(bb[i][0], 4);
                // PDF y grows upward, so each device y is measured down from c.H; with c.H at 400,
                // a device y of 100 becomes 300.
                y[i] = Formats.toFixed(c.H - bb[i][1], 4);
            }
            if (fill) {
                s.append("" + red + " " + green + " " + blue + " rg\n");
                s.append(x[0] + " " + y[0] + " m\n");
                for (int i = 1; i < x.length; i++) {
                    s.append(x[i] + " " + y[i] + " l\n");
                }
                s.append("f\n");
                if (stroke) {
                    s.append(" 0 G\n");
                    s.append(x[0] + " " + y[0] + " m\n");
                    for (int i = 1; i < x.length; i++) {
                        s.append(x[i] + " " + y[i] + " l\n");
                    }
                    s.append("S\n");
                }
            } else {
                if (stroke) {
                    s.append("" + red + " " + green + " " + blue + " RG\n");
                    s.append(x[0] + " " + y[0] + " m\n");
                    for (int i = 1; i < x.length; i++) {
                        s.append(x[i] + " " + y[i] + " l\n");
                    }
                    s.append("S\n");
                }
            }
            //draw dots
            if (dotsize > 0) {
                // Each dot is a closed four-corner path from (xA, yA) to (xB, yB), spanning d
                // either side of the point; with dotsize 5, d is 2 and the square is 4 units wide.
                int d = dotsize / 2;
                s.append("" + red + " " + green + " " + blue + " rg\n");
                for (int i = 0; i < x.length; i++) {
                    double px, py;
                    px = bb[i][0] - d;
                    py = c.H - (bb[i][1] - d);
                    String xA = Formats.toFixed(px, 3);
                    String yA = Formats.toFixed(py, 3);
                    px = bb[i][0] + d;
                    py = c.H - (bb[i][1] + d);
                    String xB = Formats.toFixed(px, 3);
                    String yB = Formats.toFixed(py, 3);
                    s.append("" + xA + " " + yA + " m\n");
                    s.append("" + xB + " " + yA + " l\n");
                    s.append("" + xB + " " + yB + " l\n");
                    s.append("" + xA + " " + yB + " l\n");
                    s.append("f\n");
                }
            }
        }
        return s;
    }

    /**
     * Writes the shape as PostScript with the same colour, y flip and dot squares as toPDF. Unlike
     * the other outputs, it maps points straight through toPoint with no shortBox clipping, and
     * when x is empty it writes only the comment header.
     */
    public String toPS() {
        StringBuffer s = new StringBuffer("\n");
        s.append("% xy plot\n");
        // n is read here, before the local array named x hides the field.
        int n = x.length;
        String x[];
        String y[];
        if (n > 0) {
            float red = ((float) colour.getRed()) / 255;
            float blue = ((float) colour.getBlue()) / 255;
            float green = ((float) colour.getGreen()) / 255;
            double[][] bb;
            x = new String[n];
            y = new String[n];
            bb = new double[n][2];
            for (int i = 0; i < n; i++) {
                c.toPoint(bb[i], this.x[i], this.y[i]);
                x[i] = Formats.toFixed(bb[i][0], 4);
                y[i] = Formats.toFixed(c.H - bb[i][1], 4);
            }
            if (fill) {
                s.append("newpath\n");
                s.append("" + red + " " + green + " " + blue + " setrgbcolor\n");
                s.append(x[0] + " " + y[0] + " moveto\n");
                for (int i = 1; i < n; i++) {
                    s.append(x[i] + " " + y[i] + " lineto\n");
                }
                // fill ends the current path, so the black outline is rebuilt from moveto before
                // stroke; the PDF branch repeats m and l after f for the same reason.
                s.append("fill\n");
                if (stroke) {
                    s.append(" 0 setgray\n");
                    s.append(x[0] + " " + y[0] + " moveto\n");
                    for (int i = 1; i < n; i++) {
                        s.append(x[i] + " " + y[i] + " lineto\n");
                    }
                    s.append("stroke\n");
                }
            } else {
                if (stroke) {
                    s.append("newpath\n");
                    s.append("" + red + " " + green + " " + blue + " setrgbcolor\n");
                    s.append(x[0] + " " + y[0] + " moveto\n");
                    for (int i = 1; i < n; i++) {
                        s.append(x[i] + " " + y[i] + " lineto\n");
                    }
                    s.append("stroke\n");
                }
            }
            //draw dots
            if (dotsize > 0) {
                int d = dotsize / 2;
                s.append("" + red + " " + green + " " + blue + " setrgbcolor\n");
                for (int i = 0; i < n; i++) {
                    double p, q;
                    p = bb[i][0] - d;
                    q = c.H - (bb[i][1] - d);
                    String xA = Formats.toFixed(p, 3);
                    String yA = Formats.toFixed(q, 3);
                    p = bb[i][0] + d;
                    q = c.H - (bb[i][1] + d);
                    String xB = Formats.toFixed(p, 3);
                    String yB = Formats.toFixed(q, 3);
                    s.append("newpath\n");
                    s.append("" + xA + " " + yA + " moveto\n");
                    s.append("" + xB + " " + yA + " lineto\n");
                    s.append("" + xB + " " + yB + " lineto\n");
                    s.append("" + xA + " " + yB + " lineto\n");
                    s.append("fill\n");
                }
            }
        }
        return s.toString();
    }

    /**
     * Each row {a, b, c} keeps points with a*x + b*y + c <= 0, and together the four rows keep the
     * square with |x| <= r and |y| <= r; for example {1, 0, -r} keeps x <= r.
     */
    static double shortBox[][];

    static {
        int r = 31167;
        shortBox = new double[][]{
                {-1, 0, -r},
                {1, 0, -r},
                {0, -1, -r},
                {0, 1, -r}};
    }

    double toSmall(double x) {
        if (x > 32767) {
            x = 32767;
        } else if (x < -32767) {
            x = -32767;
        }
        return x;
    }

    public Color getColor() {
        return colour;
    }

    public void setColor(Color c) {
        colour = c;
    }

    public String toString() {
        return "xy plot";
    }

    boolean visible = true;

    public void setVisible(boolean b) {
        visible = b;
    }

    public boolean isVisible() {
        return visible;
    }
}
