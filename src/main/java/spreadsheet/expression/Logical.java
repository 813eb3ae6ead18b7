/*
 * Boolean node that is read through truth, because valueOf always gives NaN. It is either a
 * comparison of two expressions (LE, LT, GE, GT, EQ, NEQ) or a combination of one or two logicals
 * (NOT, AND, OR). Which fields are set tells the forms apart in translate and notifyParents.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class Logical extends Expression{
    int code;
    Expression e1, e2;
    Logical l1, l2;
    public Logical( int c, Expression a, Expression b){
        code = c;
        e1 = a;
        e2 = b;
    }
    public Logical( int c, Logical a){
        code = c;
        l1 = a;
    }
    public Logical( int c, Logical a, Logical b){
        code = c;
        l1 = a;
        l2 = b;
    }
    /**
     * A null l1 means a comparison; a null l2 means the single-operand form used by NOT.
     */
    public Expression translate(int x, int y){
        if (l1 == null)
            return new Logical(code, e1.translate(x, y), e2.translate(x, y) );
        if (l2 == null)
            return new Logical(code, (Logical)l1.translate(x, y));
        return new Logical(code, (Logical)l1.translate(x, y), (Logical)l2.translate(x, y));
    }
    public void notifyParents(Cell c, Organizer organizer){
        if (l1 == null){
            e1.notifyParents(c, organizer);
            e2.notifyParents(c, organizer);
            return;
        }
        l1.notifyParents(c, organizer);
        if (l2 != null)
            l2.notifyParents(c, organizer);
    }
    public double valueOf(Cell c){
        return Double.NaN;
    }
    public boolean truth(Cell c){
        switch(code){
            case LE:
                if (e1.valueOf(c) <= e2.valueOf(c))
                    return true;
                return false;
            case LT:
                if (e1.valueOf(c) < e2.valueOf(c))
                    return true;
                return false;
            case GE:
                if (e1.valueOf(c) >= e2.valueOf(c))
                    return true;
                return false;
            case GT:
                if (e1.valueOf(c) > e2.valueOf(c))
                    return true;
                return false;
            // Exact double equality, so 0.1+0.2 does not equal 0.3; NaN is never EQ to anything
            // and always NEQ.
            case EQ:
                if (e1.valueOf(c) == e2.valueOf(c))
                    return true;
                return false;
            case NEQ:
                if (e1.valueOf(c) != e2.valueOf(c))
                    return true;
                return false;
            // Both short-circuit: AND skips l2 when l1 is false, and OR skips l2 when l1 is true.
            case AND:
                if (l1.truth(c) && l2.truth(c))
                    return true;
                return false;
            case OR:
                if (l1.truth(c) || l2.truth(c))
                    return true;
                return false;
            case NOT:
                if (!l1.truth(c) )
                    return true;
                return false;
            // Codes not handled above are false.
            default:
                return false;
        }
    }
}
