import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThirdRowMouseListener extends MouseAdapter {
	private PaintPalette owner;

	ThirdRowMouseListener(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		// A negative index means the press missed the grid. stripIndex[1] records row 2, not a
		// hit index.
		int index = this.owner.toolGrids[2].cellAt(e.getX(), e.getY());
		if (index >= 0) {
			this.owner.toolNames[2] = this.owner.toolNameGroups[2][index];
			this.owner.stripIndex[1] = 2;
			this.owner.showToolIcon(index);
		}
	}
}
