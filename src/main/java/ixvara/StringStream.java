/*
 * Leaf of the URLStream composite that writes one fixed string to the output as bytes.
 */
package ixvara;

import java.io.IOException;
import java.io.OutputStream;

public class StringStream extends URLStream {
	String s;

	public StringStream(String t) {
		s = t;
	}

	public int write(OutputStream os) throws IOException {
		// Each char is narrowed to its low byte, so only chars below 256 come through unchanged;
		// the count returned is the number of chars.
		for (int i = 0; i < s.length(); i++)
			os.write((byte) s.charAt(i));
		return s.length();
	}
}
