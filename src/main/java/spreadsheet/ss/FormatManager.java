package spreadsheet.ss;

public class FormatManager{
	Format[] formats;
	
	public FormatManager () {
		formats=new Format[0];
	}
	/**
	 * New formats are prepended, so later formats are checked first.
	 */
	public void addFormat(Format newformat) {
		Format[] fint = new Format[formats.length+1];
		System.arraycopy(formats, 0, fint, 1, formats.length);
		fint[0]=newformat;
		formats=fint;
	}
		
	/**
	 * Only the first matching format, which is the most recently added, is applied. A cell that
	 * matches none is left unchanged.
	 */
	public void formatCell (Cell c, int i, int j) {
		for (int fc=0; fc<formats.length; fc++) {
			if(formats[fc].appliesToCell(i,j)) {
				formats[fc].formatCell(c);
				return;
			}
		}
	}
	
	public Format[] getFormats() {
		return formats;
	}

}
