/*
 * A text constant: it keeps its string through translate, registers no dependencies, and valueOf
 * gives NaN.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class Text extends Expression
{
  String value;
  public Text(String value)
  {
    this.value=value;
  }

  public String getText() {
    return value;
  }

  public Expression translate(int col, int row) {
    return new Text(value);
  }

  public void notifyParents(Cell cell, Organizer organizer) {
  }

  public double valueOf(Cell cell) {
    return Double.NaN;
  }
}
