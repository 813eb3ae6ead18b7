/*
 * Models one spreadsheet cell: its source string, parsed expression, numeric value, formatted
 * display text and on-screen drawing. Parsing or setting an expression first saves the previous
 * expression, string, parents and dependents for a one-step undo. It then detaches copy links and
 * parent registrations and reports the cell to the organizer as modified. evaluate and updateCell
 * compute the value, format it with the cell's decimals and redraw it; updateCell also recurses
 * into dependents. A copied formula keeps the source string and source cell and builds its own
 * text lazily by tokenizing into literal pieces and references translated for this cell. A static
 * formatter renders doubles with fixed decimals or in exponent form.
 */
package spreadsheet.ss;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import spreadsheet.dialogs.Dialogs;
import spreadsheet.environment.Fonts;
import spreadsheet.expression.Expression;
import spreadsheet.expression.Parent;
import spreadsheet.expression.Reference;
import spreadsheet.expression.SpreadNumber;
import spreadsheet.expression.SyntaxException;
import spreadsheet.expression.Text;

public class Cell
 {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;

	/**
	 * Holds 10^0 through 10^39, filled in the static block below.
	 */
	static double[] powersOfTen;
	private int sortCount=0;

	Expression expression = null;
	Expression lastExpression = null;

	String expressionString = ""; //original string displayed
	String lastExpressionString = "";
	/**
	 * value is the last computed number and is set to NaN when quoted text is parsed; valueString
	 * is the text that is drawn and exported.
	 */
	double value;
	String valueString = "";
	Image image;
	int row,col;
	/**
	 * parents holds the Parent objects this cell is registered with, and dependents holds the
	 * cells to recompute when this one changes. The last* vectors are what undo puts back.
	 */
	Vector parents,dependents,lastParents,lastDependents;
	Font font;
	FontMetrics metrics;
	boolean fontChanged = true;
	public Organizer organizer;
	/**
	 * Marks cells on the current isCycle path and is cleared before isCycle returns.
	 */
	boolean visited = false;

	static int defaultAlignment = LEFT;
	int alignment = defaultAlignment; //left,center,right;

	static int defaultDecimals = 4;
	int dec = defaultDecimals;


	/**
	 * stringTokens is rebuilt by tokenize; every string setter resets tokenized.
	 */
	Vector stringTokens;
	boolean tokenized = false;

	/**
	 * A copied-in formula is stored as the source string plus source cell, and the displayed
	 * string is built only when getExpressionString is next called. The last* copies serve undo.
	 */
	boolean stringWasCopied = false, lastStringWasCopied = false;
	String stringCopied,lastStringCopied;
	Cell copiedFrom, lastCopiedFrom;
	/**
	 * copiedInto lists the cells copied from this one; copyParent is the cell this one was copied
	 * from.
	 */
	Vector copiedInto;
	Cell copyParent;


	/**
	 * Leaves the organizer and every Vector field unset, so most methods need the full
	 * constructor.
	 */
	public Cell ()
	{}

	public Cell ( Organizer organizer, int col, int row )
	{
		this.organizer = organizer;
		this.row = row;
		this.col = col;
		parents = new Vector();
		dependents = new Vector();
		lastDependents = new Vector();
		lastParents = new Vector();
		expression = null;
		lastExpression = null;
		copiedInto = new Vector();
		copyParent = null;
	}

	static {
		powersOfTen = new double[40];
		powersOfTen[0] = 1.0;
		for ( int k = 1; k < powersOfTen.length; k++ )
			powersOfTen[k] = powersOfTen[k-1]*10;
	}

	/**
	 * Returns 10^p for any integer p. If |p| is below 40 the value comes from the table; otherwise
	 * 10^39 is multiplied by ten once per extra power (p = 42 takes three more multiplications). A
	 * negative p returns the reciprocal. Exponents past the double range give Infinity, or 0.0
	 * when p is negative.
	 */
	public static double getPowerOfTen ( int p )
	{
		int ap = Math.abs(p);
		double val;
		if ( ap >= powersOfTen.length )
		{
			val = powersOfTen[powersOfTen.length-1];
			for ( int k = powersOfTen.length; k <= ap; k++ )
				val *= 10;
		}
		else
		{
			val = powersOfTen[ap];
		}
		if ( p < 0 )
			return 1.0/val;
		return val;
	}

	public void registerCopy ( Cell cell )
	{
		copiedInto.addElement(cell);
	}

	public void unregisterCopy ( Cell cell )
	{
		copiedInto.removeElement(cell);
	}

	/**
	 * Passing null only clears the link and leaves the old parent's list alone; resetCopyTree does
	 * that removal itself.
	 */
	public void setCopyParent ( Cell c )
	{

		copyParent = c;
		if (copyParent!=null)
			copyParent.registerCopy(this);
	}

	public Cell getCopyParent ()
	{
		return copyParent;
	}

	public boolean isCopiedFrom ()
	{
		if ( copiedInto.size() > 0 )
			return true;
		return false;
	}

	/**
	 * Detaches this cell from both ends of the copy tree. It leaves its parent's copiedInto list,
	 * and each cell copied from it loses its copyParent. setCopyParent(null) does not touch this
	 * list, so the loop removes element 0 itself until the list is empty.
	 */
	public void resetCopyTree ()
	{
		if ( copyParent!= null )
			copyParent.unregisterCopy(this);
		copyParent = null;
		while ( copiedInto.size() > 0  )
		{
			((Cell)copiedInto.elementAt(0)).setCopyParent(null);
			copiedInto.removeElementAt(0);
		}
	}

	public Vector getCopiedInto ()
	{
		return copiedInto;
	}

	public int getDecimals ()
	{
		return dec;
	}

	public int getAlignment ()
	{
		return this.alignment;
	}


	public void setDecimals ( int  dec )
	{
		this.dec = dec;
	}
	public void setAlignment ( int alignment )
	{
		this.alignment = alignment;
	}

	public void setRow ( int row )
	{
		this.row = row;
	}
	public void setCol ( int col )
			{
		this.col = col;
			}

	public void setFont ( Font font )
	{
		this.font = font;
		fontChanged = true;
	}

	public void setOrganizer ( Organizer o )
	{
		this.organizer = o;
	}

	/**
	 * An empty cell sorts as positive infinity when sortEmpty is true and as negative infinity
	 * otherwise. Text compares by its string, and any other expression by the computed value.
	 */
	public ComparableValue getComparableValue (boolean sortEmpty)
	{
		if ( expression == null )
			if ( sortEmpty )
		return new ComparableValue(ComparableValue.POSITIVE_INFINITY);
			else
		return new ComparableValue(ComparableValue.NEGATIVE_INFINITY);
		if ( expression instanceof Text )
			return new ComparableValue(((Text) expression).getText());
		return new ComparableValue(value);
	}

	/**
	 * Text keeps its literal valueString, so only other values are reformatted before the redraw;
	 * an empty cell just stores the settings.
	 */
	public void setFormat ( int dec, int alignment )
	{
		this.dec = dec;
		this.alignment = alignment;
		if ( expression == null )
			return;
		if ( ! ( expression instanceof Text) )
			this.valueString = format(value,this.dec);
		buildImage();
	}

	/**
	 * A fresh vector replaces the old one instead of clearing it, so a reference already saved in
	 * lastParents keeps its contents for undo.
	 */
	public void removeParents ()
	{
		for ( int k = 0; k < parents.size(); k++  )
			((Parent)parents.elementAt(k)).unRegister(this,organizer);

		parents = new Vector();
	}

	public void addParent ( Cell ref )
	{
		parents.addElement(ref);
	}

	/**
	 * Lets the expression register this cell with its parents, then runs the cycle check. On a
	 * cycle it shows an error naming the cell as column letters plus row, and returns false. An
	 * empty cell always succeeds.
	 */
	public boolean notifyParents ()
	{
		if ( expression == null )
		{
			return true;
		}
		else
		{
			expression.notifyParents(this,organizer);

			if ( isCycle() ) {
				Dialogs.showErrorDialog(organizer.ss.getMSFrame(),"Circular reference found at "+Reference.toLetters(col)+row);
				return false;
			}
			return true;
		}
	}

	public void resetSortCount ()
	{
		this.sortCount = 0;
	}
	public void incSortCount ()
	{
		this.sortCount++;
	}
	public void decSortCount ()
	{
		this.sortCount--;
	}
	public int getSortCount ()
	{
		return this.sortCount;
	}

	/**
	 * Depth-first walk over dependents; reaching a cell already on the current path means a cycle.
	 * For example, if B1 is among A1's dependents and A1 among B1's, A1 marks itself, visits B1,
	 * and B1 reaches the marked A1 and returns true. visited is cleared on every exit so the next
	 * search starts clean.
	 */
	public boolean isCycle ()
	{
		if ( visited )
			return true;
		visited = true;
		for ( int k = 0; k < dependents.size(); k++  )
		{
			if ( ((Cell)dependents.elementAt(k)).isCycle() )
			{
				visited = false;
				return true;
			}
		}
		visited = false;
		return false;
	}

	public String toString ()
	{
		return Reference.toLetters(col)+row;
	}

	public Vector getDependents ()
	{
		return dependents;
	}

	public int getRow ()
	{
		return row;
	}

	public int getCol ()
	{
		return col;
	}

	public void registerDependent ( Cell ref )
	{
		if ( !dependents.contains(ref) )
			dependents.addElement(ref);
	}

	public void unRegisterDependent ( Cell ref )
	{
		dependents.removeElement(ref);
	}

	/**
	 * The saved vectors and string are read into locals first, because setExpressionString and
	 * setExpression overwrite the last* fields. A copied string is restored through the copy form,
	 * so it is again rebuilt lazily. setParents notifies each restored parent, and the saved
	 * dependents list is put back as is; the value is not re-evaluated here.
	 */
	public  void undo ()
	{
		Vector lp = lastParents;
		Vector lds = lastDependents;
		String les = lastExpressionString;

		if ( lastStringWasCopied )
			setExpressionString(lastStringCopied,lastCopiedFrom);
		else
			setExpressionString(les);
		setExpression(lastExpression);
		setParents(lp);
		dependents = lds;

	}

	/**
	 * Adopts the given vector itself and calls notify on each entry with this cell and the
	 * organizer.
	 */
	public  void setParents ( Vector parents )
	{

		this.parents = parents;
		int siz = this.parents.size();
		for ( int k = 0; k < siz; k++  )
			((Parent)this.parents.elementAt(k)).notify(this,this.organizer);
	}

	public Vector getParents ()
	{
		return parents;
	}

	/**
	 * Replaces a formula with a literal holding its current value; empty and text cells are left
	 * alone. The string comes from String.valueOf, so 3 becomes "3.0".
	 */
	public void convertToNumeric ()
	{
		if ( expression==null || expression instanceof Text )
			return;
		setExpression(new SpreadNumber(value));
		setExpressionString(String.valueOf(value));
	}

	/**
	 * Undo state is recorded before resetCopyTree and removeParents replace the live lists. null
	 * zeroes the value and clears both strings. Text copies its text into valueString and prefixes
	 * a double quote for the source string, so abc is shown as "abc. Any other expression keeps
	 * the current expressionString.
	 */
	public void setExpression ( Expression expression )
	{


		//save last situation
		lastStringWasCopied = stringWasCopied;
		if (stringWasCopied) {
			lastStringCopied = stringCopied;
			lastCopiedFrom = copiedFrom;
		}


		this.lastExpression = this.expression;
		this.lastParents = parents;
		this.lastDependents = dependents;
		resetCopyTree();
		removeParents();

		this.expression = expression;
		organizer.addModified(this);

		if ( this.expression==null  )
		{
			value = 0.0;
			valueString = "";
			expressionString = "";
			tokenized = false;
			return;
		}


		if ( this.expression instanceof Text )
		{
			valueString = ((Text) this.expression).getText();
			expressionString = "\"" + valueString;
			tokenized = false;
		}

	}



	/**
	 * The shown string is saved before setExpression(null) blanks it, so undo can bring the text
	 * back.
	 */
	public void clear ()
	{
		lastExpressionString = expressionString;
		setExpression(null);
	}

	/**
	 * Saves undo state the same way as setExpression, then trims the input. A leading double quote
	 * makes the rest literal text with a NaN value, an empty string empties the cell, and anything
	 * else goes to Expression.parse. Parents are then taken from the organizer and the cell is
	 * reported as modified. Nothing is evaluated here.
	 */
	public void parseExpression ( String exprString ) throws SyntaxException
	{

		this.lastExpression = expression;
		this.lastExpressionString = getExpressionString();
		this.lastStringWasCopied = false;
		this.lastParents = parents;
		this.lastDependents = dependents;
		resetCopyTree();
		removeParents();

		exprString = exprString.trim();

		if ( exprString.startsWith("\"")  )
		{
			this.expressionString = exprString;
			tokenized = false;
			exprString = exprString.substring(1);
			expression = new Text(exprString);
			valueString = exprString;
			value = Double.NaN;
		}
		else
		{

			if (exprString.equals(""))
				expression = null;
			else 	expression = Expression.parse(exprString,organizer,this);

			this.expressionString = exprString;
			tokenized = false;
		}



		parents = organizer.getParents(this);
		organizer.addModified(this);


	}

	/**
	 * Computes the value and redraws, but unlike updateCell leaves dependents alone.
	 */
	public void evaluate ()
	{
		if ( expression != null )
			value = expression.valueOf(this);
		else
		{
			value = 0.0;
			valueString = "";
		}

		if ( !( expression instanceof Text) && expression!= null )
			valueString = format(value,dec);
		buildImage();
	}

	public void setExpressionString ( String exprString )
	{
		lastExpressionString = this.expressionString;
		this.stringWasCopied = false;
		this.expressionString = exprString;
		tokenized = false;
	}

	/**
	 * The copy form only records the source string and cell; expressionString and
	 * lastExpressionString stay as they were until getExpressionString rebuilds them.
	 */
	public void setExpressionString ( String exprString, Cell fromCell )
	{
		this.stringWasCopied = true;
		this.copiedFrom = fromCell;
		this.stringCopied = exprString;
	}

	/**
	 * Rebuilds the string from the copy source on the first call after a copy, then drops the flag
	 * so later calls return the stored text.
	 */
	public String getExpressionString ()
	{
		if ( stringWasCopied )
		{
			this.expressionString = constructStringFromCopy(copiedFrom);
			stringWasCopied = false;
		}
		return this.expressionString;
	}

	public Expression getExpression ()
	{
		return expression;
	}

	public Vector getReferences ()
	{
		if ( expression == null )
			return null;
		return expression.getReferences();
	}

	public void setReferences ( Vector refs )
	{
		if ( expression == null )
			return;
		expression.setReferences(refs);
	}

	/**
	 * Performs the same computation as evaluate, then recurses depth first into every dependent. A
	 * dependent reachable along two paths is updated once per path.
	 */
	public void updateCell ()
	{
		if ( expression != null )
		{
			value = expression.valueOf(this);
		}
		else
		{
			value = 0.0;
			valueString = "";
		}

		if ( !( expression instanceof Text) && expression!=null )
			valueString = format(value,dec);
		buildImage();

		for ( int j = 0; j < dependents.size(); j++ )
			((Cell) dependents.elementAt(j)).updateCell();
	}



	public boolean isActive ()
	{
		if ( expression==null )
			return false;
		return true;
	}

	public double getValue ()
	{
		return value;
	}

	/**
	 * The ampersand is escaped first so the entities produced by the later replacements are not
	 * escaped again. Unknown alignments fall back to right.
	 */
	public String getHTML ()
	{
		String ret;
		switch (alignment)
		{
			case LEFT:  ret = "<td align =  left"; break;
			case RIGHT: ret = "<td align =  right";break;
			case CENTER:ret = "<td align =  center";break;
			default:    ret = "<td align =  right";break;
		}

		ret = ret+"> "+
				valueString.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")+
				"</td> ";

		return ret;
	}

	/**
	 * Paints straight onto the canvas's shared graphics; it does nothing when the cell is off
	 * screen or the canvas has no graphics yet. A copy of the context is shifted to the cell's
	 * position minus the scroll origin and inset one pixel, hence width and height minus 2. It is
	 * then clipped so text cannot spill into neighbours, and disposed afterwards.
	 */
	public void buildImage ()
	{
		if (!organizer.isVisible(row,col))
					return;
		int xc = organizer.getPositionX(col);
		int yc = organizer.getPositionY(row);
		int wid = organizer.getCellWidth(col)-2;
		int hei = organizer.getCellHeight(row)-2;

		if ( organizer.canvas.linegfx == null )
					return;
		java.awt.Graphics2D tempgfx = (java.awt.Graphics2D)organizer.canvas.linegfx.create();
		tempgfx.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		tempgfx.translate(xc+1-organizer.originX,yc+1-organizer.originY);
		tempgfx.clipRect(0,0,wid,hei);
		drawString(tempgfx,wid,hei);
		tempgfx.dispose();
	}


	public String getValueString ()
	{
		return valueString;
	}

	/**
	 * The baseline sits at (height + ascent)/2 so the glyphs are vertically centred; height 18 and
	 * ascent 12 give y = 15. Left and right alignment keep a 5-pixel margin.
	 */
	public  void drawString ( Graphics gfx, int width, int height )
	{
		gfx.clearRect(0,0,width,height);

		if ( expression instanceof Text )
			gfx.setFont(Fonts.cellTextFont);
		else
			gfx.setFont(Fonts.cellNumberFont);

		FontMetrics metrics = gfx.getFontMetrics();

		int yy,xx;
		yy = (height+metrics.getAscent())/2; // Center the string on line
		switch (alignment)
		{
			case LEFT: xx = 5; break;
			case RIGHT:  xx = width - 5 - metrics.stringWidth(valueString); break;
			case CENTER:  xx = (organizer.getCellWidth(col)-metrics.stringWidth(valueString))/2; break;
			default: xx = width-5-metrics.stringWidth(valueString);break;
		}
		gfx.setColor(Color.black);
		gfx.drawString(valueString,xx,yy);
	}


	public Image getImage ()
	{
		return image;
	}


	public Expression translateExpression ( int c, int r )
	{

		return expression;
	}

	/**
	 * Tokenizes the copied source string against this cell's own expression references as spelled
	 * from the source cell. It then joins the literal pieces with each reference rendered for this
	 * cell.
	 */
	public String constructStringFromCopy ( Cell fromCell )
	{
		tokenize(stringCopied,fromCell);
		Object o;
		int siz = stringTokens.size();
		String str = "";
		for ( int k = 0; k < siz; k++  )
		{
			o = stringTokens.elementAt(k);
			if (o instanceof String)
				str = str + ((String) o);
			else
				str = str + ((Reference) o).translateString(this);
		}

		return str;
	}

	/**
	 * Renders this cell's formula as it would read in fromCell. The cell's own string is tokenized
	 * whenever tokenized is false, and each Reference token is rendered through
	 * translateString(fromCell).
	 */
	public String translateString ( Cell fromCell )
	{

		if (!tokenized)
			tokenize(getExpressionString(),this);
		Object o;
		int siz = stringTokens.size();
		String str = "";
		for ( int k = 0; k < siz; k++  )
		{
			o = stringTokens.elementAt(k);
			if (o instanceof String)
				str = str + ((String) o);
			else
				str = str + ((Reference) o).translateString(fromCell);
		}

		return str;
	}


	/**
	 * Splits a formula string into alternating literal String tokens and the expression's
	 * Reference objects, matching each reference by its spelling as seen from fromCell,
	 * case-insensitively. Each round emits the text before the chosen match, then the Reference,
	 * and cuts both strings past the match. There is at most one round per reference, and an empty
	 * expression gives an empty token list.
	 */
	public  void tokenize ( String originalString, Cell fromCell )
	{

		stringTokens = new Vector();
		if (expression == null)
			return;
		Vector refs = expression.getReferences();
		String[] refstrings = new String[refs.size()];

		for ( int k = 0; k < refs.size(); k++  )
		{
			refstrings[k] = ((Reference) refs.elementAt(k)).translateString(fromCell);
		}

		String str = originalString;
		// pstr is the lower-cased twin of str and is cut in step with it, so indexes found in pstr
		// apply to str.
		String pstr = originalString.toLowerCase();

		int len, minpos,minlen;

		for ( int k = 0; k < refstrings.length; k++  )
		{
			len = str.length();
			minlen = 0;minpos = -1;
			// pick the earliest reference in the remaining text, preferring the longest on ties
			for ( int j = 0; j < refstrings.length; j++ )
			{
				int inIndex = nextValidIndex(pstr,refstrings[j].toLowerCase());
				if ( inIndex != -1 )
				{
					// With references A1 and A10 and the text a10+a1, both match at index 0, and
					// the longer A10 is taken so its trailing 0 does not become literal text.
					if ( inIndex < len || ( inIndex == len && minlen<refstrings[j].length()) )
					{
						len = inIndex;
						minpos = j;
						minlen = refstrings[j].length();
					}
				}
			}

			// No reference is left in the remainder, so it is kept whole as the last literal.
			if (len==str.length())
			{
				stringTokens.addElement(str);
				return;

			}

			if ( len > 0 )
				stringTokens.addElement(str.substring(0,len));
			stringTokens.addElement(refs.elementAt(minpos));
			// The match reaches the end of the text, so nothing remains to emit.
			if ( (len+minlen) >= str.length() )
				return;
			str = str.substring(len+minlen);
			pstr = pstr.substring(len+minlen);
		}

		stringTokens.addElement(str);

	}

	/**
	 * Finds rstr in str but skips matches inside a bestfitline call. While a bestfitline keyword
	 * starts before the match and its first closing parenthesis lies at or after the match, the
	 * search resumes from that parenthesis. In bestfitline(a1:a3,b1:b3)+a1, searching a1 first
	 * finds index 12, the ')' is at 24, and the result is 26.
	 */
	public int nextValidIndex ( String str, String rstr )
	{
		int inIndex = str.indexOf(rstr);
		String bstr = "bestfitline";

		int m;
		int brind = str.indexOf(bstr);
		while ( brind >= 0 && brind < inIndex )
		{
			m = str.indexOf(")",brind);
			if ( m < inIndex  ) {
				brind = str.indexOf(bstr,brind+1);
				continue;}
			inIndex = str.indexOf(rstr,m);
			brind = str.indexOf(bstr,m);
		}

		return inIndex;
	}

	/**
	 * Renders val with exactly dec digits after the point, with dec clamped to 0..16, rounding
	 * half up. A value whose decimal exponent exceeds 12 in size is shown as d.ddde±p instead.
	 * Infinities and NaN give Inf, -Inf and NaN, and the sign is stripped and restored at the end.
	 */
	public  static String format ( double val, int dec )
	{

		if ( val > Double.MAX_VALUE )
			return "Inf";
		if ( val < -Double.MAX_VALUE )
			return "-Inf";

		if ( Double.isNaN(val) )
			return "NaN";

		if ( dec < 0 )
			dec = 0;
		if ( dec > 16 )
			dec = 16;

		//adjusting machine epsilon
		if ( Math.abs(val) < Double.MIN_VALUE )
			val = 0;

		//take care of negative values
		boolean neg = false;
		if ( val < 0 )
		{
			neg = true;
			val *= -1;
		}

		// Zero prints as 0, or as 0. followed by dec zeros, so dec 2 gives 0.00.
		if ( val==0 )
		{
			if (dec==0)
			{
				return "0";
			} else
			{
				String w ="0.";
				for ( int k = 0; k < dec; k++ )
					w += "0";
				return w;
			}
		}

		// q is floor(log10 |val|), and dw is half a unit in the last kept place. Adding dw makes
		// the truncating digit loop below round instead: 2.346 with dec 2 becomes 2.351. In
		// exponent form dw is scaled by 10^q, so it is half a unit in the last mantissa digit.
		int q = (int) Math.floor(Math.log(Math.abs(val))/Math.log(10));
double dw = 0.5/getPowerOfTen(dec);
		if (Math.abs(q) > 12 ) {
		if ( q > 0 )
			dw *= getPowerOfTen(q);
		else
			dw /= getPowerOfTen(-q);
		}
		val = val+dw;

		// These steps scale val into [0.1, 1) so that the rounded value equals val × 10^power;
		// 2.351 becomes 0.2351 with power 1. The loops also absorb log rounding and any carry
		// caused by dw.
		int power = q;

		if (power>=0)
			val /= getPowerOfTen(power);
		if (power<0)
			val *= getPowerOfTen(-power);


		while ( val >= 1.0 )
		{
			val /= 10;
			power++;
		}

		while ( val < 0.1 )
		{
			val *= 10;
			power--;
		}

		// power now counts the integer digits. When power−1, the decimal exponent, exceeds 12 in
		// size, cnt is dec+1 significant digits and power becomes that exponent. Otherwise cnt is
		// the integer digits plus dec: 3 for 2.351 with dec 2.
		boolean expBased = false;
		int cnt = 0;

		if ( Math.abs(power-1) > 12 ) {
			cnt = dec + 1;
			expBased = true;
			power--;
		}
		else
			cnt = power+dec;


		// This branch handles values below the last shown decimal. 0.0004 with dec 2 rounds to
		// 0.0054, scales to 0.54 with power −2, gets cnt 0, and prints 0.00.
		if (cnt<=0) {
			if (dec==0)
			{
				return "0";
			}
			else
			{
				String w ="0.";
				for ( int k = 0; k < dec; k++ )
					w += "0";
				return w;
			}
		}
		String aux = "";

		int ft;
		// Digits are pulled one at a time by multiplying the fraction by ten and truncating. If
		// floating rounding yields a digit of 10, two characters are appended, and the
		// aux.length() > cnt checks below treat that as a carry into a new leading place.
		for ( int k = 0; k < cnt; k++ )
		{
			val = val*10;
			ft = (int) Math.floor(val);
			aux += ft;
			val = val-ft;
		}


		// 1.2345e13 with dec 2 adds 5e10 to reach 1.2395e13, keeps the digits 123 with exponent
		// 13, and prints 1.23e+13.
		if ( expBased )
		{

			if ( aux.length() > cnt )
			{
				power++;
				aux = aux.substring(0,cnt);
			}
			while ( aux.length() < dec + 1 )
				aux = aux+"0";

			String w = "";
			if ( neg ) w += "-";
			String s;
			if (power>=0)
				s = "+"+power;
			else
				s = ""+power;
			return w+aux.charAt(0)+'.'+aux.substring(1)+'e'+s;

		}


		// For a value below 1, each negative power adds a leading zero: 0.0123 with dec 3 gives
		// digits 12 with power −1, then 012, printed as 0.012.
		if ( power <= 0 ) //val < 1
		{
			if ( aux.length() > cnt )
			{
				if (power==0)
				{
					if (dec==0)
					{
						String w = "";
						if ( neg ) w += "-";
						w+="1";
						return w;
					}
					else
					{
						String w ="";
						String s = aux.substring(1);
						while ( s.length() < dec )
							s = s + "0";
						w = aux.substring(0,1) + "." + s;
						if ( neg ) w = "-"+w;
						return w;
					}
				}
				power++;
			}
			while ( power < 0 )
			{
				aux = "0" + aux;
				power++;
			}
			while ( aux.length() < dec )
				aux = aux+"0";
			String w;
			w = "0."+aux;
			if ( dec == 0 )
			{
				if ( neg ) w ="-"+w;
				return w;
			}
			if ( neg ) w = "-"+w;
			return w;
		} else
		{
			// For a value of 1 or more, the first power digits form the integer part and the rest
			// the decimals, so digits 235 with power 1 print as 2.35.
			if ( aux.length() > cnt)
				power++;
			String left= "",right="";
			right = aux.substring(power);
			if ( dec > 0 )
				left = aux.substring(0,power)+"."+right;
			else
				left = aux.substring(0,power);
			if ( dec == 0 )
			{
				if ( neg ) left ="-"+left;
				return left;
			}

			String w;
			w =left;
			if ( neg ) w="-"+w;
			return w;

		}
	}

 }
