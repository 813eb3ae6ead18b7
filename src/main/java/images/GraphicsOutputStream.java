package images;

import java.awt.Color;
import java.awt.Font;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes drawing commands as bytes, so that the receiver can replay them onto an image.
 * Format: each command is one opcode byte followed by its arguments. An int is 4 bytes,
 * high byte first; a string is an int count of chars, then each char as 2 bytes, high first.
 * <pre>
 * 1 IMAGE    width height          (starts a width x height image)
 * 2 COLOR    argb
 * 3 FONT     name style size
 * 4 LINE     x1 y1 x2 y2
 * 5 RECT     x y width height      (outline)
 * 6 FILLRECT x y width height
 * 7 POLYGON  n x[0..n-1] y[0..n-1] (outline)
 * 8 FILLPOLYGON n x[0..n-1] y[0..n-1]
 * 9 STRING   text x y
 * </pre>
 */
public class GraphicsOutputStream {
    public static final int IMAGE = 1, COLOR = 2, FONT = 3, LINE = 4, RECT = 5,
	FILLRECT = 6, POLYGON = 7, FILLPOLYGON = 8, STRING = 9;

    static DataOutputStream command(int op, OutputStream os) throws IOException {
	DataOutputStream d = new DataOutputStream(os);
	d.writeByte(op);
	return d;
    }
    static void ints(int op, int[] v, OutputStream os) throws IOException {
	DataOutputStream d = command(op, os);
	for (int i = 0; i < v.length; i++) d.writeInt(v[i]);
	d.flush();
    }
    static void string(DataOutputStream d, String s) throws IOException {
	d.writeInt(s.length());
	d.writeChars(s);
    }
    public static void makeImage(int w, int h, OutputStream os) throws IOException {
	ints(IMAGE, new int[] {w, h}, os);
    }
    public static void setColor(Color c, OutputStream os) throws IOException {
	ints(COLOR, new int[] {c.getRGB()}, os);
    }
    public static void setFont(Font f, OutputStream os) throws IOException {
	DataOutputStream d = command(FONT, os);
	string(d, f.getName());
	d.writeInt(f.getStyle());
	d.writeInt(f.getSize());
	d.flush();
    }
    public static void drawLine(int x1, int y1, int x2, int y2, OutputStream os) throws IOException {
	ints(LINE, new int[] {x1, y1, x2, y2}, os);
    }
    public static void drawRect(int x, int y, int w, int h, OutputStream os) throws IOException {
	ints(RECT, new int[] {x, y, w, h}, os);
    }
    public static void fillRect(int x, int y, int w, int h, OutputStream os) throws IOException {
	ints(FILLRECT, new int[] {x, y, w, h}, os);
    }
    static void polygon(int op, int[] xs, int[] ys, OutputStream os) throws IOException {
	DataOutputStream d = command(op, os);
	d.writeInt(xs.length);
	for (int i = 0; i < xs.length; i++) d.writeInt(xs[i]);
	for (int i = 0; i < xs.length; i++) d.writeInt(ys[i]);
	d.flush();
    }
    public static void drawPolygon(int[] xs, int[] ys, OutputStream os) throws IOException {
	polygon(POLYGON, xs, ys, os);
    }
    public static void fillPolygon(int[] xs, int[] ys, OutputStream os) throws IOException {
	polygon(FILLPOLYGON, xs, ys, os);
    }
    public static void drawString(String s, int x, int y, OutputStream os) throws IOException {
	DataOutputStream d = command(STRING, os);
	string(d, s);
	d.writeInt(x);
	d.writeInt(y);
	d.flush();
    }
}
