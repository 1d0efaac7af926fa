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
	 * @param e Type of event.
	 */
	@Override public final void mouseMoved(final MouseEvent e)
	{
		int slot = 0;
		int x0 = 0;
		int y0 = 0;
		x0 = e.getX();
		y0 = e.getY();
		// A negative result means the cursor is over no slot, so the tooltip is cleared.
		owner.slotIndex[0] = Archive.indexAt(owner.canvasPanel, x0, y0);
		if(owner.slotIndex[0] < 0)
		{
			owner.canvasPanel.setToolTipText("");
		}
		else
		{
			slot = owner.slotIndex[0] / 2;
			// Only the first six slots have tooltips; other slots keep the previous text.
			if(slot >= 0 && slot < 6)
			{
				owner.canvasPanel.setToolTipText(
					Constants.tooltips[2][slot]
				);
			}
		}
		// Repaints on every move so the overlay tracks the new hover value, including a miss.
		owner.canvasPanel.repaint();
	}
}
