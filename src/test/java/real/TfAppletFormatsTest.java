/*
 * Types a count of places and a value into tfApplet's first two fields, sends a key release from
 * the value field, and reads the four formatted results; an unparsable value gives a star in each.
 */
package real;

import static org.junit.Assert.assertEquals;

import java.awt.Event;
import java.util.Arrays;

import org.junit.Test;

public class TfAppletFormatsTest {

  String[] typed(tfApplet a, String places, String value) {
    a.tf[0].setText(places);
    a.tf[1].setText(value);
    a.handleEvent(new Event(a.tf[1], Event.KEY_RELEASE, null));
    return new String[] {a.tf[2].getText(), a.tf[3].getText(), a.tf[4].getText(), a.tf[5].getText()};
  }

  @Test
  public void typingShowsTheFourFormsOrStars() {
    tfApplet a = new tfApplet();
    a.init();
    assertEquals("[1.2e3, 1.2e3, 1234.57, 1234.5678]", Arrays.toString(typed(a, "2", "1234.5678")));
    assertEquals("3.142", typed(a, "4", "3.14159")[1]);
    assertEquals("2.72", typed(a, "3", "2.71828")[1]);
    assertEquals("[*, *, *, *]", Arrays.toString(typed(a, "2", "12x")));
  }
}
