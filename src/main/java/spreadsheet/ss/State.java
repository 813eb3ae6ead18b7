/*
 * Bundles what is needed to restore a spreadsheet. The constructor takes the cell grid, the width
 * and height arrays, two position arrays, and the name and macro tables. A graph window, a
 * selection, text, a report and an enabled flag are attached afterwards through setters. Every
 * getter hands back the stored reference itself.
 */
package spreadsheet.ss;

import java.util.Hashtable;

import spreadsheet.tablegraphics.GraphWindow;

/** Holds the saved state of a spreadsheet.
  */
public class State
{
    Cell[][] cells;
    int[] cellwidth;
    int[] cellheight;
    int[] positionX;
    int[] positionY;
    Hashtable names;
    Hashtable macros;
    GraphWindow gw;
    Selection selection;
    String text;
    String report;
    boolean enabled;

    public State(Cell[][] cells, int[] cellwidth, int[] cellheight, 
		int[] positionX, int[] positionY, Hashtable names,
		Hashtable macros)
    {
	// References are stored as given without copying, so later changes a caller makes to these
	// arrays or tables also show in this state.
	this.cells = cells;
	this.cellwidth = cellwidth;
	this.cellheight = cellheight;
	this.positionX = positionX;
	this.positionY = positionY;
	this.names = names;
	this.macros = macros;
    }

    /** Getters and setters. */
    public Cell[][] getCells() 
	{ return cells; } 

    public int[] getWidths() 
	{ return cellwidth; } 

    public int[] getHeights() 
	{ return cellheight; } 

    public int[] getPositionX() 
	{ return positionX; } 

    public int[] getPositionY() 
	{ return positionY; } 

    public Hashtable getNames() 
	{ return names; } 

    public Hashtable getMacros() 
	{ return macros; } 

    /**
     * The optional members stay null, or false for enabled, until their setters are called.
     */
    public void setGraphWindow(GraphWindow gw) 
	{ this.gw = gw; } 

    public GraphWindow getGraphWindow() 
	{ return gw; } 

    public void setSelection(Selection s) 
	{ selection = s; } 

    public Selection getSelection() 
	{ return selection; } 

    public void setText(String s) 
	{ text = s; } 

    public String getText() 
	{ return text; } 

    public void setEnabled(boolean b) 
	{ enabled = b; } 

    public boolean getEnabled() 
	{ return enabled; } 

    public void setReport(String s) 
	{ report = s; } 

    public String getReport() 
	{ return report; } 
}
