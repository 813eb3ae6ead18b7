/*
 * Use of a named expression, registered as a parent with its organizer on construction. Without a
 * code, it values the name's expression directly. Once a code is set by a constructor or setCode,
 * the name must hold a RangeHolder, whose ends are wrapped in a Range with that code and valued;
 * any other expression gives 0.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Name;
import spreadsheet.ss.Organizer;

public class NameWrapper extends Expression implements Parent{
    Name name;
    int code;
    boolean needsRange = false;
    Organizer organizer;
    public NameWrapper(Name m, Organizer o){
        name = m;
        organizer = o;
        o.addParent(this);
    }
    public NameWrapper(Name m, int c, Organizer o){
        name = m;
        code = c;
        needsRange = true;
        organizer = o;
        o.addParent(this);
    }
    public  void setCode( int n){
        code = n;
        needsRange = true;
    }
    public void notify(Cell c, Organizer organizer){
        name.registerDependent(c);
    }
    public void unRegister(Cell c, Organizer organizer){
        name.unRegisterDependent(c);
    }
    public double valueOf(Cell c){
        Expression e = name.getExpression();
        if (needsRange){
            if (! (e instanceof RangeHolder))
                return 0;
            RangeHolder h = (RangeHolder)e;
            Range r = new Range(code, h.getR1(), h.getR2(), c.organizer);
            double d = r.valueOf(c);
            organizer.clearParents();
            return d;
        }
        return e.valueOf(c);
    }
    public Expression translate(int x, int y){
        return this;
    }
    public void notifyParents(Cell c, Organizer organizer){
        organizer.registerDependent(name, c);
    }
    public Name getName(){
        return name;
    }
}
