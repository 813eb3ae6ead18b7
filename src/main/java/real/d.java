/*
 * Reads the IEEE 754 bit fields of a double by masking the raw bits from Double.doubleToLongBits:
 * the low 52 bits hold the fraction, the next 11 the biased exponent, and the top bit the sign.
 * main prints the exponent field for a few sample values.
 */
package real;

/**
 *
 *    expo   mantissa
 *------------------------------
 * |      |         |
 * 63    62       52       0
 */

// total bits =64:   mantissa=52; expo=11; sign=1.
public class d {
	static long signmask = 0x8000000000000000l;
	static long himask = 0xfff0000000000000l;
	static long lomask = 0x000fffffffffffffl;

	public static void main(String[] args) {
		System.err.println(exponent(Double.MAX_VALUE));
		System.err.println(exponent(Double.MIN_VALUE));
		System.err.println(exponent(1.0));
		System.err.println(exponent(2.0));
		System.err.println(exponent(4.0));
		System.err.println(exponent(8.0));
	}

	public static String toBits(long l) {
		StringBuffer sb = new StringBuffer();
		// Bit 0 is appended first, so the string shows the least significant bit on the left.
		for (int i = 0; i < 64; i++) {
			if (((1l << i) & l) != 0)
				sb.append('1');
			else
				sb.append('0');
		}

		return sb.toString();
	}

	public static long mantissa(double d) {
		return (lomask & Double.doubleToLongBits(d));
	}

	public static long exponent(double d) {
		// The exponent comes back biased; for example, 1.0 yields 1023 and 2.0 yields 1024.
		return ((himask & Double.doubleToLongBits(d))
				>>> 52); // mantissa size
	}

	public static long sign(double d) {
		// The unsigned shift leaves just 0 or 1.
		return (signmask & Double.doubleToLongBits(d)) >>> 63;
	}

}
