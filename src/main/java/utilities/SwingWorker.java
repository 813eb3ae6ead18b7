package utilities;

/**
 * Runs construct() once on a thread of its own, off the event thread.
 * Subclasses override construct(); callers do new X(...).start().
 */
public abstract
class SwingWorker {
    Thread thread;

    public abstract Object construct();

    public SwingWorker() {
	thread = new Thread() {
	    public void run() {construct();}
	  };
      }

    public void start() {thread.start();}
}
