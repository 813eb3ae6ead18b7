/*
 * A ButtonCanvas whose mouseUp only returns true, so a release never reaches the superclass's
 * release handling; the constructors pass their arguments straight to ButtonCanvas.
 */
package plots;

import java.awt.Color;
import java.awt.Event;
import java.awt.Image;

public class StickyButton extends ButtonCanvas
  {
    public StickyButton(String name,int w,int h)
      {
	super(name,w,h);
      }
    public StickyButton(String name,int w,int h,Color a,Color b)
      {
	super(name,w,h,a,b);
      }
    public StickyButton(int w,int h,Image up,Image down)
      {
	super(w,h,up,down);
      }
    public boolean mouseUp(Event e,int x,int y)
      { // keeps track of button life cycle.
	return true;
      }
  }
