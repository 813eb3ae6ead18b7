/*
 * Gives a fresh Math.random value in [0, 1) each evaluation; registers no dependencies and ignores
 * translation.
 */
package spreadsheet.expression;

import spreadsheet.ss.Cell;
import spreadsheet.ss.Organizer;

public class RandomExp extends Expression{
    public RandomExp(){
    }
    public Expression translate( int x, int y){
        return this;
    }
    public void notifyParents(Cell c, Organizer organizer){
    }
    public double valueOf(Cell c){
        return Math.random();
    }
}
