/*
 * Runs a graphing window: a GraphCanvas beside a card-layout side panel that holds the parameter
 * card "canvas" and one edit panel for each plot or label. Menu actions are IndexedMenuItems whose
 * index selects the action. A plot numbered n gets Edit menu index n+FIRST, and its panel is
 * stored in plotTable and the card layout under "plot#"+n; handleEvent, remove and the state
 * methods all find panels through that key. getBufferedState writes the corners, view settings,
 * signature and each plot as attribute-value lines. setState removes the current plots, parses
 * those lines into a Hashtable through readState and getData, and rebuilds the window. Printing,
 * PDF, PostScript and posting all draw from the canvas.
 */
package spreadsheet.tablegraphics;

import filetools.BufferedTokenizer;
import filetools.EscapedStringBuffer;
import filetools.NetFileTool;
import filetools.TextState;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.StringBufferInputStream;
import java.net.URLEncoder;
import java.util.Hashtable;

import pdf.PDFWriter;

import ixvara.ByteStream;
import ixvara.HttpMessage;
import ixvara.HttpMessageHeader;
import ixvara.JavaGraphicsStream;
import ixvara.JavaGraphicsStreamProducer;
import ixvara.PrintTool;
import ixvara.PrintToolPrintable;
import ixvara.StringStream;
import ixvara.URLStream;

import spreadsheet.environment.Fonts;

import utilities.Notifiable;

public class GraphWindow extends Frame 
                         implements PrintToolPrintable, Notifiable, TextState, JavaGraphicsStreamProducer {
    GraphCanvas canvas;
    int margin, height;
    /**
     * Indices into the menu array; the Net menu at NET exists only when posting is enabled.
     */
    final static int WINDOW=0, PRINT=1, 
		     EDIT=2, NEW=3, 
		     NET=4;
    /**
     * Indices into menuitem and also the IndexedMenuItem indices used by handleEvent; any index
     * above FIRST names a plot.
     */
    final static int QUIT=0, XY=1, BAR=2, LABEL=3, POST=4, FIRST=5;
    int panelwidth=200;
    FixedSizePanel sidepanel;
    CardLayout sidelayout;
    EditCanvasPanel ec;
    DoubleArray spreadsheet;
    int plotCount=0;
    Menu [] menu=new Menu[5];
    MenuItem[] menuitem=new MenuItem[6];
    PrintTool ptool;
    NetFileTool ft=null;
    /**
     * One range gives a bar graph of it; two give an XY plot of the second against the first.
     */
    public GraphWindow(GraphArguments GA, String range) {
        this(GA);
        addEditPanel(BAR, range, null);
    }
    public GraphWindow(GraphArguments GA, String xrange, String yrange) {
        this(GA);
        addEditPanel(XY, xrange, yrange);
    }
    /**
     * arguments[0] is the x range shared by every plot and each later element is one y range, so n
     * arguments give n-1 XY plots.
     */
    public GraphWindow(GraphArguments GA, String [] arguments) {
	this(GA);
	for (int i=1;i<arguments.length;i++) {
	    addEditPanel(XY, arguments[0], arguments[i]);
	}
    }
    public GraphWindow(GraphArguments GA) {
        super();
        ptool=GA.p;
        ft=GA.ft;  // for the 'Net option.
	// Registers this window with the print tool, which then reaches toPS, toPDF, print and sign
	// through it.
	ptool.setPrintable(this);
	setTitle("Graphing");
	// Initialize
	setLayout(new BorderLayout(0,0));
	setResizable(false);
	//--------The menu items.
        MenuBar MB=new MenuBar();
        // set the menu fonts.
        MB.setFont(Fonts.menuFont);
        // The window menu.
	menu[WINDOW] =new Menu("Window");
        menuitem[QUIT]=new IndexedMenuItem("Quit",QUIT);
        menu[WINDOW].add(menuitem[QUIT]);
        // the printing menu.
        menu[PRINT]=ptool.getMenu();
        
        menu[EDIT]  =new Menu("Edit");
	menuitem[FIRST]=new IndexedMenuItem("Graph parameters",FIRST);
        menu[EDIT].add(menuitem[FIRST]);
        menu[NEW]   =new Menu("New");
        menuitem[XY]  =new IndexedMenuItem("XY plot",XY);
        menuitem[BAR] =new IndexedMenuItem("Bar graph",BAR);
        menuitem[LABEL]=new IndexedMenuItem("Label", LABEL);
        menu[NEW].add(menuitem[XY]);
        menu[NEW].add(menuitem[BAR]);
        menu[NEW].add(menuitem[LABEL]);
        MB.add(menu[WINDOW]);
        MB.add(menu[PRINT]);
        MB.add(menu[EDIT]);
        MB.add(menu[NEW]);
        // The post option.
	if (GA.showPost) {
            menu[NET]=new Menu("'Net");
            menuitem[POST]=new IndexedMenuItem("Post",POST);
            menu[NET].add(menuitem[POST]);
            MB.add(menu[NET]);
	}
	// the basic panel setup.
	height=GA.h;
	margin=GA.m;
	spreadsheet=GA.a;
	// The panel width adds the side panel to the margined graph: with w=400, m=20 and h=300 it is
	// 640 by 340.
	FixedSizePanel panel=new FixedSizePanel(GA.w+2*GA.m+panelwidth,GA.h+2*GA.m);
	panel.setLayout(new BorderLayout(0,0));
	// The edit panel
	sidepanel=new FixedSizePanel(panelwidth,GA.h+2*GA.m); 
	sidelayout=new CardLayout();
	sidepanel.setLayout(sidelayout);
	// the graphics.
	canvas=new GraphCanvas(GA.w,GA.h,GA.m,
				GA.llx,GA.lly,GA.urx,GA.ury);
	// the EditCanvasPanel
	ec=new EditCanvasPanel(this, panelwidth,GA.h+2*GA.m);
	// The zoom tool is the movable object until a label is selected.
	canvas.setMovable(ec.zoomTool);
	// Added before any plot card, so sidelayout.first always shows the parameters.
	sidepanel.add("canvas",ec);
	// Layout.
	panel.add("West", sidepanel);
	panel.add("Center", canvas);
	add("Center", panel);
	setMenuBar(MB);
	pack();
    }
    public int toImageStream(DataOutputStream os) throws IOException {
        String s=URLEncoder.encode("Hello!");
        os.writeBytes(s);
        // URL encoding yields ASCII, so the returned length equals the number of bytes written.
        return s.length();
    }
    public void importState(StringBuffer buf) {}
    public void setCorners(double llx, double lly, double urx, double ury) throws Exception{
    	// If the canvas rejects the corners, the exception leaves the edit panel and the drawing
    	// unchanged.
    	canvas.setCorners(llx,lly,urx,ury);
    	ec.setCorners(llx, lly, urx, ury);
        canvas.remake();
    }
    /** Notifiable interface */
    public void notifyAction(Object subject, int action){}; 
    public boolean signed=false;
    public String signature=null;
    TextEntryDialog signDialog=null;
    public void notifyAction(Object subject) {
	if (subject==signDialog) {
	    String name=signDialog.getText();
	    // A blank or all-space name leaves the window unsigned; a real one also disables the Sign
	    // item, so the window is signed at most once through the menu.
	    if (name.trim().length()>0) {
		canvas.setSignature(name);
		signature=name;
                ptool.menuitem[PrintTool.SIGN].disable();
                signed=true;
	    }
	}
    }
    //hashtable to relate plot# to the item. 
    Hashtable plotTable=new Hashtable();
    public boolean handleEvent(Event event) {
	if (event.id==Event.WINDOW_DESTROY) {
	    // Closing only hides the frame; returning false lets the event propagate.
	    hide();
	    return false;
	}
	if (event.target instanceof MenuItem&&event.id==Event.ACTION_EVENT) {
	    // Print menu items are consumed here, before the cast to IndexedMenuItem below.
	    if (ptool.handleEvent(event)) return true;
	    MenuItem M=(MenuItem)event.target;
	    int itemIndex=((IndexedMenuItem)M).index;
	    switch (itemIndex) {
		case QUIT: {
		    hide();
    		    return true;
		}
		case XY: {
		    addEditPanel(XY,null,null);
		    break;
		}
		case BAR: {
		    addEditPanel(BAR,null,null);
		    break;
		}
		case LABEL: {
		    addEditPanel(LABEL,null,null);
		    break;
		}
		case POST: {
                    HttpMessage h=new HttpMessage(ft.fs);
                    String username=ft.getUser();
                    String sessionID=ft.getSessionId(); 
                    String group=ft.getGroup();
                    HttpMessageHeader header=new HttpMessageHeader();
                    header.add("user",username);
                    header.add("group",group);
                    header.add("sessionid",sessionID);
                    String s=header.toString();
                    // The post body is three streams in order: the header length as bytes, the
                    // header text, then the graph written through writeJavaGraphicsStream; the
                    // length lets the receiver split header from graphics.
                    byte [] b=ByteStream.toBytes(s.length());
                    ByteStream bs=new ByteStream(b);
                    StringStream ss=new StringStream(s);
                    JavaGraphicsStream gs=new JavaGraphicsStream(this);
                    URLStream [] UA={bs,ss,gs};
                    try {
                        h.sendPostMessage(UA, "javagraphics"); 
                    } catch (IOException e) {
                        e.printStackTrace();
                        new MessagePopup(this, "Unable to post the graph", this).show();
                    }
		    break;
		}
		case FIRST: {
		    ec.setActive();
		    sidelayout.first(sidepanel);
		    break;
		}
		default: {
	 	    // map the item to one of the plot panels.
		    String key="plot#"+(itemIndex-FIRST);
		    Panel p=(Panel)plotTable.get(key);
		    // Only a label becomes the canvas's movable object; any other plot clears it.
		    if (p!=null&&p instanceof EditLabelPanel) {
			EditLabelPanel el=(EditLabelPanel)p;
			GraphLabel label=el.label;
			canvas.setMovable(label);
		    } else {
			canvas.setMovable(null);
		    }
		    sidelayout.show(sidepanel,key);
		    break;
		}
	    }
	}
	return false;
    }
    /**
     * MI must belong to a plot still in plotTable. Removes its menu item, card and drawable, then
     * returns to the parameter card.
     */
    void remove(IndexedMenuItem MI) {
	menu[EDIT].remove(MI);
	String key="plot#"+(MI.index-FIRST);
	EditColoredPanel panel=(EditColoredPanel)plotTable.get(key);
	plotTable.remove(key);
	Drawable d=panel.getDrawable();
	if (d!=null)	canvas.remove(d);
	sidepanel.remove(panel);
	sidelayout.first(sidepanel);
	MI.setActive(false);
    }
    static final String [] Type={"XY plot","Bar graph","Label"};
    int tokenCount;
    // an utility for adding edit panels ...
    EditColoredPanel addEditPanel(int plotType, String xx, String yy) {
	// plotCount never goes down, so keys stay unique after removals: with plots 1 and 2 removed,
	// the next is "plot#3".
	plotCount++;
	String tag="plot#"+plotCount;
	// Type[plotType-1] relies on XY, BAR and LABEL being 1, 2 and 3.
	IndexedMenuItem item=new IndexedMenuItem(Type[plotType-1],plotCount+FIRST);
        menu[EDIT].add(item);
	EditColoredPanel panel=null;
	switch (plotType) {
	    case XY: {
		panel=new EditXYPanel(this,item,panelwidth,height+2*margin,xx,yy);
		break;
	    }
	    case LABEL: {
		panel=new EditLabelPanel(this,item,panelwidth,height+2*margin);
		break;
	    }
	    case BAR: {
		panel=new EditBarPanel(this,item,panelwidth,height+2*margin,xx);
		break;
	    }
	}
	plotTable.put(tag,panel);
	sidepanel.add(tag,panel);
	// The new plot's card is shown at once.
	sidelayout.last(sidepanel);
	return panel;
    }
    public void setDoubleArray(DoubleArray a) {
	spreadsheet=a;
    }
    public StringBuffer getBufferedState() {
	StringBuffer sb=new StringBuffer();
	EscapedStringBuffer ssb=new EscapedStringBuffer(sb);
	ssb.append("llx "+canvas.llx+"\n");
	ssb.append("urx "+canvas.urx+"\n");
	ssb.append("lly "+canvas.lly+"\n");
	ssb.append("ury "+canvas.ury+"\n");
	ssb.append("zoom "+ec.getZoom()+"\n");
	ssb.append("grid "+ec.getGrid()+"\n");
	ssb.append("axes "+ec.getAxes()+"\n");
	ssb.append("border "+ec.getBorder()+"\n");
	ssb.append("labels "+ec.getLabels()+"\n");
	if (signed) {
	    ssb.append("signature "+canvas.getSignature()+"\n");
	}
	// The menucount. Includes the default item.
	int menucount=menu[EDIT].countItems();
	ssb.append("menucount "+menucount+"\n");
	// All the other ones. Require their own string Buffers.
	for (int i=1;i<menu[EDIT].countItems();i++) {
	    MenuItem item=menu[EDIT].getItem(i);
	    int index=((IndexedMenuItem)item).index;
	    String key="plot#"+(index-FIRST);
	    EditColoredPanel p=(EditColoredPanel)plotTable.get(key);
	    // The position i, not the plot's own number, is passed on; setState reads the plots back
	    // as "plot#"+i, so saved numbering follows menu order.
	    StringBuffer sbi=p.getSBState(i);
	    ssb.append(sbi.toString());
	}
	return sb;
    }
    public StringBuffer getSBState() {
	return getBufferedState();
    }
    public int setState(PushbackInputStream in) throws IOException {
	// first reset all the edit-panels, and all the menu items.
	int menuCount=menu[EDIT].countItems();
	// Walks from the end down to position 1 so that removals do not shift items not yet visited;
	// position 0, the parameter item, stays.
	for (int i=menuCount;i>1;i--) {
	    IndexedMenuItem imi=(IndexedMenuItem)menu[EDIT].getItem(i-1);
	    remove(imi);
	}	    
	Hashtable ht=readState(in);
	// A missing corner attribute makes the Double constructor throw, ending the restore before any
	// plot is rebuilt.
	double llx=new Double((String)ht.get("llx")).doubleValue();
	double urx=new Double((String)ht.get("urx")).doubleValue();
	double lly=new Double((String)ht.get("lly")).doubleValue();
	double ury=new Double((String)ht.get("ury")).doubleValue();
	try {
	    canvas.setCorners(llx,lly,urx,ury);
	} catch (Exception e) {
	    e.printStackTrace(System.err);
	}
	ec.setCorners();
	ec.setZoom((String)ht.get("zoom"));
	ec.setGrid((String)ht.get("grid"));
	ec.setBorder((String)ht.get("border"));
	ec.setAxes((String)ht.get("axes"));
	ec.setLabels((String)ht.get("labels"));
	canvas.remake();
	canvas.repaint();
	// The count includes the parameter item, so saved plots are numbered 1 to menucount-1.
	int menucount=new Integer(((String)ht.get("menucount"))).intValue();
	for (int i=1;i<menucount;i++) {
	    String key="plot#"+i+".type";
	    String s=(String)ht.get(key);
	    int itemType=0;
	    if (s.equals("xy")) {
		itemType=XY;
	    } else if (s.equals("bar")) {
		itemType=BAR;
	    } else if (s.equals("label")) {
		itemType=LABEL;
	    }
	    // The new panel gets a fresh plotCount key, while setState(ht,i) reads the saved
	    // attributes under number i.
	    EditColoredPanel epanel=addEditPanel(itemType,null,null);
	    epanel.setState(ht,i);
	    canvas.remake();
	    canvas.repaint();
	}
	// A saved signature signs the window, as signing it by hand does.
	String sign=(String)ht.get("signature");
	if (sign!=null) {
	    canvas.setSignature(sign);
	    signature=sign;
	    ptool.menuitem[PrintTool.SIGN].disable();
	    signed=true;
	}
	// The number of tokens readState consumed.
	return tokenCount;
    }
    public void setState(StringBuffer sb) {
	String s=sb.toString();
	PushbackInputStream pin=new PushbackInputStream(new StringBufferInputStream(s));
	try {
	    // Any exception during restoring is dropped, leaving whatever was rebuilt so far.
	    setState(pin);
	} catch (Exception e) {}
    }
    /** Reads the currently graphpad state into a Hashtable for retrieval
    */
    Hashtable readState(PushbackInputStream in) throws IOException {
	Hashtable ht=new Hashtable();
	BufferedTokenizer b=new BufferedTokenizer(in);
	while (b.hasMoreElements()) {
	    String line=b.nextToken();
	    String [] s=getData(line);
	    // A later line with the same attribute replaces the earlier value; empty lines give null
	    // and are skipped.
	    if (s!=null) ht.put(s[0],s[1]);
	}
	tokenCount=b.N;
	return ht;
    }
    /** From a string, parses the attribute and the value.
    * Input structure is as follows:
    * Attribute1 Value1.
    * The return value is a String array, where s[0]=Attribute1, and s[1]=Value1.
    * For an empty string the method returns null; in case of error, it returns an array of two empty strings.
    */
    String [] getData(String s) {
	String [] ret={"",""};
	try {
	    s=s.trim();
	    int nn=s.length();
	    if (nn==0) return null;
	    StringBuffer b=new StringBuffer();
	    { int i=0; char c=s.charAt(i++);
		while (i<nn && c!=' ') {
		    b.append(c); c=s.charAt(i++);   
		}
		while (i<nn && c==' ')  c=s.charAt(i++);   
		StringBuffer b2=new StringBuffer();
		while (i<nn) {
		    b2.append(c); c=s.charAt(i++);
		}
		b2.append(c);
		ret[0]=b.toString();
		ret[1]=b2.toString();
	    }
	} catch (Exception e) {
	    // The array returned after an exception holds whatever had been filled in, at least the
	    // two empty strings.
	    e.printStackTrace(System.err);
	}
	return ret;
    }
    // deletes all objects from the canvas.
    public void deleteAll() {
	// Same per-plot steps as remove, done inline for every plot, with one repaint at the end.
	for (int i=menu[EDIT].countItems();i>1;i--) {
	    IndexedMenuItem imi=(IndexedMenuItem)menu[EDIT].getItem(i-1);
	    menu[EDIT].remove(imi);
	    String key="plot#"+(imi.index-FIRST);
	    EditColoredPanel panel=(EditColoredPanel)plotTable.get(key);
	    plotTable.remove(key);
	    Drawable d=panel.getDrawable();
	    if (d!=null)	canvas.remove(d);
	    sidepanel.remove(panel);
	    sidelayout.first(sidepanel);
	    imi.setActive(false);
	}
	canvas.repaint();
    }
    public int writeJavaGraphicsStream(OutputStream os) throws IOException {
	return canvas.writeJavaGraphicsStream(os);
    }
    //remote printService stuff.
    public StringBuffer toHTML() {return null;}
    public StringBuffer toASCII() {return new StringBuffer("");}
    public StringBuffer  toPS() {return canvas.toPS();}
    /**
     * The canvas's PDF content is wrapped as a complete PDF page.
     */
    public StringBuffer toPDF() {return PDFWriter.toPage(canvas.toPDF());}
    public String toImage() {return null;}
    public StringBuffer toTEX() {return new StringBuffer();}
    public StringBuffer toLATEX() {return new StringBuffer();}
    public void print() {}
    public void print(Graphics g) {
        canvas.draw(g);
    }
    public void sign() {
	// The dialog is built only on the first request while unsigned; later calls show the same
	// dialog, whose text notifyAction reads.
	if (signDialog==null&&!signed) {
	    signDialog=new TextEntryDialog(this,"Name, student number",false,this);
	}
	signDialog.show();
    }
    public boolean isModified() {return false;}
    public void setModified(boolean toggle) {}
}
