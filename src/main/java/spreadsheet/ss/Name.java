package spreadsheet.ss;

import java.util.Vector;

import spreadsheet.expression.Expression;
import spreadsheet.expression.SyntaxException;

/** This is the class which represents named cells in a Mathsheet spreadsheet.
  * The expressions that define Name definitions cannot contain free placeholders.
  */

public class Name extends Cell {
	
	String name;
	
	public Name( String name,String s,Organizer organizer) throws SyntaxException {
		this.name = name;
		this.organizer = organizer;
		dependents = new Vector();
		parents = new Vector();
		expressionString = s;
		// Placeholders are not switched on here, unlike Macro.setString.
		expression = Expression.parse( expressionString,this.organizer,this);
        parents = this.organizer.getParents( this );
		
		this.organizer.addModified( this );
	}
	
	public void evaluate() {
	}
	
	public void setString( String s ) throws SyntaxException {
		
		// Parsed first, so a syntax error leaves the old text with the old expression.
		expression = Expression.parse(s,organizer,this);
		expressionString = s;
		
		// Old parent links are dropped before new ones are collected from the new expression.
		removeParents();
		parents = organizer.getParents( this );
		
		organizer.addModified( this );
		
	}
	
	public String getName() {
		return name;
	}
	
	public String toString() {
		return name;
	}
	
	/**
	 * A name has no value of its own; changes are only passed on to its dependents.
	 */
	public void updateCell() {
		for (int i = 0; i < dependents.size(); i++)
			((Cell)dependents.elementAt(i)).updateCell();
	}
}
