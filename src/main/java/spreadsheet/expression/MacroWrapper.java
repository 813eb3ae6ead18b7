/*
 * Call of a macro with argument expressions; on construction it registers as a parent with the
 * organizer and as a user of the macro. valueOf evaluates each argument in the calling cell and
 * publishes the numbers as Expression's static argument list for the body's placeholders. It then
 * evaluates the body and restores the previous list, so a nested call sees its own arguments. A
 * BestFitLine macro is handled as a straight line applied to the first argument.
 */
package spreadsheet.expression;

import spreadsheet.ss.BestFitLine;
import spreadsheet.ss.Cell;
import spreadsheet.ss.Macro;
import spreadsheet.ss.Organizer;

public class MacroWrapper extends Expression implements Parent{
    Macro macro;
    Expression[] arguments;
    int numArgs;
    Organizer organizer;
    public MacroWrapper(Macro m, Expression[] a, Organizer o){
        macro = m;
        arguments = a;
        numArgs = arguments.length;
        organizer = o;
        o.addParent(this);
        m.registerUser(this);
    }
    public MacroWrapper(Macro m, Organizer o){
        macro = m;
        // Leaves arguments null; valueOf then publishes an empty value list.
        numArgs = 0;
        organizer = o;
        o.addParent(this);
        m.registerUser(this);
    }
    public MacroWrapper(Macro m, Expression a, Organizer o){
        macro = m;
        arguments = new Expression[1];
        arguments[0] = a;
        numArgs = 1;
        organizer = o;
        o.addParent(this);
        m.registerUser(this);
    }
    public void notify(Cell c, Organizer organizer){
        macro.registerDependent(c);
    }
    public void unRegister(Cell c, Organizer organizer){
        macro.unRegisterDependent(c);
    }
    public double valueOf(Cell c){
        if (macro instanceof BestFitLine){
            BestFitLine f  = (BestFitLine)macro;
            double[] line = f.getLine();
            // line[0] multiplies the argument and line[1] is added: line {2, 1} at x=3 gives 7.
            return line[0]*arguments[0].valueOf(c) + line[1];
        }
        Expression e = macro.getExpression();
        // The arguments are valued against the caller's list, then go into the shared static list
        // read by placeholders; the caller's list is put back afterwards.
        Expression[] old = Expression.arguments;
        Expression[] values = new Expression[numArgs];
        // Each value is computed before the list is replaced, so an argument that itself uses
        // placeholders still reads the caller's list.
        for (int i = 0; i < numArgs; i++)
            values[i] = new SpreadNumber(arguments[i].valueOf(c));
        Expression.setArguments(values);
        double value = e.valueOf(c);
        Expression.setArguments(old);
        return value;
    }

    /**
     * True only when n equals the number of arguments given.
     */
    public boolean checkArguments(int n){
        if (n == numArgs)
            return true;
        return false;
    }
    public Expression translate(int x, int y){
        return this;
    }
    public void notifyParents(Cell c, Organizer organizer){
        organizer.registerDependent(macro, c);
    }
    public Macro getMacro(){
        return macro;
    }
}
