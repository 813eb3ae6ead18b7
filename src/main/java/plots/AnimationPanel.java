package plots;

import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;

/**
  An AnimationPanel is a set of buttons which can be used
  to start, step, and reset a particular AnimatedCanvas.<p>
  
  The usage of AnimationPanel is simply:
  <pre>
  
  public class SineWave extends Frame {
    SineWaveCanvas sc;
  
    public static void main(String args[]){
      SineWave sw=new SineWave();
      sw.show();
    }
  
    SineWave(){
      super("sinewave");
      sc=new SineWaveCanvas(400,400);
      setLayout( new BorderLayout() );
      add("Center",sc);
      add("South",new AnimationPanel( sc ) );
      resize(400,400);
    }
  }
  
  </pre>
  */
public class AnimationPanel extends Panel
{
   UnstickyButton[] bc = new UnstickyButton[3];
   AnimatedCanvas ac;
   
   
   /**
     create an AnimationPanel for manipulating an AnimatedCanvas.
     */
   public AnimationPanel( AnimatedCanvas ac ){
      // Font size 12 and button height 24.
      this( ac, 12, 24 );	// fontsize, h
   }
   
   
   /**
     create an AnimationPanel for manipulating an AnimatedCanvas.
     */
   public AnimationPanel( AnimatedCanvas ac, int h ){
      // h is the font size, and the buttons are 12 pixels taller than it.
      this( ac, h, h+12 );	// fontsize, h
   }
   
   
   /**
     create an AnimationPanel for manipulating an AnimatedCanvas.
     */
   public AnimationPanel( AnimatedCanvas a, int fontSize, int h ){
      ac = a;
      Font f = new Font( "Helvetica", Font.BOLD, fontSize );
      Panel p=new Panel();
      // GridBagLayout with a single child keeps the button row at its preferred size and centred
      // rather than stretched.
      setLayout( new GridBagLayout() );
      p.setLayout( new GridLayout( 1,3 ) );
      add( p );
      bc[0] = new UnstickyButton( "Run", 60, h );
      bc[0].setFont( f );
      p.add( bc[0] );
      bc[1] = new UnstickyButton( "Step", 60, h );
      bc[1].setFont( f );
      p.add( bc[1] );
      bc[2] = new UnstickyButton( "Reset", 60, h );
      bc[2].setFont( f );
      p.add( bc[2] );
   }
   
   
   /*
     Start the execution thread when "Run" is pressed and stop it
     when it is released; "Step" and "Reset" step or reset the canvas.
     */
   public boolean handleEvent( Event e ) {
      // Run acts only while held: pressing starts the thread, and releasing stops it and redraws
      // the final state.
      if (e.target==bc[0]) {
         // run button
         if (e.id==Event.MOUSE_DOWN) {
            ac.start();
            return true;
         }
         // stop button
         else if (e.id==Event.MOUSE_UP) {
            ac.stop();
            ac.update();
            return true;
         }
      }
      // step button
      else if (e.target==bc[1] && e.id==Event.MOUSE_DOWN) {
         // Step and Reset act on mouse down only. Their other events fall through to the Panel
         // default below.
         ac.step();
         ac.update();
         return true;
      }
      // reset button
      else if (e.target==bc[2] && e.id==Event.MOUSE_DOWN) {
         ac.reset();
         ac.update();
         return true;
      }
      return super.handleEvent(e);
   }
   
}
