/*
 * Stand-in for a web browser's applet support: it does what a browser did for an applet and no more.
 * It gives the applet an AppletStub and AppletContext (code base and document base are the class path
 * folder that holds the applet's class; parameters come from name=value arguments; getImage goes
 * through the Toolkit; audio clips are not supported; showDocument prints the URL and target on
 * standard output), puts it in a window of the given size and calls init() and start(). Closing the
 * window calls stop() and destroy() and exits.
 *
 *   java -cp target/classes stubs/AppletHost.java <AppletClass> <width> <height> [name=value ...]
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

  final Map<String, String> params = new HashMap<>();
  final Map<String, InputStream> streams = new HashMap<>();
  URL base;
  Applet applet;
  boolean active;

  public static void main(String[] args) throws Exception {
    if (args.length < 3) {
      System.err.println("usage: java -cp <classes> stubs/AppletHost.java <AppletClass> <width> <height> [name=value ...]");
      System.exit(2);
    }
    Class<?> c = Class.forName(args[0]);
    int w = Integer.parseInt(args[1]), h = Integer.parseInt(args[2]);
    AppletHost host = new AppletHost();
    for (int k = 3; k < args.length; k++) {
      int eq = args[k].indexOf('=');
      if (eq > 0) host.params.put(args[k].substring(0, eq).toLowerCase(), args[k].substring(eq + 1));
    }
    String loc = c.getProtectionDomain().getCodeSource().getLocation().toString();
    host.base = new URL(loc.endsWith("/") ? loc : loc + "/");
    Applet a = (Applet) c.getDeclaredConstructor().newInstance();
    host.applet = a;
    a.setStub(host);

    Frame f = new Frame(args[0]);
    a.setPreferredSize(new Dimension(w, h));
    a.setSize(w, h);
    f.add(a);
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        host.active = false;
        a.stop();
        a.destroy();
        System.exit(0);
      }
    });
    f.pack();
    f.setVisible(true);
    a.init();
    host.active = true;
    a.start();
    a.validate();
  }

  // AppletStub
  public boolean isActive() { return active; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  public String getParameter(String name) { return params.get(name.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { applet.setSize(width, height); }

  // AppletContext
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
  public void showDocument(URL url) { showDocument(url, "_self"); }
  public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
  public void showStatus(String status) { System.out.println("status: " + status); }
  public void setStream(String key, InputStream stream) { streams.put(key, stream); }
  public InputStream getStream(String key) { return streams.get(key); }
  public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
}
