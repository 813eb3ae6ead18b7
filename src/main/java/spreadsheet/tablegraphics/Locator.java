package spreadsheet.tablegraphics;

/**  This interface permits direct coupling with an object whose location is settable */

public interface Locator {

  /**
   * This places the object at (x, y), in coordinates defined by the implementer.
   */
  public void locate (double x, double y);

};
