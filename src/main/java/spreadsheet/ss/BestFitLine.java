/*
 * Computes a least-squares straight line through paired values read from two ranges, as a macro
 * tied to a cell. The constructor checks that both ranges hold the same number of elements
 * relative to the cell, makes them absolute, stores them as parents, subscribes to them through
 * the organizer and reports itself modified. evaluate then fills a two-element array that getLine
 * returns. updateCell passes the macro to its expression's valueOf and then updates every
 * dependent cell.
 */
package spreadsheet.ss;

import java.util.Vector;

import spreadsheet.expression.MacroWrapper;
import spreadsheet.expression.Range;
import spreadsheet.expression.SyntaxException;

public class BestFitLine extends Macro
{
	Vector users;
	Range xrange, yrange;
	Cell cell;
	double[] line;
	int dim;
	public BestFitLine ( Range x, Range y, Organizer organizer,Cell cell ) throws SyntaxException
	{
		this.xrange = x;
		this.yrange = y;
		this.cell = cell;

		// The count is taken relative to the owning cell, and the y range must match it, or
		// construction fails with a SyntaxException.
		dim = xrange.elementsContainedIn(cell);
		if (dim!=yrange.elementsContainedIn(cell))
			throw new SyntaxException("bestlinefit requires equal sized ranges");

		dependents = new Vector();
		parents = new Vector();
		users = new Vector();
		xrange.makeAbsolute(cell);
		yrange.makeAbsolute(cell);

		parents.addElement(xrange);
		parents.addElement(yrange);
		xrange.notify(this,organizer);
		yrange.notify(this,organizer);
		organizer.addModified(this);
		this.line = new double[2];

	}
	public void evaluate ()
	{
		double[] x = xrange.getValues(cell);
		double[] y = yrange.getValues(cell);

		//assumed to be equal

		double xsum1 = 0.0,ysum = 0.0, xysum = 0.0, xsum2 = 0.0;
		for ( int k = 0; k < dim; k++ )
		{
			xsum1 += x[k];
			ysum += y[k];
			xsum2 += x[k]*x[k];
			xysum += x[k]*y[k];
		}

		// bottom is n·Σx² − (Σx)²; for x = 1,2,3 it is 3·14 − 36 = 6. If every x is equal it is
		// zero, and the floating-point division yields infinite or NaN coefficients.
		double bottom = dim*xsum2 - xsum1*xsum1;

		// line[0] is the slope and line[1] the intercept; for x = 1,2,3 and y = 2,4,6 the slope is
		// (3·28 − 6·12)/6 = 2 and the intercept is (14·12 − 28·6)/6 = 0.
		line[0] = (dim*xysum - xsum1*ysum )/bottom;
		line[1] = (xsum2*ysum - xysum*xsum1)/bottom;


	}


	public double[] getLine ()
	{
		return line;
	}


	public void registerUser ( MacroWrapper mw )
	{
		users.addElement(mw);
	}


	public int getNumberOfArguments ()
	{
		return 1;
	}

	public void updateCell ()
	{
		expression.valueOf(this);
		for (int k = 0; k < dependents.size(); k++ )
			((Cell) dependents.elementAt(k)).updateCell();
	}

	public String toString ()
	{
		return "bestfitline";
	}
}
