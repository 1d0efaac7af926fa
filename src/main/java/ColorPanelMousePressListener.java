/*
 * Handles presses on the brush grid. A hit cell becomes the brush tip index and is passed on as
 * the new brush tip, and the brush tip icon at popupSlot + 3 is repainted. The popup is hidden and
 * the swatch strip repainted on every press, hit or miss.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColorPanelMousePressListener extends MouseAdapter {
	private PaintPalette owner;

	ColorPanelMousePressListener(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		int index = this.owner.brushGrid.cellAt(e.getX(), e.getY());
		if (index >= 0) {
			this.owner.brushTipIndex = index;
			this.owner.owner.setBrushTip(this.owner.brushTipIndex);
			this.owner.toolIcons[this.owner.popupSlot + 3].repaint();
		}

		this.owner.toolMenus[this.owner.popupSlot + 3].setVisible(false);
		this.owner.swatchStrip.repaint();

	}
}
