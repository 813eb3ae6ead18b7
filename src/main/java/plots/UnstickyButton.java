package plots;

import java.awt.Color;
import java.awt.Event;
import java.awt.Image;

public class UnstickyButton extends ButtonCanvas
  {
    public UnstickyButton(String name,int w,int h)
      {
	super(name,w,h);
      }
    public UnstickyButton(String name,int w,int h,Color a,Color b)
      {
	super(name,w,h,a,b);
      }
    public UnstickyButton(int w,int h,Image up,Image down)
      {
	super(w,h,up,down);
      }
    public boolean mouseDown(Event e,int x,int y)
      { // keeps track of button life cycle.
	// Sets cbg to PRESSED and redraws through gfx before the superclass handles the press; release
	// sets cbg to UNPRESSED the same way.
	cbg=PRESSED;
	update(gfx);
	return super.mouseDown(e,x,y);
      }
    public boolean mouseUp(Event e,int x,int y)
      { // keeps track of button life cycle.
	cbg=UNPRESSED;
	update(gfx);
	return super.mouseUp(e,x,y);
      }
  }
