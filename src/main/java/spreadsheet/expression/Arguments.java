/*
 * Holds a parsed argument list for a caller to read through getArguments; as an expression it
 * values to 0, ignores translation and registers no dependencies.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class Arguments extends Expression{
    Expression[] arguments;
    int numArgs;
    public Arguments( Expression[] arg){
        arguments = arg;
        numArgs = arg.length;
    }
    public double valueOf(Cell c){
        return 0;
    }
    public Expression translate(int x, int y){
        return this;
    }
    public void notifyParents(Cell c, Organizer organizer){
    }

    public Expression[] getArguments(){
        return arguments;
    }
}
