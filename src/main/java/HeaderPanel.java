/*
 * Paints the editor header: the default background, then a tool-sheet tile stretched to splitWidth
 * by 20, then the owner's preview image at (360, 2).
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class HeaderPanel extends JPanel {

	private static final long serialVersionUID = 42L;
	
	private AnimationEditor owner;
	
	HeaderPanel(AnimationEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void paintComponent(Graphics g) {
		
		Graphics2D g2d = (Graphics2D)g;
		// The default background is painted first, so the tile and preview draw over freshly
		// cleared pixels.
		super.paintComponent(g2d);
		g2d.drawImage(Constants.toolSheet.getSubimage(5, 5, 20, 20), 0, 0, Constants.splitWidth, 20, null);
		g2d.drawImage(owner.previewImage, 360, 2, null);
		
	}
}
