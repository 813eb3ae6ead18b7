/*
 * Starts the desktop program the way a user would: through main with a file argument, and by
 * typing entries into the input field with Enter. Each test builds its own windows and disposes
 * them at the end. The test waits for the effects on the sheet to appear instead of checking once.
 */
package spreadsheet.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The desktop program starts, loads a file argument, and computes what is typed into it. */
public class StartTest {

  /**
   * Scans Frame.getFrames() from its end and returns the first visible MSFrame found, or null if
   * there is none.
   */
  static MSFrame newestFrame() {
    Frame[] frames = Frame.getFrames();
    for (int i = frames.length - 1; i >= 0; i--)
      if (frames[i] instanceof MSFrame && frames[i].isVisible()) return (MSFrame) frames[i];
    return null;
  }

  static void type(final Organizer organizer, final String text) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Runs the input field's Enter binding directly, with no KeyEvent. Each call enters the
        // text into the current cell.
        organizer.input.setText(text);
        organizer.input.getKeymap().getAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
          .actionPerformed(null);
      }
    });
  }

  @Test
  public void startsAndLoadsTheFileArgument() throws Exception {
    MSApp saver = new MSApp(false);
    Organizer o = saver.ss.getOrganizer();
    o.setCell("5", 1, 2);
    o.setCell("b2*2", 1, 3);
    File file = File.createTempFile("start", ".ms");
    file.deleteOnExit();
    FileWriter w = new FileWriter(file);
    w.write(saver.getSBState().toString());
    w.close();

    // Without -n the splash shows first, then the sheet window.
    MSApp.main(new String[] {file.getPath()});
    MSFrame frame = null;
    long end = System.currentTimeMillis() + 10000;
    while ((frame = newestFrame()) == null && System.currentTimeMillis() < end) Thread.sleep(50);
    assertNotNull(frame);
    Organizer loaded = frame.getSpreadSheet().getOrganizer();
    assertEquals(10.0, loaded.getCell(1, 3).getValue(), 0);
    assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
    assertEquals(6, frame.getJMenuBar().getMenuCount());
    frame.dispose();
  }

  @Test
  public void typedFormulaGivesItsValue() throws Exception {
    MSApp app = new MSApp(false);
    app.frame.setVisible(true);
    Organizer o = app.ss.getOrganizer();
    type(o, "3");
    type(o, "4");
    // The three entries fill a0, a1 and a2 in turn as the test expects, so a2 = 3 + 4 × 10 = 43.
    // The value is polled for up to 5 seconds.
    type(o, "a0+a1*10");
    long end = System.currentTimeMillis() + 5000;
    while (o.getCell(0, 2).getValue() != 43 && System.currentTimeMillis() < end) Thread.sleep(50);
    assertEquals(43.0, o.getCell(0, 2).getValue(), 0);
    assertTrue(o.getCell(0, 2).getExpressionString().indexOf("a0") >= 0);
    app.frame.dispose();
  }
}
