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
	 * @param g1 {@link Graphics} instance.
	*/
	@Override public final void paintComponent(final Graphics g1)
	{
		Graphics2D g0 = (Graphics2D)g1;
		// Lets the panel paint its background before the highlights are drawn over it.
		super.paintComponent(g0);
		g0.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON
		);
		int n1 = 0, i1 = 0;
		// 0 outlines the status label; a value v above 0 outlines arrowLabels[v - 2], e.g. 3 gives
		// arrowLabels[1].
		if(owner.bounds[0] >= 0)
		{
			n1 = owner.statusLabel.getX();
			if(owner.bounds[0] > 0)
			{
				i1 = owner.bounds[0] - 2;
				n1 = owner.arrowLabels[i1].getX();
			}
			g0.setColor(
				Constants.borderColor.darker()
			);
			// The row is fixed at y 1, and the box is the same 22x20 as the image.
			g0.drawRoundRect(n1, 1, 22, 20, 5, 5);
			g0.drawImage(
				Constants.hoverImage.getSubimage(0, 0, 22, 20),
				n1, 1, null
			);
		}
		// The press box needs a value of 2 or more and is drawn only over an enabled label.
		if(owner.bounds[1] >= 2)
		{
			i1 = owner.bounds[1] - 2;
			if(owner.arrowLabels[i1].isEnabled())
			{
				g0.setColor(
					Constants.borderColor.darker()
				);
				g0.drawRoundRect(owner.arrowLabels[i1].getX(), 1, 22, 20, 5, 5);
				g0.drawImage(
					Constants.pressImage.getSubimage(0, 0, 22, 20),
					owner.arrowLabels[i1].getX(), 1, null
				);
			}
		}
	}
}
