package spreadsheet.ss;

import filetools.BufferedTokenizer;
import filetools.EscapedStringBuffer;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import spreadsheet.dialogs.Dialogs;
import spreadsheet.expression.Expression;
import spreadsheet.expression.Parent;
import spreadsheet.expression.Reference;
import spreadsheet.expression.SyntaxException;
import spreadsheet.managers.EditManager;
import spreadsheet.managers.SheetManager;

import utilities.SwingWorker;

/**
 *  This class keeps track of the state of the sheet. Changes, etc.
 *  are passed to the Organizer and then the Organizer notifies the
 *  components of the changes
 *
 */
public class Organizer {
    /** Default number of rows in the spreadsheet */
    public int defaultRows = 100;
    /** Default number of columns in the spreadsheet */
    public int defaultCols = 10;
    /** Number of rows */
    public int rows = defaultRows;
    /** Number of cols */
    public int cols = defaultCols;
    /** The cells of the spreadsheet */
    Cell[][] cells = new Cell[cols][rows];
    /** X origin (upper left) of the displayed region */
    public int originX = 0;
    /** Y origin (upper left) of the displayed region */
    public int originY = 0;
    /** Default width of a cell */
    static int defaultWidth = 75;
    /** Default height of a cell */
    static int defaultHeight = 20;
    /** Column at left of window */
    public int visibleLeft = 0;
    /** Row at top of window */
    public int visibleTop = 0;
    /** Column at right of window */
    public int visibleRight = 0;
    /** Row at bottom of window */
    public int visibleBottom = 0;
    /** Drawing canvas */
    public CellCanvas canvas;
    /** Widths of the columns */
    int[] cellwidth;
    /** Heights of the rows */
    int[] cellheight;
    /** Starting X cordinate of each column */
    int[] positionX;
    /** Starting Y cordinate of each row */
    int[] positionY;
    /** The input field */
    public InputField input;
    /** The spreadsheet */
    public SpreadSheet ss;
    /** The display to left */
    Display vertical;
    /** The display at top */
    Display horizontal;
    /** The vertical scroller */
    Scroller upDown;
    /** The horizontal scroller */
    Scroller leftRight;
    /** A hashtable for the names */
    Hashtable names;
    /** A hashtable for the macros */
    Hashtable macros;
    /** Vector of modified cells used in recalculation */
    Vector modified;
    /** Vector of sorted cells used in recalculation */
    Vector sorted;
    /** Another Vector of cells */
    Vector unsorted;
    /** A Hashtable to keep track of seen cells in recalculation */
    Hashtable seen;
    /** A Vector of parents */
    Vector parents;
    /** A Vector to track undo-ing */
    Vector undoCells;
    /** Keeps track of formatting worker */
    Thread formatter;
    /** The latest formatter thread */
    Thread lastformatter;
    /** The progress reporter */
    public ProgressReport report;
    boolean lookForVisible;
    /** Keeps the formats of the formatted regions */
    FormatManager formatManager;
    /** The last kind of region cleared */
    int lastClear = EditManager.CLEARSEL;
    /** Was the sheet modified */
    boolean sheetModified = false;
    /** Table of attachments */
    Hashtable attachments;
    
//------------------Organizer-------------------------

    /** Create an organizer for the spreadsheet
     *  @param ss the spreadsheet being handled
     */
    public Organizer(SpreadSheet ss) {
	this.ss = ss;
	cellwidth = new int[cols];
	cellheight = new int[rows];
	positionX = new int[cols+1];
	positionY = new int[rows+1];
	positionX[0] = 0;
	positionY[0] = 0;
	for(int i = 0; i < cols; ++i) {
	    cellwidth[i] = defaultWidth;
	    positionX[i+1] = positionX[i] + defaultWidth;
	}
	for(int j = 0; j < rows; ++j) {
	    cellheight[j] = defaultHeight;
	    positionY[j+1] = positionY[j] + defaultHeight;
	}
	names = new Hashtable();
	macros = new Hashtable();
	modified = new Vector();
	parents = new Vector();
	formatManager = new FormatManager();
	undoCells = new Vector();
	attachments = new Hashtable();
    }

    /** Set the default width
     * 	@param w the width in pixels
     */
    public static void setDefaultWidth(int w) {
	defaultWidth = w;
    }

    /** Get the attachments
     * 	@return the attachments
     */
    public Hashtable getAttachments() {
	return attachments;
    }

    /** Set the default height
     * 	@param h the height in pixels
     */
    public static void setDefaultHeight(int h) {
	defaultHeight = h;
    }

    /** Get the names
     * 	@return the names
     */
    public Hashtable getNames() {
	return names;
    }

    /** Get the macros
     * 	@return the macros
     */
    public Hashtable getMacros() {
	return macros;
    }

    /** Add a macro
     * 	@param macro the macro to add
     */
    public void addMacro(Macro macro) {
	sheetModified = true;
	macros.put(macro.getName(), macro);
    }
    
    /** Add a name
     * 	@param name the name to add*/
    public void addName(Name name) {
	names.put(name.getName(), name);
    }

    /** Get the vertical scroll bar
     * 	@return the up-down scroller
     */
    public Scroller getUpDown() {
	return upDown;
    }

    /** Get the horzontal scroller
     * 	@return the left-right scroller
     */
    public Scroller getLeftRight() {
	return leftRight;
    }

    /** Get the canvas
     * 	@return the drawing canvas
     */
    public CellCanvas getCanvas() {
	return canvas;
    }

    /** Get the spreadsheet
     * 	@return the spreadsheet
     */
    public SpreadSheet getSS() {
	return ss;
    }

    /** Get the progress reporter
     * 	@return the progress reporter
     */
    public ProgressReport getProgressReport() {
	return report;
    }

    /** Get the cells that have been undone
     * 	@return the undone cells
     */
    public Vector getUndoCells() {
	return undoCells;
    }

    /** Clear the undone cells
     */
    public void clearUndoCells() {
	undoCells = new Vector();
    }

    /** Set the input field
     * 	@param inputField the input field
     */
    public void setInputField(InputField inputField) {
	input = inputField;
    }

    /** Set the vertical scrollbar
     * 	@param sr the vertical scroller
     */
    public void setUpDown(Scroller sr) {
	upDown = sr;
    }

    /** Set the horizontal scrolling bar
     * 	@param sr the horizontal scroller
     */
    public void setLeftRight(Scroller sr) {
	leftRight = sr;
    }

    /** Set the canvas
     * 	@param c drawing canvas
     */
    public void setCanvas(CellCanvas c) {
	canvas = c;
    }

    /** Set the vertical display
     * 	@param v vertical display
     */
    public void setVerticalDisplay(Display v) {
	vertical = v;
    }

    /** Set the horizontal display
     * 	@param h horizontal display
     */
    public void setHorizontalDisplay(Display h) {
	horizontal = h;
    }

    /** Add a modified cell
     * 	@param cell cell that is modified
     */
    public void addModified(Cell cell) {
	modified.addElement(cell);
    }

    /** Set the state of the spreadsheet
     * 	@param s state of the spreadsheet
     */
    public void setCurrentState(State s) {
	cells = s.getCells();
	cols = cells.length;
	rows = cells[0].length;
	cellwidth = s.getWidths();
	cellheight = s.getHeights();
	positionX = s.getPositionX();
	positionY = s.getPositionY();
	names = s.getNames();
	macros = s.getMacros();
	for(int row = 0; row < rows; ++row) {
	    for(int col = 0; col < cols; ++col) {
		if(cells[col][row] != null)
		    cells[col][row].setOrganizer(this);
	    }

	}
	canvas.selection = s.getSelection();
	if(canvas.selection.isSingleCell()) {
	    int upperLeft[] = canvas.selection.getUpperLeft();
	    canvas.setActiveCell(upperLeft[0], upperLeft[1]);
	}
	input.setText(s.getText());
	if(s.getEnabled())
	    input.setEnabled(true);
	else
	    input.setEnabled(false);
	leftRight.setRange(getPositionX(cols));
	upDown.setRange(getPositionY(rows));
	setOriginX(0);
	setOriginY(0);
	ss.setReport(s.getReport());
    }

    /** Notification that a frame is available
     * 	@param frame new frame
     */
    public void frameAvailable(JFrame frame) {
	report = new ProgressReport(frame);
    }

    /** Print the cells on the queue
     * 	@param v the queue
     */
    public void printQueue(Vector v) {
	for(int i = 0; i < v.size(); ++i) {
	    Cell cell = (Cell)v.elementAt(i);
	    System.out.print(cell.toString() + " " + cell.getSortCount() + " ");
	}

	System.out.print("\n");
    }

    /** Print a vector of cells
 	@param s name of vector
 	@param v the vector
     */
    void printVector(String s, Vector v) {
	System.out.print(s);
	for(int i = 0; i < v.size(); ++i)
	    System.out.print(" " + v.elementAt(i));

	System.out.println();
    }
    
    /** Recalculate the sheet
 	@return true if succesfully recalculated
     */
    public boolean recalculate() {
	sorted = new Vector();
	unsorted = (Vector)modified.clone();
	undoCells = (Vector)modified.clone();
	report.beginSection(4*rows*cols);
	report.setNote("Recalculating...");
	seen = new Hashtable();
	Hashtable queued = new Hashtable();
	String marker = "";
	for(int i = 0; i < unsorted.size(); ++i)
	    queued.put(unsorted.elementAt(i), marker);

	findVisibleRange();
	Vector pending = new Vector();
	for(int count = 0; unsorted.size() > 0; ++count) {
	    Cell cell = (Cell)unsorted.elementAt(0);
	    unsorted.removeElementAt(0);
	    report.registerEvent();
	    if(!seen.containsKey(cell)) {
		pending.addElement(cell);
		seen.put(cell, marker);
		cell.resetSortCount();
	    }
	    for(Enumeration enumeration = cell.getDependents().elements(); enumeration.hasMoreElements();) {
		Cell dependent = (Cell)enumeration.nextElement();
		if(!queued.containsKey(dependent)) {
		    unsorted.addElement(dependent);
		    queued.put(dependent, marker);
		}
	    }

	}

	report.registerSectionPercentage(0.25D);
	Enumeration enumeration = seen.keys();
	while(enumeration.hasMoreElements()) {
	    Cell cell = (Cell)enumeration.nextElement();
	    report.registerEvent();
	    Enumeration dependents = cell.getDependents().elements();
	    while(dependents.hasMoreElements()) 
		((Cell)dependents.nextElement()).incSortCount();
	}

	report.registerSectionPercentage(0.5D);
 	outer:
	while(pending.size() > 0) {
	    for(int i = 0; i < pending.size(); ++i) {
		Cell cell = (Cell)pending.elementAt(i);
		if(cell.getSortCount() == 0) {
		    pending.removeElementAt(i);
		    sorted.addElement(cell);
		    report.registerEvent();
		    Enumeration dependents = cell.getDependents().elements();
		    while(dependents.hasMoreElements()) 
			((Cell)dependents.nextElement()).decSortCount();
		    continue outer;
		}
	    }

	    // no cell without pending dependencies: circular reference, undo the changes
	    report.shutdown();
	    String message = "Circular reference at cell " + ((Cell)pending.elementAt(0)).toString();
	    Dialogs.showErrorDialog(ss.getMSFrame(), message);
	    Vector toUndo = (Vector)modified.clone();
	    modified = new Vector();
	    int size = toUndo.size();
	    for(int i = 0; i < size; ++i)
		((Cell)toUndo.elementAt(i)).undo();

	    recalculate();
	    return false;
	}
	report.registerSectionPercentage(0.75D);
	int size = sorted.size();
	for(int i = 0; i < size; ++i) {
	    ((Cell)sorted.elementAt(i)).evaluate();
	    report.registerEvent();
	}

	modified = new Vector();
	SheetManager.repaint();
	report.shutdown();
	sheetModified = true;
	return true;
    }

    /** Used for inserting a row */
    public void insertRow() {
    }

    /** Used for inserting a column */
    public void insertCol() {
    }

    /** Used in sorting the cells
 	@param cell cell to sort
     */
    public void sort(Cell cell) throws CircularReferenceException {
	report.registerEvent();
	seen.put(cell, "");
	for(Enumeration enumeration = cell.getDependents().elements(); enumeration.hasMoreElements();) { 
	    Cell dependent = (Cell)enumeration.nextElement();
	    if(seen.containsKey(dependent)) {
		if(!sorted.contains(dependent))
		    throw new CircularReferenceException("Circular Reference at " + Reference.toLetters(dependent.getCol()) + dependent.getRow());
	    } else {
		sort(dependent);
	    }
	}

	sorted.addElement(cell);
	unsorted.removeElement(cell);
    }

    /** Set the width of a cell
 	@param col column
 	@param width width
     */
    public void setCellWidth(int col, int width) {
	if(col < 0)
	    return;
	if(col >= cols)
	    addCols(col + 10);
	cellwidth[col] = width;
	for(int i = col; i < cols; ++i)
	    positionX[i + 1] = positionX[i] + cellwidth[i];

	findVisibleRange();
	canvas.widen(col);
	sheetModified = true;
	canvas.repaint();
    }

    /** Set height of a cell
 	@param row row
 	@param height height
     */
    public void setCellHeight(int row, int height) {
	if(row < 0)
	    return;
	if(row >= rows)
	    addRows(row + 20);
	cellheight[row] = height;
	for(int i = row; i < rows; ++i)
	    positionY[i + 1] = positionY[i] + cellheight[i];

	findVisibleRange();
	canvas.heighten(row);
	sheetModified = true;
	canvas.repaint();
    }

    /** Find the range of visible cells */
    public void findVisibleRange() {
	for(visibleRight = visibleLeft;  getPositionX(visibleRight) < originX + canvas.width; ++visibleRight)
	    ;
	 --visibleRight;
	for(visibleBottom = visibleTop; getPositionY(visibleBottom) < originY + canvas.height; ++visibleBottom)
	    ;
	 --visibleBottom;
    }

    /** See if a cell is visie
 	@param row row
 	@param col column
 	@return true if cell is visible
     */
    public boolean isVisible(int row, int col) {
	if(row <= visibleBottom && row >= visibleTop)
	    if(col >= visibleLeft && col <= visibleRight)
		return true;
	return false;
    }

    /** Redraw a column
 	@param col column to redraw
     */
    public void reDrawCol(int col) {
	for(int row = 0; row < rows; ++row)
	    if(isCellActive(col, row))
		getCell(col, row).buildImage();

	canvas.widen(col);
	canvas.repaint();
    }

    /** Redraw a row
 	@param row row to redraw
     */
    public void reDrawRow(int row) {
	for(int col = 0; col < cols; ++col)
	    if(isCellActive(col, row))
		getCell(col, row).buildImage();

	canvas.heighten(row);
	canvas.repaint();
    }

    /** Getter for cell width
	@param col column
	@return width of the column
     */
    public int getCellWidth(int col) {
	if(col >= cols)
	    return defaultWidth;
	else
	    return cellwidth[col];
    }

    /** Get the height of a cell
 	@param row row
 	@return height of cell
     */
    public int getCellHeight(int row) {
	if(row >= rows)
	    return defaultHeight;
	else
	    return cellheight[row];
    }

    /** Get starting X coordinate of a column
 	@param col the column
 	@return starting X coordinate
     */
    public int getPositionX(int col) {
	if(col < 0)
	    return 0;
	if(col > cols)
	    return positionX[cols] + (col - cols) * defaultWidth;
	else
	    return positionX[col];
    }
    
    /** Get starting Y coordinate of a row
 	@param row the row 
 	@return the starting Y coordinate
     */
    public int getPositionY(int row) {
	if(row < 0)
	    return 0;
	if(row > rows)
	    return positionY[rows] + (row - rows) * defaultHeight;
	else
	    return positionY[row];
    }

    /** Set the text in the input field
	@param col column
	@param row row
     */
    public void setInputText(int col, int row) {
	if(!isCellActive(col, row)) {
	    input.setText("");
	    return;
	} else {
	    input.setText(cells[col][row].getExpressionString());
	    return;
	}
    }

    /** Add columns
	@param c index of the last column needed
     */
    public void addCols(int c) {
	if(c >= cols) {
	    Cell newCells[][] = new Cell[c + 1][rows];
	    for(int i = 0; i < cols; ++i)
		newCells[i] = cells[i];

	    cells = newCells;
	    int widths[] = new int[c + 1];
	    int positions[] = new int[c + 2];
	    System.arraycopy(cellwidth, 0, widths, 0, cols);
	    System.arraycopy(positionX, 0, positions, 0, cols + 1);
	    for(int i = cols; i <= c; ++i) {
		widths[i] = defaultWidth;
		positions[i + 1] = positions[i] + defaultWidth;
	    }

	    cellwidth = widths;
	    positionX = positions;
	    cols = c + 1;
	}

    }

    /** Add rows
 	@param r index of the last row needed
     */
    public void addRows(int r) {
	if(r >= rows) {
	    Cell newCells[][] = new Cell[cols][r + 1];
	    for(int i = 0; i < cols; ++i)
		System.arraycopy(cells[i], 0, newCells[i], 0, rows);

	    cells = newCells;
	    int heights[] = new int[r + 1];
	    int positions[] = new int[r + 2];
	    System.arraycopy(cellheight, 0, heights, 0, cellheight.length);
	    System.arraycopy(positionY, 0, positions, 0, positionY.length);
	    for(int i = rows; i <= r; ++i) {
		heights[i] = defaultHeight;
		positions[i + 1] = positions[i] + defaultHeight;
	    }

	    cellheight = heights;
	    positionY = positions;
	    rows = r + 1;
	    int width = vertical.setWidth(rows);
	    ss.setLeftMargin(width);
	}
    }

    /** Reset the margin for the numbers
	@param range range of vertical display
     */
    public void resetMargin(int range) {
	int margin = Math.max(vertical.setWidth(range), vertical.setWidth(rows));
	ss.setLeftMargin(margin);
    }

    /** Get text for export
 	@param col column
 	@param row row
     */
    public String getCellHTML(int col, int row) {
	if(isCellEmpty(col, row))
	    return "<td width = 30> <br> </td> ";
	else
	    return cells[col][row].getHTML();
    }
    
//-----------------format------------------

    /** Worker for formatting */
    static class FormatWorker extends SwingWorker {
	int alignment;
	int decimals;
	int region;

	FormatWorker(Organizer o, int a, int d, int r) {
	    organizer = o;
	    alignment = a;
	    decimals = d;
	    region = r;
	}

	public Object construct() {
	    organizer.ss.getMSFrame().setEnabled(false);
	    organizer.doFormat(alignment, decimals, region);
	    organizer.canvas.repaint();
	    organizer.ss.getMSFrame().setEnabled(true);
	    return null;
	}

	private final Organizer organizer;
    }

    /** Format a range of cells
 	@param alignment alignment
 	@param decimals number of decimal places
 	@param region region to format
     */
    public void format(int alignment, int decimals, int region) {
	(new FormatWorker(this, alignment, decimals, region)).start();
    }

    /** Format a range of cells
 	@param alignment alignment
 	@param decimals number of decimal places
 	@param region region to format
     */
    public void doFormat(int alignment, int decimals, int region) {
	findVisibleRange();
	int upperLeft[] = canvas.selection.getUpperLeft();
	int lowerRight[] = canvas.selection.getLowerRight();
	Selection selection;
	Format format;
	switch(region) {
	case EditManager.FORMATCOL:
	    selection = new Selection(upperLeft[0], 0, lowerRight[0], rows - 1);
	    format = new Format(region, upperLeft[0], lowerRight[0]);
	    break;
	case EditManager.FORMATROW:
	    selection = new Selection(0, upperLeft[1], cols - 1, lowerRight[1]);
	    format = new Format(region, upperLeft[1], lowerRight[1]);
	    break;
	case EditManager.FORMATALL:
	    selection = new Selection(0, 0, cols - 1, rows - 1);
	    format = new Format(region);
	    break;
	default:
	    selection = canvas.selection;
	    format = new Format(region, selection);
	    break;
	}
	format.setFormatData(decimals, alignment);
	formatManager.addFormat(format);
	// format the visible cells first so the display updates quickly
	for(int col = visibleLeft; col <= visibleRight; ++col) {
	    for(int row = visibleTop; row <= visibleBottom; ++row)
		if(selection.isInside(col, row) && !isCellEmpty(col, row))
		    getCell(col, row).setFormat(decimals, alignment);

	}

	canvas.repaint();
	upperLeft = selection.getUpperLeft();
	lowerRight = selection.getLowerRight();
	report.init(1, "Formatting...");
	report.beginSection((lowerRight[0]-upperLeft[0]+1)*(lowerRight[1]-upperLeft[1]+1));
	for(int col = upperLeft[0]; col <= lowerRight[0]; ++col) {
	    for(int row = upperLeft[1]; row <= lowerRight[1]; ++row)
		if(!isCellEmpty(col, row)) {
		    getCell(col, row).setFormat(decimals, alignment);
		    report.registerEvent();
		}

	}

	report.shutdown();
	sheetModified = true;
    }
    
//---------------------CopyRange----------------------

    /**  Worker for copying a range */
    static class CopyRangeWorker extends SwingWorker {
	int ulx;
	int uly;
	int lrx;
	int lry;
	int cx;
	int cy;

	CopyRangeWorker(Organizer o, int ux, int uy, int lx, int ly, int x, int y) {
	    organizer = o;
	    ulx = ux;
	    uly = uy;
	    lrx = lx;
	    lry = ly;
	    cx = x;
	    cy = y;
	}

	public Object construct() {
	    organizer.ss.getMSFrame().setEnabled(false);
	    organizer.doCopyRangeTo(ulx, uly, lrx, lry, cx, cy);
	    organizer.canvas.repaint();
	    organizer.ss.getMSFrame().setEnabled(true);
	    return null;
	}

	private final Organizer organizer;
    }

    /** Copy a range of cells to another position
	@param ux upper left x of original
	@param uy upper left y of original
	@param lx lower right x of original
	@param ly lower right y of original
 	@param x upper left x of position
 	@param y upper left y of position
     */
    public void copyRangeTo(int ux, int uy, int lx, int ly, int x, int y) {
	(new CopyRangeWorker(this, ux, uy, lx, ly, x, y)).start();
    }

    /** Copy a range of cells to another position
	@param ux upper left x of original
	@param uy upper left y of original
	@param lx lower right x of original
	@param ly lower right y of original
 	@param x upper left x of position
 	@param y upper left y of position
     */
    public void doCopyRangeTo(int ux, int uy, int lx, int ly, int x, int y) {
	int minX = Math.min(ux, lx);
	int maxX = Math.max(ux, lx);
	int minY = Math.min(uy, ly);
	int maxY = Math.max(uy, ly);
	int dx = x - minX;
	int dy = y - minY;
	modified = new Vector();
	addCols(minX + dx);
	addRows(minY + dy);
	report.init(3, "Copying...");
	report.beginSection((maxX-minX+1)*(maxY-minY+1));
	for(int col = minX; col <= maxX; ++col) {
	    for(int row = minY; row <= maxY; ++row) {
		copyCell(col, row, dx, dy);
		System.out.println(row+" "+col);
		report.registerEvent();
	    }
	    
	}

	recalculate();
    }

    /** Worker for copying */
    static class CopyWorker extends SwingWorker {

	CopyWorker(Organizer o) {
	    organizer = o;
	}

	public Object construct() {
	    organizer.ss.getMSFrame().setEnabled(false);
	    organizer.canvas.copyRange();
	    organizer.canvas.copyingSelection = null;
	    organizer.upDown.repaint();
	    organizer.canvas.repaint();
	    organizer.ss.getMSFrame().setEnabled(true);
	    return null;
	}

	private final Organizer organizer;
    }

    /** Copy the selected range into the rows below it
 	@param d number of rows below range
     */
    public void copy(int d) {
	int upperLeft[] = canvas.selection.getUpperLeft();
	int lowerRight[] = canvas.selection.getLowerRight();
	canvas.copyingSelection = new Selection(upperLeft[0], lowerRight[1] + 1, lowerRight[0], lowerRight[1] + d);
	upDown.setRange(getPositionY(lowerRight[1] + d));
	(new CopyWorker(this)).start();
    }

//-----------------saving---------------------

    /** Get a string of the state
 	@return string of state
     */
    public String getState() {
	String s = "";
	char c = '!';
	s = s + rows + " " + cols + c;
	s = s + "# heights" + c;
	for(int i = 0; i < rows; ++i)
	    if(cellheight[i] != defaultHeight)
		s = s + i + " " + cellheight[i] + c;

	s = s + "# widths" + c;
	for(int i = 0; i < cols; ++i)
	    if(cellwidth[i] != defaultWidth)
		s = s + i + " " + cellwidth[i] + c;
	s = s + "# names" + c;
	for(Enumeration enumeration = macros.keys(); enumeration.hasMoreElements();) {
	    String key = (String)enumeration.nextElement();
	    Macro macro = (Macro)macros.get(key);
	    s = s + macro.getName() + "|" + macro.getExpressionString() + c;
	}
	s = s + "# cells" + c;
	for(int row = 0; row < rows; ++row) {
	    for(int col = 0; col < cols; ++col)
		if(isCellActive(col, row)) {
		    Cell cell = getCell(col, row);
		    String expression = cell.getExpressionString();
		    if(expression.trim().equals(""))
			expression = "!empty";
		    s = s + row + "|" + col + "|" + expression;
		    int decimals = cell.getDecimals();
		    int alignment = cell.getAlignment();
		    if(decimals != Cell.defaultDecimals || alignment != Cell.defaultAlignment)
			s = s + "|" + decimals + "|" + alignment;
		    s = s + c;
		}

	}

	s = s + "# sel" + c;
	if(canvas.selection != null) {
	    int upperLeft[] = canvas.selection.getUpperLeft();
	    int lowerRight[] = canvas.selection.getLowerRight();
	    s = s + upperLeft[0] + " " + upperLeft[1] + " " + lowerRight[0] + " " + lowerRight[1];
	} else {
	    s = s + "null";
	}
	s = s + c;
	s = s + "# field" + c;
	if(input.isEnabled())
	    s = s + "t ";
	else
	    s = s + "f ";
	s = s + input.getText() + c;
	s = s + "# end" + c;
	return s;
    }

    /** Get a buffered version of the state
	@return buffered version of state
    */
    public StringBuffer getBufferedState() {
	StringBuffer buffer = new StringBuffer();
	EscapedStringBuffer out = new EscapedStringBuffer(buffer);
	out.append(rows + " " + cols);
	out.appendNewLine();
	out.append("# heights");
	out.appendNewLine();
	for(int i = 0; i < rows; ++i)
	    if(cellheight[i] != defaultHeight) {
		out.append(i + " " + cellheight[i]);
		out.appendNewLine();
	    }

	out.append("# widths");
	out.appendNewLine();
	for(int i = 0; i < cols; ++i)
	    if(cellwidth[i] != defaultWidth) {
		out.append(i + " " + cellwidth[i]);
		out.appendNewLine();
	    }

	Enumeration enumeration = attachments.keys();
	if(attachments.size() > 0) {
	    out.append("# attach");
	    out.appendNewLine();
	    while(enumeration.hasMoreElements()) {
		String key = (String)enumeration.nextElement();
		MSFrame frame = (MSFrame)attachments.get(key);
		out.append(key);
		out.appendNewLine();
		if(frame.getSpreadSheet().isModified() || frame.isNameSet()) 
		    out.append(frame.getName());
		else
		    out.append(" ");
		out.appendNewLine();
	    }

	}
	out.append("# names");
	out.appendNewLine();
	for(Enumeration keys = macros.keys(); keys.hasMoreElements(); out.appendNewLine()) {
	    String key = (String)keys.nextElement();
	    Macro macro = (Macro)macros.get(key);
	    out.append(macro.getName() + "|");
	    out.appendWithTokenDelimiters(macro.getExpressionString());
	}

	out.append("# format");
	out.appendNewLine();
	Format formats[] = formatManager.getFormats();
	for(int i = formats.length - 1; i >= 0; --i) {
	    int data[] = formats[i].getData();
	    for(int j = 0; j < data.length; ++j) {
		if(j > 0)
		    out.append("|");
		out.append(String.valueOf(data[j]));
	    }

	    out.appendNewLine();
	}

	out.append("# cells");
	out.appendNewLine();
	Hashtable copied = new Hashtable();
	if(report != null)
	    report.init(2, "Saving...");
	if(report != null)
	    report.beginSection(rows * cols);
	for(int row = 0; row < rows; ++row) {
	    for(int col = 0; col < cols; ++col)
		if(isCellActive(col, row)) {
		    Cell cell = getCell(col, row);
		    if(cell.isCopiedFrom())
			copied.put(cell, "");
		    else
		    if(cell.getCopyParent() == null) {
			String expression = cell.getExpressionString();
			if(!expression.trim().equals("")) {
			    out.append(row + "|" + col + "|");
			    out.appendWithTokenDelimiters(expression);
			    out.appendNewLine();
			    if(report != null)
				report.registerEvent();
			}
		    }
		}

	}

	if(copied.size() > 0) {
	    out.append("# copy");
	    out.appendNewLine();
	}
	while(copied.size() > 0) {
	    Cell cell = (Cell)copied.keys().nextElement();
	    copied.remove(cell);
	    // write copy sources before the cells copied from them
	    Stack stack = new Stack();
	    stack.push(cell);
	    for(Cell parent = cell.getCopyParent(); parent != null && copied.containsKey(parent); parent = parent.getCopyParent()) {
		stack.push(parent);
		copied.remove(parent);
	    }

	    while(!stack.empty())  {
		Cell current = (Cell)stack.pop();
		String expression = current.getExpressionString();
		if(!expression.trim().equals("")) {
		    if(current.getCopyParent() != null)
			expression = "#";
		    out.append(current.getRow() + "|" + current.getCol() + "|");
		    out.appendWithTokenDelimiters(expression);
		    out.appendNewLine();
		    if(report != null)
			report.registerEvent();
		    Vector copiedInto = current.getCopiedInto();
		    int size = copiedInto.size();
		    for(int i = 0; i < size; ++i) {
			Cell target = (Cell)copiedInto.elementAt(i);
			if(i > 0)
			    out.append("|");
			out.append(target.getRow() + "|" + target.getCol());
			if(report != null)
			    report.registerEvent();
		    }

		    out.appendNewLine();
		}
	    }

	}

	out.append("# sel");
	out.appendNewLine();
	if(canvas.selection != null) {
	    int upperLeft[] = canvas.selection.getUpperLeft();
	    int lowerRight[] = canvas.selection.getLowerRight();
	    out.append(upperLeft[0] + " " + upperLeft[1] + " " + lowerRight[0] + " " + lowerRight[1]);
	} else {
	    out.append("null");
	}
	out.appendNewLine();
	out.append("# field");
	out.appendNewLine();
	if(input.isEnabled())
	    out.append("t ");
	else
	    out.append("f ");
	out.appendWithTokenDelimiters(input.getText());
	out.appendNewLine();
	String reportText = ss.getReport();
	if(!reportText.equals("")) {
	    out.append("# report");
	    out.appendNewLine();
	    StringTokenizer tokenizer = new StringTokenizer(reportText, "\n", true);
	    while(tokenizer.hasMoreTokens()) 
		out.append(tokenizer.nextToken());
	    out.appendNewLine();
	}
	out.append("# end");
	out.appendNewLine();
	return buffer;
    }

    /** Shut down the progress report */
    public void reportShutdown() {
	if(report != null)
	    report.shutdown();
    }

    /** Find the next integer 
	@param tokenizer StringTokenizer
	@return the next integer
     */
    public int nextInteger(StringTokenizer tokenizer) {
	return (new Integer(tokenizer.nextToken())).intValue();
    }

    /** Find the next integer and require it to be non-negative
	@param tokenizer StringTokenizer
	@return the next integer
     */
    private int nextIndex(StringTokenizer tokenizer) throws IOException {
	int value = nextInteger(tokenizer);
	if(value < 0)
	    throw new IOException("Invalid index " + value);
	return value;
    }
    
//-------------------------importing state---------------------------

    /** Show the dialog to import a state
	@param buffer the state to import
     */
    public void importState(StringBuffer buffer) {
	Dialogs.showImportFileDialog(this, buffer, ss.getMSFrame());
    }

    /** Import a file to a region
	@param buffer the file contents
 	@param dx x offset
	@param dy y offset
     */
    public void importFileTo(StringBuffer buffer, int dx, int dy) throws IOException {
	BufferedTokenizer tokenizer = new BufferedTokenizer(buffer);
	String line = tokenizer.nextToken();
	if(line.startsWith("s"))
	    for(int i = 0; i < 4; ++i)
		line = tokenizer.nextToken();
	StringTokenizer dimensions = new StringTokenizer(line);
	int numRows = nextIndex(dimensions);
	int numCols = nextIndex(dimensions);
	addRows(numRows + dy + 5);
	addCols(numCols + dx + 5);
	canvas.undoSelections = new Vector();
	canvas.undoSelections.addElement(new Selection(dx, dy, dx + numCols, dy + numRows));
	while(!line.startsWith("# cells")) 
	    line = tokenizer.nextToken();
	for(line = tokenizer.nextToken(); !line.startsWith("#"); line = tokenizer.nextToken()) {
	    StringTokenizer fields = new StringTokenizer(line, String.valueOf('\377'));
	    int row = nextIndex(fields);
	    int col = nextIndex(fields);
	    String text = fields.nextToken();
	    if(!text.equals("!empty")) {
		Cell cell = new Cell(this, col, row);
		try {
		    cell.parseExpression(text);
		    modified.removeElement(cell);
		}
		catch(SyntaxException e) {
		    System.err.println("Error in importing");
		    Dialogs.showErrorDialog(ss.getMSFrame(), "Error in import");
		    return;
		}
		Cell target = getCell(col + dx, row + dy);
		target.setExpression(cell.getExpression());
		target.setExpressionString(cell.translateString(target));
		target.setParents(cell.getParents());
		cell.removeParents();
	    }
	}

	String section = line.substring(2);
	if(section.startsWith("copy")) {
	    for(line = tokenizer.nextToken(); !line.startsWith("#"); line = tokenizer.nextToken()) {
		StringTokenizer fields = new StringTokenizer(line, String.valueOf('\377'));
		int row = nextIndex(fields) + dy;
		int col = nextIndex(fields) + dx;
		String text = fields.nextToken();
		if(!text.equals("!empty") && !text.equals("#")) {
		    Cell cell = getCell(col, row);
		    try {
			cell.parseExpression(text);
		    }
		    catch(SyntaxException e) {
			System.err.println("Parsing error");
		    }
		}
		if(fields.hasMoreTokens()) {
		    int decimals = nextInteger(fields);
		    int alignment = nextInteger(fields);
		    getCell(col, row).setFormat(decimals, alignment);
		}
		line = tokenizer.nextToken();
		StringTokenizer targets = new StringTokenizer(line, String.valueOf('\377'));
		while(targets.hasMoreTokens()) {
		    int rowOffset = nextIndex(targets) + dy - row;
		    int colOffset = nextIndex(targets) + dx - col;
		    copyCell(col, row, colOffset, rowOffset);
		}
	    }
	}
	recalculate();
    }

    /** Set the state of the spreadsheet
	@param tokenizer BufferedTokenizer
     */
    public void setState(BufferedTokenizer tokenizer) throws IOException {
	ss.hideReport();
	report.init(3, "Loading...");
	String line = tokenizer.nextToken();
	if(line.startsWith("s")) {
	    for(int i = 0; i < 4; ++i)
		line = tokenizer.nextToken();
	}
	StringTokenizer dimensions = new StringTokenizer(line);
	int numRows = nextIndex(dimensions);
	int numCols = nextIndex(dimensions);
	rows = numRows;
	cols = numCols;
	report.beginSection(numRows*numCols);
	int heights[] = new int[numRows];
	int positionsY[] = new int[numRows + 1];
	int widths[] = new int[numCols];
	int positionsX[] = new int[numCols + 1];
	cells = new Cell[cols][rows];
	formatManager = new FormatManager();
	line = tokenizer.nextToken();
	line = tokenizer.nextToken();
	int row = 0;
	positionsY[0] = 0;
	for( ; !line.startsWith("#"); line = tokenizer.nextToken()) {
	    StringTokenizer fields = new StringTokenizer(line);
	    int index = nextInteger(fields);
	    if(index < row || index >= numRows)
		throw new IOException("Invalid row " + index);
	    while(row < index) {
		heights[row] = defaultHeight;
		++row;
		positionsY[row] = positionsY[row - 1] + defaultHeight;
	    }

	    heights[index] = nextInteger(fields);
	    ++row;
	    positionsY[row] = positionsY[row - 1] + heights[index];
	}

	while(row < numRows) {
	    heights[row] = defaultHeight;
	    ++row;
	    positionsY[row] = positionsY[row - 1] + defaultHeight;
	}
	line = tokenizer.nextToken();
	int col = 0;
	positionsX[0] = 0;
	for( ; !line.startsWith("#"); line = tokenizer.nextToken()) {
	    StringTokenizer fields = new StringTokenizer(line);
	    int index = nextInteger(fields);
	    if(index < col || index >= numCols)
		throw new IOException("Invalid column " + index);
	    while(col < index) {
		widths[col] = defaultWidth;
		++col;
		positionsX[col] = positionsX[col - 1] + defaultWidth;
	    }

	    widths[index] = nextInteger(fields);
	    ++col;
	    positionsX[col] = positionsX[col - 1] + widths[index];
	}

	while(col < numCols) {
	    widths[col] = defaultWidth;
	    ++col;
	    positionsX[col] = positionsX[col - 1] + defaultWidth;
	}
	cellheight = heights;
	cellwidth = widths;
	positionX = positionsX;
	positionY = positionsY;
	attachments = new Hashtable();
	if(line.startsWith("# attach")) {
	    line = tokenizer.nextToken();
	    for( ; !line.startsWith("#"); line = tokenizer.nextToken()) {
		String key = line;
		MSFrame frame = SheetManager.getAttachment(tokenizer.nextToken());
		attachments.put(key, frame);
	    }

	}
	macros = new Hashtable();
	Vector pending = new Vector();
	for(line = tokenizer.nextToken(); !line.startsWith("#"); line = tokenizer.nextToken())
	    pending.addElement(line);
	// A macro that uses one written after it fails at first, so a failed one goes to the back
	// and is tried again until all those left have failed in a row.
	for(int failed = 0; failed < pending.size(); ) {
	    String entry = (String)pending.remove(0);
	    StringTokenizer fields = new StringTokenizer(entry, String.valueOf('\377'));
	    String name = fields.nextToken();
	    String expression = fields.nextToken();
	    try {
		Macro macro = new Macro(name, expression, this);
		macros.put(name, macro);
		failed = 0;
	    }
	    catch(SyntaxException e) {
		clearParents();
		pending.addElement(entry);
		failed++;
	    }
	}

	String section = line.substring(2);
	if(section.startsWith("format")) {
	    for(line = tokenizer.nextToken(); !line.startsWith("#"); line = tokenizer.nextToken()) {
		StringTokenizer fields = new StringTokenizer(line, String.valueOf('\377'));
		formatManager.addFormat(new Format(fields));
	    }

	}
	modified = new Vector();
	line = tokenizer.nextToken();
	for( ; !line.startsWith("#"); line = tokenizer.nextToken()) {
	    StringTokenizer fields = new StringTokenizer(line, String.valueOf('\377'));
	    int cellRow = nextIndex(fields);
	    int cellCol = nextIndex(fields);
	    String text = fields.nextToken();
	    if(!text.equals("!empty")) {
		Cell cell = getCell(cellCol, cellRow);
		try {
		    cell.parseExpression(text);
		}
		catch(SyntaxException e) {
		    try {
			cell.parseExpression("\"" + text);
		    }
		    catch(SyntaxException e2) {
			System.err.println("Parsing error");
		    }
		}
		report.registerEvent();
	    }
	    if(fields.hasMoreTokens()) {
		int decimals = nextInteger(fields);
		int alignment = nextInteger(fields);
		getCell(cellCol, cellRow).setFormat(decimals, alignment);
	    }
	}

	report.beginSection(numRows*numCols);
	section = line.substring(2);
	if(section.startsWith("copy")) {
	    for(line = tokenizer.nextToken(); !line.startsWith("#"); line = tokenizer.nextToken()) {
		StringTokenizer fields = new StringTokenizer(line, String.valueOf('\377'));
		int cellRow = nextIndex(fields);
		int cellCol = nextIndex(fields);
		String text = fields.nextToken();
		if(!text.equals("!empty") && !text.equals("#")) {
		    Cell cell = getCell(cellCol, cellRow);
		    try {
			cell.parseExpression(text);
			report.registerEvent();
		    }
		    catch(SyntaxException e) {
			System.err.println("Parsing error");
		    }
		}
		if(fields.hasMoreTokens()) {
		    int decimals = nextInteger(fields);
		    int alignment = nextInteger(fields);
		    getCell(cellCol, cellRow).setFormat(decimals, alignment);
		}
		line = tokenizer.nextToken();
		StringTokenizer targets = new StringTokenizer(line, String.valueOf('\377'));
		while(targets.hasMoreTokens())  {
		    int rowOffset = nextIndex(targets) - cellRow;
		    int colOffset = nextIndex(targets) - cellCol;
		    copyCell(cellCol, cellRow, colOffset, rowOffset);
		    report.registerEvent();
		}
	    }
	}
	section = line.substring(2);
	if(section.startsWith("sel")) {
	    line = tokenizer.nextToken();
	    if(line.startsWith("null")) {
		canvas.selection = null;
	    } else {
		StringTokenizer coords = new StringTokenizer(line);
		canvas.selection = new Selection(nextIndex(coords), nextIndex(coords), nextIndex(coords), nextIndex(coords));
		if(canvas.selection.isSingleCell()) {
		    int upperLeft[] = canvas.selection.getUpperLeft();
		    canvas.setActiveCell(upperLeft[0], upperLeft[1]);
		}
	    }
	} else {
	    canvas.selection = null;
	}
	if(tokenizer.hasMoreElements()) {
	    line = tokenizer.nextToken();
	    section = line.substring(2);
	    if(section.startsWith("field")) {
		line = tokenizer.nextToken();
		if(line.startsWith("t "))
		    input.setEnabled(true);
		else
		    input.setEnabled(false);
		try {
		    input.setText(line.substring(2));
		}
		catch(StringIndexOutOfBoundsException e) {
		    input.setText("");
		}
	    }
	}
	StringBuffer reportBuffer = new StringBuffer();
	if(tokenizer.hasMoreElements()) {
	    line = tokenizer.nextToken();
	    section = line.substring(2);
	    if(section.startsWith("report")) {
		for(line = tokenizer.nextToken(); !line.startsWith("# end"); line = tokenizer.nextToken()) {
		    reportBuffer.append(line);
		    reportBuffer.append("\n");
		}

	    }
	}
	if(tokenizer.hasMoreTokens())
	    line = tokenizer.nextToken();
	recalculate();
	canvas.undoSelections = new Vector();
	upDown.setRange(getPositionY(rows));
	upDown.setValue(0);
	leftRight.setRange(getPositionX(cols));
	leftRight.setValue(0);
	setOriginX(0);
	setOriginY(0);
	ss.setReport(reportBuffer.toString());
	report.shutdown();
	sheetModified = false;
    }
    
//----------------------sorting------------------------

    /** Sort the entire spreadsheet
	@param col column to sort
	@param desc true if sort in decreasing order
	@param sec true if secondary column is used
	@param col2 secondary column
	@param desc2 true if secondary column uses decreasing order
     */
    public void sortRegion(int col, boolean desc, boolean sec, int col2, boolean desc2) {
	sortRegion(0, 0, cols - 1, rows - 1, col, desc, sec, col2, desc2);
    }

    /** Worker for sorting a region */
    static class SortWorker extends SwingWorker {
	int ulx;
	int uly;
	int lry;
	int lrx;
	int c1;
	int c2;
	boolean d1;
	boolean s2;
	boolean d2;

	SortWorker(Organizer o, int ux, int uy, int lx, int ly, int col1, boolean desc1, boolean sec, int col2, boolean desc2) {
	    organizer = o;
	    ulx = ux;
	    uly = uy;
	    lry = ly;
	    lrx = lx;
	    c1 = col1;
	    c2 = col2;
	    d1 = desc1;
	    d2 = desc2;
	    s2 = sec;
	}

	public Object construct() {
	    organizer.ss.getMSFrame().setEnabled(false);
	    organizer.doSortRegion(ulx, uly, lrx, lry, c1, d1, s2, c2, d2);
	    organizer.canvas.repaint();
	    organizer.ss.getMSFrame().setEnabled(true);
	    return null;
	}

	private final Organizer organizer;
    }

    /** Sort a region
	@param ulx upper left x position
	@param uly upper left y position
	@param lrx lower right x position
	@param lry lower right y position
	@param c1 column to sort
	@param desc1 true if sort in decreasing order
	@param sec true if secondary column is used
	@param c2 secondary column
	@param desc2 true if secondary column uses decreasing order
     */
    public void sortRegion(int ulx, int uly, int lrx, int lry, int c1, boolean desc1, boolean sec, int c2, boolean desc2) {
	(new SortWorker(this, ulx, uly, lrx, lry, c1, desc1, sec, c2, desc2)).start();
    }

    /** Sort a region
	@param ux upper left x position
	@param uy upper left y position
	@param lx lower right x position
	@param ly lower right y position
	@param c1 column to sort
	@param desc1 true if sort in decreasing order
	@param sec true if secondary column is used
	@param c2 secondary column
	@param desc2 true if secondary column uses decreasing order
     */
    public void doSortRegion(int ux, int uy, int lx, int ly, int c1, boolean desc1, boolean sec, int c2, boolean desc2) {
	canvas.undoSelections = new Vector();
	canvas.undoSelections.addElement(new Selection(ux, uy, lx, ly));
	if(sec)
	    report.init(6, "Sorting...");
	else
	    report.init(5, "Sorting...");
	report.beginSection(ly-uy+1);
	ComparableValue values[] = new ComparableValue[rows];
	Permutation permutation = new Permutation(values.length);
	for(int row = uy; row <= ly; ++row) {
	    if(!isCellEmpty(c1, row))
		values[row] = getCell(c1, row).getComparableValue(!desc1);
	    else
	    if(desc1)
		values[row] = new ComparableValue(ComparableValue.NEGATIVE_INFINITY);
	    else
		values[row] = new ComparableValue(ComparableValue.POSITIVE_INFINITY);
	    report.registerEvent();
	}
	report.beginSection(100);
	if(desc1)
	    sortDown(values, uy, ly, permutation);
	else
	    sortUp(values, uy, ly, permutation);
	if(sec) {
	    ComparableValue values2[] = new ComparableValue[rows];
	    report.beginSection(2*(ly-uy+1));
	    for(int row = uy; row <= ly; ++row) {
		if(!isCellEmpty(c2, row))
		    values2[row] = getCell(c2, row).getComparableValue(!desc2);
		else
		if(desc2)
		    values2[row] = new ComparableValue(ComparableValue.NEGATIVE_INFINITY);
		else
		    values2[row] = new ComparableValue(ComparableValue.POSITIVE_INFINITY);
		report.registerEvent();
	    }

	    // sort each run of equal primary values by the secondary column
	    for(int row = uy; row <= ly; ++row) {
		int run = 1;
		try {
		    while(row + run <= ly && values[permutation.map(row)].isEqualTo(values[permutation.map(row + run)]))
			++run;
		    --run;
		}
		catch(ArrayIndexOutOfBoundsException e) {
		    --run;
		}
		if(run != 0) {
		    if(desc2)
			sortDown(values2, row, row + run, permutation);
		    else
			sortUp(values2, row, row + run, permutation);
		    row += run;
		    report.registerEvent();
		}
	    }

	}
	int width = lx - ux + 1;
	int height = ly - uy + 1;
	Expression expressions[][] = new Expression[width][height];
	String strings[][] = new String[width][height];
	Vector parentLists[][] = new Vector[width][height];
	report.beginSection(2*height);
	for(int col = 0; col < width; ++col) {
	    for(int row = 0; row < height; ++row) {
		Cell cell = getCell(col + ux, permutation.map(row + uy));
		expressions[col][row] = cell.getExpression();
		strings[col][row] = cell.translateString(getCell(col + ux, row + uy));
		parentLists[col][row] = cell.getParents();
	    }
	    report.registerEvent();

	}

	for(int col = 0; col < width; ++col) {
	    for(int row = 0; row < height; ++row) {
		Cell cell = getCell(col + ux, row + uy);
		cell.setExpression(expressions[col][row]);
		cell.setExpressionString(strings[col][row]);
		cell.setParents(parentLists[col][row]);
	    }
	    report.registerEvent();
	}

	recalculate();
    }
    
    /** Sort a region in increasing order
	@param values comparable values */
    public static void sortUp(ComparableValue[] values, int low, int high, Permutation permutation) {
	int left = low;
	int right = high;
	ComparableValue pivot = values[permutation.map((low + high) / 2)];
	while(true) {
	    if(left < high && values[permutation.map(left)].isLessThan(pivot)) {
		left++;
		continue;
	    }
	    for(; right > low && pivot.isLessThan(values[permutation.map(right)]); right--)
		;
	    if(left < right)
		permutation.swap(left, right);
	    if(left <= right) {
		left++;
		right--;
	    }
	    if(left > right) {
		if(low < right)
		    sortUp(values, low, right, permutation);
		if(left < high)
		    sortUp(values, left, high, permutation);
		return;
	    }
	}
    }

    /** Sort a region in decreasing order
	@param values comparable values */
    public static void sortDown(ComparableValue[] values, int low, int high, Permutation permutation) {
	int left = low;
	int right = high;
	ComparableValue pivot = values[permutation.map((low + high) / 2)];
	while(true) {
	    if(left < high && pivot.isLessThan(values[permutation.map(left)])) {
		left++;
		continue;
	    }
	    for(; right > low && values[permutation.map(right)].isLessThan(pivot); right--)
		;
	    if(left < right)
		permutation.swap(left, right);
	    if(left <= right) {
		left++;
		right--;
	    }
	    if(left > right) {
		if(low < right)
		    sortDown(values, low, right, permutation);
		if(left < high)
		    sortDown(values, left, high, permutation);
		return;
	    }
	}
    }
    
//------------------------expressions--------------------------
    
    /** Add a parent
	@param p parent to add
     */
    public void addParent(Parent p) {
	parents.addElement(p);
    }

    /** Get all parents
	@return parents
     */
    public Vector getParents() {
	Vector vector = (Vector)parents.clone();
	parents = new Vector();
	return vector;
    }

    /** Set the parents
	@param v parents
     */
     public void setParents(Vector v) {
	parents = v;
    }

    /** Get the parents
	@param c cell
	@return parents
     */
    public Vector getParents(Cell c) {
	int size = parents.size();
	for(int i = 0; i < size; i++) {
	    ((Parent)parents.elementAt(i)).notify(c, this);
	}
	Vector vector = (Vector)parents.clone();
	parents = new Vector();
	return vector;
    }

    /** Clear the parents */
    public void clearParents() {
	parents = new Vector();
    }

    /** Get a cell, creating it if needed
	@param x column
	@param y row
	@return the cell
     */
     public Cell getCell(int x, int y) {
	if(!isCellInRange(y, x)) {
	    addRows(y);
	    addCols(x);
	}
	if(cells[x][y] == null) {
	    cells[x][y] = new Cell(this, x, y);
	    formatManager.formatCell(cells[x][y], y, x);
	}
	return cells[x][y];
    }
    
//----------------activating cells-----------------------

    /** Moved the current selection
	@param s direction as string
     */
    public void moveActive(String s) {
	if(canvas.selection == null || !canvas.selection.isSingleCell()) 
	    return;
	int coords[] = canvas.getActiveCoordinates();
	if(s.equals("back")) {
	    canvas.toLastActive();
	    canvas.repaint();
	    return;
	}
	if(s.equals("down"))
	    coords[1]++;
	else
	    if(s.equals("right"))
	    coords[0]++;
	else
	    if(s.equals("up") && coords[1] > 0)
	    coords[1]--;
	else
	    if(s.equals("left") && coords[0] > 0)
	    coords[0]--;
	canvas.setActiveCell(coords[0], coords[1]);
	canvas.repaint();
    }

    /** Worker to reset the active  cell */
    static class ActiveCellWorker extends SwingWorker {
	String text;
	int action;
	final Organizer organizer;

	ActiveCellWorker(Organizer o, String s, int i) {
	    organizer = o;
	    text = s;
	    action = i;
	}

	public Object construct() {
	    organizer.ss.getMSFrame().setEnabled(false);
	    organizer.doSetActiveCell(text, action);
	    SheetManager.repaint();
	    try {
		SwingUtilities.invokeLater(new Runnable(){
		    public void run() {
			organizer.input.requestFocus();
			organizer.input.reset();
			organizer.input.setEditable(true);
			organizer.ss.getMSFrame().setEnabled(true);
			organizer.input.setEnabled(true);
			organizer.input.setCaretPosition(organizer.input.getText().length());
		    }});
	    }
	    catch(Exception e) {
		System.out.println(e);
	    }
	    return null;
	}
    }

    /** Set the active cell
	@param s string value to set
	@param i action to set it to
     */
    public void setActiveCell(String s, int i) {
	int coords[] = canvas.getActiveCoordinates();
	Cell cell = getCell(coords[0], coords[1]);
	if(cell.getDependents().size() == 0) 
	    doSetActiveCell(s, i);
	else {
	    ActiveCellWorker worker = new ActiveCellWorker(this, s, i);
	    worker.start();
	}
    }

    /** Set the active cell
	@param s string value
 	@param i action to set it to
     */
    public void doSetActiveCell(String s, int i) {
	int coords[] = canvas.getActiveCoordinates();
	if(setCell(s, coords[0], coords[1]) == false) {
	    return;
	}
	switch(i) {
	case InputField.DOWN:
	    coords[1]++;
	    break;

	case InputField.RIGHT:
	    coords[0]++;
	    break;

	case InputField.UP:
	    if(coords[1] > 0)
		coords[1]--;
	    break;

	case InputField.LEFT:
	    if(coords[0] > 0)
		coords[0]--;
	    break;

	default:
	    break;
	}
	canvas.setActiveCell(coords[0], coords[1]);
	canvas.repaint();
    }
    
//-----------------cells----------------------
    
    /** Set a cell's value 
 	@param s string to set to
 	@param x col
 	@param y row
     */
    public boolean setCell(String s, int x, int y) {
	try {
	    Cell cell = getCell(x, y);
	    cell.parseExpression(s);
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(canvas.selection);
	    report.init(1, "Recalculating...");
	    if(recalculate())
		return true;
	    else
		return false;
	}
	catch(SyntaxException e) {
	    clearParents();
	    Dialogs.showErrorDialog(ss.getMSFrame(), e.getMessage());
	}
	return false;
    }

    /** Import a text file. Each line is a row and each column is separated by a delimiter
 	@param lines string tokenizer of lines
	@param x starting x position
	@param y starting y position
	@param delimiter delimiters for columns
     */
    public void importText(StringTokenizer lines, int x, int y, String delimiter) {
	canvas.undoSelections = new Vector();
	for(int row = y; lines.hasMoreTokens(); row++) {
	    int count = 0;
	    StringTokenizer fields = new StringTokenizer(lines.nextToken(), delimiter);
	    while(fields.hasMoreTokens()) {
		Cell cell = getCell(x + count, row);
		String text = fields.nextToken();
		try {
		    cell.parseExpression(text);
		}
		catch(SyntaxException e) {
		    try {
			cell.parseExpression("\"" + text);
		    }
		    catch(SyntaxException e2) {
		    }
		}
		count++;
	    }
	    if(count > 0)
		canvas.undoSelections.addElement(new Selection(x, row, (x + count) - 1, row));
	}
	recalculate();
    }

    /** Clear all */
    public void clearAll() {
	cols = defaultCols;
	rows = defaultRows;
	cells = new Cell[cols][rows];
	cellwidth = new int[cols];
	cellheight = new int[rows];
	positionX = new int[cols + 1];
	positionY = new int[rows + 1];
	positionX[0] = 0;
	positionY[0] = 0;
	for(int i = 0; i < cols; i++) {
	    cellwidth[i] = defaultWidth;
	    positionX[i + 1] = positionX[i] + defaultWidth;
	}

	for(int j = 0; j < rows; j++) {
	    cellheight[j] = defaultHeight;
	    positionY[j + 1] = positionY[j] + defaultHeight;
	}

	names = new Hashtable();
	macros = new Hashtable();
	modified = new Vector();
	parents = new Vector();
	canvas.undoSelections = new Vector();
    }

    /** Worker for clearing */
    static class ClearWorker extends SwingWorker {
	int region;

	ClearWorker(Organizer o, int i) {
	    organizer = o;
	    region = i;
	}

	public Object construct() {
	    organizer.ss.getMSFrame().setEnabled(false);
	    organizer.doClear(region);
	    organizer.canvas.repaint();
	    organizer.ss.getMSFrame().setEnabled(true);
	    return null;
	}

	private final Organizer organizer;
    }

    /** Clear a region
 	@param r region to clear
     */
    public void clear(int r) {
	(new ClearWorker(this, r)).start();
    }

    /** Clear a region
 	@param r region to clear
     */
    public void doClear(int r) {
	int upperLeft[] = new int[2];
	int lowerRight[] = new int[2];
	if(canvas.selection != null) {
	    upperLeft = canvas.selection.getUpperLeft();
	    lowerRight = canvas.selection.getLowerRight();
	} else
	if(r != EditManager.CLEARALL) {
	    JOptionPane.showConfirmDialog(ss.getMSFrame(), "A region must be selected");
	    return;
	}
	report.init(3, "Clearing...");
	switch(r) {
	case EditManager.CLEARALL:
	    report.beginSection(rows*cols);
	    for(int row = 0; row < rows; row++) {
			for(int col = 0; col < cols; col++)
		    	{
				if(!isCellEmpty(col, row))
				    getCell(col, row).clear();
		            report.registerEvent();
		    	}
	    }
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(new Selection(0, 0, cols - 1, rows - 1));
	    break;

	case EditManager.CLEARCOL:
	    report.beginSection((lowerRight[0]-upperLeft[0]+1)*rows);
	    for(int col = upperLeft[0]; col <= lowerRight[0]; col++) {
		for(int row = 0; row < rows; row++)
		{
		    if(!isCellEmpty(col, row))
			getCell(col, row).clear();
		    report.registerEvent();
		}
	    }
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(new Selection(upperLeft[0], 0, lowerRight[0], rows));
	    break;

	case EditManager.CLEARROW:
	    report.beginSection((lowerRight[1]-upperLeft[1]+1)*cols);
	    for(int row = upperLeft[1]; row <= lowerRight[1]; row++) {
		for(int col = 0; col < cols; col++)
		{
		    if(!isCellEmpty(col, row))
			getCell(col, row).clear();
		    report.registerEvent();
		}
	    }
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(new Selection(0, upperLeft[1], cols, lowerRight[1]));
	    break;

	case EditManager.CLEARSEL:
	    report.beginSection((lowerRight[1]-upperLeft[1]+1)*(lowerRight[0]-upperLeft[0]+1));
	    for(int col = upperLeft[0]; col <= lowerRight[0]; col++) {
		for(int row = upperLeft[1]; row <= lowerRight[1]; row++)
		{
		    if(!isCellEmpty(col, row))
			getCell(col, row).clear();
		    report.registerEvent();
		}
	    }
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(canvas.selection);
	    break;

	default:
	    break;
	}
	recalculate();
	lastClear = r;
    }
    
//----------------------conversions-----------------------

    /** Worker for converting to numeric */
    static class ConvertWorker extends SwingWorker {
	int region;

	ConvertWorker(Organizer o, int r) {
	    organizer = o;
	    region = r;
	}

	public Object construct() {
	    organizer.ss.getMSFrame().setEnabled(false);
	    organizer.doConvert(region);
	    organizer.canvas.repaint();
	    organizer.ss.getMSFrame().setEnabled(true);
	    return null;
	}

	private final Organizer organizer;
    }

    /** Worker for converting to numeric
	@param r region of conversion region
     */
    public void convert(int r) {
	(new ConvertWorker(this, r)).start();
    }

    /** Convert to numeric
	@param r region of conversion
     */
    public void doConvert(int r) {
	int upperLeft[] = new int[2];
	int lowerRight[] = new int[2];
	if(canvas.selection != null) {
	    upperLeft = canvas.selection.getUpperLeft();
	    lowerRight = canvas.selection.getLowerRight();
	} else
	if(r != EditManager.CONVERTALL) {
	    JOptionPane.showConfirmDialog(ss.getMSFrame(), "A region must be selected");
	    return;
	}
	report.init(1, "Converting...");
	switch(r) {
	case EditManager.CONVERTALL:
	    report.beginSection(rows*cols);
	    for(int row = 0; row < rows; row++) {
		for(int col = 0; col < cols; col++)
		{
		    if(!isCellEmpty(col, row))
			getCell(col, row).convertToNumeric();
		    report.registerEvent();
		}
	    }
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(new Selection(0, 0, cols - 1, rows - 1));
	    break;

	case EditManager.CONVERTCOL:
	    report.beginSection((lowerRight[0]-upperLeft[0]+1)*rows);
	    for(int col = upperLeft[0]; col <= lowerRight[0]; col++) {
		for(int row = 0; row < rows; row++)
		{
		    if(!isCellEmpty(col, row))
			getCell(col, row).convertToNumeric();
		    report.registerEvent();
		}
	    }
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(new Selection(upperLeft[0], 0, lowerRight[0], rows));
	    break;

	case EditManager.CONVERTROW:
	    report.beginSection((lowerRight[1]-upperLeft[1]+1)*cols);
	    for(int row = upperLeft[1]; row <= lowerRight[1]; row++) {
		for(int col = 0; col < cols; col++)
		    {
			if(!isCellEmpty(col, row))
			    getCell(col, row).convertToNumeric();
			report.registerEvent();
		    }
	    }
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(new Selection(0, upperLeft[1], cols, lowerRight[1]));
	    break;

	case EditManager.CONVERTSEL:
	    report.beginSection((lowerRight[1]-upperLeft[1]+1)*(lowerRight[0]-upperLeft[0]+1));
	    for(int col = upperLeft[0]; col <= lowerRight[0]; col++) {
		for(int row = upperLeft[1]; row <= lowerRight[1]; row++)
		{
		    if(!isCellEmpty(col, row))
			getCell(col, row).convertToNumeric();
		    report.registerEvent();
		}
	    }
	    canvas.undoSelections = new Vector();
	    canvas.undoSelections.addElement(canvas.selection);
	    break;

	default:
	    break;
	}
	report.shutdown();
	sheetModified = true;
    }
    
//--------------------------moving/copying cells-------------------------

    /** Move a cell 
 	@param x x cell
 	@param y y cell
 	@param dx delta x
	@param dy delta y
     */
    public void moveCell(int x, int y, int dx, int dy) {
	if(dx == 0 && dy == 0)
	    return;
	Cell cell = getCell(x, y);
	if(x + dx < 0 || y + dy < 0)
	    return;
	Cell target = getCell(x + dx, y + dy);
	
	//move expression
	target.setExpression(cell.getExpression());
	//translate expression string
	target.setExpressionString(cell.translateString(target));
	// add parents
	target.setParents(cell.getParents());
	// clear original expression
	cell.clear();
    }

    /** Copy a cell
 	@param x x cell
 	@param y y cell
 	@param dx delta x
	@param dy delta y
     */
    public void copyCell(int x, int y, int dx, int dy) {
	report.registerEvent();
	if(dx == 0 && dy == 0)
	    return;
	Cell cell = getCell(x, y);
	Cell target = getCell(x + dx, y + dy);
	
	//copy expression without translating
	target.setExpression(cell.getExpression());
	//set expression string relative to the source cell
	target.setExpressionString(cell.getExpressionString(), cell);
	//add parents
	target.setParents(cell.getParents());
	//register as copied
	target.setCopyParent(cell);
    }
    
//-------------------------misc----------------------------

    /** Copy expression to a string and translate column and row coordinates 
 	@param x x cell
 	@param y y cell
 	@param dx delta x
 	@param dy delta y
     */
    public void copyString(int x, int y, int dx, int dy) {
	Cell cell = getCell(x, y);
	Cell target = getCell(x + dx, y + dy);
	target.setExpressionString(cell.translateString(target));
    }

    /** Register a cell as dependent of the cell at x, y
 	@param x x cell
 	@param y y cell
 	@param cell dependent cell
     */
    public void registerDependent(int x, int y, Cell cell) {
	if(x < 0 || y < 0)
	    return;
	Cell target = getCell(x, y);
	target.registerDependent(cell);
    }

    /**  Register a dependency between two cells
 	@param dependent cell that gets the dependent registered
 	@param cell cell that gets the parent added
     */
    public void registerDependent(Cell dependent, Cell cell) {
	dependent.registerDependent(cell);
	cell.addParent(dependent);
    }

    /** Get the cell value
 	@param x x cell
 	@param y y cell
 	@return the cell value
     */
    public double getValueOfCell(int x, int y) {
	if(!isCellActive(x, y))
	    return 0.0D;
	else
	    return cells[x][y].getValue();
    }
    
//--------------------------cell tests--------------------------

    /** Test whether the cell is in range
 	@param row row
 	@param col column
 	@return true if the cell is in range
     */
    public boolean isCellInRange(int row, int col) {
	if(col >= cols)
	    return false;
	if(row >= rows)
	    return false;
	if(row < 0)
	    return false;
	if(col < 0)
	    return false;
	else
	    return true;
    }

    /** Test whether the cell is active
 	@param col column
 	@param row row
 	@return true if the cell is active
     */
    public boolean isCellActive(int col, int row) {
	if(!isCellInRange(row, col))
	    return false;
	if(cells[col][row] == null)
	    return false;
	else
	    return true;
    }

    /** Test whether the spreadsheet is empty
 	@return true if the sheet is empty
     */
    public boolean isSheetEmpty() {
	for(int i = 0; i < cols; i++) {
	    for(int j = 0; j < rows; j++) 
			if(!isCellEmpty(i, j))
		    return false;
	}

	return true;
    }

    /** Test whether the cell is empty
 	@param col column
 	@param row row
 	@return true if the cell is empty
     */
    public boolean isCellEmpty(int col, int row) {
	if(!isCellActive(col, row))
	    return true;
	if((cells[col][row]).getExpression() == null)
	    return true;
	else
	    return false;
    }
    
//------------------------------locations-----------------------

    /** Set the left location
 	@param i location of column on left
     */
    public void setVisibleLeft(int i) {
	visibleLeft = i;
    }

    /** Set the top location for the row at top
 	@param i row 
     */
    public void setVisibleTop(int i) {
	visibleTop = i;
    }

    /** Set the x origin
	@param origin value of origin
	@return true if the requested origin was negative
     */
    public boolean setOriginX(int origin) {
	if(origin < 0)
	    originX = 0;
	else
	    originX = origin;
	for(; getPositionX(visibleLeft) <= originX; visibleLeft++);
	while(getPositionX(visibleLeft) > originX) 
	    visibleLeft--;
	canvas.moveHorizontally();
	horizontal.repaint();
	if(origin < 0)
	    return true;
	else
	    return false;
    }

    /** Set the y origin
	@param origin value of origin
	@return true if the requested origin was negative
     */
    public boolean setOriginY(int origin) {
	if(origin < 0)
	    originY = 0;
	else
	    originY = origin;
	while(getPositionY(visibleTop) <= originY) 
	    visibleTop++;
	while(getPositionY(visibleTop) > originY) 
	    visibleTop--;
	canvas.moveVertically();
	vertical.repaint();
	if(origin < 0)
	    return true;
	else
	    return false;
    }

    /** Test whether the spreadsheet has been changed
	@return true if the spreadsheet has changed 
    */
    public boolean isModified() {
	return sheetModified;
    }

    /** Set the spreadsheet modified flag to true or false
	@param tf set modified flag
     */
    public void setModified(boolean tf) {
	sheetModified = tf;
    }

}
