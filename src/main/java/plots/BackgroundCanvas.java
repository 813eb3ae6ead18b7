package plots;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

/**
  This class defines a Canvas corresponding to a rectangular,
  offscreen backbuffer for the target Canvas.
  */
public class BackgroundCanvas
{
   
   public Matrix2d matrix;	// user-transformation matrix
   public Graphics gfx;
   
   int x, y;
   Image img;
   PlotCanvas target;
   
   Color fg=Color.black;
   Color bg=Color.white;
   
   
   /**
     This constructor creates an alternative canvas sharing the
     matrix (and so the size and coordinate system) of the target
     canvas, with origin located on the top left corner of the
     target canvas.
     */
   public BackgroundCanvas( PlotCanvas target, int w, int h ) {
      
      this.target = target;
      this.x = 0;
      this.y = 0;
      
      // The target's Matrix2d object is shared, so its later changes apply here too and the buffer
      // takes the target's size.
      matrix = target.matrix;
   }
   
   
   /**
     This constructor creates an alternative canvas in the right location
     on the target canvas.
     */
   public BackgroundCanvas( PlotCanvas target, int x, int y, int w, int h ) {
      this.target = target;
      this.x = x;
      this.y = y;
      this.matrix = new Matrix2d(w,h);		// set dimensions
      matrix.m = new float[6];
      // The entries are copied so that the offset applied below leaves the target's matrix
      // unchanged.
      for (int i=0; i<6; i++)			// set matrix contents
         matrix.m[i] = target.matrix.m[i];
      // Taking the buffer's offset off here cancels the (x,y) that render() adds when it draws the
      // image, so points land where the target would put them.
      matrix.m[4] -= x;
      matrix.m[5] -= y;
   }
   
   
   /**
     The addNotify() method creates the image buffer.
     */
   public void addNotify() {
      // Must be called before clear() or any drawing, since gfx is null until then. createImage
      // returns null while the target is not displayable.
      img = target.createImage( matrix.w, matrix.h );
      gfx = img.getGraphics();
   }
   
   
   /**
     render() copies the off-screen image onto the PlotCanvas.
     */
   public void render() {
      target.gfx.drawImage( img, x, y, null );
   }
   
   
   /**
     clear() clears the image using the background colour.
     */
   public void clear() {
      gfx.setColor( bg );
      gfx.fillRect( 0,0,matrix.w,matrix.h);
      gfx.setColor( fg );
   }
   
   
   /**
     Draw a line using the specified colour.
     */
   public void drawLine( float x1, float y1, float x2, float y2, Color color ){
      int v1[]=matrix.transform(x1,y1);
      int v2[]=matrix.transform(x2,y2);
      gfx.setColor( color );
      gfx.drawLine( v1[0], v1[1], v2[0], v2[1] );
   }
   
   
   /**
     Draw a polygon using the specified colour.
     */
   public void drawPolygon( Polygon p, Color color ) {
      gfx.setColor( color );
      // Draws an open polyline of points already in pixels. No segment joins the last point to the
      // first, and fewer than two points draw nothing.
      for (int i=1; i<p.npoints; i++) {
         gfx.drawLine(p.xpoints[i-1],p.ypoints[i-1],
         p.xpoints[i],p.ypoints[i]);
      }
   }
   
   
   /**
     Fill polygon with the specified colour.
     */
   public void fillPolygon( Polygon p, Color color ){
      gfx.setColor( color );
      gfx.fillPolygon( p );
   }
   
   
   
   
}
