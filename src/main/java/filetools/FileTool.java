/*
 * Abstract base for the spreadsheet's File menu back ends. A subclass supplies opening, saving,
 * its menu items and a numbered set of options, and action, isEnabled and getOption address those
 * options by index. It holds the TextState whose contents it reads and replaces.
 */
package filetools;

import java.awt.Frame;

import javax.swing.JMenu;

import spreadsheet.ss.MSFrame;

public abstract class FileTool {
    public TextState t;
    public Frame f;
    public MSFrame msFrame;

    public abstract void init();
    public abstract String openFile(MSFrame msFrame);
    public abstract String openFile(MSFrame msFrame,String filename);
    public abstract void saveSheet(MSFrame msFrame);
    public abstract void saveSheetAs(MSFrame msFrame);

    public abstract void addMenuItems(JMenu menu);
    public abstract void action(int i);
    public abstract boolean isEnabled(int i);
    public abstract int getOptionCount();
    public abstract String getOption(int i);

    /**
     * The one-argument constructor leaves f null, and setMSFrame fills only msFrame.
     */
    public FileTool(TextState t, Frame f){ this.t = t; this.f = f;}
    public FileTool(TextState t){ this.t = t; }

    public void setMSFrame(MSFrame f) {
	msFrame = f;
    }
}
