package ixvara;

import java.awt.Event;
import java.awt.Menu;
import java.util.Vector;

import spreadsheet.ss.MSFrame;
import spreadsheet.tablegraphics.IndexedMenuItem;

/**
 * Encapsulates all of the actions of a PrintTool class: builds the print
 * menu and dispatches its selections to a PrintToolPrintable.
 */
public class PrintTool {

    // menu option numbering scheme
    public static final int PDF=0,PS=1,PRINTER=2,HTML=3,FILE=4,TEXT=5,
                            TEX=6,LATEX=7,SIGN=8;
    /**
     * Must equal the number of option constants and the length of label and enabled; the constants
     * index all three arrays.
     */
    public static final int OPTION_COUNT=9;
    /**
     * Order must match the constants. menuAction(String) matches these exact texts.
     */
    public static final String[] label = { "to PDF", "to PostScript",
      "to Printer","to HTML","to File","to Text", "to TeX", "to LaTeX","Sign" }; 

    // this is what is printed
    PrintToolPrintable printable;
    
    // how disabled options appear in the menu
    final static int IGNORE=0,DISABLED=1;
    /**
     * By default disabled options are left out of the menu entirely.
     */
    int mode = IGNORE;

    // this is the table/spreadsheet which this tool services
    MSFrame frame;
    
    // individual menu node accessors
    public IndexedMenuItem[] menuitem = new IndexedMenuItem[OPTION_COUNT];
    /**
     * One flag per option; every option starts enabled.
     */
    boolean[] enabled = new boolean[] { 
       true,true,true,true,true,
       true,true,true,true 
    };
    
    /**
     * Set into frame which will be the enclosing AWT-frame for dialogs, etc.
     */
    public void setMSFrame(MSFrame frame) {
        this.frame = frame;
    }

    /**
     * PrintTool is the class which performs print related methods
     * on its companion PrintToolPrintable.
     */
    public PrintTool(PrintToolPrintable printable) {
        this.printable = printable;
    }
    
    /**
     * Sets the printable table
     */
    public void setPrintable(PrintToolPrintable printable) {
        this.printable = printable;
    }
    
    /**
     * Gets the printable table
     */
    public PrintToolPrintable getPrintable() {
        return printable;
    }
    
    /**
     * Sets whether disabled options are left out of the menu (IGNORE)
     * or shown disabled (DISABLED).
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    /**
     * Sets the availability of these individual tools.
     */
    public void setEnabled(int i, boolean b) {
        // i must be in 0..OPTION_COUNT-1, otherwise ArrayIndexOutOfBoundsException is thrown.
        enabled[i]=b;
    }
    
    /**
     * Returns whether the given tool is available.
     */
    public boolean getEnabled(int i) {
        return enabled[i];
    }
    
    /**
     * The same strings reported in the menu, but only the enabled ones
     * are reported.
     */
    public Vector getEnabledStrings() {
        Vector v = new Vector();
        for (int i=0; i<OPTION_COUNT; i++) {
            if (getEnabled(i)) v.addElement(label[i]);
        }
        return v;
    }
    
    /**
     * Returns the print menu with the enabled items, plus the disabled
     * ones shown disabled when mode is DISABLED
     */
    public Menu getMenu() {
        Menu m = new Menu("Print");
        for (int i=0; i<OPTION_COUNT; i++) {
            if (getEnabled(i)) {
                // Each call builds new items and replaces those in menuitem, so events from a menu
                // returned earlier no longer match in handleEvent.
                m.add(menuitem[i]  = new IndexedMenuItem(label[i],i));
                menuitem[i].enable();
            } else
            if (mode == DISABLED) {
                m.add(menuitem[i]  = new IndexedMenuItem(label[i],i));
                menuitem[i].disable();
            }
        } 
        return m;
    }
    
    /**
     * Execute one of the menu String selections
     */
    public void menuAction(String option) {
        // An unknown label is ignored without any message.
        for (int i=0; i<OPTION_COUNT; i++) {
            if (option.equals(label[i])) {
                menuAction(i);
                return;
            }
        }
    }
    
    /**
     * Default actions; subclasses override this 
     */
    public void menuAction(int which) {
        // Only PDF, PS, PRINTER, HTML and SIGN do something here; the text output goes to stderr.
        // Every other option does nothing.
        switch(which) {
        case PDF :
            System.err.print(printable.toPDF());
            break;
        case PS  :
            System.err.print(printable.toPS());
            break;
        case PRINTER :
            printable.print();
            break;
        case HTML:
            System.err.print(printable.toHTML());
            break;
        case SIGN :
           printable.sign();
           break;
        default   :
        }
    }

    /** 
     * Assuming Menu accessed elsewhere, lets us process events
     */
    public boolean handleEvent(Event e) {
        // Returns false for events that are not from a print item, so the caller can pass them on.
        for (int i=0; i<OPTION_COUNT; i++) {
            if (e.target == menuitem[i]) {
                menuAction(i);
                return true;
            }
        }
        return false;
    }
}
