import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FourthRowMouseListener extends MouseAdapter {
	private PaintPalette owner;

	FourthRowMouseListener(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		// A negative index means the press missed the grid. stripIndex[1] records row 3, not a
		// hit index.
		int index = this.owner.toolGrids[3].cellAt(e.getX(), e.getY());
		if (index >= 0) {
			this.owner.toolNames[3] = this.owner.toolNameGroups[3][index];
			this.owner.stripIndex[1] = 3;
			this.owner.showToolIcon(index);
		}
	}
}
