/*
 * Panel for the whole graph's settings: a transform choice, grid, axes, border and labels
 * checkboxes, and the corner coordinates of the plotted area, with Clear and OK buttons. The
 * inputs start from the fields of gw.canvas. Pressing OK copies them back, sets the zoom tool's
 * scale for the chosen transform, installs or removes that tool as the canvas's movable object,
 * and remakes and repaints the canvas. Clear removes entries from the window's edit menu, and the
 * string getters and setters expose each setting as text for saving and restoring.
 */
package spreadsheet.tablegraphics;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.Panel;

import spreadsheet.environment.Fonts;

import utilities.DoubleTextField;

public class EditCanvasPanel extends Panel {
	GraphWindow gw;
	int w;
	int h;
	
	// Fields below hold min x, max x, min y, max y
	DoubleTextField tf[] = new DoubleTextField[4];
	
	NotifiableButton okButton;
	Button clearButton;
	
	NotifyingCheckbox bordercheck;
	NotifyingCheckbox gridcheck;
	NotifyingCheckbox axescheck;
	NotifyingCheckbox labelscheck;
	
	/**
	 * These index both zoomString and the values returned by zoomChoice.getSelectedIndex, so the
	 * two must stay in the same order.
	 */
	static final int DEFAULT = 0;
	static final int SHIFT = 1;
	static final int PLUS = 2;
	static final int MINUS = 3;
	static final String zoomString[] = {"default","shift","zoom in","zoom out"};
	Label zoomLabel = null;
	NotifyingChoice zoomChoice;
	ZoomTool zoomTool;
	/**
	 * Sixth root of 10, about 1.468: six zoom-in steps scale by 10 and six zoom-out steps by 1/10.
	 */
	static final double Scale = Math.exp(Math.log(10)/6);

	Color pink = new Color(1.0f,0.7f,0.7f);
	
	public EditCanvasPanel(GraphWindow graphwindow,int width,int height) {
		gw = graphwindow;
		w = width;
		h = height;
		
		// Created once and shared with the canvas; only its scale changes between transforms.
		zoomTool = new ZoomTool(this,gw.canvas);

		setFont(Fonts.itemFont);
		setLayout(new BorderLayout(0,0));

		Panel p1 = new Panel();
		p1.setLayout(new FlowLayout());
		Panel p11 = new Panel();
		p1.add(p11);
		p11.setLayout(new GridLayout(3,1));
		p11.add(new Panel());
		Label l1 = new Label("Graph parameters");
		p11.add(l1);
		p11.add(new Panel());

		add("North",p1);
		
		Panel p2 = new Panel();
		p2.setLayout(new FlowLayout());
		Panel p3 = new Panel();
		p2.add(p3);
		p3.setLayout(new GridLayout(7,2));

		// First line
		Panel nlabel = new Panel();
		nlabel.setLayout(new BorderLayout(0,0));
		nlabel.add("West",new Panel());
		nlabel.add("East",new Label("transform"));
		p3.add(nlabel);

		Panel ncolumn = new Panel();
		ncolumn.setLayout(new BorderLayout(0,0));
		ncolumn.add("East",new Panel());
		zoomChoice = new NotifyingChoice();
		ncolumn.add("West",zoomChoice);

		for (int i=0; i<zoomString.length; i++) {
			zoomChoice.addItem(zoomString[i]);
		}
		p3.add(ncolumn);
		
		// Second and third lines: checkboxes
		p3.add(new RightCheckBoxPanel(new Label("grid"),gridcheck = new NotifyingCheckbox("")));
		p3.add(new CheckBoxPanel(new Label("axes"),axescheck = new NotifyingCheckbox("")));
		p3.add(new RightCheckBoxPanel(new Label("border"),bordercheck = new NotifyingCheckbox("")));
		p3.add(new CheckBoxPanel(new Label("labels"),labelscheck = new NotifyingCheckbox("")));

		gridcheck.setState(gw.canvas.drawgrid);
		axescheck.setState(gw.canvas.drawaxes);
		bordercheck.setState(gw.canvas.drawborder);
		labelscheck.setState(gw.canvas.drawlabels);
		
		// Fourth line
		Panel scalabel = new Panel();
		scalabel.setLayout(new BorderLayout(0,0));
		p3.add(scalabel);
		scalabel.add("Center",new Panel());
		scalabel.add("East",new Label("min x"));

		Panel nxcolumn = new Panel();
		nxcolumn.setLayout(new BorderLayout(0,0));
		p3.add(nxcolumn);
		// Each corner field starts from the canvas's current value.
		tf[0] = new DoubleTextField("    "); tf[0].setFormat(6,2); tf[0].setValue(gw.canvas.llx);
		nxcolumn.add("West",tf[0]);
		nxcolumn.add("Center",new Panel());

		// Fifth line
		Panel slabel = new Panel();
		slabel.setLayout(new BorderLayout(0,0));
		p3.add(slabel);
		slabel.add("Center",new Panel());
		slabel.add("East",new Label("max x"));

		Panel scolumn = new Panel();
		scolumn.setLayout(new BorderLayout(0,0));
		p3.add(scolumn);
		tf[1] = new DoubleTextField("    "); tf[1].setFormat(6,2); tf[1].setValue(gw.canvas.urx);
		scolumn.add("West",tf[1]);
		scolumn.add("Center",new Panel());

		// Sixth line
		Panel labl = new Panel();
		labl.setLayout(new BorderLayout(0,0));
		p3.add(labl);
		labl.add("Center",new Panel());
		labl.add("East",new Label("min y"));

		labl = new Panel();
		labl.setLayout(new BorderLayout(0,0));
		p3.add(labl);
		tf[2] = new DoubleTextField("    "); tf[2].setFormat(6,2); tf[2].setValue(gw.canvas.lly);
		labl.add("West",tf[2]);
		labl.add("Center",new Panel());

		// Seventh line
		labl = new Panel();
		labl.setLayout(new BorderLayout(0,0));
		p3.add(labl);
		labl.add("Center",new Panel());
		labl.add("East",new Label("max y"));
		labl = new Panel();
		labl.setLayout(new BorderLayout(0,0));
		p3.add(labl);
		tf[3] = new DoubleTextField("    "); tf[3].setFormat(6,2); tf[3].setValue(gw.canvas.ury);
		labl.add("West",tf[3]);
		labl.add("Center",new Panel());

		add("Center",p2);

		Panel p5 = new Panel();
		p5.setLayout(new FlowLayout());
		Panel p51 = new Panel();
		p5.add(p51);
		p51.setLayout(new GridLayout(3,2));
		p51.add(new Panel());
		p51.add(new Panel());
		clearButton = new Button("Clear");
		clearButton.setBackground(pink);
		p51.add(clearButton);
		okButton = new NotifiableButton("OK");
		okButton.setBackground(new Color (0.7f,1.0f,0.7f));
		p51.add(okButton);
		p51.add(new Panel());
		p51.add(new Panel());

		add("South",p5);

		for (int i=0; i<tf.length; i++) tf[i].setNotifiable(okButton);
		gridcheck.setNotifiable(okButton);
		axescheck.setNotifiable(okButton);
		bordercheck.setNotifiable(okButton);
		labelscheck.setNotifiable(okButton);
		zoomChoice.setNotifiable(okButton);
	}

	/**
	 * Only updates the text fields; the canvas takes these values when OK is pressed.
	 */
	public void setCorners(double llx,double lly,double urx,double ury) {
		tf[0].setValue(llx);
		tf[1].setValue(urx);
		tf[2].setValue(lly);
		tf[3].setValue(ury);
	}
	
	/**
	 * Unlike OK, this only installs or removes zoomTool and leaves its scale as last set.
	 */
	public void setActive() {
		switch (zoomChoice.getSelectedIndex()) {
		case DEFAULT:
			gw.canvas.setMovable(null);
			break;
		default:
			gw.canvas.setMovable(zoomTool);
			break;
		}
	}		
	
	public Dimension minimumSize() {
		return new Dimension(w,h);
	}
	
	public Dimension preferredSize() {
		return new Dimension(w,h);
	}

	/**
	 * Refreshes the fields from the canvas, the reverse of what OK does.
	 */
	void setCorners() {
		tf[0].setValue(gw.canvas.llx);
		tf[1].setValue(gw.canvas.urx);
		tf[2].setValue(gw.canvas.lly);
		tf[3].setValue(gw.canvas.ury);
	}
	
	public boolean handleEvent(Event e) {
		// The four flags are copied before the corners are read, so an unparsable corner still
		// applies the flags but skips the transform, remake and repaint. The exception is printed,
		// and the event still counts as handled.
		if (e.target == okButton && e.id == Event.ACTION_EVENT) {
			try {
				gw.canvas.drawgrid = gridcheck.getState();
				gw.canvas.drawborder = bordercheck.getState();
				gw.canvas.drawaxes = axescheck.getState();
				gw.canvas.drawlabels = labelscheck.getState();
				// tf is ordered min x, max x, min y, max y, while canvas.setCorners takes llx,
				// lly, urx, ury, hence the indices 0, 2, 1, 3.
				gw.canvas.setCorners(tf[0].getValue(),tf[2].getValue(),tf[1].getValue(),tf[3].getValue());
				switch (zoomChoice.getSelectedIndex()) {
				case DEFAULT:
					gw.canvas.setMovable(null);
					break;
				case SHIFT:
					zoomTool.setScale(1.);
					gw.canvas.setMovable(zoomTool);
					break;
				case PLUS:
					zoomTool.setScale(Scale);
					gw.canvas.setMovable(zoomTool);
					break;
				case MINUS:
					zoomTool.setScale(1/Scale);
					gw.canvas.setMovable(zoomTool);
					break;
				default:
					break;
				}
				gw.canvas.remake();
				gw.canvas.repaint();
			}
			catch (Exception ex) {
				System.err.println(ex);
			}
			return true;
		}
		
		if (e.target == clearButton && e.id == Event.ACTION_EVENT) {
			Menu plotmenu = gw.menu[GraphWindow.EDIT];
			int n = plotmenu.countItems();
			// Goes from the last item down to the second, so item 0 is kept; with four items,
			// items 3, 2 and 1 are passed to gw.remove. If removal shortens the menu, counting
			// down keeps the positions not yet visited valid.
			for (int i=n; i>1; i--) {
				IndexedMenuItem mi = (IndexedMenuItem) plotmenu.getItem(i-1);
				gw.remove(mi);
			}
		}
		// Clear falls through to here, so the base handler also sees that event.
		return super.handleEvent(e);
	}

	/**
	 * value is an index as written by getZoom; non-numeric text throws NumberFormatException.
	 */
	void setZoom(String value) {
		int i = (new Integer(value)).intValue();
		zoomChoice.select(i);
		// The same scales OK sets for each transform.
		zoomTool.setScale(i == PLUS ? Scale : i == MINUS ? 1/Scale : 1.);
	}
	
	String getZoom() {
		return ""+zoomChoice.getSelectedIndex();
	}
	
	String getGrid() {
		return ""+gridcheck.getState();
	}
	
	void setGrid(String value) {
		// The chained assignment sets the canvas flag and the checkbox together without waiting
		// for OK; the other setters below do the same.
		gridcheck.setState(gw.canvas.drawgrid = EditColoredPanel.booleanValue(value));
	}
	
	String getAxes() {
		return "" + axescheck.getState();
	}
	
	void setAxes(String value) {
		axescheck.setState(gw.canvas.drawaxes = EditColoredPanel.booleanValue(value));
	}
	
	String getBorder() {
		return "" + bordercheck.getState();
	}
	
	void setBorder(String value) {
		bordercheck.setState(gw.canvas.drawborder = EditColoredPanel.booleanValue(value));
	}
	
	String getLabels() {
		return "" + labelscheck.getState();
	}
	
	void setLabels(String value) {
		labelscheck.setState(gw.canvas.drawlabels = EditColoredPanel.booleanValue(value));
	}
}
