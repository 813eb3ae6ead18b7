/*
 * A checked exception with an optional message.
 */
package spreadsheet.expression;

public class SyntaxException extends Exception
{
  public SyntaxException() {
    super();
  }
  public SyntaxException(String s) {
    super(s);
  }
}
