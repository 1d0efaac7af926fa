/*
 * Paints the gradient type selector. It fills the background strip, draws a highlight tile behind
 * the hovered tab and another behind the selected tab, and then draws four 30-pixel sample
 * squares. In order, the samples show roughly vertical, horizontal, diagonal and radial gradients,
 * and they line up with the four tab hit zones used by the tab listeners.
 */
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class GradientTypePanel extends JPanel {

	private static final long serialVersionUID = 42L;

	private PaintPalette owner;
	
	GradientTypePanel(PaintPalette owner, LayoutManager layout) {
		// The panel gets no layout manager, so any child must be placed with explicit bounds.
		super(null);
		this.owner = owner;
	}

	@Override
	public final void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2d.setColor(Palette.backgroundColor);
		g2d.fillRect(0, 0, 300, 70);
		
		// typeTabs[1] is the hovered tab, -1 for none; typeTabs[0] is the selected tab and is
		// always drawn. Tab i sits at x i * 35.
		if(owner.typeTabs[1] >= 0)
			g2d.drawImage(Constants.toolSheet.getSubimage(5, 5, 20, 20), owner.typeTabs[1] * 35, 0 , 40, 40, this);
		g2d.drawImage(Constants.gradientSheet.getSubimage(5, 5, 20, 20), owner.typeTabs[0] * 35, 0 , 40, 40, this);

		// Samples sit 35 pixels apart, like the tabs. Tab i is hit between x i*35+5 and i*35+35,
		// so sample 0 at x 5 to 35 matches tab 0.
		g2d.setPaint(new GradientPaint(5.0f, 5.0f, Color.black, 0.0f, 30.0f, Color.white));
		g2d.fillRect(5, 5, 30, 30);
		g2d.setPaint(new GradientPaint(40.0f, 5.0f, Color.black, 65.0f, 5.0f, Color.white));
		g2d.fillRect(40, 5, 30, 30);
		g2d.setPaint(new GradientPaint(75.0f, 5.0f, Color.black, 105.0f, 30.0f, Color.white));
		g2d.fillRect(75, 5, 30, 30);
		// The radial sample uses the owner's current fractions and colours, centred in its square
		// at (110+15, 5+15) with radius 15.
		g2d.setPaint(new RadialGradientPaint(125.0f, 20.0f, 15.0f, owner.gradientFractions, owner.gradientColors));
		g2d.fillRect(110, 5, 30, 30);
		
	}
	
}
