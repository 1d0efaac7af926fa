/*
 * Draws the radial gradient preview as a 60-pixel circle filled with the owner's focus paint. It
 * then marks the focus point with a 6-pixel blue dot outlined in green, centred on focusOffsets.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class GradientPreviewLabel extends JLabel {

	private static final long serialVersionUID = 42L;
	
	private PaintPalette owner;
	
	GradientPreviewLabel(PaintPalette owner) {
		this.owner = owner;
	}

	@Override
	public final void paintComponent(Graphics g) {
		
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);

		// The press and drag gradient listeners rebuild focusPaint before they repaint, so this
		// only reads the current paint.
		g2d.setPaint(owner.focusPaint);
		g2d.fillOval(0, 0, 60, 60);
		
		g2d.setColor(Color.blue);
		g2d.fillOval(owner.focusOffsets[0] - 3, owner.focusOffsets[1] - 3, 6, 6);
		g2d.setColor(Color.green);
		g2d.drawOval(owner.focusOffsets[0] - 3, owner.focusOffsets[1] - 3, 6, 6);

	}

}
