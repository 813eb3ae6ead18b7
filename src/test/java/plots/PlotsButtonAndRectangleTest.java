/*
 * Checks four behaviours of the plots classes: ButtonCanvas images painted in the colours given to
 * setColors once the frame's peers exist, ActiveRectangle pixel sizes converted from user units,
 * AnimatedCanvas restarting without keeping its old thread, and Matrix2d.getCorners returning what
 * setCorners was given.
 */
package plots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PlotsButtonAndRectangleTest {

  @Test
  public void buttonImagesAreDrawnInTheColoursSet() {
    ButtonCanvas b = new ButtonCanvas("OK", 60, 24);
    b.setColors(Color.green, Color.blue);
    Frame f = new Frame();
    f.add(b);
    // addNotify creates the peers without showing the frame; the button images are read after it.
    f.addNotify();
    try {
      assertEquals(Color.green.getRGB(), ((BufferedImage) b.bg[ButtonCanvas.UNPRESSED]).getRGB(4, 4));
      assertEquals(Color.blue.getRGB(), ((BufferedImage) b.bg[ButtonCanvas.PRESSED]).getRGB(4, 4));
    } finally {
      f.dispose();
    }
  }

  @Test
  public void rectangleInUserUnitsGetsItsPixelSize() {
    Matrix2d m = new Matrix2d(400, 300);
    // x spans 4 units over 400 pixels and y spans 3 units over 300, so a rectangle 1 by 0.5 units
    // comes out 100 by 50 pixels.
    m.setCorners(-2, 0, 2, 3);	// 100 pixels a unit, y flipped
    ActiveRectangle r = new ActiveRectangle(m, 0f, 1f, 1f, 0.5f);
    assertEquals(100, r.w);
    assertEquals(50, r.h);
  }

  @Test
  public void runReleasedAndPressedAgainLeavesOneThread() throws Exception {
    AnimatedCanvas c = new AnimatedCanvas(100, 100) { public void draw() {} };
    Frame f = new Frame();
    f.add(c);
    f.addNotify();
    try {
      c.start();
      Thread first = c.T;
      c.stop();
      c.start();
      // The first thread must end within two seconds of the restart, so stop followed by start
      // leaves only the new thread running.
      first.join(2000);
      assertFalse(first.isAlive());
    } finally {
      c.stop();
      f.dispose();
    }
  }

  @Test
  public void cornersComeBackAsSet() {
    Matrix2d m = new Matrix2d(400, 300);
    m.setCorners(-2, 0, 2, 3);
    assertArrayEquals(new float[] {-2, 0, 2, 3}, m.getCorners(), 1e-6f);
  }
}
