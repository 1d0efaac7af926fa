/*
 * Handles presses on the arrow strip. The hit index is folded into a button number stored in
 * arrowHits[1], and the button then opens a tool menu, swaps or resets the colors, or opens the
 * gradient dialog. Exit and release clear the hover index arrowHits[0] and repaint, which removes
 * the highlight.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PaletteMouseListener2 extends MouseAdapter {
	private PaintPalette owner;

	PaletteMouseListener2(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		this.owner.arrowHits[0] = -1;
		this.owner.arrowStrip.repaint();
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		this.owner.arrowHits[0] = -1;
		this.owner.arrowStrip.repaint();
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		this.owner.arrowHits[1] =
				Archive.indexAt(
						this.owner.arrowStrip,
						e.getX(),
						e.getY());
		// Raw indices 0 to 12 are halved and raw indices above 12 are rounded up after halving.
		// For example, raw 5 gives 2, raw 12 gives 6, and raw 13 and 14 both give 7. A halved
		// value never exceeds 6, so the second test cannot apply to it again.
		if (this.owner.arrowHits[1] >= 0 && this.owner.arrowHits[1] < 13) {
			this.owner.arrowHits[1] = this.owner.arrowHits[1] / 2;
		}

		if (this.owner.arrowHits[1] > 12) {
			this.owner.arrowHits[1] = (1 + this.owner.arrowHits[1]) / 2;
		}

		this.owner.arrowStrip.repaint();

		int toolIconIndex = this.owner.arrowHits[1];
		// Buttons below popupSlot open their own tool menu at the press point. Button 7 opens menu
		// 5, and buttons 9 and 10 open menus 7 and 8.
		if (toolIconIndex >= 0 && toolIconIndex < this.owner.popupSlot) {
			this.owner.toolMenus[toolIconIndex].show(
					this.owner.arrowStrip,
					x,
					y);
		}

		if (toolIconIndex == 7) {
			this.owner.toolMenus[5].show(this.owner.arrowStrip, x, y);
		}

		// Button 6 sets the empty colors to black and white before swapping, while button 5 only
		// swaps. Both then set mode 1, repaint tool icon 5 and call setMode(0).
		if (toolIconIndex == 6) {
			PaletteDefaults.emptyColors[1] = Color.black;
			PaletteDefaults.emptyColors[0] = Color.white;
			this.owner.owner.swapColors();
			this.owner.mode = 1;
			this.owner.toolIcons[5].repaint();
			this.owner.setMode(0);
		}

		if (toolIconIndex == 5) {
			this.owner.owner.swapColors();
			this.owner.mode = 1;
			this.owner.toolIcons[5].repaint();
			this.owner.setMode(0);
		}

		if (toolIconIndex == 8) {
			// The gradient dialog is placed to the right of this palette and 100 pixels below
			// arrow label 6. The first 11 swatches and their flags are reset from the presets
			// before the dialog is shown.
			this.owner.startBlink();

			this.owner.gradientDialog.setLocation(
					this.owner.getX() + this.owner.getWidth(),
					this.owner.getY() + this.owner.arrowLabels[6].getY() + 100);

			for (int i = 0; i < 11; i++) {
				this.owner.swatchColors[i] = PaletteDefaults.presetColors[i];
				this.owner.usedSwatches[i] = PaletteDefaults.defaultFlags[i];
			}

			// The focus handle and action button 3 show only when gradientType is 3.
			this.owner.typeTabs[0] = this.owner.owner.gradientType;
			this.owner.typeTabs[1] = -1;

			if (this.owner.typeTabs[0] == 3) {
				this.owner.focusHandle.setVisible(true);
				this.owner.actionButtons[3].setVisible(true);
			} else {
				this.owner.focusHandle.setVisible(false);
				this.owner.actionButtons[3].setVisible(false);
			}

			this.owner.gradientDialog.setVisible(true);
		} else if (toolIconIndex == 9) {
			this.owner.toolMenus[toolIconIndex - 2].show(
					this.owner.arrowStrip,
					e.getX(),
					e.getY());
		} else if (toolIconIndex == 10) {
			this.owner.toolMenus[toolIconIndex - 2].show(
					this.owner.arrowStrip,
					e.getX(),
					e.getY());
		}
	}
}
