/*
 * Paints the gradient swatch bar in layers. First comes the background strip, then hover
 * highlights from stopValues, then selection highlights from stopIndices. On top go the 11 swatch
 * colour dots, the used or unused stop image under swatches 1 to 9, and the swap icon at slot 11's
 * position, x 220. The highlight arrays store each slot's own index, or -1, which the two mouse
 * listeners write.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class PalettePanel extends JPanel {

	private static final long serialVersionUID = 42L;
	
	private PaintPalette owner;
	
	PalettePanel(PaintPalette owner, LayoutManager layout) {
		super(null);
		this.owner = owner;
	}

	@Override
	public final void paintComponent(Graphics g) {
		
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
								RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2d.setColor(Palette.backgroundColor);
		g2d.fillRect(0, 0, 300, 60);
		
		// A stored index doubles as the position, so a highlight for slot i lands at x 20*i-2;
		// slot 3 draws at 58, two pixels left of its dot at 60.
		for(int i = 0; i < 12; i++) {

			if(owner.stopValues[0][i] >= 0)
		     	g2d.drawImage(Constants.swatchSheet.getSubimage(5, 5, 16, 16), 20 * owner.stopValues[0][i] - 2, 1, 20, 20, this);

			if(i > 0 && i < 10 && owner.stopValues[1][i] >= 0)
				g2d.drawImage(Constants.swatchSheet.getSubimage(0, 0, 22, 22), 20 * owner.stopValues[1][i] - 2, 30, 20, 20, this);
		}

		// Selection highlights are drawn after hover highlights, so a selected slot's tile covers
		// its hover tile.
		for(int i = 0; i < 12; i++) {

			if(owner.stopIndices[0][i] >= 0)
				g2d.drawImage(Constants.gradientSheet.getSubimage(5, 5, 16, 16), 20 * owner.stopIndices[0][i] - 2, 1, 20, 20, this);

			if(i > 0 && i < 10 && owner.stopIndices[1][i] >= 0)
				g2d.drawImage(Constants.gradientSheet.getSubimage(0, 0, 22, 22), 20 * owner.stopIndices[1][i] - 2, 30, 20, 20, this);
		}

		// The end swatches 0 and 10 have no stop toggle and are drawn outside the loop, at x 5 and
		// x 200.
		g2d.setColor(owner.swatchColors[0]);
		g2d.fillOval(5, 5, 10, 10);
		g2d.setColor(owner.swatchColors[10]);
		g2d.fillOval(200, 5, 10, 10);

		for(int i = 1; i < 10; i++) {
			
			g2d.setColor(owner.swatchColors[i]);
			g2d.fillOval(i * 20, 5, 10, 10);
			
			// stopImages[1] shows a used stop and stopImages[0] an unused one;
			// PaletteMousePressListener flips these flags.
			if(owner.usedSwatches[i])
				g2d.drawImage(owner.stopImages[1], i * 20, 30, this);
			else
 				g2d.drawImage(owner.stopImages[0], i * 20, 30, this);
		}
		
		g2d.drawImage(PaintPalette.swapIcon.getImage(), 220, 5, this);

	}
	
}
