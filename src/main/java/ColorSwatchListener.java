/*
 * Handles presses on the owner's fifth tool grid: the pressed cell's name becomes the current
 * fifth tool name, strip slot 1 is pointed at grid 4, and that cell's icon is shown.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColorSwatchListener extends MouseAdapter {

	private PaintPalette owner;
	
	ColorSwatchListener(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		int index = owner.toolGrids[4].cellAt(e.getX(), e.getY());
		// A negative cell index from cellAt leaves every field unchanged.
		if(index >= 0) {
			owner.toolNames[4] = owner.toolNameGroups[4][index];
			owner.stripIndex[1] = 4;
			owner.showToolIcon(index);
		}
	}
}
