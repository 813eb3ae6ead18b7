/*
 * Plot items implement this to paint on AWT Graphics, write themselves to a stream, PDF or
 * PostScript, and switch visibility.
 */
package spreadsheet.tablegraphics;

import java.awt.Graphics;
import java.io.IOException;
import java.io.OutputStream;

interface Drawable {
	
	public void draw(Graphics g);
	public int writeJavaGraphicsStream(OutputStream stream) throws IOException;
	public StringBuffer toPDF();
	public String toPS();
	public boolean isVisible();
	public void setVisible(boolean state);
}
