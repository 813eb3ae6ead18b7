/*
 * Shows a coloured text label whose baseline starts at a point in canvas coordinates, and can also
 * write it as a Java graphics stream, a PDF text object or PostScript. The constructor fixes the
 * font at Helvetica bold 12, measures its ascent and descent with the canvas graphics, and
 * prerenders the label into an image that draw copies to the screen. setFont switches to one of
 * the fonts listed in the static fontDict. setText, setFont and setColor do not rebuild the image,
 * so mkImage must be called after them before the screen shows the change.
 */
package spreadsheet.tablegraphics;

import images.GraphicsOutputStream;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import real.Formats;

public class GraphLabel implements ColoredObject, Movable, Drawable {
    double x, y;// location of the base line
    // in the coordinate system of the canvas.
    // the 'running points'
    GraphCanvas canvas;
    Color colour;
    Font font; // the Java Font
    String psFontName; //the name of the Postscript font
    /**
     * Maps PostScript font names to VirtualFont entries; it is filled once by the static block and
     * shared by every label.
     */
    static Hashtable fontDict=new Hashtable();
    String text;
    /**
     * The metrics of font: the constructor sets them, and setFont again for a name found in fontDict.
     */
    int ascent, descent; 
    public GraphLabel(GraphCanvas canvas, String text,double x,double y,Color colour) {
        this.canvas=canvas;
	this.x=x;
	this.y=y;
	this.text=text;
	this.colour=colour;
	font=new Font("Helvetica", Font.BOLD, 12);
	psFontName="/Helvetica-Bold";
	// Metrics come from canvas.gfx, so the canvas must already hold a graphics context when a
	// label is built.
	FontMetrics fm=canvas.gfx.getFontMetrics(font);
	ascent=fm.getMaxAscent();
	descent=fm.getMaxDescent();
	mkImage();
    }
    void setFont(String name, int size) {
	// A name missing from fontDict leaves the label's font and metrics unchanged.
	VirtualFont vf=(VirtualFont)fontDict.get(name);
	if (vf!=null) {
	    psFontName="/"+name;
	    // The size is written into the shared VirtualFont, so the entry keeps it for the next
	    // label that uses that name.
	    vf.size=size;
	    font=vf.toFont();
	    FontMetrics fm=canvas.gfx.getFontMetrics(font);
	    ascent=fm.getMaxAscent();
	    descent=fm.getMaxDescent();
	}
    }
    void setText(String text) {
        this.text=text;
    }
    int stringWidth() {
	FontMetrics fm=canvas.gfx.getFontMetrics(font);
	// Zero for empty text; mkImage and writeJavaGraphicsStream both skip their drawing on zero.
	return fm.stringWidth(text);  
    }
    public void draw(Graphics g) {
	if (img!=null) {
	    int [] point = canvas.toPoint(x,y);
	    // The image is drawn with its top at baseline minus ascent, because mkImage drew the text
	    // at row ascent; the baseline therefore lands on (x,y).
	    g.drawImage(img,point[0],point[1]-ascent,null);
	}
    }
    Color grey=new Color(0.6f,0.6f,0.6f);
    /**
     * Uses the label's font but a fixed grey instead of its colour, and does not use the
     * prerendered image.
     */
    public void draw (Graphics g, int xx, int yy) {
	g.setFont(font);
	g.setColor(grey);
	g.drawString(text,xx,yy);
    }
    public int writeJavaGraphicsStream(OutputStream out) throws IOException {
        int width=stringWidth();
        
	if (width>0) {
	    GraphicsOutputStream.setFont(font, out);
	    // first we suppress the drawn lines.
	    GraphicsOutputStream.setColor(Color.white,out);
	    int [] point = canvas.toPoint(x,y);
	    // The box runs from ascent above the baseline to descent below it, the same box as the
	    // image.
	    GraphicsOutputStream.fillRect(point[0],point[1]-ascent,width,ascent+descent,out);
	    GraphicsOutputStream.setColor(colour,out);
	    GraphicsOutputStream.drawString(text,point[0],point[1], out);
	}
	// Returns 0 whatever was written.
	return 0;
    }
    public StringBuffer toPDF() {
        StringBuffer s=new StringBuffer();
        // set the colour
        s.append("q\n");
        // Java components 0..255 become PDF fractions 0..1, e.g. 255 gives 1.0 and 51 gives 0.2.
        float r=colour.getRed()/255.0f;
        float g=colour.getGreen()/255.0f;
        float b=colour.getBlue()/255.0f;
        s.append(""+r+" "+g+" "+b+" rg\n");
        s.append("BT\n");
        s.append(psFontName+" "+font.getSize()+" Tf\n");
        double [] P=new double[2];
        canvas.toPoint(P,x,y);
        String s2=toPDFString(text);
        // PDF y grows upward while canvas pixels grow downward, so y is flipped: with H=400 and
        // P[1]=100 the text sits at 300.
        s.append(place(P[0],canvas.H-P[1],s2));
        s.append("ET\n");
        s.append("Q\n");
        
        return s;
    }
    /**
     * Escapes ( ) and \ so the string literal stays balanced, e.g. a(b becomes a\(b; PostScript
     * strings take the same escapes.
     */
    String toPDFString(String s) {
        StringBuffer s2=new StringBuffer();
        for (int i=0;i<s.length();i++) {
            char c=s.charAt(i);
            if (c=='('||c==')'||c=='\\') s2.append('\\');
            s2.append(c);
        }
        return s2.toString();
    }
    public String toPS() {
	StringBuffer s=new StringBuffer();
        // set the colour
        s.append("gsave\n");
        float r=colour.getRed()/255.0f;
        float g=colour.getGreen()/255.0f;
        float b=colour.getBlue()/255.0f;
        s.append(""+r+" "+g+" "+b+" setrgbcolor\n");
        // psFontName already starts with a slash, which makes it a PostScript name literal for
        // findfont.
        s.append(psFontName+" findfont "+font.getSize()+" scalefont setfont\n");
        double [] P=new double[2];
        canvas.toPoint(P,x,y);
        s.append(PSplace(P[0],canvas.H-P[1],toPDFString(text)));
        s.append("grestore\n");
        
	return s.toString();
    }
    public Color getColor() {
	return colour;
    }
    public void setColor(Color c) {
	colour=c;
    }
    public String toString() {
	return "graph label";
    }
    /**
     * The matrix 1 0 0 1 x y is a pure translation, so the text starts at (x,y) with no scaling;
     * text must already be escaped by toPDFString.
     */
    String place(double x, double y, String text) {
        StringBuffer s=new StringBuffer();
        s.append("1 0 0 1 "+
            Formats.toFixed(x,3)+" "+
            Formats.toFixed(y,3)+" Tm "+
            "("+
            text+
            ") Tj\n");
        return s.toString();
    }
    String PSplace(double x, double y, String text) {
        StringBuffer s=new StringBuffer();
        s.append(""+
            Formats.toFixed(x,3)+" "+
            Formats.toFixed(y,3)+" moveto "+
            "("+
            text+
            ") show\n");
        return s.toString();
    }
    boolean visible=true;
    public void setVisible(boolean b) {
        visible=b;
    }
    public boolean isVisible() {
        return visible;
    }
    public void setLocation(double x, double y) {
    	this.x=x;this.y=y;
    }
    /**
     * Stays null until mkImage runs and is reset to null when the text has no width, which makes
     * draw paint nothing.
     */
    Image img=null;
    static {
    	// the fonts available on the postscript side.
    	fontDict.put("Helvetica-Bold",new VirtualFont("Helvetica",Font.BOLD,0));
    	// Keys are PostScript font names; values give the Java family and style, with size 0 until
    	// setFont sets it.
    	fontDict.put("Helvetica",new VirtualFont("Helvetica",Font.PLAIN,0));
    	fontDict.put("Helvetica-Oblique",new VirtualFont("Helvetica",Font.ITALIC,0));
    	fontDict.put("Courier",new VirtualFont("Courier",Font.PLAIN,0));
    	fontDict.put("Courier-Bold",new VirtualFont("Courier",Font.BOLD,0));
    	fontDict.put("Times-Roman",new VirtualFont("TimesRoman",Font.PLAIN,0));
    	fontDict.put("Times-Bold",new VirtualFont("TimesRoman",Font.BOLD,0));
    	fontDict.put("Times-Italic",new VirtualFont("TimesRoman",Font.ITALIC,0));
    }
    public void mkImage() {
    	// to make the label movable:
    	// making the image.
    	int width=stringWidth();
    	if (width>0) {
	    // The image is exactly as tall as ascent plus descent and as wide as the text.
	    img=canvas.createImage(width,ascent+descent);
	    Graphics g=img.getGraphics();
	    g.setFont(font);
	    // Clean up
	    g.setColor(Color.white);
	    g.fillRect(0,0,width,ascent+descent);
	    // Draw the text.
	    g.setColor(colour);
	    g.drawString(text,0,ascent);
	    g.dispose();
        } else {
	    img=null;
	}
    }
    public Image getImage() {
    	return img;
    }
}
