/*
 * If-then-else expression: valueOf returns the first branch's value when the logical holds,
 * otherwise the else branch's value, or 0 when setElse was never called. Translation and
 * dependency registration cover the logical and both branches, skipping a missing else.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class Condition extends Expression{
    Logical logical;
    Expression e1, e2;
    public Condition( Logical l, Expression e){
        logical = l;
        e1 = e;
    }
    public void setElse(Expression e){
        e2 = e;
    }
    public double valueOf(Cell c){
        if (logical.truth(c))
            return e1.valueOf(c);
        else if (e2 != null)
            return e2.valueOf(c);
        else return 0;
    }
    public void notifyParents(Cell c, Organizer organizer){
        logical.notifyParents(c, organizer);
        e1.notifyParents(c, organizer);
        if (e2 != null)
            e2.notifyParents(c, organizer);
    }
    public Expression translate(int x, int y){
        Condition c = new Condition( (Logical)logical.translate(x, y), e1.translate(x, y));
        if (e2 != null)
            c.setElse(e2.translate(x, y) );
        return c;
    }
}
