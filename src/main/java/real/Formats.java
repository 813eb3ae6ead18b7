/*
 * Static formatting entry points: the scientific and significant-digit forms build a DecimalDouble
 * and delegate to it, while toFixed rounds and prints the double directly.
 */
package real;

public class Formats implements TenPower {

	private static int defaultprec = 6;

	private final static String Plus = " ";
	private final static String Minus = "-";
	private final static long maxLong = 0x7fffffffffffffffl;

	public static String toFixed(double d, int places) {

		// Places is clamped to the range 0 to 16.
		places = (places > 16) ? 16 : (places < 0) ? 0 : places;
		StringBuffer sb = new StringBuffer();

		if (d < 0) {
			sb.append('-');
			d = -d;
		}

		// if the rounding term is lost, the number is too big for fixed notation
		double d1 = d + 5 / ten[places + 1];
		// In that case the raw DecimalDouble mantissa and exponent are printed with the double's
		// full text, for example "1.2345e20".
		if (d1 == d) {
			DecimalDouble dd = new DecimalDouble(d);
			sb.append("" + dd.f + "e" + dd.e);
			return sb.toString();
		}
		d = d1;

		// The integer part is taken through a long, and each fraction digit is the integer part
		// left after scaling the remainder by 10.
		long l = (long) d;
		sb.append("" + l);
		d = 10 * (d - l);
		sb.append('.');
		for (int i = 0; i < places; i++) {
			int ch = (int) d;
			sb.append((char) (ch + '0'));
			d = 10 * (d - ch);
		}
		return sb.toString();
	}

	public static String toSignificant(double d, int places) {
		DecimalDouble dd = new DecimalDouble(d);
		return dd.toSignificant(places);
	}

	public static String toScientific(double d, int places) {
		DecimalDouble dd = new DecimalDouble(d);
		return dd.toScientific(places);
	}

	public static String toScientific(double d) {
		DecimalDouble dd = new DecimalDouble(d);
		// The one-argument form uses 15 significant digits.
		return dd.toScientific(15);
	}

}
