/*
 * Tests graph windows opened from a selection of sheet columns: which plot type appears, signing,
 * printing, the Print menu, and saving and loading graph settings with the sheet. sheet() builds a
 * fresh MSApp, reads its private sheet by reflection and fills a 2 × 4 block: column a holds 0 to
 * 3 and column b holds 1, 11, 21, 31. open() selects columns a through lastCol and opens the graph
 * window. plot() and sign() then reach into that window. Print results are checked by drawing onto
 * white images and looking for pixels of a given colour.
 */
package spreadsheet.tablegraphics;

import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Field;

import ixvara.SSGfxPrintable;

import org.junit.Test;

import spreadsheet.ss.MSApp;
import spreadsheet.ss.Selection;
import spreadsheet.ss.SpreadSheet;

/** Issue 8: graphs opened from columns, signed, printed and saved with the sheet. */
public class SheetGraphTest {

    /** The sheet of MSApp's own window; a (col,row) block of values in columns a and b. */
    static SpreadSheet sheet() throws Exception {
        // The sheet is read through reflection because the field is not reachable from this
        // package.
        Field f = MSApp.class.getDeclaredField("ss");
        f.setAccessible(true);
        SpreadSheet ss = (SpreadSheet) f.get(new MSApp(false));
        for (int row = 0; row < 4; row++) {
            ss.getOrganizer().setCell("" + row, 0, row);
            // Column b gets 10 × row + 1, so its values are 1, 11, 21, 31.
            ss.getOrganizer().setCell("" + (10 * row + 1), 1, row);
        }
        return ss;
    }

    /** Graph ▸ Open with columns a..lastCol, rows 0..3 selected. */
    static GraphWindow open(SpreadSheet ss, int lastCol) {
        ss.getCanvas().setSelection(new Selection(0, 0, lastCol, 3));
        ss.graph();
        return ss.graphWindow;
    }

    static EditColoredPanel plot(GraphWindow gw, int n) {
        // Plots are kept in plotTable under the key plot# followed by their number, starting at 1.
        return (EditColoredPanel) gw.plotTable.get("plot#" + n);
    }

    static void sign(GraphWindow gw, String name) {
        // Opens the sign dialog. Setting its text and notifying the window stores the signature,
        // which is done the same way in the signed-print and save tests.
        gw.ptool.menuAction(8);  // Print ▸ Sign
        gw.signDialog.setText(name);
        gw.notifyAction(gw.signDialog);
        gw.signDialog.hide();
    }

    @Test
    public void oneColumnGivesBarGraphTwoGiveXYPlot() throws Exception {
        SpreadSheet ss = sheet();
        // A single selected column becomes a bar graph of its values.
        BarGraph bar = (BarGraph) plot(open(ss, 0), 1).getDrawable();
        assertArrayEquals(new double[] {0, 1, 2, 3}, bar.y, 0);
        ss.graphWindow.hide();
        // Closes the first graph before opening one for two columns, where a gives x and b gives
        // y.
        ss.windowClose();
        XYLine xy = (XYLine) plot(open(ss, 1), 1).getDrawable();
        assertArrayEquals(new double[] {0, 1, 2, 3}, xy.x, 0);
        assertArrayEquals(new double[] {1, 11, 21, 31}, xy.y, 0);
        ss.graphWindow.hide();
    }

    @Test
    public void signedGraphPrintsItsSignature() throws Exception {
        SpreadSheet ss = sheet();
        GraphWindow gw = open(ss, 1);
        sign(gw, "Ann Lee 123");
        assertEquals("Ann Lee 123", gw.canvas.getSignature());
        BufferedImage img = new BufferedImage(700, 800, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.white);
        // The page starts white, so any pixel that is not white in the box checked below was drawn
        // by the print.
        g.fillRect(0, 0, 700, 800);
        g.setColor(java.awt.Color.black);
        assertEquals(Printable.PAGE_EXISTS, new SSGfxPrintable(ss).print(g, new PageFormat(), 0));
        // The signature is drawn from (148,90), to the right of the logo.
        boolean inked = false;
        for (int x = 150; x < 220; x++)
            for (int y = 80; y < 92; y++)
                if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) inked = true;
        assertTrue(inked);
        gw.hide();
    }

    @Test
    public void barGraphPrintsItsBars() throws Exception {
        SpreadSheet ss = sheet();
        GraphWindow gw = open(ss, 0);
        BarGraph bar = (BarGraph) plot(gw, 1).getDrawable();
        // A colour used nowhere else, so any pixel of exactly this RGB below y = 200 must come
        // from the bars.
        bar.colour = new java.awt.Color(0x12, 0x34, 0x56);
        BufferedImage img = new BufferedImage(700, 800, BufferedImage.TYPE_INT_RGB);
        new SSGfxPrintable(ss).print(img.getGraphics(), new PageFormat(), 0);
        boolean barInk = false;
        for (int x = 0; x < 700; x++)
            for (int y = 200; y < 800; y++)
                if (img.getRGB(x, y) == bar.colour.getRGB()) barInk = true;
        assertTrue(barInk);
        gw.hide();
    }

    @Test
    public void desktopGraphPrintMenuHasNoTeX() throws Exception {
        GraphWindow[] windows = {open(sheet(), 1),
                                 open(new MSApp(false).getAttachmentFrame().getSpreadSheet(), 1)};
        for (int w = 0; w < windows.length; w++) {
            Menu print = windows[w].menu[GraphWindow.PRINT];
            for (int i = 0; i < print.getItemCount(); i++) {
                assertFalse(print.getItem(i).getLabel().indexOf("TeX") >= 0);
            }
            assertEquals("Sign", print.getItem(print.getItemCount() - 1).getLabel());
            windows[w].hide();
        }
    }

    @Test
    public void savedGraphLoadsAsItWas() throws Exception {
        SpreadSheet ss = sheet();
        GraphWindow gw = open(ss, 0);
        EditCanvasPanel ec = gw.ec;
        ec.gridcheck.setState(false);
        ec.axescheck.setState(false);
        ec.bordercheck.setState(true);
        ec.labelscheck.setState(false);
        ec.zoomChoice.select(EditCanvasPanel.PLUS);
        // Pressing OK applies the four check boxes and the zoom choice to the graph canvas. The
        // test delivers this through the old AWT event path.
        ec.handleEvent(new Event(ec.okButton, Event.ACTION_EVENT, null));
        sign(gw, "Ann Lee");
        String saved = ss.getState().toString();
        gw.hide();

        SpreadSheet other = sheet();
        // Loading the saved text into a second sheet must rebuild the graph window. It must
        // restore the four flags, the zoom choice and its scale, and the signature both on the
        // window and on its canvas.
        other.setState(new StringBuffer(saved));
        GraphWindow loaded = other.graphWindow;
        GraphCanvas c = loaded.canvas;
        assertFalse(c.drawgrid);
        assertFalse(c.drawaxes);
        assertTrue(c.drawborder);
        assertFalse(c.drawlabels);
        assertEquals(EditCanvasPanel.PLUS, loaded.ec.zoomChoice.getSelectedIndex());
        assertEquals(EditCanvasPanel.Scale, loaded.ec.zoomTool.scale, 1e-12);
        assertTrue(loaded.signed);
        assertEquals("Ann Lee", loaded.signature);
        assertEquals("Ann Lee", c.getSignature());
        loaded.hide();
    }

    @Test
    public void sheetWithoutGraphDropsThePreviousGraph() throws Exception {
        SpreadSheet ss = sheet();
        GraphWindow gw = open(ss, 1);
        // The loaded state comes from a sheet without a graph. The old graph must be closed and
        // dropped, and a new save must hold no graph section.
        ss.setState(sheet().getState());
        assertNull(ss.graphWindow);
        assertFalse(gw.isShowing());
        assertEquals(-1, ss.getState().toString().indexOf("beginGraph"));
    }

    @Test
    public void timesLabelIsDrawnInTimes() throws Exception {
        GraphWindow gw = open(sheet(), 1);
        EditLabelPanel el = (EditLabelPanel) gw.addEditPanel(GraphWindow.LABEL, null, null);
        el.fc.select(3);  // the fourth font choice, Times
        el.text.setText("Hi");
        el.load();
        // The AWT font name and the PostScript font name must both match the Times choice.
        assertEquals("TimesRoman", el.label.font.getName());
        assertEquals("/Times-Roman", el.label.psFontName);
        gw.hide();
    }

    @Test
    public void xyPlotRestoresThroughItsStateConstructor() throws Exception {
        GraphWindow gw = open(sheet(), 1);
        // Writes the first plot's state, parses it back into a table with readState, and builds a
        // new XY panel from that table. The y values must be column b's.
        String saved = plot(gw, 1).getSBState(1).toString();
        java.util.Hashtable ht = gw.readState(new java.io.PushbackInputStream(
            new java.io.ByteArrayInputStream(saved.getBytes())));
        EditXYPanel p = new EditXYPanel(gw, new IndexedMenuItem("XY plot", 9), 200, 300, ht, 1);
        assertArrayEquals(new double[] {1, 11, 21, 31}, ((XYLine) p.getDrawable()).y, 0);
        gw.hide();
    }

    @Test
    public void labelWithTextGetsItsImage() throws Exception {
        GraphWindow gw = open(sheet(), 1);
        GraphLabel label = new GraphLabel(gw.canvas, "Hi", 0, 0, java.awt.Color.black);
        assertTrue(label.getImage().getHeight(null) > 0);
        gw.hide();
    }

    @Test
    public void xyLineNotYetDrawnExportsToPDF() throws Exception {
        GraphWindow gw = open(sheet(), 1);
        XYLine line = new XYLine(gw.canvas, new double[] {0, 1, 2}, new double[] {0, 1, 4},
                                 java.awt.Color.black);
        // An XYLine that has never been painted must still export its path. The PDF text must end
        // with a line-to and a stroke (S).
        assertTrue(line.toPDF().toString().endsWith(" l\nS\n"));
        gw.hide();
    }
}
