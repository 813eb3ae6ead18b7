/*
 * Lets the user pick a color with three slider bands (red, green and blue), each drawn as 21
 * shaded steps, plus a swatch of the current mix on the right. Each band keeps a pixel position in
 * location[], where 0 to w maps to a component of 0.0 to 1.0. A mouse press chooses a band and a
 * drag moves its marker. Painting goes into an off-screen image made in addNotify, so update needs
 * addNotify to have run first, and every repaint also pushes the current color into the attached
 * ColoredObject.
 */
package spreadsheet.tablegraphics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public class ColorChoiceCanvas extends Canvas {

	ColoredObject object;
	Image img;
	Graphics gfx;
	int w,h,m;
	int N = 20;
	/**
	 * Band boundaries; with height 60 these are 0, 20, 40 and 60.
	 */
	int H[] = new int[4];
	/**
	 * Column edges of the shade cells; with width 210 each edge is i*10, and the swatch starts at
	 * W[21] = 210 = w and runs into the margin.
	 */
	int W[] = new int[N+2];
	
	public ColorChoiceCanvas(ColoredObject o, int width, int height,int margin) {
		object = o;
		m = margin;
		w = width; h = height;
		Color col;
		if (o != null) col = o.getColor(); else col = Color.black;
		setColor(col);
		setBackground(col);
		for (int i=0; i<H.length; i++) H[i] = (i*height)/3;
		for (int i=0; i<W.length; i++) W[i] = (i*width)/(N+1);
	}

	public void setObject(ColoredObject o) {
		object = o;
	}
	
	/**
	 * Converts each component to a slider position; for red 128 and w 200, 128/255*200 = 100.39,
	 * truncated to 100.
	 */
	public void setColor(Color col) {
		double value;
		value = col.getRed()/255.;
		location[0] = (int) (value*w);
		value = col.getGreen()/255.;
		location[1] = (int) (value*w);
		value = col.getBlue()/255.;
		location[2] = (int) (value*w);
	}

	public float[] getRGB() {
		float c[] = new float[3];
		c[0] = (float) location[0]/w;
		c[1] = (float) location[1]/w;
		c[2] = (float) location[2]/w;
		return c;
	}
	
	/**
	 * Reverses setColor: position 100 of 200 gives 0.5f, which Color rounds back to 128.
	 */
	public Color getColor() {
		float c[] = new float[3];
		c[0] = (float) location[0]/w;
		c[1] = (float) location[1]/w;
		c[2] = (float) location[2]/w;
		return new Color(c[0],c[1],c[2]);
	}
	
	public int getWidth() {return w+m;}
	public int getHeight() {return h;}
	
    public Dimension minimumSize() {
		return new Dimension(w+m,h);
	}

	public Dimension preferredSize() {
		return new Dimension(w+m,h);
	}

	public void addNotify() {
		super.addNotify();
		img = createImage(w+m,h);
		gfx = img.getGraphics();
	}

	public void paint(Graphics g) {
		update(g);
	}

	public void update(Graphics g) {
		for (int i=0; i<N+1; i++) {
			gfx.setColor(new Color(((float)i)/N,0,0));
			gfx.fillRect(W[i],H[0],W[i+1]-W[i],H[1]-H[0]);
			gfx.setColor(new Color(0,((float)i)/N,0));
			gfx.fillRect(W[i],H[1],W[i+1]-W[i],H[2]-H[1]);
			gfx.setColor(new Color(0,0,((float)i)/N));
			gfx.fillRect(W[i],H[2],W[i+1]-W[i],H[3]-H[2]);
		}
		Color col = new Color((float)location[0]/w,(float)location[1]/w,(float)location[2]/w);
		if (object != null) object.setColor(col);
		gfx.setColor(col);
		gfx.fillRect(W[N+1],H[0],w+m-W[N+1],H[3]-H[0]);
		gfx.setColor(Color.black);
		gfx.drawRect(W[N+1],H[0],(w+m-W[N+1])-1,H[3]-H[0]-1);
		gfx.setColor(Color.lightGray);
		for (int i=0; i<3; i++) gfx.fillRect(location[i]-2,H[i],5,H[i+1]-H[i]);
		gfx.setColor(Color.black);
		for (int i=0; i<3; i++) gfx.drawLine(location[i],H[i],location[i],H[i+1]-1);
		g.drawImage(img,0,0,null);
	}

	/**
	 * Index of the band being dragged, or -1 when the last press did not land in a band.
	 */
	int active=-1;
	
	/**
	 * A press right of w, in the swatch, or below the last band leaves active at -1, so a later
	 * drag changes nothing.
	 */
	public boolean mouseDown(Event evt,int x,int y) {
		if (x<=w) {
			for (int i=0; i<3; i++) {
				if (H[i]<=y && y<H[i+1]) {
					active = i;
					location[active] = x;
					repaint();
					break;
				}
			}
		}
		return super.mouseDown(evt,x,y);
	}
	
	// Slider positions (in pixels) for red, green and blue
	int location[] = new int[3];
	
	public boolean mouseDrag(Event evt,int x,int y) {
		// Clamping keeps drags past either end at 0 or w, so each component stays within 0.0 to
		// 1.0.
		if (x<0) x = 0; if (x>w) x = w;
		if (active>=0) {
			location[active] = x;
			repaint();
		}
		return super.mouseDrag(evt,x,y);
	}

	public boolean mouseUp(Event evt,int x,int y) {
		active = -1;
		return super.mouseUp(evt,x,y);
	}

}
