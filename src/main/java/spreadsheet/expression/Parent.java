/*
 * Registers or unregisters a cell as a dependent of its source.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public interface Parent{
    public void notify(Cell c, Organizer organizer);
    public void unRegister(Cell c, Organizer organizer);
}
