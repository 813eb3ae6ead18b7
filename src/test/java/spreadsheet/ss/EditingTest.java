/*
 * Edits MSApp's sheet the way a user would: enter selects a cell, types into the input field and
 * presses Enter; mouse and drag call the canvas's handlers directly at a cell's pixel position;
 * click walks the menu bar by labels and clicks the item. Each test gets a new app shown on the
 * event thread, and close disposes every window afterwards. Because the tests wait on results
 * rather than reading them at once, waitFor polls a condition and then flushes the event queue
 * before going on. Covers moves, fills, undo, sorting, median of an empty range, menu shortcuts
 * and attached sheets.
 */
package spreadsheet.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import spreadsheet.dialogs.ValidatedTextField;
import spreadsheet.managers.SheetManager;

/** Editing the sheet (issue 6): values go in through the input field and the mouse, as a user does. */
public class EditingTest {

  MSApp app;
  Organizer o;
  CellCanvas c;

  @Before
  public void open() throws Exception {
    app = new MSApp(false);
    SwingUtilities.invokeAndWait(() -> app.frame.setVisible(true));
    o = app.ss.getOrganizer();
    c = o.canvas;
  }

  @After
  public void close() {
    // Disposes every window, dialogs and attached sheets included, so none carries into the next
    // test.
    for (Window w : Window.getWindows()) w.dispose();
  }

  static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      Thread.sleep(20);
    }
    // An empty task through invokeAndWait returns only after every event queued before it has run,
    // so follow-up work of the change settles first.
    SwingUtilities.invokeAndWait(() -> {});
  }

  /** Clicks the cell, types the text into the input field and presses Enter. */
  static void enter(Organizer o, int col, int row, String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> { o.canvas.setActiveCell(col, row); o.input.setText(text); });
    // invokeLater returns at once and the wait then watches the cell's expression text; if the
    // cell already holds the same text, as when one text is entered twice, the wait passes at
    // once.
    SwingUtilities.invokeLater(() -> key(o.input, KeyEvent.VK_ENTER, 0));
    waitFor(() -> text.equals(o.getCell(col, row).getExpressionString()));
  }

  static void key(Component target, int code, int modifiers) {
    // Only a KEY_PRESSED with no character is sent; listeners that act on typed characters receive
    // nothing.
    target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
  }

  double value(int col, int row) {
    return o.getValueOfCell(col, row);
  }

  void mouse(int id, int col, int row, int modifiers) throws Exception {
    // 10 pixels in from the cell's top-left corner, minus the scroll origin, gives canvas
    // coordinates inside the cell.
    MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), modifiers,
        o.getPositionX(col) + 10 - o.originX, o.getPositionY(row) + 10 - o.originY, 1, false);
    SwingUtilities.invokeAndWait(() -> {
      // The handlers are called directly rather than dispatched; any id other than pressed or
      // dragged is treated as a release.
      if (id == MouseEvent.MOUSE_PRESSED) c.mousePressed(e);
      else if (id == MouseEvent.MOUSE_DRAGGED) c.mouseDragged(e);
      else c.mouseReleased(e);
    });
  }

  void drag(int col, int row, int col2, int row2, int modifiers) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, col, row, modifiers);
    mouse(MouseEvent.MOUSE_DRAGGED, col2, row2, modifiers);
    mouse(MouseEvent.MOUSE_RELEASED, col2, row2, modifiers);
  }

  static JMenuItem item(Container menu, String label) {
    // A JMenu keeps its items in a popup, reached through getMenuComponents; the menu bar's own
    // children are its menus.
    Component[] children = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
    for (Component child : children) {
      if (child instanceof JMenuItem && label.equals(((JMenuItem) child).getText())) return (JMenuItem) child;
    }
    // A null here makes the next lookup in click, or the click itself, throw.
    return null;
  }

  void click(String... path) {
    Container menu = app.frame.getJMenuBar();
    for (String label : path) menu = item(menu, label);
    final AbstractButton button = (AbstractButton) menu;
    // invokeLater returns at once, so the test can go on to wait for, and close, any dialog the
    // action opens.
    SwingUtilities.invokeLater(() -> button.doClick());
  }

  static Dialog dialog() {
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing()) return (Dialog) w;
    return null;
  }

  /** The index-th component of the kind (with the text, for buttons) inside the parent. */
  static Component find(Container parent, Class<?> kind, String text, int index) {
    java.util.List<Component> found = new java.util.ArrayList<Component>();
    collect(parent, kind, text, found);
    // index counts matches in depth-first order; an index past the last match throws.
    return found.get(index);
  }

  static void collect(Container parent, Class<?> kind, String text, java.util.List<Component> found) {
    for (Component child : parent.getComponents()) {
      // When text is given, every child matching kind is cast to AbstractButton, so kind must then
      // be a button type.
      if (kind.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
        found.add(child);
      if (child instanceof Container) collect((Container) child, kind, text, found);
    }
  }

  @Test
  public void reeditingARangeFormulaForgetsItsCells() throws Exception {
    // b0 first sums a1..a40, then becomes plain 5; a3 = b0+1 must reach 6 and o.cols must be 10,
    // so the old range has to be dropped.
    enter(o, 1, 0, "sum a1..a40");
    enter(o, 1, 0, "5");
    enter(o, 0, 3, "b0+1");
    waitFor(() -> value(0, 3) == 6);
    assertEquals(10, o.cols);
  }

  @Test
  public void movingABlockDownOverItselfKeepsEveryCell() throws Exception {
    for (int row = 0; row < 3; row++) enter(o, 0, row, String.valueOf(row + 1));
    // Selects a0..a2 holding 1, 2, 3; the Ctrl drag from a1 to a2 moves the block one row down
    // over itself, leaving a0 empty and a1..a3 holding 1..3.
    drag(0, 0, 0, 2, 0);
    drag(0, 1, 0, 2, InputEvent.CTRL_DOWN_MASK);
    waitFor(() -> !c.moving);
    assertTrue(o.isCellEmpty(0, 0));
    for (int row = 1; row <= 3; row++) assertEquals(row, value(0, row), 0);
  }

  @Test
  public void undoOfAMoveGivesTheCellsBackTheirText() throws Exception {
    enter(o, 0, 5, "5");
    enter(o, 0, 6, "a5+1");
    // Moving a5..a6 by one column and three rows puts 5 in b8 and the shifted formula with value 6
    // in b9; undo must give a5 and a6 their original text back.
    drag(0, 5, 0, 6, 0);
    drag(0, 5, 1, 8, InputEvent.CTRL_DOWN_MASK);
    waitFor(() -> !c.moving && value(1, 9) == 6);
    click("Edit", "Undo");
    waitFor(() -> value(0, 6) == 6 && app.frame.isEnabled());
    assertEquals("5", o.getCell(0, 5).getExpressionString());
    assertEquals("a5+1", o.getCell(0, 6).getExpressionString());
  }

  @Test
  public void fillHandleDraggedUpAndLeftFillsLeft() throws Exception {
    enter(o, 3, 5, "7");
    drag(3, 5, 3, 5, 0);
    // The handle of d5 is expected 5 pixels left of column e's left edge in canvas coordinates;
    // waiting for that x shows it belongs to the new selection.
    waitFor(() -> c.grabToCopy != null && c.grabToCopy.x == o.getPositionX(4) - 5 - o.originX);
    MouseEvent press = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
        c.grabToCopy.x + 3, c.grabToCopy.y + 3, 1, false);
    SwingUtilities.invokeAndWait(() -> c.mousePressed(press));
    // Dragging from d5 to a4, up and to the left, must fill a5..c5 with 7 along row 5 and leave e5
    // empty.
    mouse(MouseEvent.MOUSE_DRAGGED, 0, 4, 0);
    mouse(MouseEvent.MOUSE_RELEASED, 0, 4, 0);
    waitFor(() -> !c.copying);
    for (int col = 0; col < 3; col++) assertEquals(7, value(col, 5), 0);
    assertTrue(o.isCellEmpty(4, 5));
  }

  @Test
  public void undoRestoresClearedFormulaAndQuotedText() throws Exception {
    enter(o, 0, 0, "1+1");
    enter(o, 0, 0, "2+3");
    drag(0, 0, 0, 0, 0);
    click("Edit", "Clear", "Selected");
    // The waits also require the frame to be enabled again, as the sign that the menu action has
    // finished.
    waitFor(() -> o.isCellEmpty(0, 0) && app.frame.isEnabled());
    click("Edit", "Undo");
    waitFor(() -> value(0, 0) == 5 && app.frame.isEnabled());
    // Undo must bring back 2+3, the most recent text, not the earlier 1+1.
    assertEquals("2+3", o.getCell(0, 0).getExpressionString());

    // A leading quote makes 12 text; after undo the expression keeps the quote while the shown
    // value is 12.
    enter(o, 1, 0, "\"12");
    enter(o, 1, 0, "7");
    click("Edit", "Undo");
    waitFor(() -> o.getCell(1, 0).getValueString().equals("12") && app.frame.isEnabled());
    assertEquals("\"12", o.getCell(1, 0).getExpressionString());
  }

  @Test
  public void sortByAColumnThatIsNotAColumnMarksTheField() throws Exception {
    click("Range", "Sort");
    waitFor(() -> dialog() != null);
    // Index 1 is the second ValidatedTextField in the sort dialog, the primary key; "1" is not
    // column letters, so OK must leave the dialog open with the field's background no longer
    // white, and Cancel then closes it.
    final ValidatedTextField primary = (ValidatedTextField) find(dialog(), ValidatedTextField.class, null, 1);
    SwingUtilities.invokeAndWait(() -> primary.setText("1"));
    SwingUtilities.invokeLater(() -> ((AbstractButton) find(dialog(), AbstractButton.class, "OK", 0)).doClick());
    waitFor(() -> primary.isShowing() && !Color.white.equals(primary.getBackground()));
    SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(dialog(), AbstractButton.class, "Cancel", 0)).doClick());
  }

  @Test
  public void medianOfEmptyRangeIsNaNAndRecalculationGoesOn() throws Exception {
    enter(o, 1, 0, "median a0..a2");
    // The median of a0..a2 with all three empty gives NaN; entering 4 in a1 must still recalculate
    // b0 to 4.
    waitFor(() -> "NaN".equals(o.getCell(1, 0).getValueString()));
    enter(o, 0, 1, "4");
    waitFor(() -> value(1, 0) == 4);
  }

  @Test
  public void menuShortcutsFireWhileTypingInTheInputField() throws Exception {
    // Ctrl+C and Ctrl+A are sent while half-typed text sits in the input field; each must open a
    // dialog, which is disposed before the next key.
    int[] keys = {KeyEvent.VK_C, KeyEvent.VK_A};
    for (int k : keys) {
      SwingUtilities.invokeAndWait(() -> o.input.setText("1+"));
      SwingUtilities.invokeLater(() -> key(o.input, k, InputEvent.CTRL_DOWN_MASK));
      waitFor(() -> dialog() != null);
      SwingUtilities.invokeAndWait(() -> dialog().dispose());
    }
  }

  MSFrame attach() throws Exception {
    SwingUtilities.invokeAndWait(() -> SheetManager.loadNewAttachment("Sheet", app.frame));
    // loadNewAttachment registers the new sheet as Sheet in the organizer's attachments; the
    // lookup gives null if it did not.
    return (MSFrame) o.getAttachments().get("Sheet");
  }

  @Test
  public void rangeOfAnAttachedSheetReadsThatSheet() throws Exception {
    Organizer other = attach().getSpreadSheet().getOrganizer();
    enter(other, 1, 2, "1");
    enter(other, 1, 3, "2");
    enter(o, 1, 2, "10");
    enter(o, 1, 3, "20");
    // Sheet:b2..b3 must read the attached sheet's 1 and 2, giving 3, not the main sheet's 10 and
    // 20; changing the attached b3 to 5 then gives 6.
    enter(o, 0, 0, "sum Sheet:b2..b3");
    waitFor(() -> value(0, 0) == 3);
    enter(other, 1, 3, "5");
    waitFor(() -> value(0, 0) == 6);
  }

  @Test
  public void changeInAttachedSheetRepaintsTheMainSheet() throws Exception {
    Organizer other = attach().getSpreadSheet().getOrganizer();
    enter(o, 0, 0, "Sheet:b2");
    final boolean[] repainted = {false};
    RepaintManager old = RepaintManager.currentManager(c);
    // Flags any dirty region on the main canvas; installed for this test only and restored in
    // finally.
    RepaintManager.setCurrentManager(new RepaintManager() {
      public void addDirtyRegion(JComponent comp, int x, int y, int w, int h) {
        if (comp == c) repainted[0] = true;
        super.addDirtyRegion(comp, x, y, w, h);
      }
    });
    try {
      // Setting the attached b2 to 8 must update a0 and schedule a repaint of the main canvas.
      enter(other, 1, 2, "8");
      waitFor(() -> value(0, 0) == 8 && repainted[0]);
    } finally {
      RepaintManager.setCurrentManager(old);
    }
  }

  /** Drags the fill handle of the cell at col, row to the cell toCol, toRow. */
  void fill(int col, int row, int toCol, int toRow) throws Exception {
    drag(col, row, col, row, 0);
    // Waits until the handle sits 5 pixels left of the next column's left edge, then presses 3
    // pixels inside it.
    waitFor(() -> c.grabToCopy != null && c.grabToCopy.x == o.getPositionX(col + 1) - 5 - o.originX);
    MouseEvent press = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
        c.grabToCopy.x + 3, c.grabToCopy.y + 3, 1, false);
    SwingUtilities.invokeAndWait(() -> c.mousePressed(press));
    mouse(MouseEvent.MOUSE_DRAGGED, toCol, toRow, 0);
    mouse(MouseEvent.MOUSE_RELEASED, toCol, toRow, 0);
    waitFor(() -> !c.copying && app.frame.isEnabled());
  }

  @Test
  public void undoOfTypingOverAFilledCellGivesTheTypedTextBack() throws Exception {
    enter(o, 0, 0, "1");
    enter(o, 0, 1, "a0*10");
    // Filling a1 into b1 gives b1 the formula b0*10; typing 5 then 6 and undoing must give back
    // the typed 5, not the filled formula.
    fill(0, 1, 1, 1);
    fill(0, 1, 1, 1);
    enter(o, 1, 1, "5");
    enter(o, 1, 1, "6");
    click("Edit", "Undo");
    waitFor(() -> value(1, 1) == 5 && app.frame.isEnabled());
    assertEquals("5", o.getCell(1, 1).getExpressionString());
  }

  @Test
  public void movingAFilledCellKeepsItsFormulaText() throws Exception {
    enter(o, 0, 1, "a0*10");
    fill(0, 1, 1, 1);
    drag(0, 1, 0, 3, InputEvent.CTRL_DOWN_MASK);
    waitFor(() -> !c.moving && app.frame.isEnabled());
    // After the Ctrl drag two rows down, the filled formula shows up in b3 with its reference
    // shifted from b0 to b2.
    assertEquals("b2*10", o.getCell(1, 3).getExpressionString());
  }
}
