package ixvara;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import pdf.MSLogo;

/**
 * Draws the logo: a section of a function curve, the region under it,
 * a straight line through its middle point and three marked points.
 * The y axis is flipped so that y runs down.
 */
public class JavaLogo {

    /** this is the function to be drawn */
    public static float F(float x) {
        // Negated so that the curve rises on a device where y runs down.
        return (float)-MSLogo.f(x);
    }

    /**
     * Mirrors a point across the x axis, the same flip that F applies to the function value.
     */
    float[] transform(float x, float y) {
        float z[] = new float[2];
        z[0] = x;
        z[1] = -y;
        return z;
    }

    /**
     * Draws the logo scaled by s, with the left end of the curve
     * at the current origin.
     */
    public static void draw(Graphics2D g, float s) {
        int T   = 20;
        float left  = -0.76f;
        float cy    = F(left);
        float right = -0.2f;
        // With 20 steps: (-0.2 - (-0.76)) / 20 = 0.028 per step.
        float dx    = (right-left)/T;
        F(right);

        float mx    = -0.52f;
        float my    = F(mx);
        // The slope is negated to match the flip in F.
        float mm    = -(float)MSLogo.Df(mx);
        // Moves the left end of the curve, (left, cy), to the origin. For s = 60 that is a shift
        // of 45.6 horizontally. The translate at the end undoes it.
        g.translate(-s*left,-s*cy);

        // the region under the curve filled
        GeneralPath thick = new GeneralPath();
        GeneralPath path = new GeneralPath();
        g.setColor(Color.yellow);    
        float x = left;
        // The polygon runs along the line y = cy from right to left, then follows the curve;
        // closePath joins the last point back to the start.
        path.moveTo(s*right,s*cy);
        path.lineTo(s*left,s*cy);
        // x accumulates in float, so the last point can land slightly off right.
        for (int i=0; i<T; i++) {
            x += dx;
            float y = F(x);
            path.lineTo(s*x,s*y);
        }
        path.closePath();
        g.fill(path);
        
        GeneralPath dash = new GeneralPath();
        g.setColor(Color.black);    
        x = left;
        dash.moveTo(s*left,s*cy);
        for (int i=0; i<T; i++) {
            x += dx;
            float y = F(x);
            dash.lineTo(s*x,s*y);
        }
        g.draw(dash);
     
        // line with the slope of the curve at the middle point
        GeneralPath dashMM = new GeneralPath();
        // Tangent line y = my + mm*(x - mx), evaluated at both ends.
        dashMM.moveTo(s*left,s*(my+mm*(left-mx)));     
        dashMM.lineTo(s*right,s*(my+mm*(right-mx)));     
        g.draw(dashMM);

        float leftx   = -0.72f;
        float lefty   = F(leftx);
        float middlex = -0.28f;
        float middley = F(middlex);

        // Given in device units and not scaled by s, so the markers keep their size at any scale.
        float rbf     = 1.5f;// radius of the point markers

        GeneralPath ripRank = new GeneralPath();
        ripRank.moveTo(s*leftx,s*lefty);     
        ripRank.lineTo(s*mx,s*my);     
        ripRank.lineTo(s*middlex,s*middley);     
        g.draw(ripRank);

        // red middle
        g.setColor(Color.red);    
        Ellipse2D.Float c1 = new Ellipse2D.Float(s*mx-rbf,s*my-rbf,2*rbf,2*rbf);
        g.fill(c1);
        g.setColor(Color.black);    
        g.draw(c1);

        // cyan left
        g.setColor(Color.cyan);    
        Ellipse2D.Float c2 = new Ellipse2D.Float(s*leftx-rbf,s*lefty-rbf,2*rbf,2*rbf);
        g.fill(c2);
        g.setColor(Color.black);    
        g.draw(c2);

        // cyan right
        g.setColor(Color.cyan);    
        Ellipse2D.Float c3 = 
          new Ellipse2D.Float(s*middlex-rbf,s*middley-rbf,2*rbf,2*rbf);
        g.fill(c3);
        g.setColor(Color.black);    
        g.draw(c3);

        // move back
        g.translate(s*left,s*cy);
    }
}
