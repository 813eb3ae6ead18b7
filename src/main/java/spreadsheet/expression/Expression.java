package spreadsheet.expression;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import spreadsheet.ss.BestFitLine;
import spreadsheet.ss.Cell;
import spreadsheet.ss.Macro;
import spreadsheet.ss.Name;
import spreadsheet.ss.Organizer;

/**
 * an abstract class representing part of a Spreadsheet formula
 */

public abstract class Expression
{
  /** 
   * return the Expression's evaluation in Double-precision
   * @param starting cell of the expression
   */
  public abstract double valueOf(Cell reference);
  
  /**
   * translates the expression (duplicate for a shift in reference systems)
   * @param the x coordinate shift
   * @param y coordinate shift
   * @return the (new) shifted expression
   */
  public abstract Expression translate(int x, int y);
  
  /**
   * prompts its pieces to mark themselves for notification
   * @param cell from which to start marking
   * @param the specific Organizer involved
   */
  public abstract void notifyParents(Cell marker,Organizer shebang);
  
  /** 
   * "else", "then", "and", "or", "not", "le", "lt", "ge", "gt", "eq", "neq"
   * "+", "-", "*", "/", "^", "sqrt", "fact", "ln", "sin", "cos", "tan", "exp"
   * "atan", "acos", "asin", "abs", "sgn", "floor", "ceil", "atan2", "max", 
   * "min", "sum", "avg", "count", "median", "pi", "rand", "e",".."
   * 
   */
  final static int ELSE = 0,
      THEN = 1,
      AND = 2,
      OR = 3,
      NOT = 4,
      LE = 5,
      LT = 6,
      GE = 7,
      GT = 8,
      EQ = 9,
      NEQ = 10,
      PLUS = 11,
      MINUS = 12,
      MULT = 13,
      DIV = 14,
      POW = 15,
      SQRT = 16,
      FACT = 17,
      LN = 18,
      SIN = 19,
      COS = 20,
      TAN = 21,
      EXP = 22,
      ATAN = 23,
      ACOS = 24,
      ASIN = 25,
      ABS = 26,
      SGN = 27,
      FLOOR = 28,
      CEIL = 29,
      ATAN2 = 30,
      MAX = 31,
      MIN = 32,
      SUM = 33,
      AVG = 34,
      COUNT = 35,
      MEDIAN = 36,
      PI = 37,
      RAND = 38,
      E = 39,
      RANGE = 40;
  /**
   * The index of each keyword must equal its constant, and parse relies on the numeric order of
   * the constants: LE..NEQ are comparisons, MULT and DIV lie strictly between MINUS and POW,
   * SQRT..CEIL are the one-argument functions and MAX..MEDIAN the range functions. Keywords are
   * tried in index order and the first prefix match wins, which is why "e" comes after "else" and
   * "exp".
   */
  final static String[] tokens = new String[41];
  static {
    tokens[0] = "else";
    tokens[1] = "then";
    tokens[2] = "and";
    tokens[3] = "or";
    tokens[4] = "not";
    tokens[5] = "le";
    tokens[6] = "lt";
    tokens[7] = "ge";
    tokens[8] = "gt";
    tokens[9] = "eq";
    tokens[10] = "neq";
    tokens[11] = "+";
    tokens[12] = "-";
    tokens[13] = "*";
    tokens[14] = "/";
    tokens[15] = "^";
    tokens[16] = "sqrt";
    tokens[17] = "fact";
    tokens[18] = "ln";
    tokens[19] = "sin";
    tokens[20] = "cos";
    tokens[21] = "tan";
    tokens[23] = "atan";
    tokens[22] = "exp";
    tokens[30] = "atan2";
    tokens[24] = "acos";
    tokens[25] = "asin";
    tokens[26] = "abs";
    tokens[27] = "sgn";
    tokens[28] = "floor";
    tokens[29] = "ceil";
    tokens[31] = "max";
    tokens[32] = "min";
    tokens[33] = "sum";
    tokens[34] = "avg";
    tokens[35] = "count";
    tokens[36] = "median";
    tokens[37] = "pi";
    tokens[38] = "rand";
    tokens[39] = "e";
    tokens[40] = "..";
  }
  //boolean to allow for '#' symbols " passed along to Combiner
  static boolean allowPlaceholders = false;
  //storage for passed on Placeholders
  static Vector placeholders = new Vector();
  /** to allow the '#' symbol if these are Combiner formulae like '#+2' */
  public static void setAllowPlaceholders(boolean b){
    // The flag is static, so it applies to every later parse until it is set back.
    allowPlaceholders = b;
  }
  /** add a Placeholder off to the side */
  public static void addPlaceholder(Placeholder p){
    placeholders.addElement(p);
  }
  /** clear the vector of Placeholders that can be accessed from the outside */
  public static void clearPlaceholders(){
    // Replaces the Vector rather than emptying it, so a Vector obtained earlier from
    // getPlaceholders keeps its contents.
    placeholders = new Vector();
  }
  /** return the vector of encountered Placeholders--will be empty if *
   * Expression.setAllowPlaceholders(true); is not first called      */
  public static Vector getPlaceholders(){
    // Returns the live Vector; placeholders from later parses are added to it until
    // clearPlaceholders.
    return placeholders;
  }
  /** temporary storage of arguments for a MacroWrapper */
  public static Expression[] arguments;
  /** to set arguments so that a Macro can use the MacroWrapper version of the *
   * Macro */
  public static void setArguments(Expression[] mArgs){
    // Kept in a static field shared by all callers; the array itself is stored, not copied.
    arguments = mArgs;
  }
  
  /** 
   * creates an Expression from a String
   * @param String containing an infix mathematical expression
   * @param Organizer of the sort to supply cells and names to Expression references
   * @param The Cell that is to be owner of the Expression. 
   */ 
  public static Expression parse(String s,Organizer shebang,Cell reference) throws SyntaxException{
    // Precedence from tightest: names, macros, references and '..'; range functions; macro calls
    // and min/max/atan2 lists; one-argument functions; ^; * and /; + and -; comparisons; not;
    // and/or; then; else. Text that cannot be reduced to a single Expression raises
    // SyntaxException.
    Expression f;
    //the process is to identify elements and sub-Expression start with the most fine-
    //grained of these and then push these up a hierarchal table of precedence 
    //creating new Expressions
    s = s.trim();
    //split at commas outside of parentheses into an Arguments list;
    //commas within parentheses are left to the nested parse
    int neighborhood = 0; //depth in parentheses
    // This local list shadows the static arguments field.
    Vector arguments = new Vector();
    Vector references = new Vector();//list of all references in the Expression
    // Commas at depth 0 split the text, e.g. "max(A1,B1),C1" is cut only at the second comma. Each
    // piece is parsed on its own, so an empty piece as in "A1,,B1" fails as an empty expression.
    for(int x = 0; x < s.length(); x++){
      char c = s.charAt(x);
      if(c == '('){
        neighborhood++;
      } else if(c == ')'){
        neighborhood--;
      } else if((c == ',') && (neighborhood == 0)){
        f = parse(s.substring(0,x),shebang,reference);
        arguments.addElement(f);
        Expression.addReferences(references,f);
        s = s.substring(x+1);
        x = -1; //restart scanning at the start of the remainder
      }
    }
    // Any top-level comma makes the whole result an Arguments holding every piece, with the union
    // of the pieces' references.
    if(arguments.size() > 0){
      f = parse(s,shebang,reference);
      arguments.addElement(f);
      Expression.addReferences(references,f);
      //initializing array and exporting it to Arguments
      Expression[] argumentsArray = new Expression[arguments.size()];
      for(int x = 0; x < arguments.size(); x++){
        argumentsArray[x] = (Expression)arguments.elementAt(x);
      }
      Arguments a = new Arguments(argumentsArray);
      a.setReferences(references);
      return a;
    }
    //s must now correspond to one Expression and try parsing it
    Vector expressions = new Vector(); //storage for fine-grained expressions
    parsing:
    while(s.length() > 0){
      s = s.trim();
      // Names are tried before macros, sheets, keywords and references, and matching is
      // case-sensitive. Hashtable key order is unspecified, so with overlapping ids such as "ab"
      // and "abc" either may be taken. A digit or '$' after the id means a cell reference such as
      // "AB12"; the break then stops trying any other name for this token.
      Hashtable names = shebang.getNames();
      Enumeration nameIds = names.keys();
      while(nameIds.hasMoreElements()){
        String nameId = (String)nameIds.nextElement();
        if(s.startsWith(nameId)){
          if(nameId.length() < s.length()){
            char nextC = s.charAt(nameId.length());
            if((nextC != '$') && ((nextC > '9') || (nextC < '0'))){
              //label as a Name
              expressions.addElement(new NameWrapper((Name)names.get(nameId),shebang));
              //continue parsing
              s = s.substring(nameId.length());
              continue parsing;
            }
            //followed by a row marker, so stop looking for Names
            break;
          } else {
            //label as a Name
            expressions.addElement(new NameWrapper((Name)names.get(nameId),shebang));
            //continue parsing
            s = s.substring(nameId.length());
            continue parsing;
          }
        }
      }
      Hashtable macros = shebang.getMacros();
      Enumeration macroIds = macros.keys();
      while(macroIds.hasMoreElements()){
        String macroId = (String)macroIds.nextElement();
        if(s.startsWith(macroId)){
          if(macroId.length() < s.length()){
            char nextC = s.charAt(macroId.length());
            if((nextC != '$') && ((nextC > '9') || (nextC < '0'))){
              //label as a Macro
              Macro m = (Macro)macros.get(macroId);
              // Macros with no parameters are wrapped at once; others stay as raw Macro objects
              // until step 2 pairs them with their argument list. The same digit-or-'$' rule as
              // for names applies.
              if(m.getNumberOfArguments() == 0){
                expressions.addElement(new MacroWrapper(m,shebang));
              } else {//expects arguments and this should be processed in a different step
                //store the macro object in a raw form
                expressions.addElement(m);
              }
              //continue parsing
              s = s.substring(macroId.length());
              continue parsing;
            }
            //followed by a row marker, so stop looking for Macros
            break;
          } else {
            //label as a Macro
            Macro m = (Macro)macros.get(macroId);
            if(m.getNumberOfArguments() == 0){
              expressions.addElement(new MacroWrapper(m,shebang));
            } else {//expects arguments and this should be processed in a different step
              //store the macro object in a raw form
              expressions.addElement(m);
            }
            //continue parsing
            s = s.substring(macroId.length());
            continue parsing;
          }
        }
      }
      //check for references from an attached sheet
      Enumeration sheetIds = shebang.getAttachments().keys();
      while(sheetIds.hasMoreElements()){
        String sheetId = (String)sheetIds.nextElement();
        // An attached sheet reference is "id:" then a cell reference, e.g. "S:$B$12+3" gives
        // column "B" and row "12", both absolute, and leaves "+3" to parse.
        if(s.startsWith(sheetId+":")){
          String referenceString = s.substring(sheetId.length()+1).trim();
          boolean xAbs = false, yAbs = false;
          if(referenceString.startsWith("$")){
            xAbs = true;
            referenceString = referenceString.substring(1);
          }
          int x = getLetters(referenceString);
          if(x == 0){
            throw new SyntaxException("Unrecognized token: "+referenceString);
          }
          String xCoord = referenceString.substring(0,x);
          if(referenceString.length() <= x){
            throw new SyntaxException("Unrecognized token: "+referenceString);
          }
          if(referenceString.charAt(x) == '$'){
            yAbs = true;
            x++;
          }
          if(referenceString.length() <= x){
            throw new SyntaxException("Unrecognized token: "+referenceString);
          }
          // x now holds the count of row digits rather than an index.
          x = getInteger(referenceString.substring(x));
          if(x == 0){
            throw new SyntaxException("Unrecognized token: "+referenceString);
          }
          // Strips the column letters and the row '$'; the leading '$' was removed earlier.
          referenceString = referenceString.substring(xCoord.length()+(yAbs ? 1 : 0));
          String yCoord = referenceString.substring(0,x);
          s = referenceString.substring(x);
          AttachmentReference ref = new AttachmentReference(xAbs,xCoord,yAbs,
                                                   yCoord,reference,shebang,sheetId);
          expressions.addElement(ref);
          references.addElement(ref);
          continue parsing;
        }
      }
      if(s.startsWith("bestfitline")){
        String error = "Follow bestfitline with ( xrange, yrange )";
        //for backing up the parent list
        Vector parentList = shebang.getParents();
        // Only the lower-case spelling is recognised; 11 is the length of "bestfitline".
        s = s.substring(11).trim();
        if(!s.startsWith("(")){
          System.err.println(s);
          throw new SyntaxException(error);
        }
        s = s.substring(1);
        // The first ')' closes the list, so the two ranges cannot contain parentheses.
        int x = s.indexOf(")");
        if(x < 0){
          throw new SyntaxException("Unbalanced parentheses");
        }
        //back up the list of '#' and allow placeholders
        boolean oldAllow = Expression.allowPlaceholders;
        // The nested parse may meet '#' placeholders; the flag and the list are put back
        // afterwards, so those placeholders are not kept for getPlaceholders.
        Vector backupPlaceholders = (Vector) Expression.placeholders.clone();
        Expression.allowPlaceholders = true;
        Expression temp;
        try{
          temp = Expression.parse(s.substring(0,x),shebang,reference);
        } finally {
          //reset the allow
          Expression.allowPlaceholders = oldAllow;
          //restore the list of '#'
          Expression.placeholders = backupPlaceholders;
        }
        s = s.substring(x+1);
        if(!(temp instanceof Arguments)){
          System.err.println("no arguments");
          throw new SyntaxException(error);
        }
        Expression[] args = ((Arguments)temp).getArguments();
        if(args.length != 2){
          System.err.println("not two arguments");
          throw new SyntaxException(error);
        }
        Range xRange, yRange;
        // A bare A..B range becomes a Range with function code 0; one already given a range
        // function is used as it is.
        if(args[0] instanceof RangeHolder){
          xRange = new Range(0,((RangeHolder)args[0]).getR1(),
                               ((RangeHolder)args[0]).getR2(),shebang);
        } else if(args[0] instanceof Range) {
          xRange = (Range) args[0];
        } else {
          throw new SyntaxException(error);
        }
        if(args[1] instanceof RangeHolder){
          yRange = new Range(0,((RangeHolder)args[1]).getR1(),
                                ((RangeHolder)args[1]).getR2(),shebang);
        } else if(args[1] instanceof Range) {
          yRange = (Range) args[1];
        } else {
          throw new SyntaxException(error);
        }
        BestFitLine line = new BestFitLine(xRange,yRange,shebang,reference);
        //restore parent list
        shebang.setParents(parentList);
        //place into expression list
        expressions.addElement(line);
        // Same as continue parsing, since the while loop is the innermost.
        continue;
      }
      // check for a '#' placeholder symbol
      if(s.startsWith("#")){
        if(!(Expression.allowPlaceholders)){
          throw new SyntaxException("Unrecognized symbol #");
        }
        s = s.substring(1);
        // "#3" gives placeholder 3; the digits are consumed along with the '#'.
        int x = getInteger(s);
        // Placeholders are numbered from 1, so a '#' without digits, or "#0", is an error.
        if(x == 0){
          throw new SyntaxException("# must be followed by a number");
        }
        //number of the Placeholder
        int number = (new Integer(s.substring(0,x))).intValue();
        if(number < 1){
          throw new SyntaxException("");
        }
        Placeholder p = new Placeholder(number);
        expressions.addElement(p);
        addPlaceholder(p);
        s = s.substring(x);
        continue;
      }
      // Keywords match on the lower-cased copy, but substrings are still cut from s, which keeps
      // the original case for references.
      String temp = s.toLowerCase();
      int j = getInteger(s);
      // A bare row number right after ".." borrows the column of the reference before the marker,
      // so "B2..9" means B2..B9; the new corner's row is always relative.
      if((j > 0) && (expressions.size() > 1) &&
         (expressions.elementAt(expressions.size()-1) instanceof Integer) &&
         (((Integer)expressions.elementAt(expressions.size()-1)).intValue() == RANGE)){
        if(expressions.elementAt(expressions.size()-2) instanceof AttachmentReference){
          //the reference before the range marker
          AttachmentReference temp2 = (AttachmentReference)expressions.
                                                elementAt(expressions.size()-2);
          //the second corner takes the column of the first
          expressions.addElement( new AttachmentReference( temp2.getXAbs(), 
                                                    Reference.toLetters(temp2.getX(reference)),
                                                    false, 
                                                    s.substring(0,j), reference, 
                                                    shebang, temp2.getSheet() ) );
          s = s.substring(j);
          continue;
        } else if(expressions.elementAt(expressions.size()-2) instanceof Reference){
          //the reference before the range marker
          Reference temp2 = (Reference)expressions.
                                                elementAt(expressions.size()-2);
          //the second corner takes the column of the first
          expressions.addElement( new Reference( temp2.getXAbs(), 
                                                    Reference.toLetters(temp2.getX(reference)),
                                                    false, 
                                                    s.substring(0,j), reference, 
                                                    shebang ) );
          s = s.substring(j);
          continue;
        }
      }
      // A keyword is tried before a cell reference, so a column whose letters start with a
      // keyword, as in "MAX2" or "LT4", is read as that keyword. "e" alone gives Euler's number
      // only when no letter or digit follows it; "E5" falls through to the reference code below.
      for(int y = 0; y < tokens.length; y++){
        if(temp.startsWith(tokens[y])){
          if(y == E){
            if((getLetters(s.substring(1)) > 0) || (getInteger(s.substring(1)) > 0)){
              break;
            } else {
              expressions.addElement(new SpreadNumber(Math.E));
              s = s.substring(1);
            }
          } else if(y == RAND){
            expressions.addElement(new RandomExp());
            s = s.substring(tokens[y].length());
          } else if(y == PI){
            expressions.addElement(new SpreadNumber(Math.PI));
            s = s.substring(tokens[y].length());
          } else if((y == MINUS) && expressions.size() == 0){
            //check for number
            int number = getNumber(s.substring(1));
            if(number > 0){
              expressions.addElement(new SpreadNumber(s.substring(0,number+1)));
              s = s.substring(number+1);
            } else {
              expressions.addElement(new SpreadNumber(-1.0));
              expressions.addElement(new Integer(MULT));
              s = s.substring(1);
            }
          } else if(y == ATAN && temp.startsWith(tokens[ATAN2])){
            continue;//pick up ATAN2 later in the token list
          } else {
            expressions.addElement(new Integer(y));
            s = s.substring(tokens[y].length());
          }
          continue parsing;
        }
      }
      // "if" is dropped; a conditional is built only from '?' or then and ';' or else.
      if(temp.startsWith("if")){
        s = s.substring(2);
      } else if(temp.startsWith(";")){
        expressions.addElement(new Integer(ELSE));
        s = s.substring(1);
      } else if(temp.startsWith("?")){
        expressions.addElement(new Integer(THEN));
        s = s.substring(1);
      } else if(temp.startsWith("<=")){
        expressions.addElement(new Integer(LE));
        s = s.substring(2);
      } else if(temp.startsWith("<")){
        expressions.addElement(new Integer(LT));
        s = s.substring(1);
      } else if(temp.startsWith(">=")){
        expressions.addElement(new Integer(GE));
        s = s.substring(2);
      } else if(temp.startsWith(">")){
        expressions.addElement(new Integer(GT));
        s = s.substring(1);
      } else if(temp.startsWith("=")){
        expressions.addElement(new Integer(EQ));
        s = s.substring(1);
      } else if(temp.startsWith("!=")){
        expressions.addElement(new Integer(NEQ));
        s = s.substring(2);
      } else {
        int x = getNumber(s);
        //atempt to read a number
        if(x > 0){
          expressions.addElement(new SpreadNumber(s.substring(0,x)));
          s = s.substring(x);
        //check for parenthesized Expression
        } else if(temp.startsWith("(")){
          //interpret what lies between the parentheses and find the next token after them
          int clampDown = 1;
          for(int y = 1; y < s.length(); y++){
            //track the depth of nested parentheses
            char ch = s.charAt(y);
            if(ch == '('){
              clampDown++;
            } else if(ch == ')'){
              clampDown--;
            }
            if(clampDown < 0){
              throw new SyntaxException("Unbalanced parentheses: "+s);
            } else if(clampDown == 0){
              String inside = s.substring(1,y); 
              Expression e = Expression.parse(inside,shebang,reference);
              expressions.addElement(e);
              Expression.addReferences(references,e);  
              s = s.substring(y+1);
              continue parsing;
            }
          }
          throw new SyntaxException("Unbalanced parentheses:"+s);
        } else {
          // Cell reference: optional '$', column letters, optional '$', row digits; "$ab12" is
          // column "ab" (absolute) and row "12". A missing column or row is an error.
          boolean xAbs = false, yAbs = false;
          if(s.startsWith("$")){
            xAbs = true;
            s = s.substring(1);
          }
          x = getLetters(s);
          if(x == 0){
            throw new SyntaxException("Unrecognized token: "+s);
          }
          String xCoord = s.substring(0,x);
          if(s.length() <= x){
            throw new SyntaxException("Unrecognized token: "+s);
          }
          if(s.charAt(x) == '$'){
            yAbs = true;
            x++;
          }
          if(s.length() <= x){
            throw new SyntaxException("Unrecognized token: "+s);
          }
          x = getInteger(s.substring(x));
          if(x == 0){
            throw new SyntaxException("Unrecognized token: "+s);
          }
          s = s.substring(xCoord.length()+(yAbs ? 1 : 0));
          String yCoord = s.substring(0,x);
          s = s.substring(x);
          Reference ref = new Reference(xAbs,xCoord,yAbs,
                                                   yCoord,reference,shebang);
          expressions.addElement(ref);
          references.addElement(ref);
        }
      }
    }
    if(expressions.size() == 0){
      throw new SyntaxException("Empty expression");
    }
    //now begin parsing the fine-grained expressions
    //apply range functions directly to Names
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      Object temp = expressions.elementAt(y);
      if(temp instanceof NameWrapper){
        if((y > 0)){
          Object previous = expressions.elementAt(y-1);
          if(previous instanceof Integer){
            int num = ((Integer)previous).intValue();
            if((num >= MAX) && (num <= MEDIAN)){
              //convert function to expression unit
              expressions.removeElementAt(y);
              expressions.removeElementAt(y-1);
              expressions.insertElementAt(new NameWrapper(((NameWrapper)temp).getName(),num,shebang),y-1);
              y--;
            }
          }
        }
      }
    }
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      Object temp = expressions.elementAt(y);
      //step 1: each range marker must be bracketed by references
      if((temp instanceof Integer) && (((Integer)temp).intValue() == RANGE)){
        // If ".." is first or last, elementAt throws ArrayIndexOutOfBoundsException, reported as a
        // SyntaxException.
        try{
          temp = expressions.elementAt(y-1);
          Object temp2 = expressions.elementAt(y+1);
          for(int x = y+1; x > y-2; x--){
            expressions.removeElementAt(x);
          }
          y--;
          if(!(temp instanceof Reference)){
            throw new SyntaxException("Non-reference preceeds ..");
          }
          if(!(temp2 instanceof Reference)){
            throw new SyntaxException("Non-reference follows ..");
          }
          expressions.insertElementAt(new RangeHolder((Reference)temp,
                    (Reference)temp2,shebang),y);
        } catch(ArrayIndexOutOfBoundsException e){
          throw new SyntaxException("Range marker must be bracketed by two references and a function");
        }
      }
    }
    //step 1.5: apply range functions to ranges
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      Object temp = expressions.elementAt(y);
      if(temp instanceof RangeHolder){
        // A range with no token before it (position 0) hits the empty catch and stays a
        // RangeHolder; bestfitline accepts such plain ranges as arguments.
        try{
          Object previous = expressions.elementAt(y-1);
          if(!(previous instanceof Integer)){
            throw new SyntaxException("Range must be preceeded by range function");
          }
          int code = ((Integer)previous).intValue();
          if((code < MAX)||((code > MEDIAN))){
            throw new SyntaxException(tokens[code]+" is not a range function");
          }
          expressions.removeElementAt(y);
          y--;
          expressions.removeElementAt(y);
          Range rng = new Range(code,((RangeHolder)temp).getR1(),
                                      ((RangeHolder)temp).getR2(),shebang);
          expressions.insertElementAt(rng,y);
          //give the range its list of parents
          Vector rangeReferences = new Vector();
          rangeReferences.addElement(((RangeHolder)temp).getR1());
          rangeReferences.addElement(((RangeHolder)temp).getR2());
          rng.setReferences(rangeReferences);
        } catch(ArrayIndexOutOfBoundsException e){}
      }
    }
    //step 2: all macros with arguments are followed by a set of arguments
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      Object temp = expressions.elementAt(y);
      // A macro with parameters takes the Arguments right after it, whose length must match, or a
      // single expression when it has exactly one parameter. If anything else follows, the raw
      // Macro is left in place.
      if(temp instanceof Macro){
        Macro m = (Macro)temp;
        //link arguments to macro
        if(y == expressions.size()-1){
          throw new SyntaxException(m.getName()+" needs an argument list");
        }
        temp = expressions.elementAt(y+1);
        if(temp instanceof Arguments){
          Arguments a = (Arguments)expressions.elementAt(y+1);
          if(m.getNumberOfArguments() != a.getArguments().length){
            throw new SyntaxException(m.getName()+" needs "+
                                      m.getNumberOfArguments()+" arguments");
          }
          expressions.removeElementAt(y);
          expressions.removeElementAt(y);
          expressions.insertElementAt(new MacroWrapper(m,a.getArguments(),shebang),y);
          continue;
        } else if(temp instanceof Expression) {
          if(m.getNumberOfArguments() != 1){
            throw new SyntaxException(m.getName()+" needs "+
                                      m.getNumberOfArguments()+" arguments");
          }
          expressions.removeElementAt(y);
          expressions.removeElementAt(y);
          expressions.insertElementAt(new MacroWrapper(m,(Expression)temp,shebang),y);
          continue;
        }
      } 
      // Argument lists are allowed only after atan2 (exactly two), min or max; a list after a
      // macro was consumed above.
      if(temp instanceof Arguments){
        if(y==0){
          throw new SyntaxException("Arguments should not appear first");
        }
        Arguments a = (Arguments)temp;
        Object previous = expressions.elementAt(y-1);
        if(!(previous instanceof Integer)){
          throw new SyntaxException("Arguments not correctly placed");
        }
        int k = ((Integer)previous).intValue();
        if(k == ATAN2){
          if(a.getArguments().length != 2){
            throw new SyntaxException("atan2 requires two arguments");
          }
          expressions.removeElementAt(y-1);
          expressions.removeElementAt(y-1);
          expressions.insertElementAt(new Formula(k,a.getArguments()),y-1);
          //examine the element that moved into this position
          y--;
        } else if((k == MIN) || (k == MAX)){
          expressions.removeElementAt(y-1);
          expressions.removeElementAt(y-1);
          expressions.insertElementAt(new Formula(k,a.getArguments()),y-1);
        } else {
          throw new SyntaxException("Arguments not correctly placed");
        }
      }
    }
    
    //step 2.5: apply single-argument functions to the expressions following them
    for(int y = 0; y < expressions.size(); y++){
      Object temp = expressions.elementAt(y);
      if((temp instanceof Expression) && (y > 0)){
        Object previous = expressions.elementAt(y-1);
        if(previous instanceof Integer){
          int k = ((Integer)previous).intValue();
          if((k > POW) && (k < ATAN2)){
            expressions.removeElementAt(y);
            expressions.removeElementAt(y-1);
            y--;
            expressions.insertElementAt(new Formula(k,(Expression)temp),y);
            //recheck the new Formula against a function before it, as in "sqrt sqrt 16"
            y--;
          }
        }
        else if(previous instanceof Expression){
          throw new SyntaxException("Two expressions juxtaposed");
        }
      }
    }
      
    //step 3: apply powers
    for(int y = 0; y < expressions.size(); y++){
      // Powers group left to right, so "2^3^2" is (2^3)^2 = 64. A ClassCastException from an
      // operator next to '^' is reported through the same catch.
      Object temp = expressions.elementAt(y);
      if((temp instanceof Integer) && (((Integer)temp).intValue() == POW)){
        try{
          Expression temp1 = (Expression)expressions.elementAt(y-1);
          Expression temp2 = (Expression)expressions.elementAt(y+1);
          for(int x = y+1; x > y-2; x--){
            expressions.removeElementAt(x);
          }
          y--;
          expressions.insertElementAt(new Formula(POW,temp1,temp2),y);
        } catch(Exception e){
          throw new SyntaxException("^ must be bracketed by two expressions");
        }
      }
    }
    //step 4: multiply and divide
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      // MULT and DIV are the only codes between MINUS and POW; both group left to right at one
      // level, so "8/4*2" is 4.
      Object temp = expressions.elementAt(y); //take an Expression
      if((temp instanceof Integer) && (((Integer)temp).intValue() > MINUS) &&
         (((Integer)temp).intValue() < POW)){
        try{
          Expression temp1 = (Expression)expressions.elementAt(y-1);
          Expression temp2 = (Expression)expressions.elementAt(y+1);
          for(int x = y+1; x > y-2; x--){
            expressions.removeElementAt(x);
          }
          y--;
          expressions.insertElementAt(new Formula(((Integer)temp).intValue(),temp1,temp2),y);
        } catch(Exception e){
          throw new SyntaxException("* or / must be bracketed by two expressions");
        }
      }
    }
    //step 5: apply addition, subtraction and negation
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      Object temp = expressions.elementAt(y); //take an Expression
      if((temp instanceof Integer)){
        if(((Integer)temp).intValue() == PLUS){
          try{
            Expression temp1 = (Expression)expressions.elementAt(y-1);
            Expression temp2 = (Expression)expressions.elementAt(y+1);
            for(int x = y+1; x > y-2; x--){
              expressions.removeElementAt(x);
            }
            y--;
            expressions.insertElementAt(new Formula(((Integer)temp).intValue(),temp1,temp2),y);
          } catch(Exception e){
            throw new SyntaxException("+ must be bracketed by two expressions");
          }
        } else if(((Integer)temp).intValue() == MINUS){
          Expression temp2;
          try{
            temp2 = (Expression)expressions.elementAt(y+1);
          } catch(Exception e){
            throw new SyntaxException("- must be followed by an expression");
          }
          if(!(expressions.elementAt(y-1) instanceof Integer)){
            Expression temp1;
            try{
              temp1 = (Expression)expressions.elementAt(y-1);
            } catch(Exception e){
              throw new SyntaxException("- should be preceeded by an expression");
            }
            for(int x = y+1; x > y-2; x--){
              expressions.removeElementAt(x);
            }
            y--;
            expressions.insertElementAt(new Formula(((Integer)temp).intValue(),temp1,temp2),y);
          } else {
            // After an operator token, '-' is taken as negation only when that token's code is
            // below PLUS (a conditional, logical or comparison word), e.g. "A1 gt -1" becomes A1
            // gt (-1 * 1); after any other code it is an error.
            if(((Integer)expressions.elementAt(y-1)).intValue() >= PLUS){
              throw new SyntaxException("Parsing error at -");
            }
            expressions.removeElementAt(y+1);
            expressions.removeElementAt(y);
            expressions.insertElementAt(
                new Formula(MULT,new SpreadNumber(-1.0),temp2),y);
          }
        }
      }
    }
    //step 6: apply all comparison operators to Expressions
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      // Comparisons group left to right and need an expression on each side.
      Object temp = expressions.elementAt(y); //take an Expression
      if((temp instanceof Integer)){
        int i = ((Integer)temp).intValue();
        if((i >= LE) && (i <= NEQ)){
          try{
            Object previous = expressions.elementAt(y-1);
            Object next = expressions.elementAt(y+1);
            if((previous instanceof Expression) && (next instanceof Expression)){
              Logical temp2 = new Logical(i,(Expression)previous, (Expression)next);
              for(int x = y+1; x > y-2; x--){
                expressions.removeElementAt(x);
              }
              y--;
              expressions.insertElementAt(temp2,y);
            } else {
              throw new SyntaxException("Comparison operator "+tokens[i]+" should be"+
                                        " between two expression");
            }
          } catch(ArrayIndexOutOfBoundsException e){
            throw new SyntaxException("Comparison operator "+tokens[i]+" at end or beginning");
          }
        }
      }
    }
    //step 7: apply a negation of any logical unit
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      Object temp = expressions.elementAt(y); //take an Expression
      if((temp instanceof Integer)){
        int i = ((Integer)temp).intValue();
        if(i == NOT){
          try{
            Object next = expressions.elementAt(y+1);
            if(next instanceof Logical){
              Logical temp2 = new Logical(i,(Logical)next);
              for(int x = y+1; x > y-1; x--){
                expressions.removeElementAt(x);
              }
              expressions.insertElementAt(temp2,y);
            } else {
              throw new SyntaxException("Negation operator should preceed a logical statement");
            }
          } catch(ArrayIndexOutOfBoundsException e){
            throw new SyntaxException("Negation operator "+tokens[i]+" appears at end");
          }
        }
      }
    }
    //step 8: apply all AND and OR operators to Logicals
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      // AND and OR share one level and group left to right, so "p or q and r" is (p or q) and r.
      Object temp = expressions.elementAt(y); //take an Expression
      if((temp instanceof Integer)){
        int i = ((Integer)temp).intValue();
        if((i == AND) || (i == OR)){
          try{
            Object previous = expressions.elementAt(y-1);
            Object next = expressions.elementAt(y+1);
            if((previous instanceof Logical) && (next instanceof Logical)){
              Logical temp2 = new Logical(i,(Logical)previous, (Logical)next);
              for(int x = y+1; x > y-2; x--){
                expressions.removeElementAt(x);
              }
              y--;
              expressions.insertElementAt(temp2,y);
            } else {
              throw new SyntaxException("Logical conjunction "+tokens[i]+" should be"+
                                        " between two logical expressions");
            }
          } catch(ArrayIndexOutOfBoundsException e){
            throw new SyntaxException("Logical conjunction "+tokens[i]+" at end or beginning");
          }
        }
      }
    }
    //step 9: apply all THEN operators to Logicals and Expressions
    for(int y = 0; y < expressions.size(); y++){ //cruise the expressions one at a time
      // then joins a Logical with the expression after it into a Condition, which step 10 may give
      // an else.
      Object temp = expressions.elementAt(y); //take an Expression
      if((temp instanceof Integer)){
        int i = ((Integer)temp).intValue();
        if(i == THEN){
          try{
            Object previous = expressions.elementAt(y-1);
            Object next = expressions.elementAt(y+1);
            if((previous instanceof Logical) && (next instanceof Expression)){
              Condition temp2 = new Condition((Logical)previous,(Expression)next);
              for(int x = y+1; x > y-2; x--){
                expressions.removeElementAt(x);
              }
              y--;
              expressions.insertElementAt(temp2,y);
            } else {
              throw new SyntaxException(tokens[i]+" should be"+
                                        " between a logical expressions and a"+
                                        " numerical expression");
            }
          } catch(ArrayIndexOutOfBoundsException e){
            throw new SyntaxException("Logical conjunction "+tokens[i]+" at end or beginning");
          }
        }
      }
    }
    //step 10: apply all ELSE operators to Conditions and Expressions
    for(int y = expressions.size()-2; y >= 0; y--){ //cruise the expressions one at a time
      Object temp = expressions.elementAt(y); //take an Expression
      if((temp instanceof Integer) && (((Integer)temp).intValue() == ELSE)){
        try{
          Object previous = expressions.elementAt(y-1);
          Object next = expressions.elementAt(y+1);
          if((previous instanceof Condition) && (next instanceof Expression)){
            ((Condition)previous).setElse((Expression)next);
            expressions.removeElementAt(y+1);
            expressions.removeElementAt(y);
            //restart from the end; the loop decrement lands on the second to last element
            y = expressions.size()-1;
          } else {
            throw new SyntaxException("else should be"+
                                      " between two expression");
          }
        } catch(ArrayIndexOutOfBoundsException e){
          throw new SyntaxException("else occurs at beginning of statement");
        }
      } else {
        throw new SyntaxException("Some expressions remain not linked by if-"+
                                  "then-else construction");
      }
    }
    //there should be only one expression left
    if((expressions.size() > 1) || !(expressions.elementAt(0) instanceof Expression)){
      throw new SyntaxException("Couldn't parse expression: "+s);
    }
    f = (Expression) expressions.elementAt(0);
    f.setReferences(references);
    return f;
  }
  
  /** returns the index of the first non-integer character in the String */
  public static int getInteger(String s){
    // Counts leading ASCII digits: "12+3" gives 2, and text not starting with a digit gives 0.
    int x;
    for(x = 0; x < s.length(); x++){
      char ch = s.charAt(x);
      if((ch > '9') || (ch < '0')){
        break;
      }
    }
    return x;
  }
  
  /** returns the index of the first non-numeric character in the String */
  public static int getNumber(String s){
    // Accepts digits, '.', a lower-case 'e' and a sign right after 'e', then checks the whole
    // prefix with Double; if that fails the result is 0, not a shorter valid length. "1.5e-3*2"
    // gives 6, "1.2.3" gives 0, and "1E5" gives 1, leaving "E5" to be read as a reference.
    int x;
    boolean wasE = false;
    for(x = 0; x < s.length(); x++){
      char ch = s.charAt(x);
      if(((ch > '9') || (ch < '0')) && ((ch != 'e') && (ch != '.'))){
        if(wasE && ((ch == '-') || (ch == '+'))){
          wasE = false;
          continue;
        }
        break;
      }
      if(ch == 'e'){
        wasE = true;
      } else {
        wasE = false;
      }
    }
    //avoid exception producing Strings before returning
    if(x != 0){
      try{
        (new Double(s.substring(0,x))).doubleValue();
      } catch(Exception e){
        x=0;
      }
    }
    return x;
  }

  /** returns the index of the first non-alphabetic character in the String */
  public static int getLetters(String s){
    // Counts leading ASCII letters of either case; "ab12" gives 2.
    int x;
    for(x = 0; x < s.length(); x++){
      char ch = s.charAt(x);
      if((ch > 'z') || (ch < 'a')){
        if((ch > 'Z') || (ch < 'A')){
          break;
        }
      }
    }
    return x;
  }
  
  /** adds all the references in one Expression to another Vector */
  public static void addReferences(Vector reference, Expression e){
    // Adds only references not already present, by equals, so the target keeps first-seen order
    // without duplicates.
    Enumeration refs = e.getReferences().elements();
    while(refs.hasMoreElements()){
      Object ref = refs.nextElement();
      if(!reference.contains(ref)){    
        reference.addElement(ref);
      }
    }
  }
  
  /** sets the list of Reference objects that this Expression depends on */
  public void setReferences(Vector v){
    // Keeps the given Vector itself, so later changes to it are seen here.
    references = v;
  }
  /** retrieves the list of Reference objects that this Expression depends on */
  public Vector getReferences(){
    return references;
  }
  /** temp. storage for a list of all References that contribute to a 
   * RangeFunction or any other Expression */
  Vector references = new Vector();
}
