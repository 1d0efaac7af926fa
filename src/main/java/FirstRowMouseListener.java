import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FirstRowMouseListener extends MouseAdapter {
	private PaintPalette owner;

	FirstRowMouseListener(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		// A negative index means the press missed the grid. stripIndex[1] records row 0, not a
		// hit index.
		int index = this.owner.toolGrids[0].cellAt(e.getX(), e.getY());
		if (index >= 0) {
			this.owner.toolNames[0] = this.owner.toolNameGroups[0][index];
			this.owner.stripIndex[1] = 0;
			this.owner.showToolIcon(index);
		}
	}
}
