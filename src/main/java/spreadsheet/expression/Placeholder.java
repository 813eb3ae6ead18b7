/*
 * Numbered macro parameter counted from 1: valueOf reads entry n-1 of Expression's static argument
 * list, which the calling macro sets, so placeholder 1 reads index 0.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class Placeholder extends Expression{
    int n;
    public Placeholder(int a){
        n = a;
    }
    public double valueOf(Cell c){
        return arguments[n-1].valueOf(c);
    }
    public Expression translate(int x, int y){
        return this;
    }
    public void notifyParents(Cell c, Organizer organizer){
    }
    public int getPlace(){
        return n;
    }
}
