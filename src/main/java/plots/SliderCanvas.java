/*
 * Draws a horizontal slider and reports button presses, drags and releases to a SliderListener,
 * tagged with this canvas's id. mkImages draws the background and the two button images once into
 * off-screen images, and update composites them with the marks on every repaint. Positions map
 * linearly between leftEnd and rightEnd, with 0 at the left end and 1 at the right. The listener
 * must be a Component that is already in a component tree, because the constructor creates its
 * images through the root found by ancestor().
 */
package plots;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Stack;

public class SliderCanvas extends Canvas
  {
    SliderListener sl;
    int id;
    int w,h;
    int loc; // location of button.
    Image bg; // Constant background image.
    Image button[]; // the button up/down images.
    int cfg=0; // the button configuration. 0=unpressed.
    int bw=8; // the button width and height.
    int bh;
    int leftEnd;
    int rightEnd;
    Stack markStack=new Stack(); // the slider marks in coordinate locations.

    public SliderCanvas(int w,int h,SliderListener sl,int id)
      {
	super();
	this.sl=sl;
	this.id=id;
	this.w=w;
	this.h=h;
	// The cast in ancestor() means that a listener which is not a Component throws
	// ClassCastException here.
	bg=ancestor().createImage(w,h);
	button=new Image[2];
	// The button is 12 pixels shorter than the canvas but at least bw tall: h=30 gives bh=18, and
	// h=15 gives 3, which is raised to 8.
	bh=h-12;
	if (bh<bw) bh=bw;
	loc=w/2;
	button[0]=ancestor().createImage(bw,bh);
	button[1]=ancestor().createImage(bw,bh);
	mkImages();
	resize(w,h);
	
      }
    /**
     * Follows getParent() up to the top-level component and returns it; that root creates the
     * off-screen images.
     */
    Component ancestor()
      {
	Component c=(Component)sl;
	Component anc=null;
	while (c!=null)
	  {
	    anc=c;
	    c=c.getParent();
	  }
	return anc;
      }
    Color unpressedColor=Color.lightGray;
    Color pressedColor=new Color(1f,1f,0f);
    public void mkImages()
      {
	Graphics g=bg.getGraphics();
	g.setColor(new Color(0.9f,0.9f,0.9f));
	g.fillRect(0,0,w,h);
	g.setColor(Color.gray);
	// The ends are inset by half the height; with w=200 and h=30, leftEnd is 15 and rightEnd is
	// 185, so values span 170 pixels.
	leftEnd=h/2;
	rightEnd=w-leftEnd;
	// the chord:
	g.drawLine(leftEnd,h/2,rightEnd,h/2);
	// the left endpoint:
	g.fillRect(leftEnd-1,h/2-1,3,3);
	// the rightendpoint:
	g.fillRect(rightEnd-1,h/2-1,3,3);
	// the border:
	g.drawRect(1,1,w-3,h-3);
	Graphics bg0=button[0].getGraphics();
	bg0.setColor(unpressedColor);
	bg0.fillRect(0,0,bw,bh);
	bg0.setColor(Color.black);
	bg0.setColor(new Color(0.9f,0.9f,0.9f));
	bg0.drawLine(0,0,bw,0);
	bg0.drawLine(1,1,bw-1,1);
	bg0.drawLine(0,1,0,bh);
	bg0.drawLine(1,2,1,bh-1);
	bg0.setColor(Color.gray);
	bg0.drawLine(1,bh-1,bw,bh-1);
	bg0.drawLine(2,bh-2,bw-1,bh-2);
	bg0.drawLine(bw-1,1,bw-1,bh-1);
	bg0.drawLine(bw-2,2,bw-2,bh-2);
	Graphics bg1=button[1].getGraphics();
	bg1.setColor(pressedColor);
	bg1.fillRect(0,0,bw,bh);
	bg1.setColor(Color.black);
	bg1.setColor(new Color(0.9f,0.9f,0.9f));
	bg1.drawLine(0,0,bw,0);
	bg1.drawLine(1,1,bw-1,1);
	bg1.drawLine(0,1,0,bh);
	bg1.drawLine(1,2,1,bh-1);
	bg1.setColor(Color.gray);
	bg1.drawLine(1,bh-1,bw,bh-1);
	bg1.drawLine(2,bh-2,bw-1,bh-2);
	bg1.drawLine(bw-1,1,bw-1,bh-1);
	bg1.drawLine(bw-2,2,bw-2,bh-2);
      }
    public void paint(Graphics g)
      {
	update(g);
      }
    public void update(Graphics g)
      {
	g.drawImage(bg,0,0,null);
	g.setColor(Color.gray);
	for (int i=0;i<markStack.size();i++)
	  {
	    int coord[]=(int[])markStack.elementAt(i);
	    // setMark stores h as the second coordinate, so coord[1]/2 puts each mark on the chord at
	    // mid-height.
	    g.fillRect(coord[0]-1,coord[1]/2-1,3,3);
	  }
	// Centres the button image horizontally on loc and vertically in the canvas, using the pressed
	// image when cfg is 1.
	g.drawImage(button[cfg],loc-bw/2,(h-bh)/2,null);
      }
    // Remove all the marks on the slider. 
    public void unsetMarks()
      { 
	markStack.removeAllElements();
      }
    public void setMark(float val)
      { // Sets the location of a mark.
	// With ends 15 and 185, val 0.5 puts the mark at 15+(int)(0.5*170)=100.
	int x=leftEnd+(int)(val*(rightEnd-leftEnd));
	int coord[]={x,h};
	markStack.push(coord);
      }
    public void setValue(float val)
      {
	// No clamping and no repaint here, so values outside 0 to 1 place the button beyond the ends
	// until the next repaint.
	loc=leftEnd+(int)(val*(rightEnd-leftEnd));
      }
    public float getValue()
      {
	// This is the inverse of setValue: loc 100 with ends 15 and 185 gives 85/170 = 0.5.
	return (float)(loc-leftEnd)/(float)(rightEnd-leftEnd);
      }
    boolean pressed=false;
    int delta; // the displacement from the button's left edge.
    public boolean mouseDown(Event e,int x,int y)
      { // keeps track of button life cycle.
	// The hit zone is 4 pixels either side of loc; returns false once the press is taken, and true
	// otherwise.
	if (loc-4<x && x<loc+4) // if hit.
	  if (cfg==0) // unpressed. 
	    {
	      pressed=true;// we got it!
	      sl.sliderPress(id);
	      // delta keeps the grab offset, so with loc 100 a press at x=102 gives delta 6; dragging
	      // to x=150 then gives loc 150-6+4=148, and the button moves exactly with the pointer.
	      delta=x-(loc-4);
	      cfg=1;
	      repaint();
	      return false;
	    }
	return true; 
      }
    public boolean mouseDrag(Event e,int x,int y)
      { // keeps track of button life cycle.
	if (pressed)
	  {
	    x=x-delta+4;
	    // Clamping keeps loc between the ends, so drag values stay from 0 to 1.
	    if (x<leftEnd) x=leftEnd;
	    else
	      if (x>rightEnd) x=rightEnd;
	    loc=x;
	    repaint();
	    sl.sliderMove(id,getValue());
	    return false;
	  }
	return true;
      }
    public boolean mouseUp(Event e,int x,int y)
      { 
	// Release is reported only when this canvas took the press, but it always repaints.
	if (cfg==1 && pressed) 
	  {
	    pressed=false;
	    sl.sliderRelease(id);
	    cfg=0;
	  }
	repaint();
	return false;
      }
  }
