/*
 * Measures wall-clock milliseconds since construction or the last mark(), and mark() returns the
 * new start time.
 */
package plots;

public class Time // for some measuring
  {
    long t;
    public Time()
      {
	t=System.currentTimeMillis();
      }
    public long mark()
      {
	t=System.currentTimeMillis();
	return t;
      }
    public long elapsed()
      {
	return System.currentTimeMillis()-t;
      }
  }
