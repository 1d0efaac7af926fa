/*
 * Paints the indicator row of a tool options panel in 25-pixel cells. For each style group that is
 * enabled, its chosen cell and its hovered cell get a background outline and a cell or slot image.
 * The shapes are drawn last: the blue set when group 0 is enabled, otherwise the green set. The
 * panel's chosenCells and hoverCells arrays drive everything, so the panel must repaint this label
 * after changing them.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class IndicatorLabel extends JLabel {
	private static final long serialVersionUID = 42L;
	private ToolOptionsPanel owner;

	IndicatorLabel(ToolOptionsPanel toolOptionsPanel) {
		super();
		this.owner = toolOptionsPanel;
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d
			.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d
				.setRenderingHint(
					RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

		// A cell index n maps to x = n * 25, so cell 2 is outlined from x 50 to 75; a negative
		// index means nothing is chosen and nothing is drawn.
		if (this.owner.chosenCells[1] >= 0 && ToolOptionsPanel.isStyleGroupEnabled(this.owner, 0)) {
			g2d.setColor(Palette.backgroundColor);
			g2d.drawRoundRect(
				this.owner.chosenCells[1] * 25,
				2,
				25,
				21,
				5,
				5);

			g2d.drawImage(
				Constants.cellImage,
				this.owner.chosenCells[1] * 25,
				0,
				25,
				20,
				this);
		}

		if (this.owner.chosenCells[2] >= 0 && ToolOptionsPanel.isStyleGroupEnabled(this.owner, 1)) {
			g2d.setColor(Palette.backgroundColor);

			g2d.drawRoundRect(
				this.owner.chosenCells[2] * 25,
				2,
				25,
				21,
				5,
				5);

			g2d.drawImage(
				Constants.cellImage,
				this.owner.chosenCells[2] * 25,
				0,
				25,
				20,
				this);
		}

		// Hover highlights are drawn after the chosen ones, so a hovered slot image lands over a
		// chosen cell image in the same cell. The hover outline is 25 high from y 0, against 21
		// high from y 2 for a chosen cell.
		if (this.owner.hoverCells[2] >= 0 && ToolOptionsPanel.isStyleGroupEnabled(this.owner, 0)) {
			g2d.setColor(Palette.backgroundColor);

			g2d.drawRoundRect(
				this.owner.hoverCells[2] * 25,
				0,
				25,
				25,
				5,
				5);

			g2d.drawImage(
				Constants.slotImage,
				this.owner.hoverCells[2] * 25,
				0,
				25,
				20,
				this);
		}

		if (this.owner.hoverCells[3] >= 0 && ToolOptionsPanel.isStyleGroupEnabled(this.owner, 1)) {
			g2d.setColor(Palette.backgroundColor);

			g2d.drawRoundRect(
				this.owner.hoverCells[3] * 25,
				0,
				25,
				25,
				5,
				5);

			g2d.drawImage(
				Constants.slotImage,
				this.owner.hoverCells[3] * 25,
				0,
				25,
				20,
				this);

		}

		// The shapes sit at x 5, 30 and 55, one in each 25-pixel cell, so they line up with the
		// highlights above.
		if (ToolOptionsPanel.isStyleGroupEnabled(this.owner, 0)) {
			g2d.setColor(Color.blue);

			g2d.drawRect(5, 2, 15, 15);
			g2d.fillRoundRect(30, 2, 16, 16, 5, 5);
			g2d.fillRoundRect(55, 2, 16, 16, 5, 5);
			g2d.setColor(Color.yellow);
			g2d.fillRect(57, 4, 12, 12);
		} else {
			g2d.setColor(Color.green);
			g2d.fillOval(5, 2, 15, 15);
			g2d.fillRect(30, 2, 15, 15);
		}
	}
}
