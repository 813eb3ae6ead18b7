/*
 * Splits a double into sign, exponent e and mantissa f with 1 <= f < 10, so the value is sign * f
 * * 10^e, then renders it as scientific, significant-digit or width-limited text. Every formatter
 * adds a rounding term at the last kept digit and then peels digits one at a time: the integer
 * part becomes the next digit and the remaining fraction is scaled by 10. When rounding carries
 * the mantissa to 10, it is divided back and the exponent is raised. The rounding terms come from
 * the ten table of TenPower.
 */
package real;

/**
 *
 *Implements a double-precision decimal. Uses msb notation.
 */
public class DecimalDouble implements TenPower {
	public double f;
	public int e;
	public int sign;
	public double original;

	/**
	 * The log-based estimate of e can be off by one near a power of ten, so f is checked and
	 * shifted back into [1, 10). For example, 1234.5 gives e 3 and f 1.2345, and 0.05 gives e -2
	 * and f 5.
	 */
	public DecimalDouble(double d) {
		original = d;
		if (d > 0) {
			sign = 1;
			e = realFloor(Math.log(d) / Math.log(10));
			f = d / Math.pow(10, e);
			if (f >= 10) {
				f /= 10;
				e++;
			} else if (f < 1) {
				f *= 10;
				e--;
			}
		} else if (d < 0) {
			sign = -1;
			d = -d;
			e = realFloor(Math.log(d) / Math.log(10));
			f = d / Math.pow(10, e);
			if (f >= 10) {
				f /= 10;
				e++;
			} else if (f < 1) {
				f *= 10;
				e--;
			}
		} else {
			sign = 0;
			e = 0;
			f = 0;
		}
	}

	boolean isZero() {
		return sign == 0;
	}

	/**
	 * The value is rebuilt from its parts, so its last bits can differ from original because of
	 * the division by a power of ten.
	 */
	public double getValue() {
		return sign * f * Math.pow(10, e);
	}

	/** get the significant digits of this no matter how small it is. 
	 At most 16 digits are returned.
	*/
	public int[] significantDigits(int places) {
		if (places > 16)
			places = 16;
		int i, x[] = new int[places];

		if (sign == 0) {
			for (i = 0; i < places; i++)
				x[i] = 0;
			return x;
		}

		// The rounding term is added once; a carry to 10 is divided back so the first digit stays
		// a single digit, but e is left unchanged.
		double f1 = f + 5 / ten[places];
		if (f1 >= 10)
			f1 /= 10;
		i = 0;
		while (i < places) {
			x[i] = (int) f1;
			f1 = 10 * (f1 - x[i]);
			i++;
		}

		return x;
	}

	/** convert to scientific notation with 'places' significant digits (2 to 16),
	 rounded at the last digit.
	*/
	public String toScientific(int places) {
		places = (places < 2) ? 2 : (places > 16) ? 16 : places;

		int ch;
		StringBuffer sb = new StringBuffer();
		if (sign < 0) {
			sb.append('-');
		} else if (sign == 0) {
			sb.append('0');
			sb.append('.');
			for (int i = 1; i < places; i++)
				sb.append('0');
			return sb.toString();
		}
		// A rounding carry goes into e1, so e itself is never modified; for example, a mantissa of
		// 9.99... can become 1.00... with an exponent one higher.
		double d = f + 5 / ten[places];
		int e1 = e;
		if (d >= 10) {
			d /= 10;
			e1++;
		}
		ch = (int) d;
		sb.append((char) (ch + '0'));
		sb.append('.');

		//now the other digits
		int seen = 1;
		// seen includes the leading digit, so exactly places digits are written.
		while (seen < places) {
			double diff = d - ch;
			d = 10 * diff;
			ch = (int) d;
			sb.append((char) (ch + '0'));
			seen++;
		}
		// The exponent has no plus sign and no padding, for example "1.23e-4" or "1.23e5".
		sb.append('e');
		sb.append("" + e1);
		return sb.toString();
	}

	public String toSignificant(int places) {
		places = (places < 1) ? 1 : (places > 16) ? 16 : places;
		if (sign == 0) {
			StringBuffer sb = new StringBuffer();
			sb.append('0');
			if (places > 1) {
				sb.append('.');
				for (int i = 1; i < places; i++)
					sb.append('0');
			}
			return sb.toString();
		}

		// v is ten times the magnitude, taken from original. This scaling lets a magnitude below 1
		// end at exp 0, which prints a leading 0 before the point.
		double v;
		if (sign < 0)
			v = -10 * original;
		else
			v = 10 * original;
		// The bounds leave room for the rounding term, so a value that would round up to an extra
		// digit is passed to toScientific instead.
		if ((1 - 5 / ten[places + 1])
				<= v && v < (ten[places] - 5 / ten[1])) {// print to sigplaces
			int exp = 0;
			StringBuffer sb = new StringBuffer();
			if (sign < 0)
				sb.append('-');

			exp = places - 1;
			// exp becomes the number of digits printed before the point; it drops from places - 1
			// until v reaches the next lower bound, and each bound is again reduced by a rounding
			// margin.
			while (v < ten[exp] - 5 / ten[places - exp + 1])
				exp--;

			if (exp == 0)
				sb.append('0');
			double d = v / ten[exp] + 5 / ten[places];

			for (int i = 0; i < exp; i++) {
				int ch = (int) d;
				d = 10 * (d - ch);
				sb.append((char) (ch + '0'));
			}

			sb.append('.');

			// The loop starts at exp, so the digits before the point plus these make places digits
			// in all.
			for (int i = exp; i < places; i++) {
				int ch = (int) d;
				d = 10 * (d - ch);
				sb.append((char) (ch + '0'));
			}
			return sb.toString();
		}

		return toScientific(places);
	}

	/**
	 * Counts one character for a minus sign plus one to three digits; any value of 100 or more is
	 * counted as three.
	 */
	int charsIn(int a) {
		int r = 0;
		if (a < 0) { //  - sign
			r++;
			a = -a;
		}

		if (a == 0)
			r += 0;
		else if (a < 10)
			r++;
		else if (a < 100)
			r += 2;
		else
			r += 3;
		return r;
	}

	/** convert to a string of at most w characters (at least 7) with up to
	 dp places after the decimal point. Falls back to scientific notation
	 if the value does not fit in fixed notation.
	*/
	public String toString(int w, int dp) {
		if (Double.isNaN(f))
			return " ##### ";

		// Raising w to at least 7 and capping dp at w - 3 leaves room for the sign, one digit and
		// the point; for example, w 10 allows at most 7 places.
		w = (w < 7) ? 7 : w;
		dp = (dp > w - 3) ? w - 3 : dp;

		char[] c = new char[w];
		int count = 0;
		// Only zero is padded with blanks to exactly w characters; the other paths return just the
		// characters they used.
		if (sign == 0) {
			c[count++] = ' ';
			c[count++] = '0';
			c[count++] = '.';
			for (int j = 0; j < dp; j++)
				c[count++] = '0';
			while (count < w)
				c[count++] = ' ';
			return new String(c);
		}

		if (sign < 0)
			c[count++] = '-';
		else
			c[count++] = ' ';

		// f2 is the magnitude rounded to a whole number and scaled back by 10^e, so f matching f2
		// within 1e-15 marks the value as an integer.
		double f1 = f * Math.pow(10, e);
		double f2 = (double) Math.round(f1) / Math.pow(10, e);

		//is it an integer
		if (dp == 0 && e + 1 <= w - 1 && Math.abs(f - f2) < Math.pow(10, -15)) {
			f1 = f + 5 * Math.pow(10, -(e + 1));
			for (int i = 0; i < e + 1; i++) {
				int ch = (int) f1;
				c[count++] = (char) (ch + '0');
				f1 = 10 * (f1 - ch);
			}
			char[] nc = new char[count];
			for (int i = 0; i < count; i++) nc[i] = c[i];
			return new String(nc);
		}

		// Fixed notation needs a magnitude of at least 10^-dp whose rounded integer part fits in w
		// - 2 digits.
		if (Math.pow(10, -dp) <= f1 && (f1 + 0.5) < Math.pow(10, w - 2)) { // fits in fixed notation
			if ((e >= 0)) {
				int places = dp;
				int exp = e;
				// Fraction places are dropped until the sign, integer digits, point and places fit
				// in w. Rounding is redone on each pass because a carry to 10 adds an integer
				// digit, and places is decremented before the test, so nplaces adds the one back.
				do {
					f1 = f + 5 * Math.pow(10, -(exp + places + 1));
					exp = e;
					if (f1 >= 10) {
						f1 /= 10;
						exp++;
					}
					places--;
				} while (((exp + 1) + 1 + places + 1) > w - 1);
				int nplaces = places + 1;

				for (int i = 0; i < exp + 1; i++) {
					int ch = (int) f1;
					c[count++] = (char) (ch + '0');
					f1 = 10 * (f1 - ch);
				}
				c[count++] = '.';
				for (int i = 0; count < w && i < nplaces; i++) {
					int ch = (int) f1;
					c[count++] = (char) (ch + '0');
					f1 = 10 * (f1 - ch);
				}
			} else { // value < 1 - only round to multiples of dp
				// Rounds the plain value at digit dp + 1, which gives a 0 integer digit and
				// exactly dp fraction digits; for example, 0.0456 with dp 2 becomes 0.0506 and
				// prints " 0.05".
				f1 = f * Math.pow(10, e) + 5 * Math.pow(10, -(dp + 1));
				int ch = (int) f1;
				c[count++] = (char) (ch + '0');
				f1 = 10 * (f1 - ch);
				c[count++] = '.';
				for (int i = 0; i < dp; i++) {
					ch = (int) f1;
					c[count++] = (char) (ch + '0');
					f1 = 10 * (f1 - ch);
				}
			}

			char[] nc = new char[count];
			for (int i = 0; i < count; i++) nc[i] = c[i];
			return new String(nc);
		}

		// Otherwise uses scientific form: places shrinks until the leading digit, point, fraction
		// digits and exponent text fit in w - 1, and the exponent length is recounted on each pass
		// because rounding can raise exp.
		int places = dp;
		int newexp = 1;
		int explen;
		int examine;
		int exp;
		do {
			f1 = f + 5 * Math.pow(10, -(places + 1));
			exp = e;
			if (f1 >= 10) {
				f1 /= 10;
				exp++;
			}
			explen = 1; // 'e'
			if (exp < 0) { // exponent sign
				explen++;
				// newexp keeps the exponent's sign while exp is made positive for the length
				// count.
				newexp = -1;
				exp = -exp;
			}
			if (exp < 10) explen++;
			else if (exp < 100) explen += 2;
			else explen += 3;
			examine = 2 + places + explen;
			places--;
		} while (examine > w - 1);
		exp = newexp * exp;
		int nplaces = places + 1;
		int ch = (int) f1;
		c[count++] = (char) (ch + '0');
		c[count++] = '.';
		f1 = 10 * (f1 - ch);
		int i = 0;
		// Digits stop early so they never run into the room reserved for the exponent.
		while (count < w - explen && i < nplaces) {
			ch = (int) f1;
			c[count++] = (char) (ch + '0');
			f1 = 10 * (f1 - ch);
			i++;
		}
		c[count++] = 'e';
		String epart = "" + exp;
		for (i = 0; i < epart.length(); i++) c[count++] = epart.charAt(i);

		char[] nc = new char[count];
		for (int j = 0; j < count; j++) nc[j] = c[j];
		return new String(nc);
	}

	/// largest int not greater than d.
	public static int realFloor(double d) {
		// The cast truncates toward zero, so a negative number with a fraction steps down by one;
		// for example, -1.3 casts to -1, which is above -1.3, so the result is -2.
		int i = (int) d;
		if (i <= d) return i;
		else return i - 1;
	}
}
