/*
 * Wraps a cell value for sorting as a number, a string or a positive or negative infinity marker,
 * the markers being what empty cells produce. Ordering puts negative infinity first and positive
 * infinity last. Strings come before numbers because STRING is 0 and DOUBLE 10, and values of the
 * same kind compare directly. Equality means neither value is less than the other.
 */
package spreadsheet.ss;

public class ComparableValue 
{
	public static final int DOUBLE = 10;
	public static final int STRING = 0;
	public static final int POSITIVE_INFINITY = 1;
	public static final int NEGATIVE_INFINITY = 2;
	public int type;
	public double dvalue;
	public String svalue;
	public int isInfinite = 0;

	/**
	 * Marker values leave type at 0, the same as STRING, but every comparison checks isInfinite
	 * before type.
	 */
	public ComparableValue ( int state ) {
		isInfinite = state;
	}

	public ComparableValue ( double d )
	{
		type = DOUBLE;
		this.dvalue = d;
	}
	
	public ComparableValue ( String s )
	{
		type = STRING;
		this.svalue = s;
	}
	
	public boolean isEqualTo ( ComparableValue cv )
	{
		// Both infinity pairs are checked first, because isLessThan reports a negative-infinity
		// value as less than anything, itself included.
		if ( isInfinite == NEGATIVE_INFINITY && cv.isInfinite == NEGATIVE_INFINITY )
			return true;
		if ( isInfinite == POSITIVE_INFINITY && cv.isInfinite == POSITIVE_INFINITY )
			return true;
		
		if ( isLessThan(cv) ) return false;
		if ( cv.isLessThan(this) ) return false;
		return true;
	}
	
	public boolean isLessThan ( ComparableValue cv )
	{
		if ( isInfinite == NEGATIVE_INFINITY ) return true;
		if ( isInfinite == POSITIVE_INFINITY ) return false;
		if ( cv.isInfinite == NEGATIVE_INFINITY ) return false;
		if ( cv.isInfinite == POSITIVE_INFINITY ) return true;
		
		if ( type < cv.type ) return true;
		if ( cv.type < type ) return false;

		if ( type == DOUBLE )
		{
			return dvalue < cv.dvalue;
		}
		if ( type == STRING )
		{
			// Strings are ordered by StringSorter.isLessThan rather than by compareTo.
			return ( StringSorter.isLessThan(svalue,cv.svalue) );
		}
		System.err.println("Ooops");
		return false;
	}
	
}
