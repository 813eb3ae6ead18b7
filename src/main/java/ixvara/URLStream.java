/*
 * Composite byte writer in which each node writes its children in array order to one OutputStream
 * and returns the summed count; StringStream overrides write to act as a leaf.
 */
package ixvara;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class URLStream {
	URLStream[] u;

	public URLStream() {
		// An empty array makes write return 0 rather than fail on a null child list.
		u = new URLStream[0];
	}

	public URLStream(URLStream[] ut) {
		u = ut;
	}

	public int write(OutputStream os) throws IOException {
		int count = 0;
		// Children are written in order; an IOException from one child stops the remaining ones.
		for (int i = 0; i < u.length; i++)
			count += u[i].write(os);
		return count;
	}

	public static String encode(String s) {
		// The single-argument URLEncoder.encode uses the platform default charset.
		return URLEncoder.encode(s);
	}
}
