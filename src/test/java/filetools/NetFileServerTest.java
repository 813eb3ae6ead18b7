/*
 * Drives the spreadsheet applet's network File menu and its HTML print against a file server run
 * as a separate process over a temporary data directory. start builds the applet through a dynamic
 * proxy that plays both AppletStub and AppletContext, opens the sheet window on the event thread,
 * and takes the NetFileTool, sheet and organizer out of that window's menu; every test shares
 * these static fields. logIn and open wrap the dialogs, polling with waitFor until the server's
 * answer is in. Effects on the server side are checked by reading files under the data directory
 * directly.
 */
package filetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.FileServerProcess;

import ixvara.HttpPrintTool;
import ixvara.PrintTool;
import spreadsheet.ss.MSApplet;
import spreadsheet.ss.MSFrame;
import spreadsheet.ss.Organizer;
import spreadsheet.ss.SpreadSheet;
import spreadsheet.tablegraphics.MessageCanvas;
import utilities.Notifiable;

/** MSApplet's File and Print menus against the stand-in server stubs/FileServer.java. */
public class NetFileServerTest {

  static FileServerProcess server;
  static File data;
  static MSApplet applet;
  /**
   * Set once in start and never reset, so a login made by one test carries into the tests after
   * it.
   */
  static NetFileTool ft;
  static SpreadSheet sheet;
  static Organizer organizer;
  /**
   * Last URL the proxy received through showDocument; tests clear it before an action and read it
   * afterwards.
   */
  static URL shown;

  @BeforeClass
  public static void start() throws Exception {
    data = Files.createTempDirectory("fileserver").toFile();
    // The tester/secret pair written here is what logIn and the login tests type.
    Files.writeString(new File(data, "users.txt").toPath(), "# test users\ntester secret\n");
    server = new FileServerProcess(data);
    int port = server.port;

    Map<String, String> params = new HashMap<>();
    params.put("servlet", "/services/servlet/PrintServlet");
    params.put("port", "" + port);
    params.put("fileservlet", "/services/servlet/SpreadSheetFileServlet");
    // Document base and code base both point at the location MSApplet's classes were loaded from.
    URL base = MSApplet.class.getProtectionDomain().getCodeSource().getLocation();
    // One proxy answers for both interfaces, and getAppletContext hands back the proxy itself;
    // methods not listed return null, so a method with a primitive return, apart from isActive,
    // needs its own case here because null cannot be unboxed.
    Object host = Proxy.newProxyInstance(NetFileServerTest.class.getClassLoader(),
        new Class[] {AppletStub.class, AppletContext.class}, (p, m, a) -> {
          switch (m.getName()) {
            case "getParameter": return params.get(a[0]);
            case "getDocumentBase": case "getCodeBase": return base;
            case "getAppletContext": return p;
            case "getImage": return Toolkit.getDefaultToolkit().getImage((URL) a[0]);
            case "showDocument": shown = (URL) a[0]; return null;
            case "isActive": return true;
            default: return null;
          }
        });
    // Creation, init and opening the window run on the event dispatch thread, and invokeAndWait
    // blocks until they are done, so the frame search below already sees the window.
    SwingUtilities.invokeAndWait(() -> {
      applet = new MSApplet();
      applet.setStub((AppletStub) host);
      applet.init();
      applet.actionPerformed(null);   // the applet's button opens the sheet window
    });
    // A frame is taken as the sheet window when the first item of its first menu has a NetFileTool
    // as its first listener; if several match, the last one wins, and if none does, ft stays null
    // and every test fails.
    for (Frame f : Frame.getFrames())
      if (f instanceof MSFrame && ((MSFrame) f).getJMenuBar().getMenu(0).getItem(0).getActionListeners()[0]
          instanceof NetFileTool) {
        ft = (NetFileTool) ((MSFrame) f).getJMenuBar().getMenu(0).getItem(0).getActionListeners()[0];
        sheet = ((MSFrame) f).getSpreadSheet();
        organizer = sheet.getOrganizer();
      }
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  /**
   * Polls every 20 ms for up to 30 seconds and then asserts once more, so a timeout fails the test
   * instead of hanging it.
   */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
    assertTrue(condition.getAsBoolean());
  }

  /** File > Log in, name and password typed, Log in pressed. */
  static void logIn() throws Exception {
    // Skips the dialog when an earlier test has already logged in, since ft is shared.
    if (ft.loggedIn) return;
    ft.action(NetFileTool.LOGIN);
    ft.loginDialog.tf[0].setText("tester");
    ft.loginDialog.tf[1].setText("secret");
    // The wait lets the server's reply arrive in case login finishes on a thread of its own.
    ft.loginDialog.login();
    waitFor(() -> ft.loggedIn);
  }

  /** File > Save, Load or Delete: the dialog fetches the list, then offers the action. */
  static FileSelectionDialog open(int item, int action) throws Exception {
    ft.action(item);
    // Waits on the action value as the sign that the list fetch is done; the dialog returned is
    // ft.fd as it stands after the wait.
    waitFor(() -> ft.fd.action == action);
    return ft.fd;
  }

  @Test
  public void logsInAUserFromTheList() throws Exception {
    logIn();
    // Before any login the session id reads "none", which is what this assertion relies on.
    assertNotEquals("none", ft.getSessionId());
    assertTrue(ft.isEnabled(NetFileTool.SAVE));
  }

  @Test
  public void refusesAWrongPassword() throws Exception {
    // A dialog of its own, so the failing attempt does not go through the shared ft.loginDialog.
    NetLoginDialog d = new NetLoginDialog(ft.frame, "Login id", "Password", "Group", ft.fs, ft);
    d.tf[0].setText("tester");
    d.tf[1].setText("wrong");
    d.login();
    // A refused login ends in FAILURE and leaves the dialog's session id null.
    waitFor(() -> d.loginState == LoginDialog.FAILURE);
    assertEquals(null, d.getSessionId());
    d.dispose();
  }

  @Test
  public void savedSheetLoadsBack() throws Exception {
    logIn();
    // setCell takes text, column, row: a0 holds 5 and a1 computes 5*3+1 = 16.
    organizer.setCell("5", 0, 0);
    organizer.setCell("a0*3+1", 0, 1);
    FileSelectionDialog fd = open(NetFileTool.SAVE, FileSelectionDialog.SAVE);
    fd.nameField.setText("sheet1");
    fd.save();
    // The saved file under the user's directory must match the applet's state string character for
    // character.
    assertEquals(applet.getSBState().toString(), Files.readString(new File(data, "tester/sheet1").toPath()));
    // NEW empties the sheet, so the value 16 checked below can only come back through the load.
    ft.action(NetFileTool.NEW);
    assertNotEquals(16.0, organizer.getCell(0, 1).getValue(), 0);
    fd = open(NetFileTool.LOAD, FileSelectionDialog.LOAD);
    fd.nameField.setText("sheet1");
    fd.load();
    assertEquals(16.0, organizer.getCell(0, 1).getValue(), 0);
  }

  @Test
  public void deletedSheetLeavesTheList() throws Exception {
    logIn();
    // The file is placed directly in the user's directory, so the list check does not depend on a
    // save.
    new File(data, "tester").mkdirs();
    Files.writeString(new File(data, "tester/old").toPath(), "");
    FileSelectionDialog fd = open(NetFileTool.DELETE, FileSelectionDialog.DELETE);
    assertTrue(fd.isInList("old"));
    fd.nameField.setText("old");
    fd.delete();
    // Reopening the dialog fetches the list again from the server, which is what shows that the
    // file is gone.
    fd = open(NetFileTool.DELETE, FileSelectionDialog.DELETE);
    assertFalse(fd.isInList("old"));
  }

  @Test
  public void printedSheetIsServedAtTheShownURL() throws Exception {
    // sptool is read by reflection with access checks turned off.
    Field f = MSApplet.class.getDeclaredField("sptool");
    f.setAccessible(true);
    HttpPrintTool sptool = (HttpPrintTool) f.get(applet);
    organizer.setCell("42", 2, 2);
    sheet.setPrintRegion(null);   // the print dialog's "All"
    shown = null;
    // The HTML print makes the applet call showDocument with the URL it is served at; the proxy
    // stores that URL in shown, and the body fetched from it must equal the printable's own HTML.
    sptool.menuAction(PrintTool.HTML);
    assertTrue(shown.toString().contains("contentType=text/html"));
    try (InputStream in = shown.openStream()) {
      assertEquals(sptool.getPrintable().toHTML().toString(), new String(in.readAllBytes()));
    }
  }

  /** Counts the successful logins a dialog reports. */
  static class Logins implements Notifiable {
    int count;
    public void notifyAction(Object caller) { count++; }
    public void notifyAction(Object caller, int num) {}
  }

  @Test
  public void aLoginIsReportedOnce() throws Exception {
    Logins logins = new Logins();
    NetLoginDialog d = new NetLoginDialog(ft.frame, "Login id", "Password", "Group", ft.fs, logins);
    d.tf[0].setText("tester");
    d.tf[1].setText("secret");
    d.login();
    // Joining the dialog's thread makes the count final before it is checked, so a second report
    // would show up as 2.
    d.thread.join();
    assertEquals(LoginDialog.LOGGED_IN, d.loginState);
    assertEquals(1, logins.count);
    d.dispose();
  }

  @Test
  public void logInPrintsNoPassword() throws Exception {
    // A plain LoginDialog with no server behind it; System.out is swapped to capture what login
    // prints and is restored in finally even if login throws.
    LoginDialog d = new LoginDialog(ft.frame, "Name", "Password", "Group", new Logins());
    d.tf[0].setText("tester");
    d.tf[1].setText("secret");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try { d.login(); } finally { System.setOut(out); }
    assertFalse(printed.toString().contains("secret"));
    d.dispose();
  }

  @Test
  public void aListThatCannotBeFetchedShowsAnError() throws Exception {
    int port;
    // Binding to port 0 picks a free port, and closing the socket leaves nothing listening on it,
    // so the list fetch cannot connect.
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }   // no server there
    FileSelectionDialog fd = new FileSelectionDialog(ft.frame,
        new URL("http://localhost:" + port + "/services/servlet/SpreadSheetFileServlet"), ft);
    // run is called directly on the test thread, so the fetch and its error message are finished
    // before the assertions.
    fd.run();   // the dialog's thread, fetching the list first
    // stringStack is read by reflection; its first entry is the line the message canvas shows.
    Field lines = MessageCanvas.class.getDeclaredField("stringStack");
    lines.setAccessible(true);
    assertEquals("Error!", ((List<?>) lines.get(fd.canvas)).get(0));
    fd.dispose();
  }
}
