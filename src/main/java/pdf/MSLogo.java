/*
 * Draws the logo as a PDF content stream: a yellow area under y = -x^4, the curve in black, its
 * tangent at x = -0.52, and a polyline through three curve points marked with filled, outlined
 * dots. The caller gets the stream text only; mklogo prints it directly, and PDFWriter.toPage can
 * wrap such a stream into a file.
 */
package pdf;

/**
 * Creates a PDF description of the Modelling System logo.
 */
public class MSLogo {

  /**
   * Produce a pdf stream object showing the MS logo in a unit square.
   * @param size  the side length for the square.
   */
  public static String toString(double size) {
    PDFWriter pdf = new PDFWriter();
    int steps = 20;
    double x1 = -0.76;
    double y1 = f(x1);
    double x2 = -0.2;
    double step = (x2 - x1)/steps;
    double xt = -0.52;
    double yt = f(xt);
    // At xt = -0.52 this is -4 * (-0.140608) ≈ 0.562, the tangent's slope.
    double slope = Df(xt);
    pdf.gsave();
    pdf.scale(size, size);
    pdf.translate(-x1, -y1);
    pdf.setlinewidth(1/size);
    pdf.setlinecap(1); // round caps
    pdf.setlinejoin(1); // round joins
    pdf.setgrayStroke(1);	
    pdf.moveto(x1, y1);
    pdf.lineto(x2, y1);
    // Tangent height at x2: 0.32 * 0.562 + f(-0.52) ≈ 0.107, the top edge of the white box.
    pdf.lineto(x2, (x2-xt) * slope + yt);
    pdf.lineto(x1, (x2-xt) * slope + yt);
    pdf.closepath();
    pdf.stroke();
    pdf.setgrayStroke(0.0);	
    double x = x1;
    pdf.setrgbcolorFill(1.0, 1.0, .0);
    pdf.moveto(x2, y1);
    pdf.lineto(x1, y1);
    for(int i = 0; i < steps; i++) {
      x += step;
      pdf.lineto(x, f(x));
    }
    pdf.closepath();
    pdf.fill();
    x = x1;
    pdf.setgrayStroke(0.0);	
    pdf.moveto(x1, y1);
    for(int i = 0; i < steps; i++) {
      x += step;
      pdf.lineto(x, f(x));
    }
    pdf.stroke();
    pdf.moveto(x1, (x1-xt) * slope + yt);
    pdf.lineto(x2, (x2-xt) * slope + yt);
    pdf.stroke();
    double xt1 = -0.72;
    double yt1 = f(xt1);
    double xt2 = -0.28;
    double yt2 = f(xt2);
    double ds = 0.016;
    pdf.moveto(xt1, yt1);
    pdf.lineto(xt, yt);
    pdf.lineto(xt2, yt2);
    pdf.stroke();
    pdf.setrgbcolorFill(1.0, 0,0);
    pdf.circle(xt, yt, ds);
    pdf.fill();
    // The circle path is rebuilt because fill ends the current path, leaving nothing to stroke.
    pdf.circle(xt, yt, ds);
    pdf.stroke();
    pdf.setrgbcolorFill(0.0, 1.0, 1.0);
    pdf.circle(xt1, yt1, ds);
    pdf.fill();
    pdf.circle(xt1, yt1, ds);
    pdf.stroke();
    pdf.setrgbcolorFill(0.0, 1.0, 1.0);
    pdf.circle(xt2, yt2, ds);
    pdf.fill();
    pdf.circle(xt2, yt2, ds);
    pdf.stroke();
    pdf.grestore();
    return pdf.toStream();
  }


  public static double linear(double k, double y0, double x) {
    return k * x + y0;
  }


  public static double f(double x) {
    return -x*x*x*x;
  }

  public static double Df(double x) {
    return -4*x*x*x;
  }

}
