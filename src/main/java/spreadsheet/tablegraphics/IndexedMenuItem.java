package spreadsheet.tablegraphics;

import java.awt.MenuItem;

/** a menu item with a built in index structure */

public class IndexedMenuItem extends MenuItem {

  public IndexedMenuItem (String label, int ix) { 
    super (label);
    index = ix;
  }; 

  /**
   * The index is fixed at construction but public. Uniqueness is not checked.
   */
  public int index;
  boolean active = true;

  public void setActive (boolean b) {
  	active = b;
  }

  public boolean isActive () {
  	return active;
  }

};
