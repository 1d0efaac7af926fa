/*
 * Paints the hover highlight for the arrow strip. The button in arrowHits[0] gets a slot image and
 * a darker highlight outline at its arrow label's position. The mouse listeners keep arrowHits[0]
 * up to date, so this panel needs no state of its own.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class SelectedIconPanel extends JPanel {
	static final long serialVersionUID = 42L;
	private PaintPalette owner;

	SelectedIconPanel(PaintPalette paintPalette, LayoutManager layout) {
		super(null);
		this.owner = paintPalette;
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		super.paintComponent(g2d);
		// arrowHits[0] is the hovered index; -1 draws nothing.
		int toolIconIndex = this.owner.arrowHits[0];

		g2d.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		if (toolIconIndex >= 0) {
			// Buttons 5 to 7 get a 15x20 slot image and outline. Other buttons draw the slot image
			// at its natural size with a 15x25 outline.
			if (toolIconIndex > 4 && toolIconIndex < 8) {
				g2d.drawImage(
					Constants.slotImage,
					this.owner.arrowLabels[toolIconIndex].getX(),
					this.owner.arrowLabels[toolIconIndex].getY(),
					15,
					20,
					null);
			} else {
				g2d.drawImage(
					Constants.slotImage,
					this.owner.arrowLabels[toolIconIndex].getX(),
					this.owner.arrowLabels[toolIconIndex].getY(),
					null);
			}

			g2d.setColor(Constants.highlightColor.darker());
			if (toolIconIndex > 4 && toolIconIndex < 8) {
				g2d.drawRoundRect(
					this.owner.arrowLabels[toolIconIndex].getX(),
					this.owner.arrowLabels[toolIconIndex].getY(),
					15,
					20,
					5,
					5);
			} else {
				g2d.drawRoundRect(
					this.owner.arrowLabels[toolIconIndex].getX(),
					this.owner.arrowLabels[toolIconIndex].getY(),
					15,
					25,
					5,
					5);
			}
		}
	}
}
