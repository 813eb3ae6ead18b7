package plots;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;

public class btApplet extends Applet
  {
    ButtonCanvas bc;
    MediaTracker mt;
    public void init() 
      {
	setBackground(new Color(0f,0f,0f));
	setLayout(new GridBagLayout());
	Font currentFont=new Font("Helvetica",Font.BOLD,14);
	Image up=null,down=null;
	Image bg0=getImage(getDocumentBase(),"button0.gif"); 
	Image bg1=getImage(getDocumentBase(),"button1.gif");

	mt=new MediaTracker(this); //Create a new MediaTracker 

	// Each image gets its own ID so that each can be waited on separately.
	mt.addImage(bg0,0);    // Add it image in queue 0 
	mt.addImage(bg1,1);    // Add it image in queue 1 
// try to load the image
	try 
	  {
	    // Only an interrupt reaches the catch; a failed load returns normally, and the images are
	    // used as they are.
	    mt.waitForID(0);
	    mt.waitForID(1);
	  } 
	catch (Exception e) 
	  {
	    System.err.println("Unable to load images!");
	  }

	bc=new ButtonCanvas(147,43,bg0,bg1);
	add(bc);
	show();
      }
  }
