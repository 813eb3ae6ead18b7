package images;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

import ixvara.JavaLogo;

/**
 * The button the applet puts in the page. It has no label: it paints its own face with the logo.
 */
public class AnimatedButton extends JButton {
    public AnimatedButton() {
	setPreferredSize(new Dimension(100, 100));
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	int s = Math.min(getWidth(), getHeight());
	Graphics2D g2 = (Graphics2D)g.create();
	if (!isEnabled()) g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.4f));
	g2.translate((getWidth() - s) / 2 + s / 5, getHeight() / 2 + s / 6);
	JavaLogo.draw(g2, s);
	g2.dispose();
    }
}
