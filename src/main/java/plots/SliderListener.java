/*
 * Receives slider press, move and release callbacks, each tagged with the slider's id; moves also
 * carry the new value.
 */
package plots;

public interface SliderListener
  {
    void sliderPress(int id);
    void sliderMove(int id,float x);
    void sliderRelease(int id);
  }
