package plots;

import java.awt.Color;
import java.awt.Event;
import java.awt.Image;

public class RadioButton extends StickyButton{
	RadioButtonGroup rbg=null;
	public RadioButton(String s,int w,int h) {super(s,w,h);}
	public RadioButton(String s,int w,int h,Color c0,Color c1){super(s,w,h,c0,c1);}
	public RadioButton(int w,int h,Image img0,Image img1) {super(w,h,img0,img1);}
	public void setGroup(RadioButtonGroup r){rbg=r;}
	/**
	 * The group passes PRESSED for the active button and UNPRESSED for the others.
	 */
	public void set(int i){cbg=i;}
	public void press(){
		// The group is updated only after the button's own press.
		super.press();
		if (rbg!=null) 
			rbg.update(this);
		}
	/**
	 * The release counts as handled and changes nothing.
	 */
	public boolean mouseUp(Event e,int x,int y){
		return true;
		}
	}
