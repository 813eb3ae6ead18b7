package spreadsheet.tablegraphics;

/**  This interface permits direct coupling with an object whose location is movable */ 

public interface Movable {

  /**
   * This moves the object to (x, y), in coordinates defined by the implementer.
   */
  public void setLocation (double x, double y);

};
