package plots;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
  This class defines a rectangle that can be clicked or dragged.
  */
public class ActiveRectangle
{
   public int w;
   public int h;
   
   Matrix2d m;
   
   float c[];	// user centre
   
   
   /**
     @param m a matrix for coordinate transformations
     @param x centre of rectangle
     @param y centre of rectangle
     @param width rectangle width
     @param height rectangle height
     */
   public ActiveRectangle( Matrix2d m, float x, float y, float width, float height ) {
      this.m=m;
      // w and h end up as pixel extents, as in the other constructor, while c stays in the user
      // coordinates passed in.
      int[] a=m.transform(x - width/2, y - height/2);
      int[] b=m.transform(x + width/2, y + height/2);
      w=Math.abs(b[0] - a[0]);
      h=Math.abs(b[1] - a[1]);
      c=new float[2];
      c[0]=x;
      c[1]=y;
   }
   
   
   /**
     @param m a matrix for coordinate transformations
     @param x centre of rectangle
     @param y centre of rectangle
     @param width rectangle width
     @param height rectangle height
     */
   public ActiveRectangle( Matrix2d m, float x, float y, int width, int height ) {
      this.m=m;
      // Width and height are taken as pixels here, but x and y are user coordinates.
      w=width;	// pixels
      h=height;	// pixels
      c=new float[2];
      c[0]=x;
      c[1]=y;
   }
   
   
   /**
     Get location of rectangle centre.
     */
   public float[] getCentre() {
      return c;
   }
   
   
   /**
     Set location of rectangle centre.
     */
   public void setCentre( float x, float y ) {
      c[0] = x;
      c[1] = y;
   }
   
   
   /**
     Test whether point specified is within rectangle.
     */
   public boolean contains( int x, int y ) {
      // x and y are pixels, so the centre is transformed before comparing offsets. w/2 rounds
      // down: with w=7, an offset of 3 is inside and 4 is not.
      int a[]=m.transform(c[0], c[1]);
      int half_w=x-a[0];
      if (half_w<0) {half_w=-half_w;}
      int half_h=y-a[1];
      if (half_h<0) {half_h=-half_h;}
      return half_w<=w/2 && half_h<=h/2;
   }
   
   
   /**
     Return a closed polygon (five points, the first repeated at the end)
     outlining the rectangle.
     */
   public Polygon boundary( Matrix2d m ) {
      // Uses the matrix passed in, not the field. The first point is repeated so that drawing
      // segments between consecutive points, as BackgroundCanvas.drawPolygon() does, closes the
      // outline.
      int xi[]=new int[5];
      int yi[]=new int[5];
      int a[]=m.transform(c[0],c[1]);
      xi[0]=a[0]-w/2;
      yi[0]=a[1]-h/2;
      xi[1]=xi[0];
      yi[1]=yi[0]+h;
      xi[2]=xi[1]+w;
      yi[2]=yi[1];
      xi[3]=xi[2];
      yi[3]=yi[2]-h;
      xi[4]=xi[0];
      yi[4]=yi[0];
      return new Polygon(xi,yi,5);
   }
   
   
   /**
     Draw the rectangle using the specified colour.
     */
   public void draw( Graphics g, Color color ){
      int centre[]=new int[2];
      int a[]=m.transform(c[0],c[1]);
      centre[0]=a[0];
      centre[1]=a[1];
      g.setColor( color );
      g.drawRect(centre[0]-w/2,centre[1]-h/2,w,h);
   }
   
   
   
   /**
     Fill the rectangle using the specified colour.
     */
   public void fill( Graphics g, Color color ){
      int centre[]=new int[2];
      int a[]=m.transform(c[0],c[1]);
      centre[0]=a[0];
      centre[1]=a[1];
      g.setColor( color );
      g.fillRect(centre[0]-w/2,centre[1]-h/2,w,h);
   }
   
}
