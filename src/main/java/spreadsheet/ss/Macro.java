package spreadsheet.ss;

import java.util.Vector;

import spreadsheet.expression.Expression;
import spreadsheet.expression.MacroWrapper;
import spreadsheet.expression.Placeholder;
import spreadsheet.expression.Reference;
import spreadsheet.expression.SyntaxException;

/** The macro class represents custom functions defined in a spreadsheet.
  * The associated expressions may contain numerical references and 
  * time references as usual, and also the special placeholder types #1,#2,...
  * which refer to arguments to the function.
  *
  * Macro also maintains a list of references to all MacroWrapper functions
  * which use it, so that they may react to changes in the arity of the macro.
  *  see Organizer, MacroWrapper, Placeholder, Reference
  */
public class Macro extends Cell {
	
	String name;
	Vector users;
	
	/** Vector of all arguments used in the definition, in order of occurrence.
	  */
	Vector placeholders;
	int dim;
	
	/**
	 * Leaves users, parents and dependents null.
	 */
	public Macro() {}
	
	public Macro( String name,String s,Organizer organizer) throws SyntaxException {
		this.name = name;
		this.organizer = organizer;
		dependents = new Vector();
		parents = new Vector();
		users = new Vector();
		setString( s );
	}
	
	public void registerUser(MacroWrapper ew) {
		users.addElement( ew );
	}

	public int getNumberOfArguments() {
		return dim;
	}
	
	public void evaluate() {
	}
	
	public void setString( String s ) throws SyntaxException {
		
		Expression e;

		// Placeholders are switched on only for this parse. The finally block switches them off
		// and clears the collected list even when parsing throws.
		Expression.setAllowPlaceholders(true);
		try {
			e = Expression.parse(s,organizer,this);
			placeholders = Expression.getPlaceholders();
		} finally {
			Expression.setAllowPlaceholders(false);
			Expression.clearPlaceholders();
		}
		
		// dim is the highest placeholder number, not how many there are, e.g. #1 and #3 give dim
		// 3.
		dim = 0;
		for (int i = 0; i < placeholders.size(); i++) {
			int p = ((Placeholder)placeholders.elementAt(i)).getPlace();
			if (p > dim)
				dim = p;
		}
		
		// check dimensions of users
		for (int i = 0; i < users.size(); i++) {
			// Any user that rejects the new arity aborts the change before the macro's expression
			// is replaced, so the old definition stays.
			if (!((MacroWrapper)users.elementAt(i)).checkArguments(dim)) throw new SyntaxException("You may not change the number of arguments");
			System.out.println("dimension check ok");
		}

		expressionString = s;
		expression = e;
		
		Vector references = expression.getReferences();
		for (int i = 0; i < references.size(); i++)
			((Reference) references.elementAt(i)).makeAbsolute();
		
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
	 * A macro has no value of its own; changes are only passed on to its dependents.
	 */
	public void updateCell() {
		for (int i = 0; i < dependents.size(); i++) {
			((Cell)dependents.elementAt(i)).updateCell();
		}
	}
}
