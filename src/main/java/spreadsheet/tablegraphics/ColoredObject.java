package spreadsheet.tablegraphics;

import java.awt.Color;

/*
A "colored object" can be assigned a color, and can be asked to report which
color has been assigned.

In this manner, the object can be associated with any kind of panel that modifies
the color of graphic objects on the screen.
*/
public interface ColoredObject {
	
	/**
	 * ColorChoiceCanvas calls this on every repaint with the slider color.
	 */
	public void setColor(Color c);
	public Color getColor();
}
