/*
 * Drives the desktop File menu, printing and print-to-file through a real MSApp, with helper
 * threads standing in for the person at the modal dialogs. Each test builds a fresh app in
 * build(), which also clears the static signature, and close() disposes every window afterwards. A
 * test starts answer() with the replies it expects before the action that opens dialogs, then
 * joins that thread. The action runs on the event thread, because the dialogs are modal and block
 * it. Messages shown by option panes are collected in messages so tests can check the exact error
 * text.
 */
package spreadsheet.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import filetools.AppFileTool;

import ixvara.SSPrintable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import spreadsheet.managers.SheetManager;

/** The desktop File menu (AppFileTool) and sheet printing, driven through MSApp. */
public class FileMenuTest {

  /**
   * Each test saves into its own empty folder, which JUnit deletes afterwards.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  /**
   * Ends any test stuck waiting for a dialog or in waitFor, which has no time limit of its own.
   */
  @Rule public Timeout timeout = Timeout.seconds(60);

  MSApp app;
  AppFileTool tool;
  Organizer org;
  /**
   * A Vector because the answer thread adds to it from the event thread while the test thread
   * reads it, and Vector's methods are synchronized.
   */
  List<Object> messages = new Vector<Object>();

  @Before
  public void build() {
    // The signature is static, so without this reset a signature set by an earlier test would
    // carry over into this app.
    AppFileTool.signature = "";
    app = new MSApp(false);
    tool = app.filetool;
    org = app.ss.getOrganizer();
  }

  /** A dialog a failed test left open would block the next tests. */
  @After
  public void close() {
    // Also removes a file chooser or question that a test deliberately left open, such as the one
    // in closingTheSaveQuestionByItsCloseBoxCancels.
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** Answers the next modal dialogs in turn: a file chooser with a File, an option pane with a value. */
  Thread answer(final Object... answers) {
    // Runs apart from both the test thread and the event thread, because the action that opens
    // these dialogs blocks the event thread until they close.
    Thread t = new Thread() {
      public void run() {
        Window last = null;
        for (final Object a : answers) {
          JDialog d = null;
          // Polls up to 20 seconds for each dialog. Skipping last keeps a dialog that was just
          // answered, and is still closing, from being answered twice.
          for (long end = System.currentTimeMillis() + 20000; d == null && System.currentTimeMillis() < end; ) {
            for (Window w : Window.getWindows())
              if (w != last && w.isShowing() && w instanceof JDialog && ((JDialog) w).isModal()) d = (JDialog) w;
            if (d == null) try { Thread.sleep(50); } catch (InterruptedException e) { return; }
          }
          // If no dialog appears, the thread ends, so join() returns and the test's own assertions
          // report what went wrong.
          if (d == null) return;
          final Container c = last = d;
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                // The answer type must match the dialog: a File for a chooser, otherwise an option
                // value. A chooser is approved as if Open or Save were pressed.
                JFileChooser fc = (JFileChooser) find(c, JFileChooser.class);
                if (fc != null) { fc.setSelectedFile((File) a); fc.approveSelection(); return; }
                JOptionPane p = (JOptionPane) find(c, JOptionPane.class);
                messages.add(p.getMessage());
                p.setValue(a);
              }
            });
          } catch (Exception e) { return; }
        }
      }
    };
    t.start();
    return t;
  }

  static Component find(Container c, Class<?> type) {
    for (Component k : c.getComponents()) {
      // Depth-first search that returns the first component of the type, at any depth below c.
      Component found = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
      if (found != null) return found;
    }
    return null;
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    while (!condition.getAsBoolean()) Thread.sleep(50);
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  /**
   * returnToNew resets the sheet after saving, so the test continues on an empty sheet. For
   * example, cell (0,1) is empty afterwards.
   */
  File saved(String name) {
    File f = new File(dir.getRoot(), name);
    tool.save(dir.getRoot(), f);
    tool.returnToNew();
    return f;
  }

  @Test
  public void importFileAtAnOffsetLeavesOtherCellsAlone() throws Exception {
    org.setCell("1", 0, 0);
    org.setCell("a0+1", 0, 1);
    org.setCell("\"x|y", 1, 0);
    File f = saved("part.mss");
    org.setCell("100", 0, 0);
    // The import is shifted by 2 columns and 3 rows. Cell (0,0) lands at (2,3), and a0+1 at (0,1)
    // lands at (2,4) rewritten as c3+1, giving 1+1 = 2. Cells outside the target area, such as
    // (0,0) = 100, stay unchanged.
    org.importFileTo(tool.loadFromFile(f), 2, 3);
    assertEquals(100.0, org.getCell(0, 0).getValue(), 0);
    assertTrue(org.isCellEmpty(0, 1));
    assertEquals(1.0, org.getCell(2, 3).getValue(), 0);
    assertEquals("c3+1", org.getCell(2, 4).getExpressionString());
    assertEquals(2.0, org.getCell(2, 4).getValue(), 0);
    assertEquals("x|y", org.getCell(3, 3).getValueString());
  }

  @Test
  public void exitOnANeverSavedSheetAsksForAFileAndSaves() throws Exception {
    org.setCell("42", 0, 0);
    File f = new File(dir.getRoot(), "exit.mss");
    // The sheet has never been saved, so saveFile must open a chooser first. The answer thread
    // gives it f.
    Thread answers = answer(f);
    final boolean[] ok = new boolean[1];
    // File > Exit and the window's close box both end here, on the event thread
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { ok[0] = tool.saveFile(); } });
    answers.join();
    assertTrue(ok[0]);
    assertTrue(read(f).contains("0|0|42"));
  }

  @Test
  public void newOnAModifiedSheetSavesItThenClears() throws Exception {
    org.setCell("42", 0, 0);
    File f = new File(dir.getRoot(), "new.mss");
    // NEW first asks whether to save the modified sheet (answered YES), then opens a chooser for
    // the file.
    Thread answers = answer(JOptionPane.YES_OPTION, f);
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { tool.action(AppFileTool.NEW); } });
    answers.join();
    // The cell is cleared after the save, so the test polls instead of checking once.
    waitFor(() -> org.isCellEmpty(0, 0));
    assertTrue(read(f).contains("0|0|42"));
  }

  @Test
  public void signedSheetLoadsBackWithItsSignatureByEveryPath() throws Exception {
    String name = "student";
    // Takes the first name whose encrypted form contains a backslash or a bar. The signature
    // written to the file then holds characters that the cell lines also use, and loading must not
    // split or change it.
    for (int i = 0; tool.encryptString(name).indexOf('\\') < 0 && tool.encryptString(name).indexOf('|') < 0; i++)
      name = "student" + i;
    final String signed = name;
    org.setCell("42", 0, 0);
    tool.setSignature(signed);
    File f = saved("signed.mss");
    // the command line, grading and Import File read through loadFromFile
    assertNotNull(tool.loadFromFile(f));
    assertEquals(signed, AppFileTool.signature);
    tool.setSignature("someone else");
    Thread answers = answer(f);
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { tool.action(AppFileTool.LOAD); } });
    answers.join();
    waitFor(() -> signed.equals(AppFileTool.signature) && org.getCell(0, 0).getValue() == 42);
    // Changes the plain signature text in the file so it no longer matches. Loading must then
    // refuse with a message, which the OK answer dismisses after it is recorded.
    Files.write(f.toPath(), read(f).replace(signed, signed + "x").getBytes());
    answers = answer(f, JOptionPane.OK_OPTION);
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { tool.action(AppFileTool.LOAD); } });
    answers.join();
    assertEquals("Cannot load:  signature has been modified", messages.get(0));
  }

  @Test
  public void accentedTextAndSignatureLoadBackAsSaved() throws Exception {
    // Non-ASCII text in both a cell and the signature checks that saving and loading keep the
    // characters as they were written.
    org.setCell("\"café", 0, 0);
    tool.setSignature("José Núñez");
    File f = saved("accents.mss");
    Thread answers = answer(f);
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { tool.action(AppFileTool.LOAD); } });
    answers.join();
    waitFor(() -> "José Núñez".equals(AppFileTool.signature) && "\"café".equals(org.getCell(0, 0).getExpressionString()));
  }

  @Test
  public void textWithBarAndBackslashLoadsBackFromTheCommandLine() throws Exception {
    org.setCell("\"a|b\\c", 0, 0);
    File f = saved("text.mss");
    // app.load reads the path given as a command-line argument.
    app.load(f.getPath());
    assertEquals("\"a|b\\c", org.getCell(0, 0).getExpressionString());
  }

  @Test
  public void printToFileWritesTheTextShown() throws Exception {
    org.setCell("\"a|b", 0, 0);
    app.ss.setPrintRegion(null);
    File f = new File(dir.getRoot(), "sheet.txt");
    Thread answers = answer(f);
    // Menu item 4 of the print tool writes the sheet as text through a save chooser. The file must
    // show the cell's text, a|b.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { app.sptool.menuAction(4); } });
    answers.join();
    String text = read(f);
    assertTrue(text, text.contains("0 | ") && text.contains("a|b") && text.indexOf('\377') < 0);
  }

  @Test
  public void eachPrintLaysOutTheSheetAsItIsThen() {
    SSPrintable printable = new SSPrintable(app.ss);
    Graphics g = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB).getGraphics();
    PageFormat page = new PageFormat();
    org.setCell("1", 0, 0);
    app.ss.setPrintRegion(null);
    // With a single cell at (0,0), the sheet fits on one page.
    assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 0));
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, page, 1));
    // Adding a cell at row 60 must give a second page at the next print. The printable lays the
    // sheet out again at each print instead of keeping its first layout.
    org.setCell("2", 0, 60);
    app.ss.setPrintRegion(null);
    assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 0));
    assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 1));
  }

  @Test
  public void importOfASavedFileWithItsSignatureLinesReadsItsCells() throws Exception {
    org.setCell("7", 0, 0);
    File f = saved("whole.mss");
    // Imports the whole saved file text, including the lines before the cells, at offset (1,1).
    // The cell at (0,0) must land at (1,1).
    org.importFileTo(new StringBuffer(read(f)), 1, 1);
    assertEquals(7.0, org.getCell(1, 1).getValue(), 0);
  }

  @Test
  public void saveWithASheetAttachedBackToTheFirstEnds() throws Exception {
    // The two sheets attach to each other (this one to B, B back to this frame). The save must
    // still finish within the timeout and write its attach line.
    MSFrame b = SheetManager.getAttachment(" ");
    org.getAttachments().put("B", b);
    b.getSpreadSheet().getOrganizer().getAttachments().put("A", app.frame);
    assertTrue(read(saved("cycle.mss")).contains("# attach"));
  }

  @Test
  public void closingTheSaveQuestionByItsCloseBoxCancels() throws Exception {
    org.setCell("42", 0, 0);
    Thread answers = answer(JOptionPane.CLOSED_OPTION);
    // the window's close box; a save chooser that opens instead is disposed by close()
    Thread closer = new Thread(() -> { try { SwingUtilities.invokeAndWait(app::frameClosing); } catch (Exception e) {} });
    closer.start();
    answers.join();
    closer.join(5000);
    assertFalse(closer.isAlive());
    // NEW's save question, closed the same way, must also cancel and leave 42 in place.
    answers = answer(JOptionPane.CLOSED_OPTION);
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { tool.action(AppFileTool.NEW); } });
    answers.join();
    assertEquals(42.0, org.getCell(0, 0).getValue(), 0);
  }

  @Test
  public void aSaveThatCannotBeWrittenSaysSoAndKeepsTheSheetModified() throws Exception {
    org.setCell("42", 0, 0);
    Thread answers = answer(JOptionPane.OK_OPTION);
    // a full disk
    assertFalse(tool.save(new File("/dev"), new File("/dev/full")));
    answers.join();
    assertEquals("Error writing to full", messages.get(0));
    assertTrue(tool.sheetModified());
  }

  @Test
  public void aLastColumnOrRowThatRunsOffThePageGoesOnTheNextPage() throws Exception {
    SSPrintable printable = new SSPrintable(app.ss);
    Graphics g = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB).getGraphics();
    PageFormat page = new PageFormat();   // 468 by 648 inside the margins
    org.setCell("1", 0, 0);
    org.setCell("2", 1, 1);
    SwingUtilities.invokeAndWait(() -> app.frame.setVisible(true));
    waitFor(() -> org.canvas.linegfx != null);
    // as dragging the dividers of the column and row labels does
    SwingUtilities.invokeAndWait(() -> { org.setCellWidth(0, 100); org.setCellWidth(1, 400); org.setCellHeight(1, 600); });
    app.ss.setPrintRegion(null);
    assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 3));
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, page, 4));
  }
}
