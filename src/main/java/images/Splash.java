package images;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;

import ixvara.JavaLogo;

/**
 * Shows a short splash window with the logo, then removes it and makes the frame visible.
 * start() returns at once.
 */
public class Splash extends Thread {
    Frame frame;
    Window window;

    public Splash(Frame frame) {
	this.frame = frame;
    }

    public void run() {
	window = new Window(frame) {
		public void paint(Graphics g) {
		    g.setColor(Color.white);
		    g.fillRect(0, 0, getWidth(), getHeight());
		    g.translate(44, 130);
		    JavaLogo.draw((Graphics2D)g, 200f);
		}
	    };
	window.setSize(200, 200);
	window.setLocationRelativeTo(null);
	window.setVisible(true);
	try {Thread.sleep(1500);}
	catch (InterruptedException e) {}
	window.dispose();
	frame.setVisible(true);
    }
}
