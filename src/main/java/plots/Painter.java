/*
 * Runs one frame of an AnimatedCanvas on a new thread: step() then draw(), timed into elapsedTime;
 * clearing thread lets start() launch the next frame.
 */
package plots;

class Painter implements Runnable{
	public Painter(AnimatedCanvas c){
	canvas=c;
	}
	AnimatedCanvas canvas;
	public void run(){
	long l=System.currentTimeMillis();
	canvas.step();
	canvas.draw();
	elapsedTime=System.currentTimeMillis()-l;
	thread=null;
	}
	long elapsedTime;
	volatile Thread thread=null;
	public void start(){
	if (thread==null){
		thread=new Thread(this);
		thread.start();}
	}
	public boolean isPainting(){return thread!=null;}
	public boolean isAsleep(){return thread==null;}
	}
