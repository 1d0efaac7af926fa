/*
 * Handles presses on the swatch strip and stores the halved hit index in stripIndex[1]. A tool
 * group below popupSlot becomes lastSlot, and its selected item is applied as both the tool and
 * the status icon. Icons 5 to 7 set the color or fill mode instead. Leaving the strip clears the
 * hover index stripIndex[0].
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToolbarMousePressListener extends MouseAdapter {
	private PaintPalette owner;

	ToolbarMousePressListener(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		this.owner.stripIndex[0] = -1;
		this.owner.swatchStrip.repaint();
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		this.owner.stripIndex[1] =
			Archive.indexAt(this.owner.swatchStrip, x, y);
		if (this.owner.stripIndex[1] >= 0) {
			this.owner.stripIndex[1] = this.owner.stripIndex[1] / 2;
		}

		int mostRecentToolIndex = this.owner.stripIndex[1];
		if (mostRecentToolIndex >= 0
			&& mostRecentToolIndex < this.owner.popupSlot) {
			this.owner.lastSlot = mostRecentToolIndex;
			int item = this.owner.selectedIndices[mostRecentToolIndex];
			this.owner.owner
				.setTool(Constants.cellTypes[mostRecentToolIndex][item]);
			this.owner.owner.statusLabel
				.setIcon(Constants.cellIcons[mostRecentToolIndex][item]);
			// Item types 0 and 35 show the swatch; every other tool type hides it.
			if (Constants.cellTypes[mostRecentToolIndex][item] == 0
				|| Constants.cellTypes[mostRecentToolIndex][item] == 35) {
				this.owner.setSwatchVisible(true);
			} else {
				this.owner.setSwatchVisible(false);
			}
		}

		// Icon 5 uses the same y 200 split as the motion listener: the upper half sets mode 0, and
		// the lower half sets mode 1 and calls setMode(0).
		if (mostRecentToolIndex == 5) {
			if (y < 200) {
				this.owner.mode = 0;
			} else {
				this.owner.mode = 1;
				this.owner.setMode(0);
			}
		}

		// Icons 6 and 7 give modes 2 and 3, which ToolbarIconPanel maps back with mode + 4. They
		// call setMode(2) and setMode(1) respectively.
		if (mostRecentToolIndex == 6 || mostRecentToolIndex == 7) {
			this.owner.mode = mostRecentToolIndex - 4;
			if (mostRecentToolIndex == 6)
				this.owner.setMode(2);
			if (mostRecentToolIndex == 7)
				this.owner.setMode(1);
		}

		this.owner.swatchStrip.repaint();
	}
}
