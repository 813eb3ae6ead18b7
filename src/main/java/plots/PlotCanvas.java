/*
 * Double-buffered AWT canvas that maps plot coordinates to pixels through a Matrix2d sized to the
 * canvas, then draws lines, grids, polygons and ellipses into the off-screen image. addNotify()
 * must run before drawing, because it creates img, gfx and screen; subclasses fill the image in
 * draw(), and paint() and update() follow it with render().
 */
package plots;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.Stack;

/* 	Double-buffered plotting canvas: draw() paints into the
	off-screen image img through gfx, and render() copies
	that image to the screen.
*/

public abstract class PlotCanvas extends Canvas{
	public Image img;
	public Graphics gfx;
	public Matrix2d matrix;

	public PlotCanvas(int lwidth,int lheight){
	matrix = new Matrix2d(lwidth,lheight);
	setBackground(Color.white);
	}

	public Dimension preferredSize(){
	return new Dimension(matrix.w,matrix.h);
	}
	public Dimension minimumSize(){
	return new Dimension(matrix.w,matrix.h);
	}

	Graphics screen;
	public void addNotify(){
	super.addNotify();
	// createImage needs the peer made by super.addNotify(), so this must come after it.
	img=createImage(matrix.w,matrix.h);
	gfx=img.getGraphics();
	screen=getGraphics();
	}

	public synchronized void render(){
	// copy the off-screen image to the screen
	screen.drawImage(img,0,0,null);
	}

	public void paint(Graphics g){
		draw();
		render();
		}

	 public void update(){
	  	draw();
		render();
	  	
	  	}



	 /**
	  * Skips AWT's default clear-then-paint and only copies the buffer, so repaints do not
	  * flicker.
	  */
	 public void update(Graphics g)
	     {
		      render();
	     }


	/**
	 * Returns endpoint pairs: vertical lines at multiples of dx in [xmin,xmax), then horizontal
	 * lines at multiples of dy; e.g. xmin=0.5, dx=1 gives i=0, 0<0.5 so i=1 and the first line is
	 * at x=1.
	 */
	public int [][]grid(
		float xmin,float ymin,float xmax,
		float ymax,float dx,float dy){
	Stack s=new Stack();
	int i=(int)(xmin/dx); if (i*dx<xmin) i++;
	for(float a=i*dx; a<xmax;a+=dx){
		s.push(matrix.transform(a,ymin));
		s.push(matrix.transform(a,ymax));
	}
	i= (int)(ymin/dy); if (i*dy<ymin) i++;
	for(float a=i*dy; a<ymax;a+=dy){
		s.push(matrix.transform(xmin,a));
		s.push(matrix.transform(xmax,a));
	}
	int [][] l=new int[s.size()][2];
	// Pops from the top into descending slots, so l keeps push order and pairs stay adjacent.
	for(int n=s.size();n>0;n--)
		l[n-1]=(int[])s.pop();
	return l;
	}

	/**
	 * Reads l as consecutive start/end pairs, as grid() produces.
	 */
	public void strokeLines(Graphics gfx,int [][] l){
	for(int i=0;i<l.length;i+=2)
		gfx.drawLine(l[i][0],l[i][1],l[i+1][0],l[i+1][1]);
	}

	public void strokePath(Graphics gfx,int [][] l){
	for(int i=1;i<l.length;i++)
		gfx.drawLine(l[i-1][0],l[i-1][1],l[i][0],l[i][1]);
	}

	public abstract void draw();
	/*	Paints the off-screen image through gfx;
		called before render().
	*/


	public void clear(Graphics gfx){
	gfx.setColor(getBackground());
	gfx.fillRect(0,0,matrix.w,matrix.h);
	gfx.setColor(getForeground());
	}

	public void drawLine(Graphics g, float x1,float y1,float x2,float y2,Color c){
	int []p1=matrix.transform(x1,y1);
	int []p2=matrix.transform(x2,y2);
	g.setColor(c);
	g.drawLine(p1[0],p1[1],p2[0],p2[1]);
	}

	/**
	 * Draws an open path with no closing edge; Matrix2d.rectangle repeats its first point so its
	 * outline closes.
	 */
	public void drawPolygon(Graphics g,Polygon p,Color c){
	g.setColor(c);
	int []xs=p.xpoints;
	int []ys=p.ypoints;
	for(int i=1;i<p.npoints;i++) g.drawLine(xs[i-1],ys[i-1],xs[i],ys[i]);
	}

	public void fillPolygon(Graphics g,Polygon p,Color c){
	g.setColor(c);
	g.fillPolygon(p);
	}

	public void drawEllipse(float cx,float cy,float rx,float ry){
	// setCorners gives a negative y scale, so (cx-rx, cy+ry) is the top-left pixel and the
	// differences are positive.
	int []p1=matrix.transform(cx-rx,cy+ry);
	int []p2=matrix.transform(cx+rx,cy-ry);
	gfx.drawOval(p1[0],p1[1],p2[0]-p1[0],p2[1]-p1[1]);
	}
	public void fillEllipse(float cx,float cy,float rx,float ry){
	int []p1=matrix.transform(cx-rx,cy+ry);
	int []p2=matrix.transform(cx+rx,cy-ry);
	// The +1 matches drawOval, whose outline spans one pixel more in each direction than fillOval
	// with the same size.
	gfx.fillOval(p1[0],p1[1],p2[0]-p1[0]+1,p2[1]-p1[1]+1);
	}
	public void drawEllipticalArc(float cx,float cy,float rx,float ry,int start,int angle){
	//drawArc starts at 3 o'clock and increases  counter-clockwise
	int []p1=matrix.transform(cx-rx,cy+ry);
	int []p2=matrix.transform(cx+rx,cy-ry);
	gfx.drawArc(p1[0],p1[1],p2[0]-p1[0],p2[1]-p1[1],start,angle);
	}
	public void fillEllipticalArc(float cx,float cy,float rx,float ry,int start,int angle){
	//fillArc starts at 3 o'clock and increases  counter-clockwise
	int []p1=matrix.transform(cx-rx,cy+ry);
	int []p2=matrix.transform(cx+rx,cy-ry);
	gfx.fillArc(p1[0],p1[1],p2[0]-p1[0],p2[1]-p1[1],start,angle);
	}

	public void clear(){
	// Paints the whole buffer with the background, then restores the foreground colour for later
	// drawing.
	gfx.setColor(getBackground());
	gfx.fillRect(0,0,matrix.w,matrix.h);
	gfx.setColor(getForeground());
	}

	public void drawLine(float x1,float y1,float x2,float y2,Color c){
	int []p1=matrix.transform(x1,y1);
	int []p2=matrix.transform(x2,y2);
	gfx.setColor(c);
	gfx.drawLine(p1[0],p1[1],p2[0],p2[1]);
	}

	public void drawPolygon(Polygon p,Color c){
	gfx.setColor(c);
	int []xs=p.xpoints;
	int []ys=p.ypoints;
	for(int i=1;i<p.npoints;i++) gfx.drawLine(xs[i-1],ys[i-1],xs[i],ys[i]);
	}

	public void fillPolygon(Polygon p,Color c){
	gfx.setColor(c);
	gfx.fillPolygon(p);
	}

}  // end Plotcanvas
