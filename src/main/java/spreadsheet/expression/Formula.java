/*
 * Arithmetic and function node whose code selects the operation in valueOf. Depending on the
 * constructor, it stores one operand, two operands, or an argument array. translate and
 * notifyParents rebuild or walk whichever form is present and check the array first, and codes not
 * handled by valueOf give 0.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class Formula extends Expression{
    int code;
    Expression e1, e2;
    Expression[] arguments;
    /**
     * Factorials from 0! to 69!, filled once when the class loads; each entry is the previous one
     * times its index.
     */
    static double[] factorials;
    static int factsize = 70;
    static{
        factorials = new double[factsize];
        factorials[0] = 1.0;
        for (int i = 1; i < factsize; i++){
            factorials[i] = factorials[i-1]*i;
        }
    }
    public Formula(int c, Expression e){
        code = c;
        e1 = e;
    }
    public Formula(int c, Expression[] arg){
        code = c;
        arguments = arg;
    }
    public Formula(int c, Expression e1, Expression e2){
        code = c;
        this.e1 = e1;
        this.e2 = e2;
    }
    public Expression translate(int x, int y){
        if (arguments != null){
            Expression[] a = new Expression[arguments.length];
            for (int i = 0; i < a.length; i++)
                a[i] = arguments[i].translate(x, y);
            return new Formula(code, a);
        }
        // With no second operand this is a unary node such as SQRT or SIN.
        if (e2 == null)
            return new Formula(code, e1.translate(x, y));
        return new Formula(code, e1.translate(x, y), e2.translate(x, y));
    }
    public void notifyParents(Cell c, Organizer organizer){
        if (arguments != null){
            for (int i = 0; i < arguments.length; i++)
                arguments[i].notifyParents(c, organizer);
            return;
        }
        e1.notifyParents(c, organizer);
        if (e2 != null)
            e2.notifyParents(c, organizer);
    }
    public double valueOf(Cell c){
        switch(code){
            case PLUS:
                return e1.valueOf(c) + e2.valueOf(c);
            case MINUS:
                return e1.valueOf(c) - e2.valueOf(c);
            case MULT:
                return e1.valueOf(c) * e2.valueOf(c);
            case DIV:
                // Follows double arithmetic: 1/0 gives infinity and 0/0 gives NaN, with no
                // exception.
                return e1.valueOf(c) / e2.valueOf(c);
            case POW:
                return Math.pow(e1.valueOf(c), e2.valueOf(c));
            case SQRT:
                return Math.sqrt(e1.valueOf(c));
            case SIN:
                return Math.sin(e1.valueOf(c));
            case COS:
                return Math.cos(e1.valueOf(c));
            case LN:
                return Math.log(e1.valueOf(c));
            case TAN:
                return Math.tan(e1.valueOf(c));
            case ATAN:
                return Math.atan(e1.valueOf(c));
            case ACOS:
                return Math.acos(e1.valueOf(c));
            case ASIN:
                return Math.asin(e1.valueOf(c));
            case FACT:
                // NaN, positive infinity and negative inputs give NaN. Other values are truncated
                // after adding 1e-7, so 4.99999999 counts as 5 and 3.7 as 3.
                double d = e1.valueOf(c);
                if ( Double.isNaN(d) ) return Double.NaN;
                if ( d == Double.POSITIVE_INFINITY) return Double.NaN;
                if ( d < 0) return Double.NaN;
                int n = (int)(d + 1.0e-7);
                if (n < factsize)
                    return factorials[n];
                // Beyond the table the loop keeps multiplying from 69!, so n=71 gives 69!*70*71;
                // doubles overflow to infinity past 170!.
                double f = factorials[factsize-1];
                for (int i = factsize; i <= n; i++)
                     f = f*i;
                return f;
            case EXP:
                return Math.exp(e1.valueOf(c));
            case ABS:
                return Math.abs(e1.valueOf(c));
            case SGN:
                // Gives -1, 1 or 0; NaN fails both tests and gives 0.
                double v = e1.valueOf(c);
                if (v < 0) return -1;
                if (v > 0) return 1;
                return 0;
            case CEIL:
                return Math.ceil(e1.valueOf(c));
            case FLOOR:
                return Math.floor(e1.valueOf(c));
            case MAX:
                // MAX and MIN read arguments[0] unchecked. A later NaN is skipped because
                // comparisons with it are false, but a NaN first value is kept.
                double mx = arguments[0].valueOf(c);
                for (int i = 1; i < arguments.length; i++){
                    double u = arguments[i].valueOf(c);
                    if ( mx < u )
                        mx = u;
                }
                return mx;
            case MIN:
                double mn = arguments[0].valueOf(c);
                for (int i = 1; i < arguments.length; i++){
                    double u = arguments[i].valueOf(c);
                    if ( mn > u )
                        mn = u;
                }
                return mn;
            case ATAN2:
                // Takes y first and then x, the same order as Math.atan2.
                return Math.atan2(arguments[0].valueOf(c), arguments[1].valueOf(c) );

            default:
                return 0;
        }
    }
}
