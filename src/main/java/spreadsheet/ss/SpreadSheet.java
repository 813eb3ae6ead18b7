package spreadsheet.ss;

import filetools.BufferedTokenizer;
import filetools.EscapedStringBuffer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ixvara.PrintTool;
import ixvara.PrintToolPrintable;

import spreadsheet.dialogs.Dialogs;
import spreadsheet.expression.RangeHolder;
import spreadsheet.expression.Reference;
import spreadsheet.tablegraphics.DoubleArray;
import spreadsheet.tablegraphics.GraphArguments;
import spreadsheet.tablegraphics.GraphWindow;

import utilities.SwingWorker;

/** The main spreadsheet panel.  Containing the SpreadSheet are child
 * components Organizer, GraphWindow, and PrintTool objects.
 *
 * @see spreadsheet.ss.Organizer
 */
public class SpreadSheet  extends JPanel implements PrintToolPrintable,DoubleArray,FilenameFilter {

  /** Left alignment. */
  static final int LEFT = 0;

  /** Center alignment. */
  static final int CENTER = 1;

  /** Right alignment. */
  static final int RIGHT = 2;

  /** The horizontal scroller. */
  Scroller horizontal;

  /** The vertical scroller. */
  Scroller vertical;

  /** The CellCanvas. */
  CellCanvas canvas;

  /** The Organizer. */
  Organizer organizer;

  /* The horizontal display. */
  Display hd;

  /* The vertical display. */
  Display vd;

  /* The InputField. */
  InputField field;

  /* The top of this JPanel. */
  JPanel top;

  /* The middle of this JPanel. */
  JPanel mid;

  /** The GraphWindow for this SpreadSheet. */
  public GraphWindow graphWindow;

  /** The PrintTool for statistical graphs. */
  PrintTool gptool;

  /** The PrintTool for this SpreadSheet. */
  PrintTool ht;

  /** The default SpreadSheet style. */
  public static final int DEFAULT_STYLE = 0;

  /** The class style SpreadSheet. */
  public static final int CLASS_STYLE = 1;

  /** The style of this SpreadSheet. */
  int style = DEFAULT_STYLE;

  /** The hashtable indexing the different sessions. */
  Hashtable buffers = new Hashtable();

  /** The current session identifier. */
  String currentBuffer = "";

  /** If the SpreadSheet is enabled. */
  private boolean enabled = true;

  /** The number of columns of the InputField. */
  int fieldCols;

  /** The current regionToPrint. */
  Selection printRegion;

  /** The layout for this SpreadSheet. */
  SpreadSheetLayout layout;

  /** The default left margin for the spreadsheet. */
  int leftMargin = 35;

  /** The ReportWindow. */
  ReportWindow reportWindow;

  /** The most recent report. */
  String report = "";

  /** The GraphArguments. */
  GraphArguments args;

  /** The MSFrame containing this SpreadSheet ojbect. */
  MSFrame msFrame;

  /** The default title for the spreadsheet. */
  String title = "Untitled";

  /** Empty constructor.  Default values for args and ht. */
    public SpreadSheet(){
	this(DEFAULT_STYLE,new GraphArguments(),null);
    }

  /** Constructor.  Default value for style.
   * @param args the GraphArguments handling cell functions.
   * @param ht the PrintTool for printing.
   */
    public SpreadSheet(GraphArguments args,PrintTool ht){
	this(DEFAULT_STYLE,args,ht);
    }

  /** Full constructor.
   * @param style the style for this SpreadSheet.
   * @param args the GraphArguments handling cell functions.
   * @param ht the PrintTool for printing.
   */
    public SpreadSheet(int style,GraphArguments args,PrintTool ht){
	this.style = style;
	this.args = args;
	setPreferredSize(new Dimension(500,450));
	fieldCols = 30;
	// These defaults are set before finishInit creates the Organizer and Displays.
	if (style == CLASS_STYLE) {
	    Organizer.setDefaultWidth(100);
	    Organizer.setDefaultHeight(30);
	    Display.setDefaultWidth(leftMargin);
	    Display.setDefaultHeight(25);
	    fieldCols = 30;
	}
	this.setBackground(Color.white);
	this.setLayout(new BorderLayout());
	gptool = args.p;
	this.ht = ht;
	// Registered before finishInit so this sheet is the data source from the start.
	args.setDoubleArray(this);
	if (ht != null) ht.setPrintable(this);
	finishInit();
    }

  /** Finishes initialization. */
  public void finishInit(){
    // set up the organizer and the canvas
    organizer = new Organizer(this);
    field = new InputField(organizer,fieldCols);
    top = new JPanel();
    top.add(field,BorderLayout.CENTER);
    add(top,BorderLayout.NORTH);
    canvas = new CellCanvas(organizer);
    hd = new Display(Display.HORIZONTAL,organizer);
    vd = new Display(Display.VERTICAL,organizer);
    vertical = new Scroller(Scroller.VERTICAL,organizer);
    horizontal = new Scroller(Scroller.HORIZONTAL,organizer);
    mid = new JPanel();
    add(mid,BorderLayout.CENTER);
    layout = new SpreadSheetLayout(canvas,hd,vd,horizontal,vertical);
    mid.setLayout(layout);
    mid.add(canvas);
    mid.add(hd);
    mid.add(vd);
    mid.add(vertical);
    mid.add(horizontal);
    // Runs last, once the canvas and displays exist.
    organizer.canvas.setActiveCell(0,0);
  }

  /** Sets the MSFrame frame In which this SpreadSheet resides. */
  public void setMSFrame(MSFrame msFrame) {
    this.msFrame = msFrame;
    vd.setMSFrame(this.msFrame);
    hd.setMSFrame(this.msFrame);
  }

  /** Looks to see if this Component's Organizer or GraphWindow is
   * modified.  If either is modified, then return true.
   *
   * @return true if either the Organizer or GraphWindow is modified.
   */
  public boolean isModified() {
      boolean graphModified = false;
      // The graph window is checked only when one exists; otherwise only the Organizer counts.
      if (graphWindow != null) graphModified = graphWindow.isModified();
      return organizer.isModified() || graphModified;
  }

  /** Sets to the given value the modified flag for this Components'
   * Organizer and GraphWindow.
   *
   * @param modified turns the modified flag for this SpreadSheet on or off.
   */
  public void setModified(boolean modified) {
      organizer.setModified(modified);
      if (graphWindow != null) graphWindow.setModified(modified);
  }

  /** Passes the available frame on to the Organizer.
   */
  public void frameAvailable(JFrame frame) {
    organizer.frameAvailable(frame);
  }

  /** Get the Organizer associated with this SpreadSheet. */
  public Organizer getOrganizer() {
    return organizer;
  }

  /** Insert a row. */
  public void insertRow() {
    organizer.insertRow();
  }

  /** Insert a column. */
  public void insertCol() {
    organizer.insertCol();
  }

  /** Shows the current report. */
  public void showReport() {
      if (reportWindow == null) reportWindow = new ReportWindow(msFrame,report);
      reportWindow.setVisible(true);
  }

  /** Get the Organizer state into a State object. */
  public State getCurrentState() {
      State state = new State(organizer.cells,
			      organizer.cellwidth,organizer.cellheight,
			      organizer.positionX,organizer.positionY,
			      organizer.names,organizer.macros);
    if (graphWindow != null) state.setGraphWindow(graphWindow);
    // Next three calls store the selection and input field display in the State object.
    state.setSelection(organizer.canvas.selection);
    state.setEnabled(organizer.input.isEnabled());
    state.setText(organizer.input.getText());
    // Text edited in the open report window is copied back so the saved state holds the latest
    // report.
    if (reportWindow != null) report = reportWindow.getText();
    state.setReport(report);
    return state;
  }

  /** Set the Leftmargin for this spreadsheet */
  public void  setLeftMargin(int i){
      this.leftMargin = i;
      layout.setLeftMargin(leftMargin);
      this.invalidate();
      Rectangle bounds = getBounds();
      // Reshaping to the same bounds after invalidate forces the new margin to be laid out.
      this.reshape(bounds.x,bounds.y,bounds.width,bounds.height);
      // msFrame is null until setMSFrame is called; the catch ignores that case.
      try {msFrame.validate();} catch(NullPointerException e) {}
  }

  /** Get the Leftmargin for this spreadsheet */
  public int getLeftMargin(){
      return leftMargin;
  }
  
  /** Retrieves the text of the most recenly generated report */
  public String getReport(){
      if (reportWindow != null) report = reportWindow.getText();
      return report;
  }

  /** Makes this ReportWindow invisible. */
  public void hideReport(){
      if (reportWindow != null) reportWindow.setVisible(false);
  }

  /** Sets the report text and shows it if it is not empty. */
  public void setReport(String s){
      report = s;
      if (reportWindow != null) reportWindow.setText(report);
      // An empty report is stored but does not open the window.
      if (!report.equals("")) showReport();
  }

  /** Set the Organizer state from a State object. */
  public void setCurrentState(State state) {
    organizer.setCurrentState(state);
    graphWindow = state.getGraphWindow();
    if (graphWindow != null) {
        // A restored window is pointed back at this sheet as its data source.
        graphWindow.setDoubleArray(this);
        graphWindow.show();
    }
  }

  /** Sets the current buffer identifier.
   * @param bufferName the buffer name.
   */
  public void setCurrentBuffer(String bufferName) {
    currentBuffer = bufferName;
  }

  /** Set the state from a PushbackInputStream.
   * @param pis the PushbackInputStream for the state.
   * @return the number of tokens read.
   */
  public int setState(PushbackInputStream pis) {
      int total = 0;
      BufferedTokenizer sTokens = null;
      try {
	  sTokens = new BufferedTokenizer(pis);
	  try {
	      organizer.setState(sTokens);
	  } catch(IOException e) {
	      throw e;
	  }
	  // Peeks one byte after the organizer part: end of stream means the file holds no graph
	  // section, so the previous sheet's graph window is dropped and only the organizer's token
	  // count is returned.
	  int c = pis.read();
	  if (c == -1) {
	      if (graphWindow != null) graphWindow.hide();
	      graphWindow = null;
	      return sTokens.N;
	  }
	  // The byte is pushed back so the GraphWindow parser sees its section from the start.
	  pis.unread(c);
	  // An existing window is cleared and reused rather than replaced, so a second window is not
	  // opened.
	  if (graphWindow != null) graphWindow.deleteAll();
	  if (graphWindow == null) graphWindow = new GraphWindow(args);
	  total = sTokens.N + graphWindow.setState(pis);
	  if (!graphWindow.isShowing()) graphWindow.show();
      } catch (Exception e) {
	  e.printStackTrace(System.err);
	  // Reached on any failure, including a malformed organizer part; total stays 0 unless the
	  // graph part was already counted.
	  System.err.println(e);
	  displayMessage("Error loading file");
      }
      return total;
  }

  /** Import text from a StringBuffer and place into cells.
   * @param buffer the buffer containing the text.
   */
  public void importState(StringBuffer buffer) {
    organizer.importState(buffer);
  }

  /** Sets the state from a String.
   * @param buffer the StringBuffer representing the state.
   */
  public void setState(StringBuffer buffer) {
    String str = buffer.toString();
    PushbackInputStream pis = new PushbackInputStream(new StringBufferInputStream(str));
    try {
      setState(pis);
    } catch (Exception e) {}
  }

  /** Gets the current buffered state. */
  public StringBuffer getState() {
    StringBuffer ss = organizer.getBufferedState();
    if (graphWindow == null) return ss;
    // "beginGraph" followed by '!' marks where the graph section starts in the saved text.
    ss.append("beginGraph");
    ss.append('!');
    ss.append(graphWindow.getBufferedState().toString());
    return ss;
  }

  /** Sets this SpreadSheet enabled or disabled.
   * @param value if this SpreadSheet is enabled or not.
   */
  public void setEnabled(boolean value) {
    super.setEnabled(value);
    enabled = value;
  }

  /** Get the MSFrame for this SpreadSheet on which this SpreadSheet resides.
   *
   * @return the MSFrame for this SpreadSheet on which this SpreadSheet
   * resides.
   */
  public MSFrame getMSFrame() {
    return msFrame;
  }

  /** Sets the hashtable.
   * @param buffer the hashtable to set.
   */
  public void setBuffers(Hashtable buffer) {
    buffers = buffer;
  }

  /** Gets the hashtable
   * @return the buffers hashtable
   */
  public Hashtable getBuffers() {
    return buffers;
  }

  /** Restores the SpreadSheet to the given state and buffer name.
   * @param buffer the state to set.
   * @param bufferName the buffer name for this buffer.
   */
  public void restoreSheet(String buffer,String bufferName) {
    setState(new StringBuffer(buffer));
    currentBuffer = bufferName;
  }

  /** Gets the current buffer name.
   * @return the current buffer name.
   */
  public String getBufferName() {
    return currentBuffer;
  }

  /** Gets a new buffer in the session.
   */
  public void newbuffer() {
    String currentState = "";
    boolean sheetEmpty = organizer.isSheetEmpty();
    // An unnamed, non-empty sheet gets a suggested name one above the highest numeric "Sheet N"
    // key, e.g. keys "Sheet 1" and "Sheet 3" give "Sheet 4"; keys with a non-numeric suffix are
    // skipped by the catch.
    if (currentBuffer.equals("") && !sheetEmpty) {
      int index = 1;
      for(Enumeration keys = buffers.keys(); keys.hasMoreElements();){
        String key = (String)keys.nextElement();
        if(key.startsWith("Sheet ")){
          try{
            int other = (new Integer(key.substring(6))).intValue();
            if(other >= index)
              index = other+ 1;
          } catch(Exception ex){}
        }
      }
      String name = "Sheet "+ index;
      new PromptBufferNameDialog(msFrame,name,this).show();
    }

    // The state is stored under whatever currentBuffer holds once the dialog's show() returns; an
    // empty sheet is not stored and not cleared.
    if (!sheetEmpty) {
      currentState = organizer.getState();
      buffers.put(currentBuffer,currentState);
      organizer.clearAll();
    }
    // Selection, input field, scrollbars and origin are reset even for an empty sheet, so the new
    // buffer always starts at the top-left with no selection.
    organizer.canvas.selection = null;
    organizer.input.setText("");
    organizer.input.setEnabled(false);
    organizer.leftRight.setValue(0);
    organizer.upDown.setValue(0);
    organizer.setOriginX(0);
    organizer.setOriginY(0);
    currentBuffer = "";
  }

  /** Loads a session.
   * @param sessionName the name of the buffer to load.
   */
  public void load(String sessionName) {
    String currentState = "";
    boolean sheetEmpty = organizer.isSheetEmpty();
    if (currentBuffer.equals("") && !sheetEmpty) {
      int index = 1;
      for(Enumeration keys = buffers.keys(); keys.hasMoreElements();){
        String key = (String)keys.nextElement();
        if(key.startsWith("Sheet ")){
          try{
            int other = (new Integer(key.substring(6))).intValue();
            if(other >= index)
              index = other+ 1;
          } catch(Exception ex){}
        }
      }
      String name = "Sheet "+ index;
      new PromptBufferNameDialog(msFrame,name,this).show();
    }
    // The current sheet is stored before the lookup, so loading the current buffer's own name
    // reads the copy just saved.
    if (!sheetEmpty) {
      currentState = organizer.getState();
      buffers.put(currentBuffer,currentState);
    }
    // sessionName is expected to be a key of buffers.
    String state = (String)buffers.get(sessionName);
    setState(new StringBuffer(state));
    currentBuffer = sessionName;
  }

  /** Sets this SpreadSheet's title.
   * @param title the title to set.
   */
  public void setTitle(String title) {
    this.title = title;
    if (graphWindow != null) graphWindow.setTitle(title);
  }

  /** Object to copy a range of cell to an array. */
  public void copy() {
    if (organizer.canvas.selection == null) {
      Dialogs.showMessageDialog(msFrame,"No region is currently selected");
      return;
    }
    Dialogs.showCopyDialog(organizer,msFrame);
  }

  /** Object to copy the contents of cells to a reference. */
  public void copyto() {
    Dialogs.showCopyToDialog(organizer,msFrame);
  }

  /** Object to move the contents of cells to a reference. */
  public void moveto() {
    Dialogs.showMoveToDialog(organizer,msFrame);
  }

  /** Object to create a new selection. */
  public void select() {
    Dialogs.showSelectionDialog(organizer,msFrame);
  }

  /** Sorts the selected cells */
  public void sort() {
    Dialogs.showSortDialog(organizer,msFrame,organizer.getCanvas().getSelection());
  }

  /** Returns the canvas
   */
  public CellCanvas getCanvas(){
      return(organizer.getCanvas());
  }

  /** Does nothing. */
  public void load() {
  }

  public void displayMessage(String s) {
    Dialogs.showMessageDialog(msFrame,s);
  }

/** Does nothing. */
public void save() {
  }

  /** Method of the FilenameFilter interface, called when loading a file.
   */
  public boolean accept(File dir,String fname) {
    // Only names ending in ".mss" are accepted; the match is case-sensitive.
    if (fname.endsWith(".mss")) return true;
    else return false;
  }

  /** Objects to handle macros. */
  public void macros() {
    Dialogs.showMacroDialog(organizer,msFrame);
  }

  /** Method to display a new graph window.*/
  public void graph() {
    // An existing window is only retitled and shown; a new one is built from the selection only
    // after windowClose has cleared it.
    if(graphWindow == null){
      Vector cells = organizer.canvas.getSelections();
      int nvariables = cells.size();
      if(nvariables == 0){
        graphWindow = new GraphWindow(args);
      }
      else{
        Selection[] selected = new Selection[nvariables];
        int count = 0, last = 0;
        Vector names = new Vector();
        // Null entries in the selection list are skipped; each column of each selection becomes
        // one range name "<col><top>..<col><bottom>", so a selection three columns wide adds three
        // names.
        for(int i = 0; i < nvariables; i++){
          selected[i]= ((Selection)cells.elementAt(i));
          if(selected[i]== null)
            continue;
          last = i;
          int[] upperLeft = selected[i].getUpperLeft();
          int[] lowerRight = selected[i].getLowerRight();
          for(int j = upperLeft[0];j <= lowerRight[0];j++){
            String column = Reference.toLetters(j);
            String add = column+upperLeft[1]+"..";
            add += column+ lowerRight[1];
            names.addElement(add);
            count++;
          }

        }
        // One name from a single-cell selection opens an empty window; one name otherwise, two
        // names, or more each use a different GraphWindow constructor.
        if(count == 1){
          if (selected[last].isSingleCell())
          graphWindow = new GraphWindow(args);
          else graphWindow = new GraphWindow(args,(String)names.elementAt(0));
        }
        else if(count == 2)
          graphWindow = new GraphWindow(args,(String)names.elementAt(0),(String)names.elementAt(1));
        else {
          String[] namelist = new String[names.size()];
          for(int i = 0; i < names.size();i++)
            namelist[i]= (String)(names.elementAt(i));
          graphWindow = new GraphWindow(args,namelist);
        }
      }
    }
    graphWindow.setTitle(title);
    graphWindow.show();
  }

  /** If the GraphWindow is closed, remove it. */
  public void windowClose() {
    graphWindow = null;
  }

/**
 * Returns the values of a range of cells in one column.
 * Empty cells and NaN values count as 0.
 * @param position the column of the cells.
 * @param startRow the starting row.
 * @param endRow the end row.
 * @return the values of the cells, or null if the end is before the start.
 */
  public double[] getRange(int position,int startRow,int endRow) throws ArrayIndexOutOfBoundsException {
    if(endRow < startRow ) return null;
    // Example: rows 2 to 4 give an array of 3, with row 2 at index 0; equal start and end give one
    // value.
    double[] temp = new double[endRow-startRow+1];
    for(int i = startRow; i <= endRow; i++){
      double add = 0;
      if(organizer.isCellEmpty(position,i))
         add = 0;
      else add = organizer.getValueOfCell(position,i);
      // NaN values from cells become 0 as well, so the array holds only numbers.
      if(Double.isNaN(add)) add = 0;
      temp[i-startRow]= add;
    }
    return temp;
  }

  /** Sets the display format.
   * @param selection the format.
   */
  public void format(int selection) {
    Dialogs.showFormatDialog(organizer,msFrame,selection);
  }

  /** Displays the Spreadsheet print dialog */
  public void callSSPrintDialog(){
      Dialogs.showPrintDialog(this,ht,msFrame);
  }

  /** Import text into the spreadsheet. */
  public void importText() {
    Dialogs.showImportDialog(organizer,msFrame);
  }

  /** A SwingWorker that performs the undo with the frame disabled.
   */
  static class UndoWorker extends SwingWorker {

    private final SpreadSheet spreadSheet;

    UndoWorker(SpreadSheet spreadSheet) {
      this.spreadSheet = spreadSheet;
    }

    public Object construct() {
      // The frame is disabled while the cells are undone and recalculated, so no edits arrive in
      // between.
      spreadSheet.msFrame.setEnabled(false);
      spreadSheet.doUndo();
      spreadSheet.organizer.getCanvas().repaint();
      spreadSheet.msFrame.setEnabled(true);
      return null;
    }
  }

  /** Undo any changes to the spreadsheet data. */
  public void undo() {
    (new UndoWorker(this)).start();
  }

  /** Undo any changes in the organizer. */
  public void doUndo() {
    Vector undoCells = organizer.getUndoCells();
    if (undoCells == null) return;
    // beginSection gets the cell count and registerEvent runs once per cell, so progress reaches
    // exactly the total.
    organizer.report.init(2,"Undoing...");
    organizer.report.beginSection(undoCells.size());
    Cell cell;
    for (int i = 0; i < undoCells.size(); i++) {
      cell = (Cell)undoCells.elementAt(i);
      cell.undo();
      organizer.report.registerEvent();
    }
    // Recalculation waits until every cell is restored, so formulas read only restored values.
    organizer.recalculate();
    organizer.canvas.repaint();
  }

  /** Return the current printRegionion. */
  public Selection getPrintRegion() {
    return printRegion;
  }

  /** Set the current printing range. */
  public void setPrintRegion(RangeHolder range) {
    if (range == null) {
      // With no range, the region runs from the first cell to the last non-empty row and the
      // widest non-empty column; rows are scanned in ascending order, so maxy ends on the last row
      // with content. An empty sheet gives the single first cell.
      int maxx = 0, maxy = 0;
      for (int y = 0; y < organizer.rows; y++)
      for (int x = 0; x < organizer.cols; x++) {
        if (!organizer.isCellEmpty(x,y)) {
          maxy = y;
          if (x > maxx) maxx = x;
        }
      }
      printRegion = new Selection(0,0,maxx,maxy);
    }
    else {
      printRegion = new Selection(range.getR1().getX(),range.getR1().getY(),range.getR2().getX(),range.getR2().getY());
    }
  }

  // PrintTool Callbacks.

  /** Callback for PrintTool. */
  public StringBuffer toHTML() {
      System.err.println("to HTML");
    String cellversion = "<th bgcolor = \"9999ff\" align = center> ";
    StringBuffer buff = new StringBuffer();
    buff.append("<html> <head>");         buff.append("\n");
    buff.append("  <title> Print Result </title>"); buff.append("\n");
    buff.append("</head>");               buff.append("\n");
    buff.append("<body bgcolor=\"#ffffff\">");       buff.append("\n");
    buff.append("<p> <big> Print Result </big>");    buff.append("\n");
    buff.append("<p><table border = 1 bgcolor = \"cccccc\" cellpadding = 7>");
                                          buff.append("\n");
    buff.append("<tr>");                      buff.append("\n");
    buff.append("  <td></td>");           buff.append("\n");
    // First the column labels.
    int upperLeft[] = printRegion.getUpperLeft();
    int lowerRight[] = printRegion.getLowerRight();
    for (int i = upperLeft[0]; i <= lowerRight[0]; i++) {
      buff.append("  "+cellversion+Reference.toLetters(i)+" </th>"); buff.append("\n");
    }
    // Then the rows.
    for (int i = upperLeft[1]; i <= lowerRight[1]; i++) {
      // Closes the prior row, the header row on the first pass, and opens the next; the final row
      // is closed after the loop.
      buff.append("</tr>\n<tr>");            buff.append("\n");
      buff.append("  "+cellversion+i+" </th>"); buff.append("\n");
      for (int j = upperLeft[0]; j <= lowerRight[0]; j++) {
        buff.append("  "+organizer.getCellHTML(j,i));
        buff.append("\n");
      }
    }
    buff.append("</tr>");         buff.append("\n");
    buff.append("</table>");      buff.append("\n");
    return buff;
  }

  /**
   * Advances the current position.
   * @param dest the StringBuffer to advance.
   * @param a the number of spaces to advance by.
   */
  public void advance(EscapedStringBuffer dest,int a) {
    for (int i = 0; i < a; i++) dest.append(" ");
  }

  /** Callback for PrintTool. */
  public StringBuffer toASCII() {
    StringBuffer buff = new StringBuffer();
    EscapedStringBuffer buf = new EscapedStringBuffer(buff);
    buf.setEscaped(false);
    //set the range of output
    int upperLeft[] = printRegion.getUpperLeft();
    int lowerRight[] = printRegion.getLowerRight();
    //set the width of every column
    int spaces[] = new int[lowerRight[0]+1];
    for (int i = upperLeft[0]; i <= lowerRight[0]; i++) {
      spaces[i] = 0;
      for (int j = upperLeft[1]; j <= lowerRight[1]; j++) {
        if (!organizer.isCellEmpty(i,j)) {
          int l = organizer.getCell(i,j).valueString.length();
          if (l > spaces[i]) spaces[i] = l;
        }
      }
      // Each column is its longest value plus 6 spaces; e.g. a longest value of 4 characters gives
      // width 10.
      spaces[i] += 6;
    }
    //prepare for the line Header
    int labelWidth = String.valueOf(lowerRight[1]).length();
    // labelWidth + 3 matches the row prefix of a padded number followed by " | ", so column
    // labels sit above their columns.
    advance (buf,labelWidth+3);
    int span = buff.length();
    for (int i = upperLeft[0]; i <= lowerRight[0]; i++) {
      //print the col Labels;
      String label = Reference.toLetters(i);
      // Centers the label: width 10 and a 1-letter label give 4 spaces before and 5 after.
      int u = (spaces[i]-label.length())/2;
      if (u < 0) u = 0;
      advance(buf,u);
      buf.append(label);
      advance(buf,spaces[i]-u-label.length());
      // span tracks the full header width so the dashed rule below is exactly as long.
      span += spaces[i];
    }
    buf.appendNewLine();
    for (int i = 0; i < span; i++) buf.append("-");
    buf.appendNewLine();
    for (int i = upperLeft[1]; i <= lowerRight[1]; i++) {
      String rowLabel = String.valueOf(i);
      while (rowLabel.length() < labelWidth) {
          rowLabel = " "+rowLabel;
      }
      buf.append(rowLabel+" | ");
      for (int j = upperLeft[0]; j <= lowerRight[0]; j++) {
        if (organizer.isCellEmpty(j,i)) {
          advance(buf,spaces[j]);
        }
        else {
          String value = organizer.getCell(j,i).valueString;
          // Same centering as the labels; the width already covers the longest value, so u is not
          // negative here.
          int u = (spaces[j]-value.length())/2;
          advance(buf,u);
          buf.append(value);
          advance(buf,spaces[j]-u-value.length());
        }
      }
      buf.appendNewLine();
    }
    return buff;
  }

  /** Callback for the PrintTool.  Currently not implemented.*/
  public StringBuffer toPDF() {return null;}

  /** Callback for the PrintTool.  Currently not implemented.*/
  public StringBuffer toPS() {return null;}

  /** Callback for PrintTool. */
  public StringBuffer toTEX() {
    StringBuffer buff = new StringBuffer();
    EscapedStringBuffer buf = new EscapedStringBuffer(buff);
    buf.setEscaped(false);
    //set the range of output
    int upperLeft[] = printRegion.getUpperLeft();
    int lowerRight[] = printRegion.getLowerRight();
    // The template needs one "\hss#\hss" per column; the loop stops before the last column so it
    // can end with \cr instead of "&\quad", e.g. three columns give two "&\quad" entries.
    buf.append("\\halign{");buf.appendNewLine();
    buf.append("  ");
    int col = upperLeft[0];
    for ( ;col < lowerRight[0]; col++) {
      buf.append("\\hss#\\hss&\\quad");
    }
    buf.append("\\hss#\\hss\\cr");
    buf.appendNewLine();
    for (int j = upperLeft[1]; j <= lowerRight[1]; j++) {
      buf.append("  ");
      col = upperLeft[0];
      for ( ;col <= lowerRight[0]; col++) {
        if (!organizer.isCellEmpty(col,j)) {
          int alignment = organizer.getCell(col,j).getAlignment();
          // Right alignment puts \hfill before the value and left puts it after; any other value
          // adds none and the template's \hss applies.
          if (alignment == Cell.RIGHT) buf.append("\\hfill ");
          buf.append(organizer.getCell(col,j).valueString);
          if (alignment == Cell.LEFT) buf.append("\\hfill ");
        }
        // Cells are separated by & and the row ends with \cr after the last column; empty cells
        // still emit their separator so the columns stay aligned.
        if (col != lowerRight[0]) {
          buf.append("&");
        }
        else {
          buf.append("\\cr");
        }
      }
      buf.appendNewLine();
    }
    buf.append("}");
    buf.appendNewLine();
    return buff;
  }

  /** Callback for PrintTool. */
  public StringBuffer toLATEX() {
    StringBuffer buff = new StringBuffer();
    EscapedStringBuffer buf = new EscapedStringBuffer(buff);
    buf.setEscaped(false);
    //set the range of output
    int upperLeft[] = printRegion.getUpperLeft();
    int lowerRight[] = printRegion.getLowerRight();
    // One "c" column specifier per column in the region.
    buf.append("\\begin{tabular}{");
    int col = upperLeft[0];
    for (  ;col <= lowerRight[0]; col++) {
      buf.append("c");
    }
    buf.append("}");buf.appendNewLine();
    for (int j = upperLeft[1]; j <= lowerRight[1]; j++) {
      buf.append("  ");col = upperLeft[0];
      for ( ;col <= lowerRight[0]; col++) {
        if (!organizer.isCellEmpty(col,j)) {
          buf.append(organizer.getCell(col,j).valueString);
        }
        if (col != lowerRight[0]) {
          buf.append("&");
        }
        else {
          // Two single backslashes form the row terminator.
          buf.append("\\");buf.append("\\");
        }
      }
      buf.appendNewLine();
    }
    buf.append("\\end{tabular}");buf.appendNewLine();
    return buff;
  }

    /**
     * Does nothing
     */
    public void print() {}

    /**
     * Does nothing
     */
    public void sign() {}

  }
