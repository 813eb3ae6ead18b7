package pdf;

import real.Formats;

/**
 * Rudimentary PDF writing, just enough to draw a logo.
 * Also, stand-alone one-page pdf files can be output, with the
 * standard Type 1 fonts, and only the graphic commands needed.
 */
public class PDFWriter implements PDFObjects {

  /**
   * Content-stream operators are accumulated in call order; nothing is output until toStream or
   * toPage.
   */
  StringBuffer sb = new StringBuffer();

  public void gsave() {
    sb.append("q\n");
  }

  public void grestore() {
    sb.append("Q\n");
  }

  /**
   * Appends a cm operator. Values are rounded to three decimals, so a scale below 0.0005 becomes
   * 0.
   */
  public void concat(double m11, double m12, double m21, double m22, double tx, double ty) {
    sb.append(
      Formats.toFixed(m11, 3) + " " +
      Formats.toFixed(m12, 3) + " " +
      Formats.toFixed(m21, 3) + " " +
      Formats.toFixed(m22, 3) + " " +
      Formats.toFixed(tx, 3) + " " +
      Formats.toFixed(ty, 3) + " " +
      "cm\n");
  }

  /**
   * Reads only the first six entries; a shorter array throws ArrayIndexOutOfBoundsException.
   */
  public void concat(double[] matrix) {
    sb.append(
      Formats.toFixed(matrix[0], 3) + " " +
      Formats.toFixed(matrix[1], 3) + " " +
      Formats.toFixed(matrix[2], 3) + " " +
      Formats.toFixed(matrix[3], 3) + " " +
      Formats.toFixed(matrix[4], 3) + " " +
      Formats.toFixed(matrix[5], 3) + " " +
      "cm\n");
  }


   /**
   * Scale the drawing.
   */
  public void scale(double sx, double sy) {
    concat(sx, 0.0, 0.0, sy, 0.0, 0.0);
  }

  /**
   * Translate the drawing.
   */
  public void translate(double x, double y) {
    concat(1.0, 0.0, 0.0, 1.0, x, y);
  }

  /**
   * Rotate the drawing.
   * @param  radians  the amount in radians.
   */
  public void rotate(double radians) {
    double c = Math.cos(radians);
    double s = Math.sin(radians);
    concat(c, s, -s, c, 0.0, 0.0);
  }

  public void setlinewidth(double x) {
    sb.append(Formats.toFixed(x, 3) + " w\n");
  }

  public void setlinecap(int x) {
    sb.append(x + " J\n");
  }

  public void setlinejoin(int x) {
    sb.append(x + " j\n");
  }
  public void moveto(double x, double y) {
    // Coordinates are in current user space with three decimals; under a scale of 72, 0.001 is
    // 0.072 points.
    sb.append(Formats.toFixed(x, 3) + " " + Formats.toFixed(y, 3) + " m\n");
  }

  public void lineto(double x, double y) {
    sb.append(Formats.toFixed(x, 3) + " " + Formats.toFixed(y, 3) + " l\n");
  }

  /**
   * Make a filled 4x4 square, at the current CTM, to serve as a fat point.
   */
  public void mkPixel(double x, double y) {
    // Four units in the current user space, not device pixels.
    double width=4, height=4;
    moveto(x, y);
    lineto(x + width, y);
    lineto(x + width, y+height);
    lineto(x, y+height);
    closepath();
    fill();
  }

  public void curveto(double x1, double y1, double x2, double y2, double x3, double y3) {
    sb.append(Formats.toFixed(x1, 3) + " " + Formats.toFixed(y1, 3) + " " +
              Formats.toFixed(x2, 3) + " " + Formats.toFixed(y2, 3) + " " +
              Formats.toFixed(x3, 3) + " " + Formats.toFixed(y3, 3) + " c\n");
  }

  public void closepath() {
    sb.append("h\n");
  }

  public void setrgbcolorStroke(double r, double g, double b) {
    sb.append(Formats.toFixed(r, 2) + " " + Formats.toFixed(g, 2) + " " +
              Formats.toFixed(b, 2) + " RG\n");
  }

  public void setrgbcolorFill(double r, double g, double b) {
    sb.append(Formats.toFixed(r, 2) + " " + Formats.toFixed(g, 2) + " " +
              Formats.toFixed(b, 2) + " rg\n");
  }

  public void setgrayStroke(double g) {
    sb.append(Formats.toFixed(g, 2) + " G\n");
  }

  public void setgrayFill(double g) {
    sb.append(Formats.toFixed(g, 2) + " g\n");
  }
  public void fill() {
    sb.append("f\n");
  }

  public void stroke() {
    sb.append("S\n");
  }

  /**
   * Draw a pdf arc showing part of a circle.
   * @param centerX  the horizontal center co-ordinate.
   * @param centerY  the vertical center co-ordinate.
   * @param radius   the radius distance.
   * @param fromDegrees  the starting point.
   * @param toDegrees    the finishing point.
   */
  public void arc(double centerX,
                  double centerY,
                  double radius,
                  double fromDegrees,
                  double toDegrees) {
    double from = Math.PI * fromDegrees/180;
    moveto(centerX + radius * Math.cos(from),
           centerY + radius * Math.sin(from));
    addArc(centerX, centerY, radius, fromDegrees, toDegrees);
  }

  /**
   * Draw a pdf arc showing part of a circle, assuming the pdf pen is at the start.
   * The arc is approximated by one Bezier curve.
   * @param centerX  the horizontal center co-ordinate.
   * @param centerY  the vertical center co-ordinate.
   * @param radius   the radius distance.
   * @param fromDegrees  the starting point.
   * @param toDegrees    the finishing point.
   */

  public void addArc(double centerX,
                  double centerY,
                  double radius,
                  double fromDegrees,
                  double toDegrees) {
    double from = Math.PI * fromDegrees/180;
    double to = Math.PI * toDegrees/180;
    double kx = radius * Math.cos(from);
    double ky = radius * Math.sin(from);
    double x1 = centerX + kx;
    double y1 = centerY + ky;
    // Control points sit on the tangents at each end, the radius times the angle over 3 away. For
    // 45 degrees that is 0.2618 r, against 0.2652 r for 4/3 tan(angle/4), so eight segments stay
    // close to a circle.
    double x2 = x1-(to-from)*(ky/3);
    double y2 = y1+(to-from)*(kx/3);
    kx = radius * Math.cos(to);
    ky = radius * Math.sin(to);
    x1 = centerX + kx;
    y1 = centerY + ky;
    double x3 = x1+(to-from)*(ky/3);
    double y3 = y1-(to-from)*(kx/3);
    curveto(x2, y2, x3, y3, x1, y1);
  }

  /**
   * Add arcs that create a circle.
   */
  public void circle(double x, double y, double r) {
    // Eight 45 degree pieces starting at angle 0. The last one ends back at the start point, and
    // no closepath is added.
    arc(x, y, r, 0, 45);
    addArc(x, y, r, 45, 90);
    addArc(x, y, r, 90, 135);
    addArc(x, y, r, 135, 180);
    addArc(x, y, r, 180, 225);
    addArc(x, y, r, 225, 270);
    addArc(x, y, r, 270, 315);
    addArc(x, y, r, 315, 360);
  }

  public void clip() {
    sb.append("W\n");
  }

  public void beginText() {
    sb.append("BT\n");
  }

  public void endText() {
    sb.append("ET\n");
  }

  /**
   * Set the font to one of the page's font resource names and a point size.
   */
  public void setFont(String name, double size) {
    // The name needs its leading slash, such as /Helvetica, to match a key in the page's font
    // resources.
    sb.append(name + " " + Formats.toFixed(size, 2) + " Tf\n");
  }

  /**
   * Place some simple ascii text at the given position.
   */
  public void placeText(double x, double y, String text) {
    // Text goes inside the parentheses unchanged, so it must not hold unbalanced parentheses or
    // backslashes. Call this between beginText and endText.
    sb.append(
      "1 0 0 1 " + Formats.toFixed(x, 3) + " " + Formats.toFixed(y, 3) + " " +
      "Tm" +
      "(" + text + ")" +
      " Tj\n"
    );
  }

  /**
   * Wraps a content stream into a complete one-page PDF file with
   * the standard fonts, and builds the x-ref table of character
   * offsets. The number of characters written is reported on
   * standard error.
   * @param stream  the graphics commands and text for the page.
   */
  public static StringBuffer toPage(String stream) {
    StringBuffer sb = new StringBuffer();
    final String eol = "\n";    // UNIX line-ends.
    // Six fixed objects plus 14 fonts plus the free entry; the font loop fills xrefList up to
    // index 20.
    int objectCount = 21;    // objects 0 to 20, object 0 being the free entry

    int[] xrefList = new int[objectCount];

    // Offsets count chars, which match bytes only while all the text is ASCII.
    int outputTotal = 0;

    int index = 0;
    // Slot 0 records the header but is never written, because the free entry takes its place. This
    // makes xrefList[i] the offset of object i.
    xrefList[index++] = outputTotal;    // header, start of file.
    outputTotal += print(sb, header);

    xrefList[index++] = outputTotal;  // for catalog
    outputTotal += print(sb, catalog);

    xrefList[index++] = outputTotal;  // outlines
    outputTotal += print(sb, outlines);

    xrefList[index++] = outputTotal;  // pages
    outputTotal += print(sb, pages);

    xrefList[index++] = outputTotal; // page (lies here at 4).
    outputTotal += print(sb, page);

    xrefList[index++] = outputTotal; // stream object (lies here at 5)
    outputTotal += print(sb, "5 0 obj" + eol);
    // Length is the stream's character count; the newline that println adds before endstream is
    // not included.
    outputTotal += print(sb, "<< /Length " + stream.length() + " >>" + eol);
    outputTotal += print(sb, "stream" + eol);
    outputTotal += println(sb, stream);
    outputTotal += print(sb, "endstream" + eol);
    outputTotal += print(sb, "endobj" + eol);

    xrefList[index++] = outputTotal;   //  (lies here at 6)
    outputTotal += print(sb, procset);

    // fonts, objects 7 to 20
    for (int i = 0; i < basefont.length; i++) {
      xrefList[index++] = outputTotal;
      outputTotal += print(sb, basefont[i]);
    }
    // x-ref

    int xrefpos = outputTotal;  // beginning of the xref table

    outputTotal += println(sb, "xref");
    outputTotal += println(sb, "0 " + objectCount);
    outputTotal += println(sb, "0000000000 65535 f ");
    for (int i = 1; i < objectCount; i++) {
      // Each entry is ten digits, space, five digits, space, type, space, newline: 20 characters,
      // for example 0000000009 00000 n.
      outputTotal += print(sb, pad(xrefList[i] + "", 10));
      outputTotal += println(sb, " 00000 n ");
    }
    outputTotal += println(sb, "trailer");
    outputTotal += println(sb, "<<");
    outputTotal += println(sb, "/Size " + objectCount);
    outputTotal += println(sb, "/Root 1 0 R");
    outputTotal += println(sb, ">>");
    outputTotal += println(sb, "startxref");
    outputTotal += println(sb, xrefpos + "");
    outputTotal += println(sb, "%%EOF");
    System.err.println(outputTotal + " characters out");
    return sb;
  }

  /**
   * Left-pads with zeros to len; a longer w is returned whole.
   */
  static String pad(String w, int len) {
    StringBuffer s = new StringBuffer();
    int n = w.length();
    for (int i = 0; i < len - n; i++) {
      s.append('0');
    }
    s.append(w);
    return s.toString();
  }

  static int println(StringBuffer sb, String s) {
    sb.append(s);
    sb.append('\n');
    // Counts the added newline as one character.
    return s.length() + 1;
  }

  static int print(StringBuffer sb, String s) {
    sb.append(s);
    return s.length();
  }

  /**
   * Return just the stream, without the envelope to make it
   * into a stand-alone pdf program. This can be thought of
   * as the data inserted in between
   * <tt>stream
   * eol</tt>
   * and
   * <tt>eol
   * endstream</tt>.
   */
  public String toStream() {
    return sb.toString();
  }

  /**
   * Make a stand-alone page.
   */
  public StringBuffer toPage() {
    return toPage(sb.toString());
  }

}
