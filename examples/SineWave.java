/*
 * Example of the plots library, as the comment at the top of plots.AnimationPanel shows it: an
 * AnimatedCanvas drawing a travelling sine wave, with an AnimationPanel whose Run (held down),
 * Step and Reset buttons drive it.
 *
 *   java -cp target/classes examples/SineWave.java
 */

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import plots.AnimatedCanvas;
import plots.AnimationPanel;

@SuppressWarnings("deprecation")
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
    pack();
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { System.exit(0); }
    });
  }
}

class SineWaveCanvas extends AnimatedCanvas {
  static final int N=200;

  SineWaveCanvas(int w,int h){
    super(w,h);
    matrix.setCorners(0f,-1.2f,(float)(2*Math.PI),1.2f);
    dt=0.1;
  }

  public void draw(){
    clear();
    drawLine(0f,0f,(float)(2*Math.PI),0f,Color.gray);
    int [][]l=new int[N+1][];
    for(int i=0;i<=N;i++){
      float x=(float)(2*Math.PI*i/N);
      l[i]=matrix.transform(x,(float)Math.sin(x-t));
    }
    gfx.setColor(Color.blue);
    strokePath(gfx,l);
  }
}
