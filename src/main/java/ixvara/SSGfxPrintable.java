/*
 * Prints the spreadsheet's graph window as a single page: the logo at (100,100) scaled by 60, then
 * the signature above it if the window is signed, then the graph 100 units lower.
 */
package ixvara;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import spreadsheet.ss.SpreadSheet;
import spreadsheet.tablegraphics.GraphWindow;

/**
 * Allows a spreadsheet to be printed in graphics mode
 */
public class SSGfxPrintable extends AppPrintable implements Printable {

    SpreadSheet ss;
    
    public PrintToolPrintable getPrintToolPrintable() {
        return ss.graphWindow;
    }

    public SSGfxPrintable(SpreadSheet ss) {
        this.ss = ss;
    }

    /**
     * This is what gets printed onto the page
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        Graphics2D g2 = (Graphics2D) g;
        GraphWindow gWindow = ss.graphWindow;
        // Any page index above 0 returns NO_SUCH_PAGE, so the print job stops after one page.
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        }
        g2.translate(100,100);
        JavaLogo.draw(g2,60);
        if (gWindow.signed) {
            g2.drawString(gWindow.signature,48,-10);
        }
        // Translations add up, so the graph is drawn with its origin at (100,200).
        g2.translate(0,100);
        gWindow.print(g2);
        return Printable.PAGE_EXISTS;
    }
}
