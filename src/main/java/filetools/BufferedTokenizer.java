/*
 * Splits a byte stream into tokens separated by a delimiter character, which is '!' unless another
 * is given. Reading goes through a PushbackInputStream so that hasMoreElements can peek one byte
 * and put it back. getChar hands each translated character to nextToken or nextTokenWithEscapes,
 * and they stop at the translated '\n' or at end of stream. N counts every byte consumed, escape
 * bytes included.
 */
package filetools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;

public class BufferedTokenizer {


    PushbackInputStream in;
    char delimiter;

    boolean escaped=true;


    public int N;


    /**
     * Each char is cast to a byte, so only the low 8 bits of each character reach the stream.
     */
    public BufferedTokenizer(StringBuffer s, char delimiter) {
	this.delimiter=delimiter;

	byte [] bytes = new byte[s.length()];

	for (int i=0; i<s.length(); i++) bytes[i]=(byte)s.charAt(i);

	this.in=new PushbackInputStream(new ByteArrayInputStream(bytes));
	N=0;
    }

    public BufferedTokenizer(StringBuffer s) {
        this(s, '!');
    }

    public BufferedTokenizer(PushbackInputStream s, char delimiter) {
        this.delimiter=delimiter;
        this.in=s;
        N=0;
    }

    public BufferedTokenizer(PushbackInputStream in) {
        this(in, '!');
    }

    public void setEscaped(boolean escaped) {
	this.escaped=escaped;
    }


    public boolean hasMoreTokens() {
	return hasMoreElements();
    }


    /**
     * Returns true when any byte remains, even a lone delimiter, which then yields an empty token;
     * an IOException counts as no more tokens.
     */
    public boolean hasMoreElements() {
	try {
	    int c;
	    c = in.read();
	    if(c==-1) return(false);
	    else {
		in.unread(c); 
		return(true);
	    }
	}
	catch(IOException e) {
	    return(false);
	}
    }


    // Reads one character; a backslash escapes the next one, the delimiter
    // becomes a newline and '|' becomes 255.
    int getChar() throws IOException {

	int c = in.read();
	if(c!=-1) N++;


	// An escaped byte is returned as it is, so an escaped delimiter or '|' stays literal, and an
	// escaped raw newline byte still ends the token.
	if(c=='\\') {
	    c=in.read();
	    if(c!=-1) N++;
	    return(c);  
	}
	else if(c==delimiter) return('\n');
	else if(c=='|') return((char)255);
	else return(c);
    }


    public String nextToken() throws IOException {

	StringBuffer buf=new StringBuffer();
	int c;

	for(c=getChar(); c!=-1 && c!='\n'; c=getChar()) buf.append((char)c);

	return(buf.toString());
    }



    /**
     * An escaped delimiter, backslash or '|' reaches this method as itself and is escaped again,
     * so the token keeps its escapes. An unescaped '|' arrives as 255 and is appended without a
     * backslash.
     */
    public String nextTokenWithEscapes() throws IOException {

	StringBuffer buf=new StringBuffer();
	int c;

	for(c=getChar(); c!=-1 && c!='\n'; c=getChar()) {

	    if(c==delimiter || c=='\\' || c=='|') buf.append('\\').append((char)c);
	    else buf.append((char)c);
	}
	return(buf.toString());
    }


    /**
     * Lists the character codes, each followed by a colon; for example "ab" gives "97:98:".
     */
    static String toLiteral(String s) {
	String A="";
	for(int i=0; i<s.length(); i++) {
	    A = A + ((int)s.charAt(i)) + ":";
	}
	return(A);
    }



    /**
     * Builds "Hello!!  there\!!!", which yields "Hello", "", "  there!" and "", printed in pairs
     * as 0 and 1.
     */
    public static void main(String [] args) {

	StringBuffer sb= new StringBuffer("Hello");

	sb.append('!');
	sb.append('!');
	sb.append("  there");
	sb.append("\\");
	sb.append('!');
	sb.append('!');
	sb.append('!');

	System.out.println("s = " + sb);

	BufferedTokenizer st = new BufferedTokenizer(sb);
	int j=0;

	String s;

	try {
	    while(st.hasMoreTokens()) {
		s=st.nextToken();
		System.out.println( j + " <" + s + ">");
		System.out.println( j + " |" + st.nextToken() + "|");
		j++;
	    }
	}
	catch(Exception e) {
	}
    }



}
