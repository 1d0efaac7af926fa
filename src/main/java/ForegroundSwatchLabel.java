/*
 * Paints two overlapping colour swatches. Each is filled first with the grid paint and then with a
 * PaletteDefaults empty colour. The second swatch, at (8, 22), is drawn last, so it covers part of
 * the first.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class ForegroundSwatchLabel extends JLabel {

	private static final long serialVersionUID = 42L;
	
	private PaintPalette owner;
	
	ForegroundSwatchLabel(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;

		g2d.setPaint(owner.owner.gridPaint);
		// Any transparency in the colour painted over this lets the grid pattern show through.
		g2d.fillRect(5, 5, 16, 20);
		g2d.setColor(PaletteDefaults.emptyColors[1]);
		g2d.fillRect(5, 5, 16, 20);
		g2d.setPaint(owner.owner.gridPaint);
		g2d.fillRect(8, 22, 16, 20);
		g2d.setColor(PaletteDefaults.emptyColors[0]);
		g2d.fillRect(8, 22, 16, 20);
	}

}
