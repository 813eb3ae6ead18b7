/*
 * Launches the FileServer script in a child JVM on a port found by binding a ServerSocket to port
 * 0, logging to server.log in the data folder; the constructor returns once that port accepts a
 * connection, and stop() kills the child and waits for it.
 */
package testsupport;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** stubs/FileServer.java as a subprocess on a free localhost port, with its data in a given folder. */
public class FileServerProcess {
  public final int port;
  final Process process;

  public FileServerProcess(File data) throws Exception {
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FileServer.java",
        "" + port, data.getPath()).redirectErrorStream(true)
        .redirectOutput(new File(data, "server.log")).start();
    long end = System.currentTimeMillis() + 30000;
    while (true) {
      // Retries every 50 ms; after 30 seconds the last connection failure is thrown to the caller.
      try { new Socket("localhost", port).close(); return; }
      catch (Exception e) { if (System.currentTimeMillis() > end) throw e; Thread.sleep(50); }
    }
  }

  public void stop() throws InterruptedException {
    process.destroy();
    process.waitFor();
  }
}
