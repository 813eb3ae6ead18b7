package spreadsheet.tablegraphics;

import java.awt.Dimension;
import java.awt.Panel;

/**
 * A Panel whose preferred and minimum size are the size it is built with.
 */
public class FixedSizePanel extends Panel {
    Dimension size;
    public FixedSizePanel(int w, int h) {
	size = new Dimension(w, h);
    }
    public Dimension getPreferredSize() {return new Dimension(size);}
    public Dimension getMinimumSize() {return new Dimension(size);}
}
