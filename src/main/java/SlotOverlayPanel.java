import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel that highlights the hovered and pressed slot labels.
 */
final class SlotOverlayPanel extends JPanel
{
	/**
	 * Class version identifier for serialization.
	 */
	static final long serialVersionUID = 42L;

	/**
	 * Main {@link AnimationEditor} instance.
	 */
	private AnimationEditor owner;

	/**
	 * Constructs a new {@link SlotOverlayPanel} instance.
	 * @param ref Editor instance.
	 */
	SlotOverlayPanel(AnimationEditor ref)
	{
		super();
		owner = ref;
	}

	/**
	 * Paints this component.
	 * @param g {@link Graphics} instance.
	 */
	@Override public final void paintComponent(final Graphics g)
	{
		Graphics2D g2;
		g2 = (Graphics2D)g;
		g2.setRenderingHint(
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
		);
		g2.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON
		);
		int slot = 0;
		if(owner.slotIndex[0] >= 0)
		{
			// Each slot takes two hover values that map to one label, as the listeners map them:
			// the gap 4 and the slot 5 both give 4 / 2 = 5 / 2 = label 2.
			slot = owner.slotIndex[0] / 2;
			g2.setColor(
				Constants.borderColor.darker()
			);
			// The 20x20 box starts 2 pixels up and left of the label and matches the 20x20 image
			// drawn at the same corner.
			g2.drawRoundRect(
				owner.frameLabels[slot].getX() - 2,
				owner.frameLabels[slot].getY() - 2,
				20,
				20,
				5,
				5
			);
			g2.drawImage(
				Constants.hoverImage.getSubimage(0, 0, 20, 20),
				owner.frameLabels[slot].getX() - 2,
				owner.frameLabels[slot].getY() - 2,
				null
			);
		}
		// The press highlight needs a value of 0 or more; the release handler sets -1, which hides it.
		if(owner.slotIndex[1] >= 0)
		{
			slot = owner.slotIndex[1] / 2;
			g2.setColor(
				Constants.borderColor.darker()
			);
			g2.drawRoundRect(
				owner.frameLabels[slot].getX() - 2,
				owner.frameLabels[slot].getY() - 2,
				20,
				20,
				5,
				5
			);
			g2.drawImage(
				Constants.pressImage.getSubimage(0, 0, 20, 20),
				owner.frameLabels[slot].getX() - 2,
				owner.frameLabels[slot].getY() - 2,
				null
			);
		}
	}
}
