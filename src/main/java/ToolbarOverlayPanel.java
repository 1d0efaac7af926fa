import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Panel that overlays the visible toolbar.
 */
final class ToolbarOverlayPanel extends JPanel
{
	/**
	 * Class version identifier for serialization.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Main {@link AnimationEditor} instance.
	 */
	private AnimationEditor owner;

	/**
	 * Constructs a new {@link ToolbarOverlayPanel} instance.
	 * @param ref Editor instance.
	 */
	ToolbarOverlayPanel(final AnimationEditor ref)
	{
		super();
		owner = ref;
	}

	/**
	 * Overrides the paint method to draw hover and press highlights.
	 * @param g {@link Graphics} instance.
	*/
	@Override public final void paintComponent(final Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		// Lets the panel paint its background before the highlights are drawn over it.
		super.paintComponent(g2);
		g2.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON
		);
		int x = 0, label = 0;
		// 0 outlines the status label; a value v above 0 outlines arrowLabels[v - 2], e.g. 3 gives
		// arrowLabels[1].
		if(owner.statusIndex[0] >= 0)
		{
			x = owner.statusLabel.getX();
			if(owner.statusIndex[0] > 0)
			{
				label = owner.statusIndex[0] - 2;
				x = owner.arrowLabels[label].getX();
			}
			g2.setColor(
				Constants.borderColor.darker()
			);
			// The row is fixed at y 1, and the box is the same 22x20 as the image.
			g2.drawRoundRect(x, 1, 22, 20, 5, 5);
			g2.drawImage(
				Constants.hoverImage.getSubimage(0, 0, 22, 20),
				x, 1, null
			);
		}
		// The press box needs a value of 2 or more and is drawn only over an enabled label.
		if(owner.statusIndex[1] >= 2)
		{
			label = owner.statusIndex[1] - 2;
			if(owner.arrowLabels[label].isEnabled())
			{
				g2.setColor(
					Constants.borderColor.darker()
				);
				g2.drawRoundRect(owner.arrowLabels[label].getX(), 1, 22, 20, 5, 5);
				g2.drawImage(
					Constants.pressImage.getSubimage(0, 0, 22, 20),
					owner.arrowLabels[label].getX(), 1, null
				);
			}
		}
	}
}
