/*
 * Appends text to a StringBuffer in the escaped form that BufferedTokenizer reads with its default
 * '!' delimiter: newline, backslash and '!' get a preceding backslash, and
 * appendWithTokenDelimiters also escapes '|'. appendNewLine writes the '!' delimiter, or a real
 * newline when escaping is off.
 */
package filetools;

public class EscapedStringBuffer {

	StringBuffer sb;

	boolean escaped=true;


	public EscapedStringBuffer(StringBuffer sb) {
		this.sb=sb;
	}

	public void setEscaped(boolean x) {
		this.escaped=x;
	}

	public void noEscapeAppend(String s) {

		sb.append(s);

	}

	public void append(String s) {
		char c;
		for(int i=0; i<s.length(); i++) {
			c=s.charAt(i);

			if(c=='\n' || c=='\\' || c=='!') sb.append('\\');

			sb.append(c);

		}
	}

	public void appendWithTokenDelimiters(String s) {
		char c;
		for(int i=0; i<s.length(); i++) {
			c=s.charAt(i);

			if(c=='\n' || c=='\\' || c=='!' || c=='|') sb.append('\\');

			sb.append(c);

		}
	}

	public void appendNewLine() {
		if(!escaped) sb.append("\n");
		else sb.append('!');
	}

}
