/*
 * Places five fixed components in a container: the cell canvas in the centre, a display strip
 * above it, a display strip to its left, a scroller on its right and a scroller below. The
 * constructor takes all five parts. layoutContainer sizes them from the container size and four
 * margins. layoutSize sums the children's own sizes. The add and remove callbacks do nothing, so
 * the manager only knows the components passed to its constructor.
 */
package spreadsheet.ss;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** An implementation of the LayoutManager interface to arrange the parts of the application.
  */
public class SpreadSheetLayout implements LayoutManager 
{
    CellCanvas canvas;
    Display hd;
    Display vd;
    Scroller horiz;
    Scroller vert;
    /**
     * The strip above the canvas is topMargin tall and the strip to its left is leftMargin wide;
     * the scrollers take rightMargin and bottomMargin.
     */
    int topMargin = Display.defaultHeight;
    int leftMargin = Display.defaultWidth;
    int rightMargin = 15;
    int bottomMargin = 15;
    
    public SpreadSheetLayout ( CellCanvas canvas, Display hd, Display vd, 
        Scroller horiz, Scroller vert )
    {
	this.canvas = canvas;
	this.hd = hd;
	this.vd = vd;
	this.horiz = horiz;
	this.vert = vert;
    }
	
    /** Set a new left margin.
      */
    public void setLeftMargin ( int leftMargin )
    {
	// The new width is used from the next layoutContainer call.
	this.leftMargin = leftMargin;
    }
	
    public void layoutContainer ( Container parent )
    {
	Dimension size = parent.size();
	Insets insets = parent.insets();
	int x = insets.left;
	int y = topMargin + insets.top;
	// The canvas gets whatever the margins leave. For example, a 400x300 container with left
	// margin 50 and top margin 20 gives a 335x265 canvas, a vertical scroller at x=385 and a
	// horizontal scroller at y=285.
	int mainWidth = size.width - leftMargin - rightMargin;
	int mainHeight = size.height - topMargin - bottomMargin;

	canvas.reshape ( leftMargin, topMargin, mainWidth, mainHeight );
	hd.reshape ( leftMargin, 0, mainWidth, topMargin );
	vd.reshape ( 0, topMargin, leftMargin, mainHeight );
	// The scrollers start where the canvas ends, so the strips and canvas share edges without
	// overlap.
	vert.reshape(mainWidth + leftMargin,topMargin,rightMargin,mainHeight);
	horiz.reshape(leftMargin, mainHeight + topMargin,mainWidth,bottomMargin);
    }
	
    public Dimension preferredLayoutSize ( Container parent )
    {
	return layoutSize ( parent, 1 );
    }

    public Dimension minimumLayoutSize ( Container parent )
    {
	// Only type 1 selects preferred sizes, so types 2 and 3 both add up minimum sizes.
	return layoutSize ( parent, 2 );
    }

    public Dimension maximumLayoutSize ( Container parent )
    {
	return layoutSize ( parent, 3 );
    }
	
    /**
     * Width is canvas plus left strip plus vertical scroller; height is canvas plus top strip plus
     * horizontal scroller, matching the grid used in layoutContainer.
     */
    public Dimension layoutSize ( Container parent, int type )
    {
	Dimension size = new Dimension ( 0, 0 );
	Insets insets = parent.insets();
	Component[] components = new Component [ 5 ];
	Dimension[] d = new Dimension [ 5 ];
	components[0] = canvas;
	components[1] = hd;
	components[2] = vd;
	components[3] = horiz;
	components[4] = vert;

	for (int i = 0; i < 5; i++) {
	    if (type == 1)
		d[i] = components[i].preferredSize();
	    else
		d[i] = components[i].minimumSize();
	}

	size.width += d[0].width + d[2].width + d[4].width;
	size.height += d[0].height + d[1].height + d[3].height;

	return size;
    }

    /**
     * Nothing is recorded here because the five components are fixed at construction.
     */
    public void addLayoutComponent (String name, Component comp)
    {
    }
	
    public void removeLayoutComponent (Component comp)
    {
    }
}
