/*
 * Transparent label that draws one horizontal line through its vertical middle. The line's
 * gradient runs from the border color at the left edge to the highlight color at the right edge.
 * Its position is set by the constructor.
 */
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

public final class GradientDivider extends JLabel implements Palette {
	private static final long serialVersionUID = 43L;
	private int width;
	private int height;

	public GradientDivider(int xLoc, int yLoc, int w, int h) {

		this.width = w;
		this.height = h;
		this.setOpaque(false);
		this.setBounds(0, 0, this.width, this.height);
		this.setLocation(xLoc, yLoc);
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(new GradientPaint(0.0f, 0.0f, borderColor, this.width, 0.0f, highlightColor));
		g2.drawLine(0, this.height / 2, this.width, this.height / 2);
	}
}
