package spreadsheet.tablegraphics;

// This can be implemented by objects that, at any time, can represent themselves
// as an array of double values.

public interface DoubleArray {
	/**
	 * Throws when the requested rows or column are outside the data.
	 */
	public double[] getRange(int col,int fromrow,int torow) throws ArrayIndexOutOfBoundsException;
}
