/*
 * Manual test entry point that posts the string "hi!" through HttpMessage to a servlet on
 * localhost port 8097.
 */
package ixvara;

import java.net.URL;

public class st {

	public st() {
	}

	public static void main(String[] args) {
		// Any failure, such as a refused connection, is caught and silently ignored.
		try {
			URL url = new URL("http", "localhost", 8097,
					"/services/servlet/SpreadSheetFileServlet");
			HttpMessage msg = new HttpMessage(url);
			msg.sendPostMessage("hi!");
		} catch (Exception e) {
		}
	}
}
