/*
 * Paints a 50x50 preview of the color chooser's color over the owner's grid paint, with a rounded
 * white border. A selection listener keeps color up to date, and the alpha comes from the owner's
 * active tab and its slider value.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.colorchooser.ColorSelectionModel;

public final class ColorSwatchPanel extends JComponent {
	private static final long serialVersionUID = 42L;
	Color color;

	private PaintPalette owner;

	public ColorSwatchPanel(PaintPalette paintPalette,
			JColorChooser colorChooser) {
		super();
		this.owner = paintPalette;
		this.color = colorChooser.getColor();
		ColorSelectionModel colorSelectionModel =
				colorChooser.getSelectionModel();
		colorSelectionModel
				.addChangeListener(new SwatchColorSelectionListener(this,
						paintPalette));
		this.setPreferredSize(new Dimension(50, 50));
	}

	@Override
	public final void paint(Graphics graphics) {
		// The color is first rebuilt opaque so that an alpha set on an earlier paint never carries
		// into this one.
		this.color = new Color(
				this.color.getRed(),
				this.color.getGreen(),
				this.color.getBlue());

		// Tab 0 holds alpha as a percentage, so 50 becomes (int)(50 * 255 / 100.0) = 127; 100
		// means opaque and is skipped.
		if (this.owner.selectedTab == 0 && this.owner.alphaValues[0] < 100) {
			this.color = new Color(
					this.color.getRed(),
					this.color.getGreen(),
					this.color.getBlue(),
					(int) (this.owner.alphaValues[0] * 255 / 100D));
		}

		// Tab 1 already holds 0 to 255, so its value is used directly; 255 means opaque and is
		// skipped.
		if (this.owner.selectedTab == 1 && this.owner.alphaValues[1] < 255) {
			this.color = new Color(
					this.color.getRed(),
					this.color.getGreen(),
					this.color.getBlue(),
					this.owner.alphaValues[1]);
		}

		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setPaint(this.owner.owner.gridPaint);
		g2d.fillRect(0, 0, 50, 50);
		g2d.setColor(this.color);
		g2d.fillRoundRect(0, 0, 50, 50, 5, 5);
		g2d.setColor(Color.white);
		g2d.drawRoundRect(0, 0, 50, 50, 5, 5);
	}
}
