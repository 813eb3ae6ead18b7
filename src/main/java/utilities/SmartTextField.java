/*
 * Editable AWT text field base that colours itself by FSMState codes and reparses on each key
 * release; subclasses supply the setValue and formatText steps.
 */
package utilities;

import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;

abstract public class SmartTextField extends TextField
    implements FSMState {
	
    public Notifiable tl = null;

    public SmartTextField(int i){
	super(i);
	setText("");
	setEditable(true);
    }

    public SmartTextField(String s){
	super(s); setEditable(true);
    }

    public void setOKColor(Color c){OKcolor = c;}

    Color OKcolor = Color.gray;

    /**
     * Continue uses OKcolor, gray unless setOKColor changed it; any code outside the three shows
     * blue.
     */
    public void setColor(int i){
	switch(i){
	case Failure: setBackground(Color.red); 
	    setForeground(Color.white); break;
	case Continue: setBackground(OKcolor);
	    setForeground(Color.black); break;
	case Valid: setBackground(Color.white);
	    setForeground(Color.black); break;
	default: setBackground(Color.blue);
	    setForeground(Color.white);
	}
    }

    public void setNotifiable(Notifiable tl) {this.tl = tl;}

    public abstract void setValue(String s);

    public abstract void setValue();

    public abstract void formatText();

    public boolean handleEvent(Event event){
    	if (event.id == Event.KEY_RELEASE){
	    // tl is told before setValue runs, so a subclass's stored value still reflects the earlier
	    // text at that moment.
	    if (tl != null) tl.notifyAction(this);
	    // Enter also calls formatText, letting a valid entry be rewritten in canonical form.
	    if (event.key != Event.ENTER) setValue();
	    else {setValue(); formatText();}
	}
	
  	return super.handleEvent(event);
    }      
}
