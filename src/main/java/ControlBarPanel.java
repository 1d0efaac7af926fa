/*
 * Paints the rounded background of the preview dialog's floating tool bar. Using the dialog's
 * hoverIndex and selectedIndex, it outlines the matching button and overlays a grip image on it,
 * and it sets the bar's tool tip for the hovered button.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 *  ControlBarPanel draws the floating control bar used for animation preview
 * controls
 *
 */
final class ControlBarPanel extends JPanel implements Constants {

	static final long serialVersionUID = 42L;
	private AnimationPreviewDialog owner;

	ControlBarPanel(AnimationPreviewDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(panelColor);
		g2.fillRoundRect(0, 0, owner.width, 30, 5, 5);
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(2.0f));
		g2.drawRoundRect(0, 0, owner.width, 30, 10, 10);

		// Child indices 2 to 20 cover the ten buttons and the gap after each; for example, index 7
		// (the gap after button 2) gives (7 - 2) / 2 = 2, the rewind button.
		if (owner.hoverIndex >= 2 && owner.hoverIndex <= 20) {
			int idx = (owner.hoverIndex - 2) / 2;
			g2.setColor(borderColor.darker());
			g2.drawRoundRect(owner.buttons[idx].getX() - 2, owner.buttons[idx].getY() - 2, 20, 20, 5, 5);
			g2.drawImage(gripImage.getSubimage(0, 0, 20, 20), owner.buttons[idx].getX() - 2, owner.buttons[idx].getY() - 2,
					null);
			// Button 8 acts as discard when the dialog's frameIndex is 0, so its tip depends on
			// that value.
			if (idx == 8) {
				if (owner.frameIndex == 0) {
					owner.toolBar.setToolTipText("Discard Frames");
				} else {
					owner.toolBar.setToolTipText("Save Settings");
				}
			} else {
				owner.toolBar.setToolTipText(owner.toolTips[idx]);
			}
		}
		if (owner.selectedIndex >= 2 && owner.selectedIndex <= 20) {
			int idx = (owner.selectedIndex - 2) / 2;
			g2.setColor(borderColor.darker());
			g2.drawRoundRect(owner.buttons[idx].getX() - 2, owner.buttons[idx].getY() - 2, 20, 20, 5, 5);
			g2.drawImage(gripImage2.getSubimage(0, 0, 20, 20), owner.buttons[idx].getX() - 2, owner.buttons[idx].getY() - 2,
					null);
		}
	}
}
