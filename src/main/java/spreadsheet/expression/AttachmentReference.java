/*
 * Reference to a cell on another sheet, found by name in the owning organizer's attachments map
 * and cast to MSFrame. Relative coordinates are offsets added to the evaluating cell's column and
 * row in valueOf, notify and unRegister; absolute ones are used as stored. notify registers the
 * evaluating cell as a dependent of the target cell in the other sheet's organizer, and unRegister
 * removes it. translateString puts the sheet name and a colon before the inherited text.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.MSFrame;
import spreadsheet.ss.Organizer;

public class AttachmentReference extends Reference{
    String sheet;
    public AttachmentReference(boolean xabs, String x, boolean yabs, String y, Cell c, Organizer organizer, String sheet){
        super(xabs, x, yabs, y, c, organizer);
        this.sheet = sheet;
    }
    public AttachmentReference(boolean xa, int x, boolean ya, int y, String sheet){
        super(xa, x, ya, y);
        this.sheet = sheet;
    }
    public double valueOf(Cell  c){
        int x = xval;
        int y = yval;
        if (!xabs)
            x += c.getCol();
        if (!yabs)
            y += c.getRow();
        MSFrame f = (MSFrame)c.organizer.getAttachments().get(sheet);
        // A sheet name with no attachment values to 0 rather than failing.
        if (f == null) {
            return 0;
        }
        return f.getSpreadSheet().getOrganizer().getValueOfCell(x, y);
    }

    public String translateString(Cell c) {
        return sheet + ":" + super.translateString(c);
    }

    public String translateString(int n, int m) {
        return sheet + ":" + super.translateString(n, m);
    }

    /**
     * Shifts only relative offsets: a relative xval of 2 moved by x=3 becomes 5, while an absolute
     * xval of 2 stays 2.
     */
    public Expression translate(int x, int y){
        int xval = this.xval;
        if (!xabs)
            xval += x;
        int yval = this.yval;
        if (!yabs)
            yval += y;
        return new AttachmentReference(xabs, xval, yabs, yval, sheet);
    }
    public void notify(Cell c, Organizer organizer){
        int x = xval;
        if (!xabs)
            x += c.getCol();
        int y = yval;
        if (!yabs)
            y += c.getRow();
        MSFrame f = (MSFrame)c.organizer.getAttachments().get(sheet);
        f.getSpreadSheet().getOrganizer().registerDependent(x, y, c);
    }
    public void unRegister(Cell c, Organizer organizer){
        int x = getX(c);
        int y = getY(c);

        // No target cell is looked up for a negative coordinate.
        if (x < 0 || y < 0)
            return;
        MSFrame f = (MSFrame)c.organizer.getAttachments().get(sheet);
        // A sheet that is not attached has no cell to unregister from, as valueOf gives it 0.
        if (f == null)
            return;
        Cell  r = f.getSpreadSheet().getOrganizer().getCell(x, y);
        r.unRegisterDependent(c);
    }

    public String getSheet() {
        return sheet;
    }
}
