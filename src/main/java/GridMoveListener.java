/*
 * Records the texture cell under the pointer in textureCells[1] on every move. It then repaints
 * the grid, which outlines that hovered cell.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class GridMoveListener extends MouseMotionAdapter {
	
	private PaintPalette owner;
	
	GridMoveListener(PaintPalette owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		
		owner.textureCells[1] = 
				Archive.hitTest(owner.textureGrid, e.getX(), e.getY(),
										25, 15, 3);
		
		owner.textureGrid.repaint();
	}
}
