/*
 * Exercises MSApplet end to end against a file server subprocess whose data directory lives in a
 * temporary folder: the inline sheet computing and filling by drag, attached sheets printing and
 * loading, and a graph posted to the server. applet builds each instance with an anonymous
 * AppletStub whose context is a proxy recording showDocument into shown; loggedIn adds the sheet
 * window and a guest login. Results are polled against deadlines rather than read at once, for
 * recalculation, printing and server replies alike, and effects on the server are checked on disk.
 */
package spreadsheet.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import filetools.NetLoginDialog;
import ixvara.PrintTool;
import spreadsheet.managers.SheetManager;
import spreadsheet.tablegraphics.GraphWindow;
import testsupport.FileServerProcess;

/** MSApplet's inline sheet, its attached sheets and its graphs' 'Net ▸ Post. */
public class AppletTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  static FileServerProcess server;
  static int port;
  static File data;
  /** The last URL the applet asked the browser to show. */
  static String shown;

  /** The file and print server stand-in, as a subprocess on a free localhost port. */
  @BeforeClass
  public static void startServer() throws Exception {
    data = tmp.newFolder();
    // guest's directory has to exist before any test saves to it or lists it, and loggedIn logs in
    // as guest.
    new File(data, "guest").mkdirs();
    server = new FileServerProcess(data);
    port = server.port;
  }

  @AfterClass
  public static void stopServer() throws Exception { server.stop(); }

  static MSApplet applet(final String... params) throws Exception {
    final Properties p = new Properties();
    p.put("servlet", "/services/servlet/PrintServlet");
    p.put("fileservlet", "/services/servlet/SpreadSheetFileServlet");
    p.put("port", "" + port);
    // Each extra argument is name=value split at the first '=', so a value may hold more '=' signs
    // and an argument with none throws; later entries replace the defaults above.
    for (String s : params) p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    MSApplet a = new MSApplet();
    a.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return getCodeBase(); }
      public URL getCodeBase() {
        try { return new URL("file:/tmp/"); } catch (Exception e) { return null; }
      }
      public String getParameter(String name) { return p.getProperty(name); }
      public AppletContext getAppletContext() {
        // Builds a new proxy on every call, but shown is static, so every context writes to the
        // same field; all other methods, including getParameter-style lookups on the context,
        // return null.
        return (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AppletContext.class}, new InvocationHandler() {
              public Object invoke(Object o, Method m, Object[] args) {
                if (m.getName().equals("showDocument")) shown = args[0].toString();
                if (m.getName().equals("getImage")) return Toolkit.getDefaultToolkit().getImage((URL) args[0]);
                return null;
              }
            });
      }
      public void appletResize(int w, int h) {}
    });
    a.init();
    return a;
  }

  static void mouse(final Component c, final int id, final int x, final int y) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The event is dispatched on the event thread, and invokeAndWait returns only after its
        // handler has run, so press, drag and release complete in order.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
      }
    });
  }

  static void waitFor(Organizer o, int col, int row, double v) throws Exception {
    // Polls every 50 ms for up to five seconds with an exact comparison, then asserts with zero
    // tolerance.
    long end = System.currentTimeMillis() + 5000;
    while (o.getCell(col, row).getValue() != v && System.currentTimeMillis() < end) Thread.sleep(50);
    assertEquals(v, o.getCell(col, row).getValue(), 0);
  }

  @Test
  public void inlineSheetComputesAndFillsByDrag() throws Exception {
    MSApplet a = applet("inline=true");
    Frame page = new Frame();
    page.add(a);
    page.setSize(500, 400);
    page.setVisible(true);
    final Organizer o = a.ss.getOrganizer();
    StartTest.type(o, "3");
    StartTest.type(o, "4");
    StartTest.type(o, "a0+a1");
    // The third entry lands in a2 and adds the first two, 3 + 4 = 7.
    waitFor(o, 0, 2, 7);

    // Select a2, then drag its fill handle down to a4.
    final CellCanvas c = o.canvas;
    // 10 pixels right of column 0's left edge and 5 below row 2's top, shifted by the scroll
    // origin into canvas coordinates.
    int x = o.getPositionX(0) + 10 - o.originX, y = o.getPositionY(2) + 5 - o.originY;
    // Cleared first so that the loop below sees the handle this click creates rather than an
    // earlier one.
    c.grabToCopy = null;
    mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
    long end = System.currentTimeMillis() + 5000;
    while (c.grabToCopy == null && System.currentTimeMillis() < end) Thread.sleep(50);
    // 3 pixels inside the handle's corner, so the press lands on it.
    int hx = c.grabToCopy.x + 3, hy = c.grabToCopy.y + 3;
    int y4 = o.getPositionY(4) + 5 - o.originY;
    mouse(c, MouseEvent.MOUSE_PRESSED, hx, hy);
    mouse(c, MouseEvent.MOUSE_DRAGGED, hx, y4);
    mouse(c, MouseEvent.MOUSE_RELEASED, hx, y4);
    // Filling a2 down to a4 copies a0+a1 with shifted references: a3 = a1+a2 = 4+7 = 11 and a4 =
    // a2+a3 = 7+11 = 18.
    waitFor(o, 0, 4, 18);
    page.dispose();
  }

  /** The applet with its sheet window open and guest logged in to the stand-in. */
  static MSApplet loggedIn() throws Exception {
    final MSApplet a = applet();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() { a.actionPerformed(null); }
    });
    Properties p = new Properties();
    p.put("operation", "login");
    p.put("user", "guest");
    p.put("password", "guest");
    p.put("group", "none");
    p.put("program", "spreadsheet");
    // The login request is built directly as properties and handed to the dialog's login,
    // bypassing its text fields.
    NetLoginDialog d = a.filetool.getLoginDialog();
    d.login(p);
    d.dispose();
    return a;
  }

  static String print(SpreadSheet s, PrintTool tool) throws Exception {
    // A null region prints the whole sheet; shown is cleared so the URL read afterwards belongs to
    // this print.
    s.setPrintRegion(null);
    shown = null;
    tool.menuAction(PrintTool.FILE);
    // If no showDocument call came, shown is still null and new URL throws.
    return new String(new URL(shown).openStream().readAllBytes());
  }

  @Test
  public void attachedSheetPrintsThroughItsOwnTools() throws Exception {
    MSApplet a = loggedIn();
    // Each sheet gets its own number in b2, so each print can be checked for its number and for
    // the absence of the other's.
    a.ss.getOrganizer().setCell("111", 1, 2);
    MSFrame att = a.getAttachmentFrame();
    att.getSpreadSheet().getOrganizer().setCell("222", 1, 2);
    String root = print(a.ss, a.sptool), attached = print(att.getSpreadSheet(), att.ptool);
    assertTrue(root.indexOf("111") >= 0 && root.indexOf("222") < 0);
    assertTrue(attached.indexOf("222") >= 0 && attached.indexOf("111") < 0);
    att.dispose();
    a.frame.dispose();
  }

  /**
   * Depth-first search for the first component of the type; a match inside a sub-container is
   * searched for twice, once to test and once to return it.
   */
  static Component find(Container c, Class type) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return k;
      if (k instanceof Container && find((Container) k, type) != null) return find((Container) k, type);
    }
    return null;
  }

  @Test
  public void attachmentsLoadReadsASheetFromTheServer() throws Exception {
    final MSApplet a = loggedIn();
    MSFrame saved = a.getAttachmentFrame();
    saved.getSpreadSheet().getOrganizer().setCell("5", 1, 2);
    // The attachment's state goes straight into guest's directory as the file Sub, so the load
    // below has something to list.
    Files.writeString(new File(data, "guest/Sub").toPath(), saved.getSpreadSheet().getState().toString());
    saved.dispose();

    // Attachments > Load: the file dialog lists guest's sheets; pick Sub and press Load.
    SwingUtilities.invokeLater(new Runnable() {
      // invokeLater returns at once, letting the test thread go on to find and drive the dialog
      // this load opens.
      public void run() { SheetManager.loadAttachment("Name", a.frame); }
    });
    Dialog d = null;
    List list = null;
    long end = System.currentTimeMillis() + 10000;
    // Waits up to ten seconds for a visible dialog titled "File dialog" whose list is not empty,
    // the sign that guest's files have been listed.
    while ((list == null || list.getItemCount() == 0) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isVisible() && "File dialog".equals(((Dialog) w).getTitle())) {
          d = (Dialog) w;
          list = (List) find(d, List.class);
        }
    }
    ((TextField) find(d, TextField.class)).setText("Sub");
    final Button load = (Button) find(d, Button.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() { load.dispatchEvent(new ActionEvent(load, ActionEvent.ACTION_PERFORMED, "")); }
    });
    // Shares the ten-second deadline set before the dialog search.
    while (a.ss.getOrganizer().getAttachments().get("Name") == null && System.currentTimeMillis() < end)
      Thread.sleep(50);
    MSFrame att = (MSFrame) a.ss.getOrganizer().getAttachments().get("Name");
    assertEquals("Sub", att.getName());
    // Name:b2 reads b2 of the attachment registered as Name, which holds 5 from the saved sheet.
    a.ss.getOrganizer().setCell("Name:b2", 0, 0);
    waitFor(a.ss.getOrganizer(), 0, 0, 5);
    att.dispose();
    a.frame.dispose();
  }

  @Test
  public void graphPostLeavesAPngOnTheServer() throws Exception {
    MSApplet a = loggedIn();
    a.ss.graph();
    GraphWindow g = a.ss.graphWindow;
    MenuBar bar = g.getMenuBar();
    // The last menu of the graph window must be 'Net, and its first item is the one fired.
    Menu net = bar.getMenu(bar.getMenuCount() - 1);
    assertEquals("'Net", net.getLabel());
    net.getItem(0).dispatchEvent(new ActionEvent(net.getItem(0), ActionEvent.ACTION_PERFORMED, ""));
    File guest = new File(data, "guest");
    long end = System.currentTimeMillis() + 10000;
    while (!String.join(" ", guest.list()).contains(".png") && System.currentTimeMillis() < end) Thread.sleep(50);
    assertTrue(String.join(" ", guest.list()).contains(".png"));
    g.dispose();
    a.frame.dispose();
  }
}
