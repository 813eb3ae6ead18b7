/*
 * Zooms a GraphCanvas by the set scale at a given point. The running zoom is tracked in c, and
 * steps that would take it outside minzoom and maxzoom are refused.
 */
package spreadsheet.tablegraphics;

public class ZoomTool implements Movable {
    double scale = 1;
    GraphCanvas gc = null;
    EditCanvasPanel ec = null;


    public ZoomTool(EditCanvasPanel ec, GraphCanvas gc) {
        this.gc = gc;
        this.ec = ec;
    }

    public void setScale(double _scale) {
        scale = _scale;
    }

    double c = 1;
    static final double minzoom = 1e-10;
    static final double maxzoom = Math.exp(92);

    public void setLocation(double x, double y) {
        double c1 = c * Math.abs(scale);
        // With c at 1 and scale 2, c becomes 2 and the canvas zooms, remakes and updates corners;
        // a refused step changes nothing.
        if (minzoom < c1 && c1 < maxzoom) {
            c = c1;
            gc.zoom(x, y, scale);
            gc.remake();
            ec.setCorners();
        }
    }
}
