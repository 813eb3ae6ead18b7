/*
 * Stand-in for the applet's file server and print server (the servlets MSApplet's parameters
 * `fileservlet` and `servlet` name), answering what filetools.NetLoginDialog, FileSelectionDialog,
 * spreadsheet.tablegraphics.GraphWindow's Net > Post, ixvara.HttpPrintTool/HttpMessageTool and
 * ixvara.st send. Runs on localhost only:
 *
 *   java stubs/FileServer.java [port] [datadir]        (port 8097, datadir fileserver-data)
 *
 * /services/servlet/SpreadSheetFileServlet  POST form field operation = login, list, read, write or
 *     delete; replies with the filetools.FSProtocol bytes. Logins are checked against
 *     datadir/users.txt (one "name password" a line, # starts a comment; made with "guest guest"
 *     when missing); each user's sheets are the files in datadir/<name>/. A POST of Content-Type
 *     javagraphics (GraphWindow's Post) is replayed onto an image, kept there as graph<n>.png.
 * /services/servlet/PrintServlet  POST type=message-posting&message=... answers "OK\n<id>\n";
 *     GET ?sessionid=<id>&type=message-request&contentType=<type> returns the message as <type>.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class FileServer {

  // filetools.FSProtocol
  static final byte OK = 0, INVALID_PASSWORD = 1, IO_FAILURE = 2, FILE_NOT_FOUND = 3,
      INVALID_REQUEST = 4, LENGTH = 6, STATUS = 7, INVALID_FILENAME = 9;

  static File data;
  static final Map<String, String> sessions = new ConcurrentHashMap<>(); // session id -> user
  static final Map<String, byte[]> documents = new ConcurrentHashMap<>(); // print id -> message
  static final SecureRandom random = new SecureRandom();

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8097;
    data = new File(args.length > 1 ? args[1] : "fileserver-data");
    data.mkdirs();
    File users = new File(data, "users.txt");
    if (!users.exists())
      Files.writeString(users.toPath(), "# name password, one user a line\nguest guest\n");
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/services/servlet/SpreadSheetFileServlet", FileServer::file);
    server.createContext("/services/servlet/PrintServlet", FileServer::print);
    server.start();
    System.out.println("FileServer on http://localhost:" + port + "/services/servlet/, data in " + data);
  }

  // ---------------- file server ----------------

  static void file(HttpExchange x) throws IOException {
    byte[] body = x.getRequestBody().readAllBytes();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String op = null;
    try {
      if ("javagraphics".equals(x.getRequestHeaders().getFirst("Content-Type"))) {
        op = "post graph";
        post(body, out);
      } else {
        Map<String, byte[]> f = form(body);
        op = text(f.get("operation"));
        if ("login".equals(op)) login(f, out);
        else if ("list".equals(op) || "read".equals(op) || "write".equals(op) || "delete".equals(op))
          sheets(op, f, out);
        else status(out, INVALID_REQUEST);
      }
    } catch (IOException | RuntimeException e) {
      out.reset();
      status(out, IO_FAILURE);
    }
    byte[] reply = out.toByteArray();
    System.out.println("operation " + op + " -> status " + (reply.length > 1 ? reply[1] : "?"));
    send(x, 200, "application/octet-stream", reply);
  }

  static void login(Map<String, byte[]> f, ByteArrayOutputStream out) throws IOException {
    String user = text(f.get("user")), password = text(f.get("password"));
    for (String line : Files.readAllLines(new File(data, "users.txt").toPath())) {
      String[] w = line.trim().split("\\s+");
      if (w.length >= 2 && !w[0].startsWith("#") && w[0].equals(user) && w[1].equals(password)) {
        String id = Long.toHexString(random.nextLong());
        sessions.put(id, user);
        status(out, OK);
        out.write((id + "\n").getBytes(StandardCharsets.US_ASCII));
        return;
      }
    }
    status(out, INVALID_PASSWORD);
  }

  static void sheets(String op, Map<String, byte[]> f, ByteArrayOutputStream out) throws IOException {
    String user = sessions.get(text(f.get("sessionid")));
    if (user == null || !user.equals(text(f.get("user")))) { status(out, INVALID_PASSWORD); return; }
    File dir = new File(data, user);
    dir.mkdirs();
    if ("list".equals(op)) {
      StringBuilder names = new StringBuilder();
      for (String n : new TreeSet<>(Arrays.asList(dir.list()))) names.append(n).append('\n');
      status(out, OK);
      length(out, names.toString().getBytes(StandardCharsets.UTF_8));
      return;
    }
    String name = text(f.get("filename"));
    if (name == null || name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\")) {
      status(out, INVALID_FILENAME);
      return;
    }
    File file = new File(dir, name);
    if ("write".equals(op)) {
      byte[] t = f.get("text");
      Files.write(file.toPath(), t == null ? new byte[0] : t);
      status(out, OK);
    } else if (!file.isFile()) {
      status(out, FILE_NOT_FOUND);
    } else if ("read".equals(op)) {
      byte[] t = Files.readAllBytes(file.toPath());
      status(out, OK);
      length(out, t);
    } else {
      status(out, file.delete() ? OK : IO_FAILURE);
    }
  }

  /** GraphWindow's Post: header length (4 bytes, low first), "name|value|..." header, commands. */
  static void post(byte[] body, ByteArrayOutputStream out) throws IOException {
    int n = (body[0] & 255) | (body[1] & 255) << 8 | (body[2] & 255) << 16 | (body[3] & 255) << 24;
    String[] h = new String(body, 4, n, StandardCharsets.ISO_8859_1).split("\\|");
    Map<String, String> header = new HashMap<>();
    for (int i = 0; i + 1 < h.length; i += 2) header.put(h[i], h[i + 1]);
    String user = sessions.get(header.get("sessionid"));
    if (user == null || !user.equals(header.get("user"))) { status(out, INVALID_PASSWORD); return; }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, 4 + n, body.length - 4 - n));
    BufferedImage image = null;
    Graphics2D g = null;
    int op;
    // opcodes as images.GraphicsOutputStream writes them
    while ((op = in.read()) != -1) {
      switch (op) {
        case 1: image = new BufferedImage(in.readInt(), in.readInt(), BufferedImage.TYPE_INT_RGB);
                g = image.createGraphics(); break;
        case 2: g.setColor(new Color(in.readInt(), true)); break;
        case 3: g.setFont(new Font(string(in), in.readInt(), in.readInt())); break;
        case 4: g.drawLine(in.readInt(), in.readInt(), in.readInt(), in.readInt()); break;
        case 5: g.drawRect(in.readInt(), in.readInt(), in.readInt(), in.readInt()); break;
        case 6: g.fillRect(in.readInt(), in.readInt(), in.readInt(), in.readInt()); break;
        case 7: case 8:
          int[] xs = new int[in.readInt()], ys = new int[xs.length];
          for (int i = 0; i < xs.length; i++) xs[i] = in.readInt();
          for (int i = 0; i < ys.length; i++) ys[i] = in.readInt();
          if (op == 7) g.drawPolygon(xs, ys, xs.length); else g.fillPolygon(xs, ys, xs.length);
          break;
        case 9: g.drawString(string(in), in.readInt(), in.readInt()); break;
        default: throw new IOException("unknown graphics command " + op);
      }
    }
    if (image == null) { status(out, INVALID_REQUEST); return; }
    File dir = new File(data, user);
    dir.mkdirs();
    int k = 1;
    while (new File(dir, "graph" + k + ".png").exists()) k++;
    ImageIO.write(image, "png", new File(dir, "graph" + k + ".png"));
    status(out, OK);
  }

  static String string(DataInputStream in) throws IOException {
    char[] c = new char[in.readInt()];
    for (int i = 0; i < c.length; i++) c[i] = in.readChar();
    return new String(c);
  }

  // ---------------- print server ----------------

  static void print(HttpExchange x) throws IOException {
    if ("POST".equals(x.getRequestMethod())) {
      Map<String, byte[]> f = form(x.getRequestBody().readAllBytes());
      if (!"message-posting".equals(text(f.get("type"))) || f.get("message") == null) {
        send(x, 200, "text/plain", "ERROR\n".getBytes());
        return;
      }
      String id = Long.toHexString(random.nextLong());
      documents.put(id, f.get("message"));
      System.out.println("print posting -> " + id);
      send(x, 200, "text/plain", ("OK\n" + id + "\n").getBytes());
    } else {
      Map<String, byte[]> q = form(String.valueOf(x.getRequestURI().getRawQuery()).getBytes());
      byte[] doc = documents.get(text(q.get("sessionid")));
      String type = text(q.get("contentType"));
      if (doc == null || !"message-request".equals(text(q.get("type"))))
        send(x, 404, "text/plain", "no such document\n".getBytes());
      else
        send(x, 200, type == null ? "text/plain" : type, doc);
    }
  }

  // ---------------- helpers ----------------

  static void status(ByteArrayOutputStream out, byte code) {
    out.write(STATUS);
    out.write(code);
  }

  static void length(ByteArrayOutputStream out, byte[] b) throws IOException {
    out.write(LENGTH);
    for (int j = 0; j < 4; j++) out.write(b.length >>> 8 * j);
    out.write(b);
  }

  /** Form fields with their values percent-decoded to the very bytes the client encoded. */
  static Map<String, byte[]> form(byte[] body) {
    Map<String, byte[]> m = new HashMap<>();
    for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
      int eq = pair.indexOf('=');
      if (eq < 0) m.put(text(decode(pair)), new byte[0]);
      else m.put(text(decode(pair.substring(0, eq))), decode(pair.substring(eq + 1)));
    }
    return m;
  }

  static byte[] decode(String s) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '+') b.write(' ');
      else if (c == '%' && i + 2 < s.length()) {
        b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      } else b.write(c);
    }
    return b.toByteArray();
  }

  static String text(byte[] b) {
    return b == null ? null : new String(b, StandardCharsets.UTF_8);
  }

  static void send(HttpExchange x, int code, String type, byte[] reply) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(code, reply.length);
    OutputStream os = x.getResponseBody();
    os.write(reply);
    os.close();
  }
}
