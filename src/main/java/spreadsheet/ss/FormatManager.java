/*
 * Keeps format rules newest-first, because addFormat prepends into a copied array one longer.
 * formatCell applies only the first matching rule, so later-added rules override earlier ones
 * where they overlap.
 */
package spreadsheet.ss;

public class FormatManager{
	Format[] formats;
	
	public FormatManager () {
		formats=new Format[0];
	}
	public void addFormat(Format newformat) {
		Format[] newFormats = new Format[formats.length+1];
		System.arraycopy(formats, 0, newFormats, 1, formats.length);
		newFormats[0]=newformat;
		formats=newFormats;
	}
		
	public void formatCell (Cell c, int row, int col) {
		for (int fc=0; fc<formats.length; fc++) {
			if(formats[fc].appliesToCell(row,col)) {
				formats[fc].formatCell(c);
				return;
			}
		}
	}
	
	public Format[] getFormats() {
		return formats;
	}

}
