/*
 * Holds two corner references as a block that registers and unregisters the formula cell as a
 * dependent of each cell in the block, but has no value of its own, since valueOf gives 0.0.
 * notify and unRegister resolve and order the corners the same way Range does, and notifyParents
 * passes the work to a temporary Range. A RangeHolder adds itself to the organizer's parents only
 * when it is built with a non-null organizer, so copies made by translate are not added.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class RangeHolder extends Expression implements Parent{

  Reference r1, r2;

  public RangeHolder(Reference r1,
		     Reference r2,
		     Organizer organizer) {
    this.r1=r1;
    this.r2=r2;
    if (organizer != null)
      organizer.addParent(this);
  }

  public RangeHolder() {

  }

  public Reference getR1() {
    return r1;
  }

  public Reference getR2() {
    return r2;
  }

  public void notify(Cell cell, Organizer organizer) {
    int x1=r1.getX(cell);
    int x2=r2.getX(cell);
    int y1=r1.getY(cell);
    int y2=r2.getY(cell);
    int currentX1=Math.min(x1,x2);
    int currentY1=Math.min(y1,y2);
    int currentX2=Math.max(x1,x2);
    int currentY2=Math.max(y1,y2);
    for (int x=currentX1; x<=currentX2; ++x)
      for (int y=currentY1; y<=currentY2; ++y)
        organizer.registerDependent(x, y, cell);
  }

  public void unRegister(Cell cell, Organizer organizer) {
    int x1=r1.getX(cell);
    int x2=r2.getX(cell);
    int y1=r1.getY(cell);
    int y2=r2.getY(cell);
    int currentX1=Math.min(x1,x2);
    int currentY1=Math.min(y1,y2);
    int currentX2=Math.max(x1,x2);
    int currentY2=Math.max(y1,y2);
    // Negative positions, left of or above the sheet, are skipped.
    for (int x=currentX1; x<=currentX2; ++x)
      for (int y=currentY1; y<=currentY2; ++y)
        if (y>=0 && x>=0) {
          organizer.getCell(x,y).unRegisterDependent(cell);
        }
  }

  public Expression translate(int x, int y) {
    return new RangeHolder((Reference) r1.translate(x,y),
			   (Reference) r2.translate(x,y),
			   null);
  }
  public void notifyParents(Cell cell, Organizer organizer) {
    // Code -1 selects no aggregate; this Range exists only for its notify, which reads the
    // corners itself, as its notifyParents would read bounds that only valueOf sets. Its
    // constructor also adds it to the organizer's parents.
    Range dummy = new Range(-1,
			    r1, r2, organizer);
    dummy.notify(cell, organizer);
  }

  public double valueOf(Cell cell) {
    return 0.0;
  }

}
