/*
 * Tracks the hovered icon on the swatch strip. The raw hit index is halved into stripIndex[0] and
 * a tooltip is chosen for it. On the color icon at popupSlot, pendingMode records which half is
 * under the pointer, for ToolbarIconPanel to highlight.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ToolbarMouseMotionListener extends MouseMotionAdapter {
	private PaintPalette owner;

	ToolbarMouseMotionListener(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		int y = e.getY();
		this.owner.stripIndex[0] =
			Archive.indexAt(
				this.owner.swatchStrip,
				e.getX(),
				e.getY());
		// A miss leaves stripIndex[0] negative and the tooltip unchanged; a hit such as raw 7
		// becomes icon 3.
		if (this.owner.stripIndex[0] >= 0) {
			this.owner.stripIndex[0] = this.owner.stripIndex[0] / 2;
			int pendingToolIndex = this.owner.stripIndex[0];
			if (pendingToolIndex >= 0 && pendingToolIndex < this.owner.popupSlot) {
				this.owner.swatchStrip.setToolTipText(this.owner.toolNames[pendingToolIndex]);
			}

			// The icon at popupSlot is split at y 200: above is background (pendingMode 0) and
			// below is foreground (pendingMode 1). The next three slots are gradient, texture and
			// brush tip.
			if (pendingToolIndex == this.owner.popupSlot) {
				if (y < 200) {
					this.owner.swatchStrip.setToolTipText("Background Color");
					this.owner.pendingMode = 0;
				} else {
					this.owner.swatchStrip.setToolTipText("Foreground Color");
					this.owner.pendingMode = 1;
				}
			}

			if (pendingToolIndex == this.owner.popupSlot + 1)
				this.owner.swatchStrip.setToolTipText("Gradient");
			if (pendingToolIndex == this.owner.popupSlot + 2)
				this.owner.swatchStrip.setToolTipText("Texture");
			if (pendingToolIndex == this.owner.popupSlot + 3)
				this.owner.swatchStrip.setToolTipText("Brush Tip");
		}

		this.owner.swatchStrip.repaint();
	}
}
