/*
 * On press, stores the pressed texture cell in textureCells[0] and marks that 25-pixel cell in the
 * outer owner. It then sets mode 3, repaints the tool icon, grid and swatch strip, and hides the
 * open tool popup.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GridPressListener extends MouseAdapter {
	
	private PaintPalette owner;
	
	GridPressListener(PaintPalette owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		
		owner.textureCells[0] =
				Archive.hitTest(owner.textureGrid, e.getX(), e.getY(),
										25, 15, 3);
		
		// Cells run 15 to a row and are 25 pixels square; for example, cell 17 is column 2, row 1,
		// which gives (50, 25).
		int x = 25 * (owner.textureCells[0] - 15 * (owner.textureCells[0] / 15));
		int y = 25 * (owner.textureCells[0] / 15);
		
		owner.owner.markCell(x, y, 25, 25, 1);
		
		owner.mode = 3;
		owner.toolIcons[owner.popupSlot + 2].repaint();
		owner.textureGrid.repaint();
		owner.swatchStrip.repaint();
		owner.toolMenus[owner.popupSlot +2].setVisible(false);
	}
}
