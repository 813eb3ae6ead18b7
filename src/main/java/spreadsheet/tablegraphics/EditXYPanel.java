/*
 * XY plot editor that reads two cell ranges from the spreadsheet and draws them as one XYLine.
 * Changes to the range fields, the dot size field and the stroke and fill boxes all notify the OK
 * button, so load() rereads the ranges and updates the line. The first load creates the line and
 * binds the colour chooser to it. Settings are saved as "plot#index.key value" lines and restored
 * from a Hashtable, either on an existing panel or through the second constructor.
 */
package spreadsheet.tablegraphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Hashtable;

import utilities.IntTextField;

public class EditXYPanel extends EditColoredPanel {
  XYLine xy = null;
  NotifyingCheckbox strokecheck, fillcheck;
  RangeTextField xrange, yrange;
  IntTextField dotField;

  public EditXYPanel(GraphWindow gw, 
		     IndexedMenuItem menuitem, 
		     int w, int h,
		     String xr, 
		     String yr) {
    super(gw, menuitem, w, h, "XY plot");

    Panel cont, c, m;

    cont = new Panel();
    cont.setLayout(new FlowLayout());

    c = new Panel();
    cont.add(c); 
    c.setLayout(new GridLayout(5,2));

    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("Center", new Panel());
    m.add("East", new Label("x range"));
    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("West", xrange = new RangeTextField(5));
    if (xr != null) xrange.setValue(xr);
    m.add("Center", new Panel());

    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("Center", new Panel());
    m.add("East", new Label("y range"));
    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("West", yrange = new RangeTextField(5));
    if (yr != null) yrange.setValue(yr);
    m.add("Center", new Panel());

    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("Center", new Panel());
    m.add("East", new Label("dot size"));
    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("West", dotField = new IntTextField("0"));
    m.add("Center", new Panel());

    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("Center", new Panel());
    m.add("East", new Label("stroke"));
    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("West", strokecheck = new NotifyingCheckbox("")); 
    m.add("Center", new Panel());

    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("Center", new Panel());
    m.add("East", new Label("fill"));
    m = new Panel();
    m.setLayout(new BorderLayout(0, 0)); c.add(m);
    m.add("West", fillcheck = new NotifyingCheckbox("")); 
    m.add("Center", new Panel());

    add("Center", cont);

    // xy is still null here in this constructor, so the default is stroke on and fill off.
    if (xy != null) {
      strokecheck.setState(xy.stroke);
      fillcheck.setState(xy.fill);
    } else {
      strokecheck.setState(true);
      fillcheck.setState(false);
    }

    strokecheck.setNotifiable(okButton);
    fillcheck.setNotifiable(okButton);
    xrange.setNotifiable(okButton);
    yrange.setNotifiable(okButton);
    dotField.setNotifiable(okButton);

    // With either range missing there is nothing to plot yet, so no line is created until OK is
    // used.
    if ((xr != null) && (yr != null)) {
      try {
	load();
      } catch (Exception ex) {
	System.err.println("Unable to load!"); 
	System.err.println(ex); 
	ex.printStackTrace(System.err);
      }
    }
  }

  public EditXYPanel(GraphWindow gw, 
		     IndexedMenuItem menuitem, 
		     int w, int h,
		     Hashtable ht, 
		     int index) {      
    // Null ranges skip the initial load, so setState is the one that loads, after the fields are
    // filled.
    this(gw, menuitem, w, h, (String) null, (String) null);
    setState(ht, index);
  }

  public void load() throws Exception{    
    // Only positions 1 and 2 of each result are used as the bounds whose difference is the span;
    // position 0 is passed straight to getRange.
    int[] xcells = xrange.getValue();
    int[] ycells = yrange.getValue();
    int xspan = xcells[2]-xcells[1];
    int yspan = ycells[2]-ycells[1];
    // The longer range is cut to the shorter span so the x and y arrays match: x from 1 to 10
    // (span 9) and y from 1 to 5 (span 4) make x end at 1 + 4 = 5, and setErrorValue shows the cut
    // range in the x field.
    if (xspan < yspan) {
      ycells[2] = ycells[1] + xspan;
      yrange.setErrorValue(ycells);
    } else if (xspan > yspan) {
      xcells[2] = xcells[1] + yspan;
      xrange.setErrorValue(xcells);
    }
    double[] xvalues = gw.spreadsheet.getRange(xcells[0], xcells[1], xcells[2]);
    double[] yvalues = gw.spreadsheet.getRange(ycells[0], ycells[1], ycells[2]);
    // Created only once; later loads keep the same line and replace its data, so the canvas holds
    // a single XYLine for this editor.
    if (xy == null) {
      xy = new XYLine(gw.canvas, xvalues, yvalues, Color.black);
      sc.setObject(xy);
      gw.canvas.add(xy);
    }
    xy.fill = fillcheck.getState();
    xy.stroke = strokecheck.getState();

    int ds = dotField.getValue(); 
    // Dot size is clamped to 0..1600: -3 becomes 0 and 2000 becomes 1600.
    if (ds < 0) {
	ds = 0;
    } else if (ds > 1600) {
	ds = 1600;
    }
    xy.dotsize = ds;

    xy.setColor(sc.getColor());
    // The arrays are replaced on every load, so the line shows the latest cell values after each
    // OK.
    xy.x = xvalues;
    xy.y = yvalues;
  }

  public Drawable getDrawable() {
      return xy;
  }

  public StringBuffer getSBState(int index) {
      String s = "plot#"+index+".";

      StringBuffer sb = new StringBuffer(); 
      sb.append(s+"type xy\n");
      // Save x range 
      // A range is saved only when its field has text. On restore, a missing key leaves that field
      // as it is.
      String tmp = xrange.getText().trim();
      if (tmp.length() > 0) {
	sb.append(s+"xrange "+tmp+"\n");
      }
      tmp = yrange.getText().trim();
      if (tmp.length() > 0) {
	sb.append(s+"yrange "+tmp+"\n");
      }
      // Save dot size
      sb.append(s+"dotsize "+dotField.getValue()+"\n");
      sb.append(s+"stroke "+strokecheck.getState()+"\n");
      sb.append(s+"fill "+fillcheck.getState()+"\n");
      Color c = sc.getColor();
      sb.append(s+"red "+c.getRed()+"\n");
      sb.append(s+"green "+c.getGreen()+"\n");
      sb.append(s+"blue "+c.getBlue()+"\n");
      return sb;
  } 

  public void setState(Hashtable ht, int index) {
      String s = "plot#"+index+".";

      String xr = (String) ht.get(s+"xrange");
      String yr = (String) ht.get(s+"yrange");
      if (xr != null) xrange.setValue(xr);
      if (yr != null) yrange.setValue(yr);
      dotField.setValue((String)ht.get(s+"dotsize"));
      // booleanValue calls equals on the value, so a missing stroke or fill key throws
      // NullPointerException; a missing colour key makes parseInt throw.
      boolean strokevalue = booleanValue((String) ht.get(s+"stroke"));
      strokecheck.setState(strokevalue);
      boolean fillvalue = booleanValue((String) ht.get(s+"fill"));
      fillcheck.setState(fillvalue);

      int red = Integer.parseInt((String) ht.get(s+"red"));
      int green = Integer.parseInt((String) ht.get(s+"green"));
      int blue = Integer.parseInt((String) ht.get(s+"blue"));
      sc.setColor(new Color(red, green, blue));
      // A failed load leaves the fields filled but the line not updated; the notify below still
      // runs.
      try {
	  load();
      } catch (Exception ex) {
      }
      okButton.notifyAction(this); 
  }
}
