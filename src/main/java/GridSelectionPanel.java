/*
 * Draws the texture overlay scaled to 375 by 75, which makes 15 columns by 3 rows of 25-pixel
 * cells. The selected cell is outlined in the background colour, and the hovered cell, if any, in
 * a frame colour.
 */
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class GridSelectionPanel extends JPanel {

	private static final long serialVersionUID = 42L;

	private PaintPalette owner;
	
	GridSelectionPanel(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void paintComponent(Graphics g) {
	
		Graphics2D g2d = (Graphics2D)g;
		
		g2d.drawImage(owner.owner.overlayImage, 0, 0, 375, 75, null);
		g2d.setStroke(new BasicStroke(4.0f));
		// Uses the same mapping as GridPressListener: the index minus its row start gives the
		// column, and index / 15 gives the row.
		int x = 25 * (owner.textureCells[0] - 15 * (owner.textureCells[0] / 15));
		int y = 25 * (owner.textureCells[0] / 15);
		g2d.setColor(Palette.backgroundColor);
		
		g2d.drawRoundRect(x, y, 25, 25, 5, 5);
		
		// A negative hover index skips the second outline; when present, it is drawn after the
		// selection, so it covers the selection outline on the same cell.
		if(owner.textureCells[1] >= 0) {
			x = 25 * (owner.textureCells[1] - 15 * (owner.textureCells[1] / 15));
			y = 25 * (owner.textureCells[1] / 15);
			g2d.setColor(Palette.frameColors[1]);
			g2d.drawRoundRect(x, y, 25, 25, 5, 5);
		}
	}
}
