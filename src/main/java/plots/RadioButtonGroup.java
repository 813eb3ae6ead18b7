/*
 * Tracks which of its buttons is active: update() releases and repaints the previous button after
 * a press; setActive() only sets states, without repainting.
 */
package plots;

import java.util.Stack;

public class RadioButtonGroup{
	Stack s;
	public RadioButtonGroup(){s=new Stack();}
	public RadioButton active=null;
	public void add(RadioButton r){s.push(r); r.setGroup(this);}
	public void update(RadioButton r){
			if (active!=null) {active.set(ButtonCanvas.UNPRESSED); active.update();}
			active=r;
			active.update();
			}
	public void setActive(RadioButton r){
			if (active!=null) active.set(ButtonCanvas.UNPRESSED);
			active=r;
			active.set(ButtonCanvas.PRESSED);
			}
	}
