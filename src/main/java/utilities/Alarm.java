/*
 * Sleeps t milliseconds on its own thread, then calls the Sleeper's wakeUp.
 */
package utilities;

public
class Alarm extends Thread {
    long t;  Sleeper f;
    public Alarm(long t, Sleeper f) 
      {this.t = t; this.f=f;}
    public void run() {
	try {Thread.sleep(t);}
	catch (Exception e){}
	f.wakeUp();
      }
}
