package plots;

/**
  This class helps defines objects that may need to update their
  internal variables and redraw regularly.
  */
public abstract class AnimatedCanvas extends PlotCanvas implements Runnable
{
   /** step counter, incremented by dS at every step event, ie x.step(). */
   public int stepNo=0;
   
   /** dS: number of steps per step event  */
   public int dS=1;
   
   /** time variable for animation */
   public double t=0.0f;
   
   /** step size for t=t+dt. */
   public double dt=1.0f;
   
   Painter p;
   
   
   /**
     The constructor is used in the constructor of any derivative
     of this class to set the canvas size and initialise the
     PlotCanvas.<p>
     Eg:
     <pre>
       public MyCanvas( int w, int h ){
          super( w, h );
       }
     </pre>
     */
   public AnimatedCanvas( int w, int h ){
      super( w, h );
      p=new Painter( this );
   }
   
   
   /**
     Step once.<p>
     Subclasses that change t should override the step() method.
     <p>
     The default step increments t by dt and stepNo by dS.
     */
   public void step(){
      t += dt;
      stepNo += dS;
   }
   
   
   
   /** reverse the time variable */
   public void reverse() {
      // Both signs flip together, so t and stepNo run backwards in step with each other.
      dt = -dt;
      dS = -dS;
   }
   
   
   /**
     set the time step size for t=t+dt.
     */
   public void setInterval( float h ){
      dt = h;
   }
   
   
   /**
     The default reset routine, sets t to 0.
     */
   public void reset(){
      stepNo = 0;
      t = 0.0;
   }
   
   
   public volatile boolean runnable = false;
   volatile Thread T;
   
   
   /**
     Start continuous updates of the canvas.
     */
   public void start(){
      // A second start() while a thread exists does nothing.
      if (T == null) {
         runnable = true;
         T = new Thread( this );
         T.start();
      }
   }
   
   public void stop(){
      if (T != null) {
         // The thread is not waited for. It leaves its loop the next time it checks runnable and T,
         // after its current sleep, even if start() has made a new thread by then.
         runnable = false;
         T = null;
      }
   }
   
   
   public int ont=50;   // on-time for each update
   public int napTime=ont;   // on-time for each update
   
   public void setNapTime( int ms ) {
      ont = ms;
      napTime = ms;
   }
   
   // run a few renders and raise the nap time to the longest observed render time
   void adjustTiming() {
      // At most five renders are made. t0 only ever grows from ont, so napTime never ends up below
      // ont.
      int t0 = ont, napcount=0, n=5;
      p.start();
      for (int k=0; runnable && T==Thread.currentThread() && n>0; k++) {
         if (p.isAsleep()) {
            // --n>2 holds only for the first two renders (n becomes 4, then 3), so only those
            // elapsed times can raise t0.
            if (--n>2 && t0<p.elapsedTime)
               t0 = (int)p.elapsedTime;
            render();
            p.start();
         }
         try { Thread.sleep( t0 ); }
         catch (Exception e)
         { System.err.println("Unable to sleep!"); }
         napcount++;
      }
      
      napTime = t0;
   }
   
   public void run(){
      draw();
      adjustTiming();
      while(runnable && T==Thread.currentThread()){
         // A new render starts only when p reports it is asleep.
         if (p.isAsleep()) {
            render();
            p.start();
         }
         try {
            Thread.sleep( napTime );
         } catch (Exception e)
         {
            System.err.println("Unable to sleep");
         }
      }
   }
   
}
