/*
 * Checked exception for a circular cell reference, with optional message.
 */
package spreadsheet.ss;

public class CircularReferenceException extends Exception 
{
	public CircularReferenceException ()
	{
		super();
	}
	
	public CircularReferenceException ( String s )
	{
		super(s);
	}
	
}
