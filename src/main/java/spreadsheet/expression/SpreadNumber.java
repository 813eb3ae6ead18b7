/*
 * A numeric constant: it has the same value in every cell, translate copies it unchanged, and it
 * registers no dependencies.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class SpreadNumber extends Expression
{
  double value;
  public SpreadNumber(String numValue)
  {
    // Text that is not a number throws NumberFormatException.
    value=(new Double(numValue)).doubleValue();
  }

  public SpreadNumber(double value)
  {
    this.value=value;
  }

  public Expression translate(int col, int row) {
    return new SpreadNumber(value);
  }

  public void notifyParents(Cell cell, Organizer organizer) {
  }

  public double valueOf(Cell cell) {
    return value;
  }
}
