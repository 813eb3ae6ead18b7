package ixvara;

import filetools.AppFileTool;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import spreadsheet.expression.Reference;
import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;
import spreadsheet.ss.Selection;
import spreadsheet.ss.SpreadSheet;

/**
 * Allows a spreadsheet section to be printed. Here we scan through
 * the print region and decide how it is to be split into pages.
 * 
 * When we print one of those pages, we print the row/column labels,
 * as well as the data. The first page also carries the logo and the
 * signature.
 */
public class SSPrintable extends AppPrintable implements Printable {

    Organizer organizer;
    Selection[] pages;
    int       numPages;
    /**
     * Extra space reserved above the first row strip for the logo.
     */
    int       logoHeight = 40;
    int       leftMargin;
    FontMetrics metrics;

    /**
     * Index 0 is the column and index 1 is the row; both ends are inclusive.
     */
    int[]    firstCell;
    int[]    lastCell;

    SpreadSheet ss;
    
    public PrintToolPrintable getPrintToolPrintable() {
        return ss;
    }

    public SSPrintable(SpreadSheet ss) {
        this.ss = ss;

        // The print region may be missing at this point. paginate asks again, and fails with a
        // NullPointerException if it is still missing.
        Selection selection = ss.getPrintRegion();
        if (selection != null) {
            firstCell = selection.getUpperLeft();
            lastCell  = selection.getLowerRight();
        }
        organizer = ss.getOrganizer();
    }

    /** 
     * Splits the print region, which may be larger than a single
     * sheet of paper, into one Selection per page.
     */
    public void paginate(Graphics2D g2D,PageFormat pageFormat) { 
        Selection selection = ss.getPrintRegion();
        firstCell = selection.getUpperLeft();
        lastCell  = selection.getLowerRight();
        // compute the width of the row labels
        leftMargin = 0;
        // The row label margin is the widest row number plus 8. For example, if "120" is 21 pixels
        // wide, the margin is 29.
        for (int i=firstCell[1]; i<=lastCell[1]; i++) {
            String label = String.valueOf(i);
            int width = metrics.stringWidth(label);
            if (width > leftMargin)
                leftMargin = width;
        }
        leftMargin+=8;

        // compute the requisite pagination
        Vector split0 = new Vector();// column
        Vector split1 = new Vector();// row
    
        int pw=(int)pageFormat.getImageableWidth();
        int ph=(int)pageFormat.getImageableHeight();

        int small0 = firstCell[0];
        int off=organizer.getPositionX(small0);
        // split0 holds the first column of each page strip; split1 holds the first row of each
        // strip.
        split0.addElement(new Integer(small0));

        // try to fit as many columns on a page as possible,
        // unless fully occupied, revert to a single column.
        for (int i=firstCell[0]; i<=lastCell[0]+1; i++) {
            // end is where column i starts, which is where column i-1 ends; the loop runs one past
            // the last column so that its right edge is tested too. Once it passes the
            // page width, stepping back pushes column i-1 onto the next page, and the loop
            // increment makes it the new start. If the page holds only column small0, there is no
            // step back, so that column gets a page of its own even if it is too wide.
            int end=organizer.getPositionX(i);
            if (end-off+leftMargin > pw) {
                if (i != small0+1) 
                    i--; // got more than one on current page
                else if (i > lastCell[0])
                    break; // the last column alone is too wide
                split0.addElement(new Integer(i));
                small0 = i;

                off=organizer.getPositionX(small0);
            }                
        }

        // try to fit as many rows on a page as possible,
        // unless fully occupied, revert to a single row.
        int small1 = firstCell[1];
        off = organizer.getPositionY(small1);
        split1.addElement(new Integer(small1));
        for (int i=firstCell[1]; i<=lastCell[1]+1; i++) {
            int end=organizer.getPositionY(i);
            // Same as for columns, except that the first row strip also needs room for the logo.
            if (end-off+getTopMargin(small1) > ph) {
                if (i != small1+1) 
                    i--;
                else if (i > lastCell[1])
                    break;
                split1.addElement(new Integer(i));
                small1 = i;
                off = organizer.getPositionY(i);    
            }                
        }

        // create the pages
        numPages = split0.size()*split1.size();
        pages    = new Selection[numPages];
        int pgIdx=0;
        for (int j=0; j<split1.size(); j++) {
            int rowIn = ((Integer)split1.elementAt(j)).intValue();
            int rowEx = 0;
            
            // get the last row
            if (j < split1.size()-1)
                rowEx = ((Integer)split1.elementAt(j+1)).intValue()-1;
            else
                rowEx = lastCell[1];
            
            for (int i=0; i<split0.size(); i++) {
                int colIn = ((Integer)split0.elementAt(i)).intValue();
                int colEx = 0;
                
                // get the last column
                if (i < split0.size()-1)
                    colEx = ((Integer)split0.elementAt(i+1)).intValue()-1;
                else
                    colEx = lastCell[0];
                
               pages[pgIdx++] = new Selection(colIn,rowIn,colEx,rowEx);
            }
        }
    }

    public int getTopMargin(int firstRow) {
        // The first row strip reserves 40 for the logo plus 20 for the column-label band, 60 in
        // total; other strips reserve only the 20.
        if (firstRow == firstCell[1]) return logoHeight+20;
        return 20;
    }

    /**
     * This is what gets printed onto the page
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        Graphics2D g2 = (Graphics2D) g;

        // set the metrics
        g2.setFont(new Font("LucidaSansRegular",Font.PLAIN,12));
        // paginate measures row labels with these metrics, so they must be set before it runs.
        metrics = g2.getFontMetrics();

        // compute pagination
        paginate(g2,pageFormat);

        // is this page available?
        if (pageIndex >= numPages) return Printable.NO_SUCH_PAGE;

        // move as needed into the margins
        g2.translate(pageFormat.getImageableX(),pageFormat.getImageableY());
        
        // draw the logo and signature on the first page only
        if (pageIndex == 0) {

            // the logo, letters over a small grid
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
        
            // Font size 32*5/8 = 20. The grid has vertical lines every 8 and horizontal lines
            // every 4 over a 32 by 32 square.
            int sz = 32;
            Font font = new Font("LucidaBrightRegular",Font.PLAIN,sz*5/8);
            g2.setFont(font);
            g2.setPaint(new Color(153,153,153));
            for (int i=0; i<=sz; i+=(sz/4)) {
                g2.drawLine(i,0,i,sz);
            }
            for (int i=0; i<=sz; i+=(sz/8)) {
                g2.drawLine(0,i,sz,i);
            }               
            g2.setPaint(new Color(102,102,255));
            FontRenderContext frc = g2.getFontRenderContext();
            TextLayout textM = new TextLayout("M",font,frc);
            float mWidth  = textM.getAdvance();
            TextLayout textS = new TextLayout("S",font,frc);
            float sWidth  = textS.getAdvance();
            // Centers the combined width of M and S. S is lowered by its own height.
            float sLeft    = (sz-(mWidth+sWidth))/2;
            float sBottom  = sz/2.0f;
            textM.draw(g2,sLeft,sBottom);
            textS.draw(g2,sLeft+textM.getAdvance(),
                     sBottom+(float)textS.getBounds().getHeight());

            // the signature next to the logo
            g2.setPaint(Color.black); 
            g2.setFont(new Font("LucidaSansRegular",Font.PLAIN,12));
            if (!AppFileTool.signature.equals(""))
                g2.drawString(AppFileTool.signature,40,21);

        }

        // reset the font for the table
        g2.setFont(new Font("LucidaSansRegular",Font.PLAIN,12));
        // Refreshed because the logo changed the font.
        metrics = g2.getFontMetrics();
    
        int[] ul   = pages[pageIndex].getUpperLeft();
        int[] lr   = pages[pageIndex].getLowerRight();
    
        g2.setColor(new Color(204,204,204));
        // The column-label band is 20 high above the grid. getPositionX(lr[0]+1) gives the right
        // edge of the last column on the page.
        g2.fillRect(leftMargin,getTopMargin(ul[1])-20,
                    organizer.getPositionX(lr[0]+1)-organizer.getPositionX(ul[0]),20);
        g2.fillRect(0,getTopMargin(ul[1]),
                    leftMargin,organizer.getPositionY(lr[1]+1)-organizer.getPositionY(ul[1]));

        g2.setColor(Color.black);
        // create the label boxes and grid BEGIN
        g2.drawRect(leftMargin,getTopMargin(ul[1])-20,
                    organizer.getPositionX(lr[0]+1)-organizer.getPositionX(ul[0]),20);
        g2.drawRect(0,getTopMargin(ul[1]),
                    leftMargin,organizer.getPositionY(lr[1]+1)-organizer.getPositionY(ul[1]));
        // Right edge of the grid, where the horizontal lines end.
        int oX = leftMargin+organizer.getPositionX(lr[0]+1)-organizer.getPositionX(ul[0]);        
        for (int y=ul[1]; y<=lr[1]+1; y++) {
            int yStk = organizer.getPositionY(y);
            int yOff = yStk-organizer.getPositionY(ul[1])+getTopMargin(ul[1]);
            g2.drawLine(0,yOff,oX,yOff);
            // The loop runs one row past lr so that the bottom line is drawn; the break skips the
            // label for that extra row.
            if (y > lr[1]) break;
            String label = String.valueOf(y);
            // Centers the label in the cell: (cellHeight + fontHeight) / 2 below the top line. For
            // example, a cell 20 high with a font 15 high gives 17.
            int yLabel = yOff+(organizer.getCellHeight(y)+metrics.getHeight())/2;
            g2.drawString(label,(leftMargin-metrics.stringWidth(label))/2,yLabel);
        }
        int oY = getTopMargin(ul[1])+organizer.getPositionY(lr[1]+1)-organizer.getPositionY(ul[1]);
        for (int x=ul[0]; x<=lr[0]+1; x++) {
            int xStk = organizer.getPositionX(x);
            int xOff = xStk-organizer.getPositionX(ul[0])+leftMargin;
            g2.drawLine(xOff,getTopMargin(ul[1])-20,xOff,oY);
            if (x > lr[0]) break;
            String label = Reference.toLetters(x);
            // The baseline sits inside the 20-high band: top margin minus 10 plus half the font
            // height.
            int yLabel = getTopMargin(ul[1])+metrics.getHeight()/2-10;
            g2.drawString(label,xOff+(organizer.getCellWidth(x)-metrics.stringWidth(label))/2,yLabel);
        }
        // create the grid END
        
        // create the content for numRows one column at a time
        for (int x=ul[0]; x<=lr[0]; x++) {
    
            // box off each column; only the width is needed to box off current col
            int xStk   = organizer.getPositionX(x);
            int xOff   = xStk-organizer.getPositionX(ul[0])+leftMargin;
    
            // translate printable to corner of column
            Graphics2D gc = (Graphics2D)g2.create();
            // The +1 keeps the text off the grid lines.
            gc.translate(xOff+1,getTopMargin(ul[1])+1);
        
            // set to the appropriate width
            gc.clipRect(0,0,organizer.getCellWidth(x)-2,
                                    organizer.getPositionY(lr[1]+1)-organizer.getPositionY(ul[1]));
        
            // print that column of data 
            for (int y=ul[1]; y<=lr[1]; y++) {
       
                // offset in y-direction for this cell
                int yStk   = organizer.getPositionY(y);
                int yOff   = yStk-organizer.getPositionY(ul[1]);
                // Both branches move down by the full cell height, so gc's origin is always at the
                // top of the current row.
                if (organizer.isCellEmpty(x,y)) 
                    gc.translate(0,organizer.getCellHeight(y));                   
                else {
                    // number of pixels available vertically
                    int wd = organizer.getCellHeight(y)-2;
    
                    String value = null;
                    Cell cell = organizer.getCell(x,y);
                    value = cell.getValueString();
                        
                    // Baseline that centers the ascent vertically in the cell.
                    int yp  = (organizer.getCellHeight(y)+metrics.getAscent())/2; 
                                            
                    int cellW = organizer.getCellWidth(x);
                    int wp;
                    // Codes 0 and 2 mean left and center; anything else means right. Text that is
                    // too wide is cut off by the clip, which is cellW - 2 wide.
                    switch(cell.getAlignment()) {
                    case Cell.LEFT:
                        wp = 5;
                        break;
                    case Cell.CENTER:
                        wp = (cellW-metrics.stringWidth(value))/2;
                        break;
                    default: // right
                        wp = cellW-5-metrics.stringWidth(value);
                        break;
                    }
                
                    gc.drawString(value,wp,yp);
                    gc.translate(0,wd+2);
                }                
            }
            gc.dispose();    
        }
            
	return Printable.PAGE_EXISTS;
    }
}
