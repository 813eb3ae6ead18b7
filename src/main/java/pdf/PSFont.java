package pdf;

/**
 * A PostScript base font by name and size; stringWidth gives the width of a string in points.
 * Only Helvetica's widths are known (units of 1/1000 of the size, for the characters 32 to 126);
 * other characters count as wide as a space.
 */
public class PSFont {
  static final int[] helvetica = {
    278, 278, 355, 556, 556, 889, 667, 222, 333, 333, 389, 584, 278, 333, 278, 278,
    556, 556, 556, 556, 556, 556, 556, 556, 556, 556, 278, 278, 584, 584, 584, 556,
    1015, 667, 667, 722, 722, 667, 611, 778, 722, 278, 500, 667, 556, 833, 722, 778,
    667, 778, 722, 667, 611, 722, 667, 944, 667, 667, 611, 278, 278, 278, 469, 556,
    222, 556, 556, 500, 556, 556, 278, 556, 556, 222, 222, 500, 222, 833, 556, 556,
    556, 556, 333, 500, 278, 556, 500, 722, 500, 500, 500, 334, 260, 334, 584
  };
  String name;
  double size;

  public PSFont(String name, double size) {
    this.name = name;
    this.size = size;
  }

  public double stringWidth(String s) {
    int w = 0;
    for (int i = 0; i < s.length(); i++) {
      int c = s.charAt(i) - 32;
      w += (c >= 0 && c < helvetica.length) ? helvetica[c] : helvetica[0];
    }
    return w * size / 1000;
  }
}
