package plots;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
  This Class defines a Button that can take on different images
  or text, with different text colors, corresponting to its
  "unpressed" and "pressed" states.<p>
  
  Examples:
  <ul>
      <li> a Circle/Stop button with one red and one black image.
      <li> a forward/backward button with two different states.
      <li> a different text on a button when it is pressed.
      </ul>
  
  <pre>
  <code>
  // Creating a stop button:
  ButtonCanvas b_stop = new ButtonCanvas( w, h, unpresedImage, presedImage );
  button_panel.add( b_stop );
  </code>
  </pre>
  
  */
public class ButtonCanvas extends Canvas {
   /**
    * These values index bg, so they must stay 0 and 1.
    */
   public static final int PRESSED = 0;
   public static final int UNPRESSED = 1;
   
   Image bg[];
   String text;
   
   int cbg = UNPRESSED;
   // current state to be drawn
   // one of = UNPRESSED ! PRESSED;
   
   int w,h;
   // button dimensions
   
   Color unpressedTextColor = Color.black;
   Color pressedTextColor = new Color( (float)1.0, (float)1.0, (float)0.0 );
   
   // line thickness for drawing the button
   static int px = 2;
   
   // default button colors
   static Color defaultUnpressedColor = Color.lightGray;
   static Color defaultPressedColor = new Color( (float)0.7, (float)0.7, (float)0.7 );
   static Color defaultShadow = Color.gray;
   static Color defaultLight = new Color( (float)0.9, (float)0.9, (float)0.9 );
   
   // background colors for the button to be displayed
   Color unpressedColor = defaultUnpressedColor;
   Color pressedColor = defaultPressedColor;
   Color shadow = defaultShadow;
   Color light = defaultLight;
   
   Image img0 = null;
   Image img1 = null;
   // Images to display in place of text:
   // set up in constructor, used in mkImages()
   
   Graphics gfx;
   
   
   /**
     This constructor creates a new button Canvas of exactly
     the dimensions specified, with image i0 displayed initially.
     */
   public ButtonCanvas( int w, int h, Image i0, Image i1 ) {
      this.w=w;
      this.h=h;
      img0=i0;
      img1=i1;
      text=null;
   }
   
   
   /**
     This constructor creates a new button Canvas of exactly
     the dimensions specified, with text displayed.
     */
   public ButtonCanvas( String t, int w, int h ){
      this.w=w;
      this.h=h;
      text=t;
   }
   
   
   /**
     This constructor creates a new button of the specified size
     and text, with the specified background colors
     when it is pressed and unpressed.
     */
   public ButtonCanvas( String t, int w, int h,Color c0,Color c1 ){
      this.w=w;
      this.h=h;
      text=t;
      // The order is reversed here: c0 is the pressed colour, but in setColors() c0 is the
      // unpressed one.
      pressedColor = c0;
      unpressedColor = c1;
   }
   
   
   
   /**
     setColors sets the colours of this button when unpressed and pressed.
     */
   public void setColors( Color c0, Color c1 ){
      unpressedColor = c0;
      pressedColor = c1;
   }
   
   
   /**
     This routine sets the text colors of this button when it is
     unpressed and pressed.
     */
   public void setTextColors( Color c0, Color c1 ) {
      this.unpressedTextColor = c0;
      this.pressedTextColor = c1;
   }
   
   
   /*
     This obtains the drawing surface and creates the button images.
     */
   
   public void addNotify() {
      super.addNotify();
      // press(), release() and update() draw through this gfx, so they need addNotify() to have
      // run first.
      gfx = getGraphics();
      // The images are made only once, so adding the button again keeps them.
      if (bg == null) {
         bg = new Image[2];
         mkImages();
      }
   }
   
   
   /*
     This creates the images for a button that looks "unpressed"
     and one that looks "pressed".
     */
   void mkImages() {
      bg[UNPRESSED] = buttonImage( this, w,h, UNPRESSED );
      bg[PRESSED] = buttonImage( this, w,h, PRESSED );
      if (text != null) {
         // display text on the button
         setText( bg[UNPRESSED], text, unpressedTextColor );
         setText( bg[PRESSED], text, pressedTextColor );
      }
      
      else if (img0 != null){
         // display image on the button
         int iw = img0.getWidth(null);
         int ih = img0.getHeight(null);
         // Each image is centred: with w=60 and an image 40 wide, it is drawn at x=10. img1 is
         // used whenever img0 is set, so both must be given. getWidth(null) gives -1 for an image
         // not yet loaded.
         bg[UNPRESSED].getGraphics().
         drawImage( img0, (w-iw)/2,(h-ih)/2,null );
         iw = img1.getWidth(null);
         ih = img1.getHeight(null);
         bg[PRESSED].getGraphics().
         drawImage( img1, (w-iw)/2,(h-ih)/2,null );
      }
   }
   
   
   /**
     buttonImage creates an image of a button of the specified width
     and height, using the specified Component, with its colors if it is a ButtonCanvas.
     */
   public static Image buttonImage( Component c, int w, int h, int flag ) {
      // c must be displayable, since createImage returns null otherwise. The background colours are
      // a ButtonCanvas's own, else the static defaults.
      Image i = c.createImage(w,h);
      Graphics g = i.getGraphics();
      Color light, shadow, background;
      if (flag==UNPRESSED ) {
         light=defaultLight;
         shadow=defaultShadow;
         background=(c instanceof ButtonCanvas)?((ButtonCanvas)c).unpressedColor:defaultUnpressedColor;
      }
      else {
         // Swapping light and shadow makes the pressed bevel look sunken rather than raised.
         shadow=defaultLight;
         light=defaultShadow;
         background=(c instanceof ButtonCanvas)?((ButtonCanvas)c).pressedColor:defaultPressedColor;
      }
      
      g.setColor(background);
      // The fill leaves a border px pixels wide for the bevel lines drawn next.
      g.fillRect(px,px,w-2*px,h-2*px);
      
      g.setColor( light );
      
      for (int n=0; n<px; n++) {
         // Each top row is one pixel shorter than the one before, so it meets the shadow on the
         // right edge at a diagonal.
         g.drawLine(0,n,w-1-n,n);	// horizontal
      }
      
      for (int n=0; n<px; n++) {
         g.drawLine(n,px,n,h-2-n);	// vertical
      }
      
      g.setColor( shadow );
      
      for (int n=0; n<px; n++) {
         // The bottom rows start at x=n, making the same diagonal join with the light left edge.
         g.drawLine(n,h-1-n,w,h-1-n);	// horizontal
      }
      
      for (int n=0; n<px; n++) {
         g.drawLine(w-n-1,n+1,w-n-1,h-px);	// vertical
      }
      return i;
   }
   
   
   /**
     This draws the text centred on the specified image.
     */
   public void setText( Image i, String t, Color c ){
      Graphics g = i.getGraphics();
      g.setColor( c );
      int size = g.getFont().getSize();
      // The baseline is placed from the font's point size, not its metrics. With h=24 and size 12,
      // voffset is 7 and the baseline is at y=17.
      int voffset = 1+(h-size)/2;
      FontMetrics f = g.getFontMetrics(g.getFont());
      // Text wider than the button gives a negative start and is clipped on both sides.
      int hcentre = (w-f.stringWidth(t))/2;
      g.drawString(t,hcentre,h-voffset);
   }
   
   
   /**
     return the preferred and minimum sizes.
     */
   public Dimension preferredSize() {
      return new Dimension(w,h);
   }
   
   
   public Dimension minimumSize() {
      return new Dimension(w,h);
   }
   
   
   
   
   
   /**
     Set the text to be displayed in this ButtonCanvas. This can
     be used to change the color of the text, for example, by
     passing another argument to setText(String, Color): eg.
     <pre>
       public void setText( String Text, Color color ){
         pressedTextColor = unpressedTextColor = color;
         setText(Text);
       }
     </pre>
     */
   public void setText(String Text){
      text=Text;
      // This needs bg, so call it only after addNotify(). It does not repaint, so call update() to
      // show the new text.
      mkImages();	// remake images
   }
   
   
   public boolean isDown(){
      return( cbg==PRESSED );
   }
   
   public void paint(Graphics g){
      // The stored image covers the whole button, so no background clear is needed first.
      update(g);
   }
   
   
   /**
     Draw my image on the drawing surface.
     */
   public void update(){
      update(gfx);
   }
   
   public void update(Graphics gfx){
      gfx.drawImage( bg[cbg], 0,0,null);
   }
   
   
   /**
     Flip the button to its "down" appearance.
     */
   public void press(){
      cbg = PRESSED;
      update(gfx);
   }
   
   /**
     Tilt the button to its up appearance.
     */
   public void release(){
      cbg = UNPRESSED;
      update(gfx);
   }
   
   
   
   /**
     Mouse event indicates that this Button should be pressed.
     */
   public boolean mouseDown( Event evt,int mx, int my ) {
      // The default handler returns false, so the event still passes on to the container.
      if (cbg==UNPRESSED)
         press();
      return super.mouseDown( evt, mx, my );
   }
   
   
   /*
     Mouse event indicates that this Button should be released.
     */
   public boolean mouseUp( Event evt,int mx, int my ) {
      if (cbg==PRESSED)
         release();
      return super.mouseUp( evt, mx, my );
   }
   
}
