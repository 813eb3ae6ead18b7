/*
 * Label editor that creates one GraphLabel on the graph canvas and keeps its font, size, colour
 * and text in step with the panel's widgets. The font choice, size choice and text field notify
 * the OK button, so each edit reruns load(), which also renames the menu item after the text. As a
 * Locator it receives drag positions to move the label. Its settings are written as
 * "plot#index.key value" lines and read back from a Hashtable with the same keys.
 */
package spreadsheet.tablegraphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Hashtable;

import spreadsheet.environment.Fonts;

public class EditLabelPanel extends EditColoredPanel implements Locator {
  GraphLabel label;
  NotifyingTextField text;
  NotifyingChoice fc, fs;

  public EditLabelPanel(GraphWindow gw, 
			IndexedMenuItem menuitem, 
			int w, int h) {
    super(gw, menuitem, w, h, "Label");

    Panel cont, c;

    /* ---------------------------------- */
    /*               CENTER               */
    /* ---------------------------------- */

    cont = new Panel();
    cont.setLayout(new FlowLayout());
    add(cont);
    c = new Panel();
    c.setLayout(new GridLayout(5, 1));
    cont.add(c);

    Panel m, mm, p;

    boolean multimedia = true;

    /* font */
    p = new Panel();
    p.setLayout(new FlowLayout());
    c.add(p);
    fc = new NotifyingChoice();
    m = new Panel(); m.setLayout(new FlowLayout()); p.add(m);
    if (multimedia) m.add(fc); 
    else m.add(new Label("X"));
    fc.addItem("Helvetica");
    fc.addItem("Helvetica-Bold");
    fc.addItem("Helvetica-Oblique");
    fc.addItem("Times-Roman");
    fc.addItem("Times-Bold");
    fc.addItem("Times-Italic");
    fc.addItem("Courier");
    fc.addItem("Courier-Bold");
    // The default font is entry 1 and the default size is entry 2 (12 pt).
    fc.select(1);

    /* size */
    p = new Panel();
    p.setLayout(new FlowLayout());
    c.add(p);
    fs = new NotifyingChoice();
    m = new Panel(); m.setLayout(new FlowLayout()); p.add(m);
    if (multimedia) m.add(fs); 
    else m.add(new Label("Y"));
    // load() parses the first two characters of each entry as the point size, so every entry must
    // start with a two-digit number.
    fs.addItem("10 pt");
    fs.addItem("11 pt");
    fs.addItem("12 pt");
    fs.addItem("13 pt");
    fs.addItem("14 pt");
    fs.addItem("15 pt");
    fs.addItem("16 pt");
    fs.addItem("18 pt");
    fs.addItem("20 pt");
    fs.addItem("22 pt");
    fs.addItem("24 pt");
    fs.select(2);

    /* locate */
    p = new Panel();
    p.setLayout(new BorderLayout(0, 0));
    c.add(p);
    m = new Panel(); p.add("East", m);
    m = new Panel(); m.setLayout(new FlowLayout()); p.add("Center", m); p.setFont(Fonts.itemFont);
    m.add(new Label("Click and drag to locate"));
    m = new Panel(); p.add("West", m);

    /* text label */
    p = new Panel();
    p.setLayout(new BorderLayout(0, 0));
    c.add(p);
    mm = new Panel(); p.add("East", mm);
    m = new Panel(); m.setLayout(new FlowLayout()); p.add("Center", m);
    m.add(new Label("Text:"));
    mm = new Panel(); p.add("West", mm);

    /* text field */
    p = new Panel();
    p.setLayout(new BorderLayout(0, 0));
    c.add(p);
    mm = new Panel(); p.add("East", mm);
    m = new Panel(); m.setLayout(new FlowLayout()); p.add("Center", m);
    m.add(text = new NotifyingTextField(20));
    mm = new Panel(); p.add("West", mm);
    
    text.setNotifiable(okButton);
    fc.setNotifiable(okButton);
    fs.setNotifiable(okButton);
    // Creating the label now means it exists before any locate() or save; load() declares no
    // checked exception, so this catch only fits the base signature.
    try {
      load();
    } catch (Exception ex) {
    }
  }

  /**
   * The first call creates the label at 0,0 in black, binds the colour chooser to it and makes it
   * movable on the canvas; later calls only update it.
   */
  public void load() {
    if (label == null) {
      label = new GraphLabel(gw.canvas, 
					  text.getText(), 
					  0.0, 0.0, 
					  Color.black);
      sc.setObject(label);
      gw.canvas.add(label);
      gw.canvas.setMovable(label);
    } 
    String s = fs.getSelectedItem();
    // Two ASCII digits are turned into a number by subtracting the code of '0' from each: "12 pt"
    // gives 10*1 + 2 = 12.
    int fsize = 10*(s.charAt(0)-48) + (s.charAt(1)-48);
    label.setFont(fc.getSelectedItem(), fsize);
    label.setColor(sc.getColor());
    label.setText(text.getText());
    String st = text.getText();
    // The menu item shows at most three characters of the text: "Sales" gives "[ Sal ... ]" and
    // empty text gives "[  ... ]".
    StringBuffer buf = new StringBuffer("[ ");
    int len = 3;
    if (len > st.length()) len = st.length();
    for (int i = 0; i < len; i++) {
	buf.append(st.charAt(i));
    }
    buf.append(" ... ]");
    menuitem.setLabel(buf.toString());
    // mkImage is called after font, colour and text are all set, so it works from the final
    // values.
    label.mkImage();
  }
  
  /**
   * Drag positions arriving before the label exists are dropped.
   */
  public void locate(double x, double y) {
    if (label != null) {
      label.x = x;
      label.y = y;
    }
  }

  public Drawable getDrawable() {
      return label;
  }


  /**
   * Font and size are stored as list indexes, not names, so the order of the addItem calls above
   * must not change or saved files restore different fonts.
   */
  public StringBuffer getSBState(int index) {
      String s = "plot#"+index+".";
      StringBuffer sb = new StringBuffer(); 
      sb.append(s+"type label\n");
      if (label != null) {
	sb.append(s+"x "+label.x+"\n");
	sb.append(s+"y "+label.y+"\n");
      }
      sb.append(s+"font "+fc.getSelectedIndex()+"\n");
      sb.append(s+"fontsize "+fs.getSelectedIndex()+"\n");
      sb.append(s+"text "+text.getText()+"\n");

      Color c = sc.getColor();
      sb.append(s+"red "+c.getRed()+"\n");
      sb.append(s+"green "+c.getGreen()+"\n");
      sb.append(s+"blue "+c.getBlue()+"\n");
      return sb;
  }
  
  public void setState(Hashtable ht, int index) {
      String s = "plot#"+index+".";
      Double D;
      double x, y;
      // Every key except text must be present: a missing x or y makes the Double constructor throw
      // and a missing font, size or colour key makes parseInt throw.
      D = new Double((String) ht.get(s+"x")); x = D.doubleValue();
      D = new Double((String) ht.get(s+"y")); y = D.doubleValue();
      fc.select(Integer.parseInt((String) ht.get(s+"font")));
      fs.select(Integer.parseInt((String) ht.get(s+"fontsize")));
      int red = Integer.parseInt((String) ht.get(s+"red"));
      int green = Integer.parseInt((String) ht.get(s+"green"));
      int blue = Integer.parseInt((String) ht.get(s+"blue"));
      String labelText = (String) ht.get(s+"text");
      text.setText(labelText);
      sc.setColor(new Color(red, green, blue));
      // load() comes before locate() because locate ignores positions while the label is null.
      try {
	  load();
      } catch (Exception ex) {
      }
      locate(x, y);

      // The final notify runs OK's load path, which also repaints the canvas.
      okButton.notifyAction(this);
  }
}
