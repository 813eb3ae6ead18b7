package spreadsheet.ss;

/**
 * Abstract a selection of cells.
 */
public class Selection {

   /**
    * Upper left (uli, ulj) and lower right (lri, lrj) cell indexes.
    */
   public int uli, ulj, lri, lrj;

   /**
    * Selection of one cell.
    *
    * @param  i, j indexes of the cell
    */
   public Selection (int i, int j) {
      uli = i; ulj = j; lri = i; lrj = j;
   }

   /**
    * Selection of rectangle of cells.
    *
    * @param  i0, j0, i1, j1 corners of the rectangle
    */
   public Selection (int i0, int j0, int i1, int j1) {
      // The corners are normalized so ul ≤ lr whatever the argument order. For example, (5,2,1,7)
      // gives upper left (1,2) and lower right (5,7).
      uli = Math.min(i0, i1); ulj = Math.min(j0, j1);
      lri = Math.max(i0, i1); lrj = Math.max(j0, j1);
   }

   /**
    * Set two corners of selection.
    *
    * @param  i0, j0, i1, j1 corners of the selected rectangle
    */
   public void setCorners(int i0, int j0, int i1, int j1) {
      uli = Math.min(i0, i1); ulj = Math.min(j0, j1);
      lri = Math.max(i0, i1); lrj = Math.max(j0, j1);
   }

   /**
    * Is a particular cell in this selection?
    *
    * @param  i, j indexes r, c that may be in the range
    */
   public boolean isInside(int i, int j) {
      // Both corners are inclusive.
      if (i >= uli && i <= lri && j >= ulj && j <= lrj) return true;
      return false;
   }

   /**
    * Get the lower right corner.
    *
    * @return  i,j indexes r, c of the lower right cell
    */
   public int[] getLowerRight() {
      // A new array is returned each time, so changing it leaves the selection untouched.
      int[] ij = new int[2];
      ij[0] = lri; ij[1] = lrj;
      return ij;
   }

   /**
    * Get the upper left corner.
    *
    * @return  i,j indexes r, c of the upper left cell
    */
   public int[] getUpperLeft() {
      int[] ij = new int[2];
      ij[0] = uli; ij[1] = ulj;
      return ij;
   }

   /**
    * Is this a range with exactly one cell?
    *
    * @return  true if start cell == end cell
    */
   public boolean isSingleCell() {
      if (lri == uli && lrj == ulj) return true;
      return false;
   }

   /**
    * Translate whole selection by di, dj.
    *
    * @param  di, dj direction to move the selection
    * @return object containing new coordinates
    */
   public Selection translate (int di, int dj) {
      // The shift is clamped so no index goes below 0 while the size is kept. For example, uli 2
      // with di -5 moves by -2. There is no upper clamp.
      if (uli + di < 0) di = -uli;
      if (ulj + dj < 0) dj = -ulj;
      return new Selection(uli + di, ulj + dj, lri + di, lrj + dj);
   }

   /**
    * Computes intersection of two selections.
    *
    * @param  otherSel the other selection
    * @return the common cells, or null if the selections do not overlap
    */
   public Selection intersects(Selection otherSel) {
      int topCommon = Math.max(uli, otherSel.uli);
      int botCommon = Math.min(lri, otherSel.lri);
      // Edges are inclusive, so selections that share only one row or column still intersect.
      if (botCommon < topCommon) return null;
      int leftCommon = Math.max(ulj, otherSel.ulj);
      int rightCommon = Math.min(lrj, otherSel.lrj);
      if (leftCommon > rightCommon) return null;
      return new Selection(topCommon, leftCommon, botCommon, rightCommon);
   }

}
