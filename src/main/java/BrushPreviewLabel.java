import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class BrushPreviewLabel extends JLabel {
	private static final long serialVersionUID = 42L;

	private PaintPalette owner;

	BrushPreviewLabel(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d
			.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// brushTip below 50 picks a tool image. Otherwise the top-left square of gradientImage,
		// tipSize pixels wide, is scaled into 22x22.
		if (this.owner.owner.brushTip < 50) {
			g2d.drawImage(
				Constants.toolImages[this.owner.owner.brushTip],
				0,
				0,
				22,
				22,
				this);
		} else {
			g2d.drawImage(
				Constants.gradientImage,
				0,
				0,
				22,
				22,
				0,
				0,
				this.owner.owner.tipSize,
				this.owner.owner.tipSize,
				this);
		}
	}
}
