/*
 * Represents one cell reference whose column and row are each either absolute (a sheet position)
 * or relative (an offset from the cell that holds the formula). getX, getY, valueOf, notify and
 * translateString add the holding cell's column and row to each relative part, and translate
 * returns a copy with the relative parts shifted. Column numbers map to lower-case letters in
 * bijective base 26 (0 is a, 25 is z, 26 is aa), and the first 100 names are cached in labels.
 * Only the parsing constructor adds the reference to the organizer's parents.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Name;
import spreadsheet.ss.Organizer;

public class Reference extends Expression implements Parent
{
  String refX;
  String refY;

  boolean xabs, yabs;
  int xval, yval;
  /**
   * Names for columns 0 to 99, filled once when the class loads.
   */
  static String [] labels = new String[100];
  static {
    for (int i=0; i<100; ++i)
      labels[i] = convertToLetters(i);
  }
  public Reference(boolean xabs, String refX, boolean yabs, String refY,
                   Cell cell, Organizer organizer) {
    // Lower-casing lets the c - 'a' arithmetic below handle upper-case input; the stored refX is
    // lower-case too.
    refX=refX.toLowerCase();
    // A Name cell forces both parts to be absolute, whatever flags are passed in.
    if (cell instanceof Name) {
      xabs = true;
      yabs = true;
    }

    this.xabs=xabs;
    this.yabs=yabs;
    this.refX=refX;
    this.refY=refY;
    xval=0;

    // Column letters are decoded as a bijective base-26 number.
    int length=refX.length();
    xval=0;
    int multiplier=1;

    // Start from the count of shorter names: "ab" starts at 26 and then adds 0*26 + 1, which gives
    // 27.
    for (int i=1; i<length; ++i) {
      xval=(xval + 1)*26;
      multiplier=multiplier*26;
    }

    for (int i=0; i<length; ++i) {
      char c=refX.charAt(i);
      xval+=(c-'a')*multiplier;
      multiplier=multiplier/26;
    }

    // A relative column is stored as an offset: "c" written in column 5 gives 2 - 5 = -3.
    if (!xabs)
      xval-=cell.getCol();

    // The row is stored as the number written; text that is not an integer throws
    // NumberFormatException.
    yval = (new Integer(refY)).intValue();
    if (!yabs)
      yval-=cell.getRow();
    organizer.addParent(this);
  }

  /**
   * Adds nothing to any organizer; negative values get "#" as their text.
   */
  public Reference(boolean xabs, int xval, boolean yabs, int yval) {
    this.xabs=xabs;
    this.yabs=yabs;
    this.xval=xval;
    this.yval=yval;
    if (xval < 0)
      refX = "#";
    else
      refX = toLetters(xval);
    if (yval < 0)
      refY = "#";
    else
      refY = String.valueOf(yval);
  }

  public void notify(Cell cell, Organizer organizer) {
    int x = xval;
    if (!xabs)
      x+=cell.getCol();
    int y = yval;
    if (!yabs)
      y+=cell.getRow();

    organizer.registerDependent(x, y, cell);
  }

  // We remove dependent cell from subscription list.
  public void unRegister(Cell cell, Organizer organizer) {
    int x = getX(cell);
    int y = getY(cell);
    // Only if we're inside the boundaries of the spreadsheet:
    if (x>=0 && y>=0)
      organizer.getCell(x,y).unRegisterDependent(cell);
  }

  /**
   * "$" marks an absolute part, and a negative resolved position is shown in parentheses: offsets
   * -3 and 0 in column 5, row 2 give "c2", while -6 gives "(-1)".
   */
  public String translateString(Cell cell) {
    String name="";
    int x = xval;
    if (!xabs)
      x+=cell.getCol();
    else
      name+="$";

    if (x<0)
      name+="(" + String.valueOf(x) + ")" ;
    else
      name+=toLetters(x);

    int y = yval;
    if (!yabs)
      y+=cell.getRow();
    else
      name+="$";

    if (y<0)
      name+="(" + String.valueOf(y) + ")" ;
    else
      name+=String.valueOf(y);

    return name;
  }


  public String translateString(int col, int row) {
    String name="";
    int x = xval;
    if (!xabs)
      x+=col;
    else
      name+="$";
    if (x<0)
      name+="(" + String.valueOf(x) + ")" ;
    else
      name+=toLetters(x);

    int y = yval;
    if (!yabs)
      y+=row;
    else
      name+="$";

    if (y<0)
      name+="(" + String.valueOf(y) + ")" ;
    else
      name+=String.valueOf(y);

    return name;
  }

  public void notifyParents(Cell cell, Organizer organizer) {
    // notify adds the cell's position to relative offsets (and finds an attached sheet's cells).
    notify(cell, organizer);
  }

  // Returns a copy with the relative coordinates shifted by the given column and row.
  public Expression translate(int col, int row) {
    int x = xval;
    if (!xabs)
        x+=col;
    int y = yval;
    if (!yabs)
        y+=row;

    // The copy comes from the coordinate constructor, so it is not added as a parent.
    return new Reference(xabs, x, yabs, y);
  }

  public double valueOf(Cell cell) {
    int x = xval;
    int y = yval;
    if (!xabs)
        x+=cell.getCol();
    if (!yabs)
        y+=cell.getRow();
    return cell.organizer.getValueOfCell(x, y);
  }

  /**
   * Only the flags change, so relative values must be shifted first, as Range.makeAbsolute does.
   */
  public void makeAbsolute() {
    xabs=true;
    yabs=true;
  }
  public int getX(Cell cell) {
    return xabs?xval:xval+cell.getCol();
  }
  public int getY(Cell cell) {
    return yabs?yval:yval+cell.getRow();
  }
  public int getX() {
    return xval;
  }
  public boolean getXAbs()
  {
    return xabs;
  }
  public int getY() {
    return yval;
  }
  public static String toLetters(int i) {
    if (i>=labels.length)
      return convertToLetters(i);
    return labels[i];
  }
  public static String convertToLetters(int number) {
    int length=0;
    int limit=0;
    int multiplier=26;

    while (number>=limit) {
      limit+=multiplier;
      multiplier=multiplier*26;
      length++;
    }

    // Only the last length base-26 digits are written, so the extra multiple of 26^length drops
    // out: 27 gives length 2 and digits 0 and 1, which is "ab".
    int localNumber=number-(limit-multiplier);
    char [] result = new char[length];
    int point = length-1;
    while (point >= 0) {
      int remainder = localNumber%26;
      result[point--] = (char)(remainder + 'a');
      localNumber=(localNumber - remainder)/26;
    }
    return String.valueOf(result);
  }

  /**
   * Built from the stored text, not from a resolved position.
   */
  public String getString() {
    String name="";
    if (xabs)
      name+="$"+refX;
    else
      name+=refX;
    if (yabs)
      name+="$"+refY;
    else
      name+=refY;
    return name;
  }


}
