package plots;

import java.awt.Color;
import java.awt.Graphics;

/**
  This class defines a circle that can be clicked or dragged using the mouse.
  */
public class ActiveCircle
{
   /**
     @param r circle radius
     */
   public int r;
   
   /**
    * The centre and radius are used directly as pixel coordinates by contains(), draw() and
    * fill().
    */
   int c[];	// user centre
   
   Matrix2d m;
   
   boolean centre=false;
   
   
   /**
     @param m a matrix for coordinate transformations
     @param x circle location
     @param y circle location
     @param r radius
     */
   public ActiveCircle( Matrix2d m, int x, int y, int r ) {
      this.m=m;
      this.r=r;
      c=new int[2];
      c[0]=x;
      c[1]=y;
   }
   
   
   /**
     @param m a matrix for coordinate transformations
     @param c circle location
     @param r radius
     */
   public ActiveCircle( Matrix2d m, int c[], int r ) {
      this.m=m;
      this.r=r;
      // The caller's array is kept, not copied, so setCentre() and translate() also change it, and
      // outside changes to it move the circle.
      this.c=c;
   }
   
   
   /*
     Show a small red dot marking the centre when the circle is filled.
     */
   public void setCentre( boolean status ) {
      centre=status;
   }
   
   
   /**
     Get the circle centre.
     */
   
   public int[] getCentre() {
      return c;
   }
   
   
   /**
     set the circle centre.
     */
   public void setCentre( int x, int y ) {
      c[0] = x;
      c[1] = y;
   }
   
   
   /**
     translate the circle centre.
     */
   public void translate( int dx, int dy ) {
      c[0] += dx;
      c[1] += dy;
   }
   
   
   /**
     @return true if (x,y) is within the circle
     */
   public boolean contains( int x, int y ) {
      // Squared distances avoid a square root, and points on the rim count as inside. With r=5, an
      // offset of (3,4) gives 9+16=25<=25, so true.
      return ((x-c[0])*(x-c[0]) + (y-c[1])*(y-c[1]))<=r*r;
   }
   
   
   /**
     draw the circle
     @param color circle colour
     */
   public void draw( Graphics g, Color color ){
      g.setColor( color );
      g.drawOval(c[0]-r,c[1]-r,2*r,2*r);
   }
   
   
   /**
     fill the circle
     */
   public void fill( Graphics g, Color color ){
      g.setColor( color );
      int corner[]=new int[2];
      corner[0]=c[0]-r;
      corner[1]=c[1]-r;
      g.fillOval(corner[0],corner[1],2*r,2*r);
      
      if (centre) {
         g.setColor( Color.red );
         // The 4x4 dot has its top-left corner 2 pixels up and left of c, so it sits centred on c.
         g.fillOval( c[0]-2, c[1]-2, 4,4 );
         g.setColor( Color.black );
         g.drawOval( c[0]-2, c[1]-2, 4,4 );
      }
   }
   
}
