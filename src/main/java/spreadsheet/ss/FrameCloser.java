package spreadsheet.ss;

/**
 * Callbacks an owner receives for closing its window and for showing documentation.
 */
public interface FrameCloser{
	/**
	Interface for keeping track of windows that need to be closed
	*/
	public void frameClosing();
	public void displayDocs();
}
