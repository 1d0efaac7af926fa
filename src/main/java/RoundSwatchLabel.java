/*
 * Paints the current gradient into a rounded 20-pixel swatch over the grid paint. It also fills a
 * 100-pixel square of the shared Constants.swatchGraphics with the same paint, so that surface is
 * updated on every repaint.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class RoundSwatchLabel extends JLabel {

	private static final long serialVersionUID = 42L;
	
	private PaintPalette owner;
	
	RoundSwatchLabel(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void paintComponent(Graphics g) {
	
		Graphics2D g2d = (Graphics2D)g;

		g2d.setPaint(owner.owner.gridPaint);
		g2d.fillRoundRect(3, 3, 20, 20, 5, 5);
		// gradientType 0 to 2 picks a linear paint; 3 or more uses the radial paint.
		if(owner.owner.gradientType < 3) {
			g2d.setPaint(owner.linearPaints[owner.owner.gradientType]);
			Constants.swatchGraphics.setPaint(owner.linearPaints[owner.owner.gradientType]);
		}
		else {
			g2d.setPaint(owner.radialPaint);
			Constants.swatchGraphics.setPaint(owner.radialPaint);
		}
		// Both targets get the paint chosen above, so the shared surface always matches the
		// visible swatch.
		g2d.fillRoundRect(3, 3, 20, 20, 5, 5);
		Constants.swatchGraphics.fillRect(0, 0, 100, 100);
	}

}
