/*
 * Editing panel for one bar graph. Five rows of inputs pick a spreadsheet range for the bar
 * heights, the starting x, the x step, and whether bars are stroked and filled, while the
 * inherited color chooser sc supplies the color. load reads those inputs, fetches the values from
 * the spreadsheet and either builds a BarGraph, registering it with sc and the graph canvas, or
 * updates the existing one, then calls remake. getSBState and setState turn the inputs into keyed
 * text lines and back, and setState loads the graph again.
 */
package spreadsheet.tablegraphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Hashtable;

import utilities.DoubleTextField;

public class EditBarPanel extends EditColoredPanel {
	BarGraph bar = null;
	NotifyingCheckbox strokecheck;
	NotifyingCheckbox fillcheck;
	RangeTextField yrange;
	DoubleTextField xt;
	DoubleTextField dxt;

	/**
	 * Each row pairs a right-aligned label with a left-aligned input; the empty Center panels take
	 * up the spare width.
	 */
	public EditBarPanel(GraphWindow gw,IndexedMenuItem mi,int w,int h,String y_range) {
		super(gw,mi,w,h,"Bar graph");
		Panel p2 = new Panel();
		p2.setLayout(new FlowLayout());
		add("Center",p2);
		Panel p3 = new Panel();
		p2.add(p3);
		p3.setLayout(new GridLayout(5,2));

		// First line
		Panel nlabel = new Panel();
		nlabel.setLayout(new BorderLayout(0,0));
		p3.add(nlabel);
		nlabel.add("Center",new Panel());
		nlabel.add("East",new Label("y range"));

		Panel ncolumn = new Panel();
		ncolumn.setLayout(new BorderLayout(0,0));
		p3.add(ncolumn);
		ncolumn.add("West",yrange = new RangeTextField(5));
		if (y_range != null) yrange.setValue(y_range);
		ncolumn.add("Center",new Panel());
		
		// Second line
		Panel xlabel = new Panel();
		xlabel.setLayout(new BorderLayout(0,0));
		p3.add(xlabel);
		xlabel.add("Center",new Panel());
		xlabel.add("East",new Label("initial x"));

		Panel xcolumn = new Panel();
		xcolumn.setLayout(new BorderLayout(0,0));
		p3.add(xcolumn);
		xcolumn.add("West",xt = new DoubleTextField(5));
		xt.setValue("-0.5");
		xcolumn.add("Center",new Panel());

		// Third line
		Panel scalabel = new Panel();
		scalabel.setLayout(new BorderLayout(0,0));
		p3.add(scalabel);
		scalabel.add("Center",new Panel());
		scalabel.add("East",new Label("increment"));

		Panel nxcolumn = new Panel();
		nxcolumn.setLayout(new BorderLayout(0,0));
		p3.add(nxcolumn);
		nxcolumn.add("West",dxt = new DoubleTextField(5));
		dxt.setValue("1");
		nxcolumn.add("Center",new Panel());

		// Fourth line
		Panel slabel = new Panel();
		slabel.setLayout(new BorderLayout(0,0));
		p3.add(slabel);
		slabel.add("Center",new Panel());
		slabel.add("East",new Label("stroke"));

		Panel scolumn = new Panel();
		scolumn.setLayout(new BorderLayout(0,0));
		p3.add(scolumn);
		scolumn.add("West",strokecheck = new NotifyingCheckbox(""));
		scolumn.add("Center",new Panel());

		// Fifth line
		Panel labl = new Panel();
		labl.setLayout(new BorderLayout(0,0));
		p3.add(labl);
		labl.add("Center",new Panel());
		labl.add("East",new Label("fill"));

		labl = new Panel();
		labl.setLayout(new BorderLayout(0,0));
		p3.add(labl);
		labl.add("West",fillcheck = new NotifyingCheckbox(""));
		labl.add("Center",new Panel());

		if (bar != null) {
			strokecheck.setState(bar.stroke);
			fillcheck.setState(bar.fill);
		}
		else {
			strokecheck.setState(true);
			fillcheck.setState(true);
		}
		
		strokecheck.setNotifiable(okButton);
		fillcheck.setNotifiable(okButton);
		yrange.setNotifiable(okButton);
		xt.setNotifiable(okButton);
		dxt.setNotifiable(okButton);
		
		// A blank y range cannot load, which is normal for a new panel, so the error is printed
		// only when a range was actually given.
		try {
			load();
		}
		catch (Exception e) {
			String s = yrange.getText().trim();
			if (s.length() > 0) {
				System.err.println("Unable to load!");
				System.err.println(e);
			}
		}
	}

	/**
	 * Any exception from reading the inputs or the range propagates to the caller before bar is
	 * created or changed.
	 */
	public void load() throws Exception {
		double v[]; double x; double dx;
		int y[];
		y = yrange.getValue();		
		// y holds the column, the first row and the last row.
		v = gw.spreadsheet.getRange(y[0],y[1],y[2]);
		x = xt.getValue();
		dx = dxt.getValue();
		// Only the first successful load creates the graph, so it is added to the canvas and bound
		// to sc once; later loads change its fields in place.
		if (bar == null) {
			bar = new BarGraph(gw.canvas,v,x,dx,sc.getColor());
			sc.setObject(bar);
			gw.canvas.add(bar);
		}
		else {
			bar.y = v;
			bar.initx = x;
			bar.dx = dx;
			bar.colour = sc.getColor();
		}
		bar.stroke = strokecheck.getState();
		bar.fill = fillcheck.getState();
		bar.remake();
	}
	
	public Drawable getDrawable() {
		return bar;
	}

	/**
	 * Builds the saved form as lines of the shape "plot#n.key value"; for n = 2 the first line is
	 * "plot#2.type bar". yrange is written only when non-blank, and colors are written as 0 to 255
	 * integers.
	 */
	public StringBuffer getSBState(int n) {
		String ss = "plot#" + n + ".";
		StringBuffer sb = new StringBuffer();
		sb.append(ss + "type bar\n");
		String s = "";

		s = yrange.getText().trim();
		if (s.length() > 0) sb.append(ss + "yrange " + s + "\n");
		
		sb.append(ss + "stroke " + strokecheck.getState() + "\n");
		sb.append(ss + "fill " + fillcheck.getState() + "\n");

		sb.append(ss + "initx " + xt.getText() + "\n");
		sb.append(ss + "dx " + dxt.getText() + "\n");

		Color c = sc.getColor();
		sb.append(ss + "red " + c.getRed() + "\n");
		sb.append(ss + "green " + c.getGreen() + "\n");
		sb.append(ss + "blue " + c.getBlue() + "\n");

		return sb;
	}
	
	/**
	 * Reads the keys written by getSBState for plot n. A missing yrange leaves that field as it
	 * is, while a missing color key makes Integer.parseInt throw NumberFormatException out of this
	 * method.
	 */
	public void setState(Hashtable ht,int n) {
		String ss = "plot#" + n + ".";
		String s = (String) ht.get(ss + "yrange");
		if (s != null) {
			yrange.setValue(s);
		}

		boolean stroke = booleanValue((String) ht.get(ss + "stroke"));
		strokecheck.setState(stroke);
		boolean fill = booleanValue ((String) ht.get(ss + "fill"));
		fillcheck.setState(fill);

		s = (String) ht.get(ss + "initx");
		xt.setText(s);
		s = (String) ht.get(ss + "dx");
		dxt.setText(s);

		int r = Integer.parseInt((String) ht.get(ss + "red"));
		int g = Integer.parseInt((String) ht.get(ss + "green"));
		int b = Integer.parseInt((String) ht.get(ss + "blue"));
		sc.setColor(new Color(r,g,b));

		// Load errors are ignored here, so the OK button is still notified even when the restored
		// inputs cannot be loaded.
		try {
			load();
		}
		catch (Exception e) {
		}
		okButton.notifyAction(this);
		return;
	}
	
}
