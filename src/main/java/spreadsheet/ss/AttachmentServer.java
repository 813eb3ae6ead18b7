/*
 * Declares one accessor through which an implementer hands out its MSFrame.
 */
package spreadsheet.ss;

public interface AttachmentServer 
{

	public MSFrame getAttachmentFrame();
	
}
