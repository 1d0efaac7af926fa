import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse movement adapter for slot label boxes in an {@link AnimationEditor}.
 */
final class SlotHoverListener extends MouseMotionAdapter
{
	/**
	 * Main {@link AnimationEditor} instance.
	 */
	private AnimationEditor owner;

	/**
	 * Constructs a new {@link SlotHoverListener} instance.
	 * @param ref {@link AnimationEditor} instance.
	 */
	SlotHoverListener(final AnimationEditor ref)
	{
		super();
		owner = ref;
	}

	/**
	 * Invoked when the mouse cursor is moved.
	 * @param mint Type of event.
	 */
	@Override public final void mouseMoved(final MouseEvent mint)
	{
		int n2 = 0;
		int x0 = 0;
		int y0 = 0;
		x0 = mint.getX();
		y0 = mint.getY();
		// A negative result means the cursor is over no slot, so the tooltip is cleared.
		owner.selection[0] = Archive.indexAt(owner.canvasPanel, x0, y0);
		if(owner.selection[0] < 0)
		{
			owner.canvasPanel.setToolTipText("");
		}
		else
		{
			n2 = owner.selection[0] / 2;
			// Only the first six slots have tooltips; other slots keep the previous text.
			if(n2 >= 0 && n2 < 6)
			{
				owner.canvasPanel.setToolTipText(
					Constants.tooltips[2][n2]
				);
			}
		}
		// Repaints on every move so the overlay tracks the new hover value, including a miss.
		owner.canvasPanel.repaint();
	}
}
