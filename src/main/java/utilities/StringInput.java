/*
 * Cursor-based reader over a String that hands out characters, lines and whitespace-separated
 * words. A null string counts as empty, so getChar returns -1 and getLine returns null at once.
 */
package utilities;

public class StringInput{

    String s; int n, i = 0;

    public StringInput(String s) {
	this.s = s;
	if (s != null) n = s.length();
	else n = 0;
    }

    public void init(String s) {
	i= 0;
	this.s = s;
	if (s != null) n = s.length();
	else n = 0;
    }

    public int getChar(){
	if (i < n) return s.charAt(i++);
	else return -1;
    }

    public String getLine() {
	char C; StringBuffer T = new StringBuffer();
	if (i == n) return null;
	while ((i < n) && ( C = s.charAt(i++) ) != '\n') T.append(C);
	return T.toString();
    }

    public String getWord() {
	StringBuffer T = new StringBuffer(); int c;
	getSpace(); c = getChar();
	while (1 == 1) {
	    if ((c == (-1)) || isSpace(c)) break;
	    T.append((char)c); c = getChar();
	}
	// Steps back so the space after the word is left for the next read.
	if (c != (-1)) i--;
	return T.toString();
    }

    public void getSpace() {
      int c; c = getChar();
      while ((isSpace(c))) c = getChar();
      if (c != (-1)) i--; 
    }

    boolean isSpace(int c) {
	return ((c == 32) || (c == 9) || (c == 10));
    }

    boolean isDigit(int c){
	return ((48 <= c) && (c <= 57));
    }

    /**
     * Returns the unread tail from i without moving the cursor.
     */
    public String remainder() {
	 StringBuffer T = new StringBuffer();
         for (int j=i; j<n; j++) T.append(s.charAt(j));
         return T.toString();
    }

}
