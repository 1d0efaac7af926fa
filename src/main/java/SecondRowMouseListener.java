import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SecondRowMouseListener extends MouseAdapter {
	private PaintPalette owner;

	SecondRowMouseListener(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		// Same as the other rows, but this row also repaints swatchStrip. stripIndex[1] records
		// row 1.
		int index = this.owner.toolGrids[1].cellAt(e.getX(), e.getY());
		if (index >= 0) {
			this.owner.toolNames[1] = this.owner.toolNameGroups[1][index];
			this.owner.stripIndex[1] = 1;
			this.owner.showToolIcon(index);
			this.owner.swatchStrip.repaint();
		}
	}
}
