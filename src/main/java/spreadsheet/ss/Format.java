/*
 * Pairs a decimal and alignment setting with a scope: every cell, a column band, a row band, or a
 * rectangular selection. All constructors pass the type through maptype, so old codes 0 to 3
 * become 12 to 15. Any other code is kept as it is, matches no cell, and makes getData return
 * null. For types 12 to 14, getData lists values in the same order the tokenizer constructor reads
 * them.
 */
package spreadsheet.ss;

import java.util.StringTokenizer;

public class Format{
	/**
	 * 12 applies to every cell, 13 checks the column against lower..upper, 14 checks the row, and
	 * 15 tests the selection range.
	 */
	int type; // format kind as produced by maptype: 12, 13, 14 or 15
	Selection range;
	int lower;
	int upper;
	int decimal;
	int alignment;
	/**
	 * Here lower, upper and range keep their defaults of 0 and null, which suits type 12. decimal
	 * and alignment stay 0 until setFormatData is called.
	 */
	public Format (int type) {
		this.type=maptype(type);
	}
	public Format (int type, int lower, int upper) {
		this.type=maptype(type);
		this.lower=lower;
		this.upper=upper;
	}
	public Format (int type, Selection range) {
		this.type=maptype(type);
		this.range=range;
	}	
	
	int maptype(int type){     //Converts the old type constants to the new ones 
		switch (type) {
			case OLDROW:
				return 14;
			case OLDCOL:
				return 13;
			case OLDSEL:
				return 15;
			case OLDALL:
				return 12;
			default : return type;
		}
	}
	/**
	 * Tokens are the type, then the scope values, then decimal and alignment. For example, "1 2 4
	 * 2 0" maps OLDCOL to 13, with lower=2, upper=4, decimal=2 and alignment=0. A missing token
	 * throws NoSuchElementException, and a non-numeric one throws NumberFormatException.
	 */
	public Format (StringTokenizer st) {
		type=maptype(new Integer (st.nextToken()).intValue());
		switch (type) {
			case 13: case 14:
				lower=new Integer(st.nextToken()).intValue();
				upper=new Integer(st.nextToken()).intValue();
				break;
			case 15:
				range=new Selection(new Integer(st.nextToken()).intValue(),
					new Integer(st.nextToken()).intValue(),
					new Integer(st.nextToken()).intValue(),
					new Integer(st.nextToken()).intValue());
				break;
			default: break;
		}
		decimal=new Integer(st.nextToken()).intValue();
		alignment=new Integer(st.nextToken()).intValue();
	}
	
	/**
	 * Both bounds are inclusive, so lower=2 and upper=4 match columns 2, 3 and 4.
	 */
	public boolean appliesToCell (int row, int col) {
		switch (type) {
			case 13: 
					if(col>=lower && col<=upper) return true; 
					else return false;
			case 14: 
					if(row>=lower && row<=upper) return true; 
					else return false;			
			case 15: 
					// isInside takes the column first and the row second.
					if(range.isInside(col,row)) return true;
					else return false;
			case 12: 
					return true;
			default: return false;
		}		
	}
	public void formatCell (Cell c) {
		c.setFormat(decimal, alignment);
	}
	public void setFormatData(int d, int a) {
		this.decimal=d;
		this.alignment=a;
	}
	public int[] getData() {
		int[] data;
		int[] upperLeft;
		int[] lowerRight;
		switch (type) {
			case 13: case 14:
				data = new int[5];
				data[0]=type;
				data[1]=lower;
				data[2]=upper;
				data[3]=decimal;
				data[4]=alignment;
				return data;
			case 15:
				upperLeft=range.getUpperLeft();
				lowerRight=range.getLowerRight();
				data=new int[7];
				data[0]=type;
				data[1]=upperLeft[0];
				data[2]=upperLeft[1];
				data[3]=lowerRight[0];
				data[4]=lowerRight[1];
				data[5]=decimal;
				data[6]=alignment;
				return data;
			case 12:
				data=new int [3];
				data[0]=type;
				data[1]=decimal;
				data[2]=alignment;
				return data;
			default: return null;
		}
	}
	static final int OLDROW = 0;
	static final int OLDCOL = 1;
	static final int OLDSEL = 2;
	static final int OLDALL = 3;		 
	
}
