/*
 * Evaluates a rectangular block of cells between two corner references as one aggregate (maximum,
 * minimum, sum, average, count or median, chosen by the code given at construction), and keeps the
 * formula cell registered as a dependent of each cell in the block. valueOf resolves both corners
 * against the evaluating cell, stores the ordered bounds in ulx/lrx/uly/lry and then calls the
 * aggregate helpers, which scan those stored bounds and skip empty cells. elementsContainedIn sets
 * the same bounds. notify and unRegister resolve the corners again themselves, but notifyParents
 * reads the stored bounds, so it needs an earlier valueOf or elementsContainedIn for the same
 * cell. When r1 is an AttachmentReference, the cells come from the attached sheet's organizer.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.MSFrame;
import spreadsheet.ss.Organizer;

public class Range extends Expression implements Parent {

  public Reference r1;
  public Reference r2;
  /**
   * Bounds of the block from the last valueOf or elementsContainedIn: the ul fields hold the lower
   * column and row index, the lr fields the higher ones.
   */
  int lrx, ulx, lry, uly;
  /**
   * Chooses the aggregate in valueOf; a value that matches no case gives 0.
   */
  int code;
  Organizer organizer;

  public Range(int code, Reference r1, Reference r2, Organizer organizer) {
    this.r1 = r1;
    this.r2 = r2;
    this.code = code;
    this.organizer = organizer;
    // Each copy made by translate passes through here, so it is also added as a parent.
    organizer.addParent(this);
  }

  /**
   * Leaves r1, r2 and organizer null and registers nothing.
   */
  public Range() {

  }

  /**
   * Same code and organizer, with both corners shifted by the same column and row.
   */
  public Expression translate(int x, int y) {
    return new Range(code,
                     (Reference) r1.translate(x,y),
                     (Reference) r2.translate(x,y),
                     organizer);
  }

  /**
   * The organizer whose cells the range covers: an attached sheet's for a range of that sheet, null
   * for a sheet that is not attached.
   */
  Organizer cellsOrganizer(Cell cell, Organizer organizer) {
    if (!(r1 instanceof AttachmentReference))
      return organizer;
    // Only r1 decides the sheet; the kind of r2 is not checked.
    MSFrame f = (MSFrame)cell.organizer.getAttachments().get(((AttachmentReference)r1).getSheet());
    return f == null ? null : f.getSpreadSheet().getOrganizer();
  }

  public void notify(Cell cell, Organizer organizer) {
    organizer = cellsOrganizer(cell, organizer);
    int x1=r1.getX(cell);
    int x2=r2.getX(cell);
    int y1=r1.getY(cell);
    int y2=r2.getY(cell);
    // Ordering the corners lets either corner order work: corners (1,5) and (0,2) give columns
    // 0..1 and rows 2..5, which is 8 registrations.
    int currentX1=Math.min(x1,x2);
    int currentY1=Math.min(y1,y2);
    int currentX2=Math.max(x1,x2);
    int currentY2=Math.max(y1,y2);
    for (int x=currentX1; x<=currentX2; ++x)
      for (int y=currentY1; y<=currentY2; ++y)
        organizer.registerDependent(x, y, cell);
  }
  /**
   * translate must come before makeAbsolute, because translate shifts only relative parts: a
   * relative column offset of -2 in column 5 becomes absolute column 3.
   */
  public void makeAbsolute(Cell cell) {
    r1 = (Reference) r1.translate(cell.getCol(), cell.getRow());
    r1.makeAbsolute();
    r2 = (Reference) r2.translate(cell.getCol(), cell.getRow());
    r2.makeAbsolute();
  }
  public void unRegister(Cell cell, Organizer organizer) {
    organizer = cellsOrganizer(cell, organizer);
    // A sheet that is not attached has no cells to unregister from.
    if (organizer == null) return;
    int x1=r1.getX(cell);
    int x2=r2.getX(cell);
    int y1=r1.getY(cell);
    int y2=r2.getY(cell);
    int currentX1=Math.min(x1,x2);
    int currentY1=Math.min(y1,y2);
    int currentX2=Math.max(x1,x2);
    int currentY2=Math.max(y1,y2);
    // Positions left of or above the sheet, which relative corners can reach, are skipped.
    for (int x=currentX1; x<=currentX2; ++x)
      for (int y=currentY1; y<=currentY2; ++y)
        if (y>=0 && x>=0) {
          organizer.getCell(x,y).unRegisterDependent(cell);
        }
  }

  public double valueOf(Cell cell) {
    // A range of an attached sheet reads that sheet's cells.
    if (r1 instanceof AttachmentReference) {
      MSFrame f = (MSFrame)cell.organizer.getAttachments().get(((AttachmentReference)r1).getSheet());
      // A sheet that is not attached gives 0, as AttachmentReference does.
      if (f == null) return 0;
      // The new cell keeps the same column and row, so relative corners resolve to the same
      // offsets, while the helpers read the attached sheet through cell.organizer.
      cell = new Cell(f.getSpreadSheet().getOrganizer(), cell.getCol(), cell.getRow());
    }
    // These bounds are also what later calls to notifyParents, sort, max, min, sum, count and
    // getValues scan.
    lrx = Math.max(r1.getX(cell), r2.getX(cell));
    ulx = Math.min(r1.getX(cell), r2.getX(cell));
    lry = Math.max(r1.getY(cell), r2.getY(cell));
    uly = Math.min(r1.getY(cell), r2.getY(cell));

    // Any other code yields 0.
    switch (code) {
    case MAX: return max(cell);
    case MIN: return min(cell);
    case SUM: return sum(cell);
    // An empty range gives 0/0, which is NaN.
    case AVG: return sum(cell)/count(cell);
    case COUNT: return count(cell);
    case MEDIAN: {
      // An empty range gives NaN, as average does.
      if (count(cell) == 0) return Double.NaN;
      // The values come back sorted ascending: [1,3,5,9] gives (5+3)/2 = 4, and [1,3,5] gives the
      // value at index 1, which is 3.
      double [] values=sort(cell);
      int elements=values.length;
      if (elements%2 == 0) {
        return (values[elements/2] + values[elements/2-1])/2.0;
      } else {
        return values[elements/2];
      }
    }
    default: return 0;
    }
  }

  public void notifyParents(Cell cell, Organizer organizer) {
    organizer = cellsOrganizer(cell, organizer);
    // Uses the stored bounds, not the current corners.
    for (int x = ulx; x<=lrx; ++x)
      for (int y = uly; y<=lry; ++y)
        organizer.registerDependent(x, y, cell);
  }

  public double[] sort(Cell destCell) {
    // The array is sized by the non-empty count and filled column by column.
    int elements = (int) count(destCell);
    double [] values = new double [elements];
    elements=0;
    for (int x = ulx; x<=lrx; ++x) {
      for (int y = uly; y<=lry; ++y) {
        if (!destCell.organizer.isCellEmpty(x, y)) {
          values[elements++]=destCell.organizer.getValueOfCell(x, y);
        }
      }
    }
    // elements becomes the last index; a single value needs no sorting.
    elements--;
    if (elements == 0)
      return values;
    else
      sort(values, 0, elements);
    return values;
  }

  /**
   * Sorts arr[lo..hi] inclusive in ascending order by quicksort around the middle element, then
   * recurses into whichever side still has more than one element.
   */
  public static void sort(double arr[], int lo, int hi) {
    int i=lo, j=hi;
    double h, pivot=arr[(lo+hi)/2];
    while (true) {
      while (i<hi && pivot>arr[i]) i++;
      while (j>lo && pivot<arr[j]) j--;

      if (i<j) {
        h=arr[i];
        arr[i]=arr[j];
        arr[j]=h;
      }
      if (i<=j) {
        i++;
        j--;
      }
      if (i>j) break;
    }

    if (lo < j)
      sort(arr, lo, j);
    if (i < hi)
      sort(arr, i, hi);
  }

  public double max(Cell targetCell) {
    // The first non-empty cell seeds the maximum; a range with no values returns 0.
    double maxValue=0;
    boolean firstCell=true;
    for (int x = ulx; x<=lrx; ++x) {
      for (int y = uly; y<=lry; ++y) {
        if (!targetCell.organizer.isCellEmpty(x, y)) {
          if (firstCell==true) {
            maxValue=targetCell.organizer.getValueOfCell(x, y);
            firstCell=false;
          }
          double value=targetCell.organizer.getValueOfCell(x, y);
          if (value>maxValue) {
            maxValue=value;
          }
        }
      }
    }
    return maxValue;
  }

  public double min(Cell targetCell) {
    // The first non-empty cell seeds the minimum; a range with no values returns 0.
    double minValue=0;
    boolean firstCell=true;
    for (int x = ulx; x<=lrx; ++x) {
      for (int y = uly; y<=lry; ++y) {
        if (!targetCell.organizer.isCellEmpty(x, y)) {
          if (firstCell==true) {
            minValue=targetCell.organizer.getValueOfCell(x, y);
            firstCell=false;
          }
          double value=targetCell.organizer.getValueOfCell(x, y);
          if (value<minValue) {
            minValue=value;
          }
        }
      }
    }
    return minValue;
  }


  public double sum(Cell targetCell) {
    // Empty cells add nothing, so an empty range sums to 0.
    double sum=0;
    for (int x = ulx; x<=lrx; ++x) {
      for (int y = uly; y<=lry; ++y) {
        if (!targetCell.organizer.isCellEmpty(x, y)) {
          sum+=targetCell.organizer.getValueOfCell(x, y);
        }
      }
    }
    return sum;
  }

  public double count(Cell targetCell) {
    // The count is a double so that the average divides in floating point.
    double count=0;
    for (int x = ulx; x<=lrx; ++x) {
      for (int y = uly; y<=lry; ++y) {
        if (!targetCell.organizer.isCellEmpty(x, y)) {
          count++;
        }
      }
    }
    return count;
  }

  public double[] getValues(Cell targetCell) {
      // Unlike the other helpers, this one includes empty cells: columns 0..1 and rows 2..4 give 6
      // entries in column order.
      double[] result = new double[(lrx-ulx+1)*(lry-uly+1)];
      int i=0;
      for (int cx = ulx; cx <= lrx; ++cx) {
          for (int cy = uly; cy <= lry; ++cy) {
              result[i] = targetCell.organizer.getValueOfCell(cx,cy);
              i++;
          }
      }
      return result;
  }

  public int elementsContainedIn(Cell cell)
  {
    lrx = Math.max(r1.getX(cell), r2.getX(cell));
    ulx = Math.min(r1.getX(cell), r2.getX(cell));
    lry = Math.max(r1.getY(cell), r2.getY(cell));
    uly = Math.min(r1.getY(cell), r2.getY(cell));

    // Counts empty cells too: columns 0..1 and rows 2..4 give 2*3 = 6.
    return (lrx-ulx+1)*(lry-uly+1);
  }
}
