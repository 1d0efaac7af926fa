/*
 * Paints highlights over the swatch strip's icons in three layers. The hovered icon, taken from
 * stripIndex[0], gets a slot image. The active tool group gets an empty slot image: stripIndex[1]
 * when it is 0 to 4, otherwise lastSlot. The color or fill mode is marked the same way. The motion
 * listener writes the hover state and the press listener writes the pressed state.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class ToolbarIconPanel extends JPanel {
	private static final long serialVersionUID = 42L;
	private PaintPalette owner;

	ToolbarIconPanel(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		super.paintComponent(g2d);

		g2d.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		int pendingToolIndex = this.owner.stripIndex[0];
		if (pendingToolIndex >= 0) {
			g2d.setColor(Constants.highlightColor.darker());
			// Icon 5 is split into two halves. pendingMode 0 highlights the top; pendingMode 1
			// highlights the lower half, with the outline placed 25 pixels lower and the image 20
			// pixels lower. This matches the y < 200 split used by the motion listener.
			if (pendingToolIndex == 5) {
				if (this.owner.pendingMode == 0) {
					g2d.drawRoundRect(
						this.owner.toolIcons[5].getX(),
						this.owner.toolIcons[5].getY(),
						25,
						25,
						8,
						8);
					g2d.drawImage(
						Constants.slotImage,
						this.owner.toolIcons[5].getX(),
						this.owner.toolIcons[5].getY(),
						null);
				}
				if (this.owner.pendingMode == 1) {
					g2d.drawRoundRect(
						this.owner.toolIcons[5].getX(),
						this.owner.toolIcons[5].getY() + 25,
						25,
						20,
						8,
						8);
					g2d.drawImage(
						Constants.slotImage,
						this.owner.toolIcons[5].getX(),
						this.owner.toolIcons[5].getY() + 20,
						null);
				}
			}

			// Any other hovered index is highlighted at its own icon's position; a stripIndex[0]
			// of -1, after the pointer leaves, skips this whole layer.
			if (pendingToolIndex != 5) {
				g2d.drawRoundRect(
					this.owner.toolIcons[pendingToolIndex].getX(),
					this.owner.toolIcons[pendingToolIndex].getY(),
					25,
					25,
					8,
					8);
				g2d.drawImage(
					Constants.slotImage,
					this.owner.toolIcons[pendingToolIndex].getX(),
					this.owner.toolIcons[pendingToolIndex].getY(),
					null);
			}
		}

		pendingToolIndex = this.owner.stripIndex[1];
		int previousToolIndex = this.owner.lastSlot;
		// A press outside 0 to 4 falls back to lastSlot, so the last tool group stays marked. For
		// example, a stripIndex[1] of 6 still highlights the group in lastSlot.
		if (pendingToolIndex >= 0 && pendingToolIndex < 5) {
			previousToolIndex = pendingToolIndex;
		}

		g2d.setColor(Constants.highlightColor.darker());
		g2d.drawRoundRect(
			this.owner.toolIcons[previousToolIndex].getX(),
			this.owner.toolIcons[previousToolIndex].getY(),
			25,
			25,
			8,
			8);

		g2d.drawImage(
			Constants.emptySlotImage,
			this.owner.toolIcons[previousToolIndex].getX(),
			this.owner.toolIcons[previousToolIndex].getY(),
			null);

		g2d.setColor(Constants.highlightColor.darker());
		// Modes 0 and 1 mark the top or lower half of icon 5. Modes 2 and 3 mark icons 6 and 7
		// through mode + 4, which reverses the press listener's mode = index - 4.
		if (this.owner.mode == 0) {
			g2d.drawRoundRect(
				this.owner.toolIcons[5].getX(),
				this.owner.toolIcons[5].getY(),
				25,
				25,
				8,
				8);
			g2d.drawImage(
				Constants.emptySlotImage,
				this.owner.toolIcons[5].getX(),
				this.owner.toolIcons[5].getY(),
				null);
		}
		if (this.owner.mode == 1) {
			g2d.drawRoundRect(
				this.owner.toolIcons[5].getX(),
				this.owner.toolIcons[5].getY() + 25,
				25,
				20,
				8,
				8);
			g2d.drawImage(
				Constants.emptySlotImage,
				this.owner.toolIcons[5].getX(),
				this.owner.toolIcons[5].getY() + 20,
				null);
		}

		if (this.owner.mode > 1) {
			g2d.drawRoundRect(
				this.owner.toolIcons[this.owner.mode + 4].getX(),
				this.owner.toolIcons[this.owner.mode + 4].getY(),
				25,
				25,
				8,
				8);
			g2d.drawImage(
				Constants.emptySlotImage,
				this.owner.toolIcons[this.owner.mode + 4].getX(),
				this.owner.toolIcons[this.owner.mode + 4].getY(),
				null);
		}

	}
}
