/*
 * Paints the outer owner's checker paint image, scaled to a 20-pixel square at (3, 3), with
 * antialiasing on.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class IconLabel extends JLabel {

	private static final long serialVersionUID = 42L;

	private PaintPalette owner;
	
	IconLabel(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void paintComponent(Graphics g) {
	
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		// The image is fetched again on each paint, so this label shows whatever image the checker
		// paint holds at repaint time.
		g2d.drawImage(owner.owner.checkerPaint.getImage(), 3, 3, 20, 20, null);
	}

}
