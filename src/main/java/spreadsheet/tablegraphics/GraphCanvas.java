/*
 * GraphCanvas is an AWT canvas that maps a rectangle of real (x,y) coordinates onto a w by h pixel
 * plot area surrounded by a margin of m pixels, using the affine map held in M. The constructor
 * stores the region and sets M through setCorners, then builds two grids and the axes through
 * remake; zoom later rewrites both M and the region corners. Screen drawing goes into an
 * off-screen image created in addNotify, which update copies to the screen after draw paints
 * grids, axes, the figures stack, the border and labels in that order. writeJavaGraphicsStream,
 * toPDF and toPS emit the grids, axes and visible figures in the same order as a graphics stream,
 * PDF content or PostScript text. The mouse handlers drag one Movable and set its location in real
 * coordinates on release.
 */
package spreadsheet.tablegraphics;

import images.GraphicsOutputStream;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

import pdf.MSLogo;
import pdf.PSFont;

import real.Formats;

public class GraphCanvas extends Canvas {
  Graphics gfx;
  /**
   * w and h are the plot area in pixels and m the margin; W and H are the full size with a margin
   * on each side.
   */
  int w, h, m;
  int W, H;

  /**
   * Page size used only by toPDF to centre the W by H box on the page.
   */
  int pageWidth = 612;
  int pageHeight = 792;

  /**
   * remake sets logScalex to floor(log10 of the x range) minus one, the same exponent used for the
   * fine grid spacing.
   */
  int logScalex;	// logarithmic scale (base 10), 1/10 of the
			// initial rectangle 
  int logScaley;	// idem for y scale
  /** our cheesy unix <code>M</code>
  an affine transformation describing the
  placement and orientation of this window:<br><br>

    [ M[0] M[1] M[4] ]
    [ M[2] M[3] M[5] ]<br><br>
   toPoint(x,y) transforms (x,y) in C "postscript" coordinates
  into (X,Y) = "java" coordinates for this <code>GraphCanvas</code>.
  Note that point is not transformed into <code>double</code>, but
  rather into <code>int</code>.
  */
  double [] M;
  double [] pdfM;
  Image img;
  
  /**
   * Real coordinates of the visible corners; setCorners and zoom keep them consistent with M, and
   * the labels print them.
   */
  double llx, lly, urx, ury;
  Grid [] grid;
  Axes axes;
  boolean drawgrid = true;
  boolean drawborder = false;
  boolean drawaxes = true; 
  boolean drawlabels = true; 
  /**
   * Holds Drawable objects; every renderer walks it by index, so later pushes are drawn on top.
   */
  Stack figures;
	
  /** create a canvas with w x h pixels for the plot, plus a margins
  of m pixels all around
  */
  public GraphCanvas(int w, int h, int m) {
    // The default region runs from -10.5 to 10.5 on both axes.
    this(w,h,m,-10.5,-10.5,10.5,10.5);
  }

  public GraphCanvas(int w, int h, int m, double llx, double lly, 
		double urx, double ury) {
    this.m = m;
    this.w = w;
    this.h = h;
    W = w + 2 * m;
    H = h + 2 * m;
    this.llx = llx; this.lly = lly;
    this.urx = urx; this.ury = ury;
    resize(W + 1, H + 1);
    setBackground(Color.white);
    M = new double[6];
    pdfM = new double[6];
    grid = new Grid[2];
    figures = new Stack();
    // setCorners throws on a zero-width or zero-height region; the exception is only printed,
    // remake is skipped and grid then holds nulls.
    try {
      setCorners(llx, lly, urx ,ury);
      remake();
    } catch (Exception e) { System.err.println(e); }
  }

  String signature = null;
  public void setSignature(String signature) {
    this.signature = signature;
  }

  public String getSignature() {
    return signature;
  }

  Font stringFont;

  public void addNotify() {
    super.addNotify();
    // gfx, img and stringFont stay null until this runs, and update and stringWidth rely on all of
    // them.
    img = createImage(W,H);  // must wait until canvas is in screen
    gfx = img.getGraphics();

    stringFont = new Font("Helvetica", Font.BOLD, 10);
    gfx.setFont(stringFont);
  }

  public Dimension minimumSize() {
    return new Dimension(W,H);
  }

  public Dimension preferredSize() {
    return new Dimension(W,H);
  }

  /**
   * Derives the grid spacings from the region size: for a width of 21, log10 is 1.32, j becomes 1
   * and egx is 10^0 = 1, so the fine grid is 1 and the coarse grid 10.
   */
  public void remake() {

    // decide about scaling factor for grid
    double Dx = urx - llx;
    double Dy = ury - lly;
    double k = Math.log(Math.abs(Dx)) / Math.log(10);
    int j = (int)k;
    // The cast truncates toward zero, so for negative k this turns it into the floor: a width of
    // 0.5 gives k = -0.30, j = -1, and fine and coarse spacings of 0.01 and 0.1.
    if (j > k) j--;
    logScalex = j - 1;	// one order of magnitude less than the range
		// this j corresponds to the width that occupies one grid square
    double egx = Math.exp(Math.log(10) * (j - 1));
    k = Math.log(Math.abs(Dy)) / Math.log(10);
    j = (int)k;
    if (j > k) j--;
    logScaley = j - 1;
    double egy = Math.exp(Math.log(10) * (j - 1));

    grid[0] = new Grid(this, egx, egy, Color.lightGray);
    grid[1] = new Grid(this, 10*egx, 10*egy, Color.black);
    axes = new Axes(this);
  }
  /** set corners of visible screen by unix <code>M</code> transformation
  */
  public void setCorners(double llx, double lly, 
  		double urx, double ury) throws Exception { 
    // affine transformation for picture in real number coordinates
    // against window in pixels :
    // (x,y) --> ( M[0] x + M[1] y + M[4],
    //             M[2] x + M[3] y + M[5] )
    this.llx = llx; this.lly = lly;
    this.urx = urx; this.ury = ury;
    // M is built from the two differences below, so equal corners would make them zero and leave M
    // infinite.
    if ((urx == llx) || (ury == lly)) {
	throw new Exception("Attempting to divide by zero!");
    }
    M[2] = M[1] = 0.0;
    // With w = 400, m = 20 and x from -10.5 to 10.5, M[0] = 400/21 and M[4] = 220, so llx lands on
    // pixel 20 and urx on 420.
    M[0] = w / (urx - llx);
    // The y scale is negative because screen rows grow downward, so ury maps to row m and lly to
    // row h + m.
    M[3] = -h / (ury - lly);
    M[4] = m - M[0] * llx;
    M[5] = m - M[3] * ury;

  }
  /** zoom in or out, with scaling factor at pos(x,y)
  */
  public void zoom(double x, double y, double f) {
    // snap (x,y) to the nearest point of the fine grid
    double grid00 = grid[0].llx();
    // Snaps x to the nearest multiple of the fine spacing counted from grid[0].llx(); the cast
    // rounds to nearest only while x + sx/2 is not below that start.
    double sx = grid[0].dx;
    int nx = (int)( (x + 0.5 * sx - grid00) / sx);
    grid00 += nx * sx;
    double grid10 = grid[0].lly();
    double sy = grid[0].dy;
    int ny = (int)( (y + 0.5 * sy - grid10) / sy);
    grid10 += ny * sy;
    // Skalierung
    M[0] *= f;
    M[3] *= f;
    // Neuer Nullpunkt
    M[4] = w/2 + m - M[0] * grid00;
    M[5] = h/2 + m - M[3] * grid10;
    // Neue Koordinaten
    llx = (m - M[4]) / M[0];
    ury = (m - M[5]) / M[3];
    urx = (w + m - M[4]) / M[0];
    lly = (h + m - M[5]) / M[3];
  }
  /** from real coordinates (x,y) to (rounded) screen coordinates
  */
  public int [] toPoint(double x, double y) {
    // The int cast truncates toward zero rather than rounding.
    int [] xy = new int[2];
    xy[0] = (int)(M[0] * x + M[4]);
    xy[1] = (int)(M[3] * y + M[5]);
    return xy;
  }
  /**
   * Fills the caller's array so repeated calls need not allocate.
   */
  public void toPoint(int [] xy, double x, double y) {
    xy[0] = (int)(M[0] * x + M[4]);
    xy[1] = (int)(M[3] * y + M[5]);
  }
  /**
   * Keeps the fractional pixel position instead of truncating.
   */
  public void toPoint(double [] xy, double x, double y) {
    xy[0] = (M[0] * x + M[4]);
    xy[1] = (M[3] * y + M[5]);
  }
  /** from screen coordinates (X,Y) to real coordinates
  */
  public double [] toInversePoint(int X, int Y) {
    double [] xy = new double[2];
    xy[0] = (X - M[4]) / M[0];
    xy[1] = (Y - M[5]) / M[3];
    return xy;
  }
  public void toInversePoint(double [] xy, int X, int Y) {
    xy[0] = (X - M[4]) / M[0];
    xy[1] = (Y - M[5]) / M[3];
  }
  
  public void clear(Graphics gfx) {
    gfx.setColor(Color.white);
    gfx.fillRect(0, 0, W, H);
  }
  int stringWidth(Graphics g, String s) {
    // Measures with the off-screen font (stringFont), whatever font g currently holds.
    FontMetrics fm = g.getFontMetrics(gfx.getFont());
    return fm.stringWidth(s);
  }
  public void paint (Graphics g) { update(g); }
  /**
   * paint forwards here, so both repaint paths render into the off-screen image and then copy it
   * in one call.
   */
  public void update (Graphics g) {
    draw(gfx);
    g.drawImage(img, 0, 0, null);
			// This is the main notion of writing on
			// an image and then drawing it on the screen,
			// to avoid flicking.
  }
  /**
   * Order matters: each layer paints over the ones before it.
   */
  public void draw(Graphics g) {
    clear(g);
    g.clipRect(0, 0, W, H);
    if (drawgrid) {
      grid[0].draw(g);
      grid[1].draw(g);
    }
    if (drawaxes) axes.draw(g);
    // now draw things on the Stack
    for (int i = 0; i < figures.size(); i++) {
	Drawable elem = (Drawable)figures.elementAt(i);
	if (elem.isVisible()) elem.draw(g);
    }	
    // now draw the border for a neater edge effect
    if (drawborder) {
      g.setColor(Color.black);
      g.drawRect(m, m, w, h);
    }

    // also label the axes
    if (drawlabels) {
      // The y labels are right-aligned at yoffset: with m = 30 and a label 20 pixels wide, loffset
      // is 10 and yoffset 30; a label wider than m starts at 0, and both labels end at the larger
      // yoffset.
      int loffset = stringWidth(g, Formats.toSignificant(lly,4));
      int uoffset = stringWidth(g, Formats.toSignificant(ury,4));
      if (m > loffset) loffset = m - loffset; else loffset = 0;
      if (m > uoffset) uoffset = m - uoffset; else uoffset = 0;
      int yoffset = loffset + stringWidth(g, Formats.toSignificant(lly,4));
      int uyoffset = uoffset + stringWidth(g, Formats.toSignificant(ury,4));
      if (yoffset < uyoffset) yoffset = uyoffset;
      // White boxes 12 pixels tall clear the grid behind each y label before the text is drawn.
      g.setColor(Color.white);
      g.fillRect(yoffset - stringWidth(g, Formats.toSignificant(lly,4)), 
		h + m - 2 - 12, stringWidth(g, Formats.toSignificant(lly,4)), 12);
      g.fillRect(yoffset - stringWidth(g, Formats.toSignificant(ury,4)), 
		m + 2 + 12 - 12, stringWidth(g, Formats.toSignificant(ury,4)), 12);
      g.setColor(Color.gray);
      g.setFont(stringFont);
      g.drawString(Formats.toSignificant(lly,4), yoffset - stringWidth(g, Formats.toSignificant(lly,4)), 
		h + m - 2);
      g.drawString(Formats.toSignificant(ury,4), yoffset - stringWidth(g, Formats.toSignificant(ury,4)), 
		m + 2 + 12);
      // The x labels go into the bottom margin, llx at the left edge of the plot and urx
      // right-aligned at its right edge.
      g.drawString(Formats.toSignificant(llx,4), m + 2, h + m + 2 + 14);
      int uxoffset = stringWidth(g, Formats.toSignificant(urx,4));
      g.drawString(Formats.toSignificant(urx,4), w + m - uxoffset - 2, h + m + 2 + 14);
      
      // Pink marks in the margins show where the plot edges are.
      g.setColor(Color.pink);
      g.drawLine(0, m, m, m);
      g.drawLine(0, h + m, m, h + m);
      g.drawLine(m, h + m, m, h + m + m);
      g.drawLine(w + m, h + m, w + m, h + m + m);
    }
  }

  /**
   * Emits a closed four-corner path with the PDF operators m, l and h.
   */
  String rectangle(double x1, double y1, double x2, double y2) {
    StringBuffer s = new StringBuffer();
    s.append(""+ x1 + " " + y1 + " m\n");
    s.append(""+ x2 + " " + y1 + " l\n");
    s.append(""+ x2 + " " + y2 + " l\n");
    s.append(""+ x1 + " " + y2 + " l\n");
    s.append("h\n");
    return s.toString();
  }
  /**
   * The same rectangle using PostScript path operators.
   */
  String PSrectangle(double x1, double y1, double x2, double y2) {
    StringBuffer s = new StringBuffer();
    s.append(""+ x1 + " " + y1 + " moveto\n");
    s.append(""+ x2 + " " + y1 + " lineto\n");
    s.append(""+ x2 + " " + y2 + " lineto\n");
    s.append(""+ x1 + " " + y2 + " lineto\n");
    s.append("closepath\n");
    return s.toString();
  }
  /**
   * Emits exactly the same path text as rectangle.
   */
  String polygon(double x1, double y1, double x2, double y2) {
    StringBuffer s = new StringBuffer();
    s.append(""+ x1 + " " + y1 + " m\n");
    s.append(""+ x2 + " " + y1 + " l\n");
    s.append(""+ x2 + " " + y2 + " l\n");
    s.append(""+ x1 + " " + y2 + " l\n");
    s.append("h\n");
    return s.toString();
  }
  String closedPolygon(double x1, double y1, double x2, double y2) {
    StringBuffer s = new StringBuffer();
    s.append(""+ x1 + " " + y1 + " m\n");
    s.append(""+ x2 + " " + y1 + " l\n");
    s.append(""+ x2 + " " + y2 + " l\n");
    s.append(""+ x1 + " " + y2 + " l\n");
    s.append("h\n");
    return s.toString();
  }
  /**
   * The returned count sums only what visible figures report; the background, grids and axes add
   * nothing to it.
   */
  public int writeJavaGraphicsStream(OutputStream os) throws IOException {
    int count = 0;
    GraphicsOutputStream.makeImage(W, H, os);
    GraphicsOutputStream.setColor(Color.white, os);
    GraphicsOutputStream.fillRect(0, 0, W, H, os);
    if (drawgrid) {
      grid[0].writeJavaGraphicsStream(os);
      grid[1].writeJavaGraphicsStream(os);
    }
    if (drawaxes) axes.writeJavaGraphicsStream(os);
    // now draw things on the Stack
    for (int i = 0; i < figures.size(); i++) {
	Drawable elem = (Drawable)figures.elementAt(i);
	if (elem.isVisible()) count += elem.writeJavaGraphicsStream(os);
    }	
    return count;
  }

  public String toPDF() {
    StringBuffer s = new StringBuffer();
    s.append("q\n");
    // Translates so the W by H box is centred on the page, using integer division: W = 440 gives
    // (612 - 440)/2 = 86.
    s.append(" 1 0 0 1 "+ ((pageWidth - W)/2) + " " +
		((pageHeight - H)/2) + " cm\n");

    s.append("q\n");
    s.append("1.0 G\n");
    s.append(rectangle(0,0,W,H));
    // Sets the clip to the canvas box and strokes its outline in white.
    s.append("W\n");
    s.append("S\n");

  if (drawborder) {
    s.append("% border\n");
    s.append("0 G\n");
    s.append(rectangle(m, m, w + m, h + m));
    s.append("S\n");
  }
    if (drawgrid) {
      s.append("% grid 0\n");
      s.append(grid[0].toPDF());
      s.append("% grid 1\n");
      s.append(grid[1].toPDF());
    }
    if (drawaxes) {
      s.append("% axes\n");
      s.append(axes.toPDF());
    }
    s.append("% drawables:\n");
    // now draw things on the Stack
    for (int i = 0; i < figures.size(); i++) {
	Drawable elem = (Drawable)figures.elementAt(i);
	if (elem.isVisible()) s.append(elem.toPDF());
    }	
    // Closes the inner q, so the clip ends before the labels; the outer Q below undoes the
    // centring, so the logo and signature are placed in page coordinates.
    s.append("Q\n");

      // also label the axes
  if (drawlabels) {
    {
      // PDF y grows upward, so these marks sit at the bottom-left, top-left and bottom-right
      // corners of the plot, mirroring the screen marks.
      s.append(""+ 1 + " " + 0.5 + " " + 0.5 + " RG\n");

      s.append(""+ 0 + " " + m + " m\n");
      s.append(""+ m + " " + m + " l\n");
      s.append("S\n");

      s.append(""+ m + " " + m + " m\n");
      s.append(""+ m + " " + 0 + " l\n");
      s.append("S\n");

      s.append(""+ 0 + " " + (h + m) + " m\n");
      s.append(""+ m + " " + (h + m) + " l\n");
      s.append("S\n");

      s.append(""+ (w + m) + " " + 0 + " m\n");
      s.append(""+ (w + m) + " " + m + " l\n");
      s.append("S\n");
    }

    PSFont font = new PSFont("/Helvetica", 12);
    s.append("BT\n");
    s.append("/Helvetica 11 Tf\n");

    s.append(place(m + 2, m - 16, ""+llx));	
    // Widths from the font are used to right-align urx and both y labels against the plot edges.
    int wu = (int) font.stringWidth(""+urx);
    s.append(place(w + m - wu - 2, m - 16, ""+urx));	
    int wl = (int) font.stringWidth(""+lly);
    s.append(place(m - wl - 2, m + 2, ""+lly));	
    int uu = (int) font.stringWidth(""+ury);
    s.append(place(m - uu - 2, h + m - 16, ""+ury));	
    s.append("ET\n");
  }
    s.append("Q\n");

    // The logo is drawn after translating to (25,726); the signature is added only when one has
    // been set.
    String dleft = "25";
    String offset = "726";
    s.append("q\n");
    s.append("1 0 0 1 " + dleft+ " " + offset + " cm\n");
    s.append(MSLogo.toString(60.0));
    s.append("Q\n");
    s.append("BT\n");
    s.append("/Helvetica 12 Tf\n");
    if (signature != null) s.append(place(80, 730, signature));
    s.append("ET\n");
    return s.toString();
  }

  /**
   * The whole PostScript drawing is shifted by SHIFT, and the bounding box is offset to match.
   */
  int SHIFT = 20;
  StringBuffer toPS() {
    StringBuffer s = new StringBuffer();
    s.append("%!PS-Adobe-2.0\n");
    s.append("%%BoundingBox: "+SHIFT+" "+SHIFT+" "+(W+SHIFT)+" "+(H+SHIFT)+"\n");
    s.append("\n");
    s.append("" + SHIFT + " " + SHIFT + " translate\n");
    s.append("\n");
    // Everything after this is clipped to the canvas box; the matching grestore comes before
    // showpage.
    s.append("gsave\n");
    // set as clippath rectangle (so the whole postscript will fit)
    s.append("newpath\n");
    s.append(PSrectangle(0,0,W,H));
    s.append("clip\n");
    if (drawborder) {
      s.append("newpath\n");
      s.append("0 setgray\n");
      s.append(PSrectangle(m, m, w + m, h + m));
      s.append("stroke\n");
    }
    if (drawgrid) {
      s.append(grid[0].toPS());
      s.append(grid[1].toPS());
    }
    if (drawaxes) s.append(axes.toPS());
    // now draw things on the Stack
    for (int i = 0; i < figures.size(); i++) {
	Drawable elem = (Drawable)figures.elementAt(i);
	if (elem.isVisible()) s.append(elem.toPS());
    }	

    // also label the axes
    if (drawlabels) {
      {
	s.append("newpath\n");
	s.append("1 0.5 0.5 setrgbcolor\n");
	s.append(""+ 0 + " " + m + " moveto\n");
	s.append(""+ m + " " + m + " lineto\n");

	s.append(""+ m + " " + m + " moveto\n");
	s.append(""+ m + " " + 0 + " lineto\n");

	s.append(""+ 0 + " " + (h + m) + " moveto\n");
	s.append(""+ m + " " + (h + m) + " lineto\n");

	s.append(""+ (w + m) + " " + 0 + " moveto\n");
	s.append(""+ (w + m) + " " + m + " lineto\n");
	s.append("stroke\n");
      }
    
      PSFont font = new PSFont("/Helvetica", 12);
      s.append("/Helvetica findfont 11 scalefont setfont\n");

      String slx = ""+llx;
      s.append(PSplace(m + 2, m - 16, slx));
    
      String srx = ""+urx;
      int wu = (int) font.stringWidth(srx);
      s.append(PSplace(w + m - wu - 2, m - 16, srx));
    
      String sly = ""+lly;
      String sry = ""+ury;
      int wl = (int) font.stringWidth(sly);
      wu = (int) font.stringWidth(sry);
      // Both y labels start at the same left edge bleft: with m = 30 and widths 18 and 24, bleft =
      // 4, clamped to 0 when the labels are wider than the margin.
      int label_width = (wl > wu)  ?  wl  :  wu;
      int bleft = (m - label_width - 2 >= 0) ? (m - label_width - 2) : 0;
      // The white boxes are filled inside gsave/grestore, so the earlier pink color comes back for
      // the label text.
      s.append("gsave\n");
      s.append("newpath\n");
      s.append(PSrectangle(bleft, m + 2 - 1, bleft + wl, m + 2 + 10));
      s.append("1 setgray\n");
      s.append("fill\n");
      s.append("newpath\n");
      s.append(PSrectangle(bleft, h + m - 16 - 1, bleft + wu, h + m - 16 + 10));
      s.append("1 setgray\n");
      s.append("fill\n");
      s.append("grestore\n");
      s.append(PSplace(bleft, m + 2, sly));
      s.append(PSplace(bleft, h + m - 16, sry));
    }
    // exclude clippath (or it will affect latex/dvips's pagesize)
    s.append("grestore\n");
    s.append("showpage\n");
    return s;
  }
  String place(int X, int Y, String s) {
    StringBuffer buf = new StringBuffer();
    // Sets an absolute text matrix at (X,Y) and shows s as a literal string.
    buf.append("1 0 0 1 "+X+" "+Y+" Tm ("+s+") Tj\n");
    return buf.toString();
  }
  String PSplace(int X, int Y, String s) {
    StringBuffer buf = new StringBuffer();
    buf.append(""+X+" "+Y+" moveto ("+s+") show\n");
    return buf.toString();
  }
  
  /// Basics for drawing on the canvas

  public synchronized void add(Drawable x) {
    figures.push(x);	// push as last item so that it is
			// displayed on top
  }

  /**
   * removeElement drops the first matching entry and does nothing when x is not on the stack.
   */
  public synchronized void remove(Drawable x) {
    figures.removeElement(x);
  }


    // Drawing methods which anticipate possible negative w/h arguments
    // as in java.awt.Rectangle, but that, in fact, do not seem to work
    // in java.awt.Graphics
  
  void fillRect(Graphics g, int[] s1, int[] s2) {
    int w = s2[0] - s1[0];
    int h = s2[1] - s1[1];
    if (w >= 0) {
      if (h >= 0) 	g.fillRect(s1[0], s1[1], w, h);
      else		g.fillRect(s1[0], s2[1], w, -h);
    } else {
      if (h >= 0)	g.fillRect(s2[0], s1[1], -w, h);
      else		g.fillRect(s2[0], s2[1], -w, -h);
    }
  }

  /**
   * The same normalisation, for outlines.
   */
  void drawRect(Graphics g, int[] s1, int[] s2) {
    int w = s2[0] - s1[0];
    int h = s2[1] - s1[1];
    if (w >= 0) {
      if (h >= 0) 	g.drawRect(s1[0], s1[1], w, h);
      else		g.drawRect(s1[0], s2[1], w, -h);
    } else {
      if (h >= 0)	g.drawRect(s2[0], s1[1], -w, h);
      else		g.drawRect(s2[0], s2[1], -w, -h);
    }
  }
  
    /// Movable object

  Movable movable = null;
  /**
   * Set only by mouseDown when a movable exists; mouseDrag and mouseUp do nothing while it is
   * false.
   */
  boolean isActive = false;
  int dragCount;

  public void setMovable(Movable x) {
    movable = x;
  }

  /**
   * Copies the off-screen image to the screen, then hides a GraphLabel so the next full redraw
   * leaves it out while it is drawn directly at the cursor.
   */
  public boolean mouseDown(Event evt, int X, int Y) {
    // Can only allow select if dragging movable
    if (movable != null) {
      isActive = true;
      dragCount = 0;
      Graphics g = getGraphics();
      g.drawImage(img, 0, 0, null);
      if (movable instanceof GraphLabel) {
	((GraphLabel)movable).setVisible(false);
	((GraphLabel)movable).draw(g, X, Y);
      }
      g.dispose();
    }
    return true;    
  }

  public boolean mouseDrag(Event evt, int X, int Y) {
    if (isActive) {
      Graphics g = getGraphics();
      // refresh the background only every fourth drag event
      if ((dragCount & 3) == 0) {
	g.drawImage(img, 0, 0, null);
      }
      dragCount++;
      if (movable instanceof GraphLabel) {
	((GraphLabel)movable).draw(g, X, Y);
      }
      g.dispose();
    }
    return true;
  }

  /**
   * Converts the release pixel to real coordinates, moves the movable there and repaints; the
   * movable stays set for later drags.
   */
  public boolean mouseUp(Event evt, int X, int Y) {
    if (isActive) {
      if (movable instanceof GraphLabel) {
	((GraphLabel)movable).setVisible(true);
      }
      double [] x = toInversePoint(X, Y);
      movable.setLocation(x[0], x[1]);
      repaint();
      isActive = false;
    }
    return true;
  }
}
