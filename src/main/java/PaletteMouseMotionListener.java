/*
 * Tracks the hovered button on the arrow strip in arrowHits[0], using the same index folding as
 * the press listener. It sets a tooltip for that button and repaints so the hover highlight
 * follows the pointer.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class PaletteMouseMotionListener extends MouseMotionAdapter {
	private PaintPalette owner;

	PaletteMouseMotionListener(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		this.owner.arrowHits[0] = -1;
		this.owner.arrowHits[0] =
				Archive.indexAt(
						this.owner.arrowStrip,
						e.getX(),
						e.getY());

		// Raw 0 to 12 are halved (raw 9 gives 4), and raw 13 and up are rounded up after halving
		// (raw 17 gives 9).
		if (this.owner.arrowHits[0] >= 0 && this.owner.arrowHits[0] < 13) {
			this.owner.arrowHits[0] = this.owner.arrowHits[0] / 2;
		}

		if (this.owner.arrowHits[0] > 12) {
			this.owner.arrowHits[0] = (1 + this.owner.arrowHits[0]) / 2;
		}

		// Buttons 0 to 4 take their tooltip from toolGroupNames, and buttons 5 to 10 have fixed
		// texts. A miss, or any index above 10, keeps the previous tooltip.
		if (this.owner.arrowHits[0] >= 0) {
			if (this.owner.arrowHits[0] < 5) {
				this.owner.arrowStrip
						.setToolTipText(this.owner.toolGroupNames[this.owner.arrowHits[0]]);
			}
			if (this.owner.arrowHits[0] == 5) {
				this.owner.arrowStrip.setToolTipText("Exchange Color");
			}
			if (this.owner.arrowHits[0] == 5) {
				this.owner.arrowStrip.setToolTipText("Exchange Color");
			}
			if (this.owner.arrowHits[0] == 6) {
				this.owner.arrowStrip.setToolTipText("Default Color");
			}
			if (this.owner.arrowHits[0] == 7) {
				this.owner.arrowStrip.setToolTipText("Select Color");
			}
			if (this.owner.arrowHits[0] == 8) {
				this.owner.arrowStrip.setToolTipText("Select Gradient");
			}
			if (this.owner.arrowHits[0] == 9) {
				this.owner.arrowStrip.setToolTipText("Select Texture");
			}
			if (this.owner.arrowHits[0] == 10) {
				this.owner.arrowStrip.setToolTipText("Select Brush Tip");
			}
		}

		this.owner.arrowStrip.repaint();
	}
}
