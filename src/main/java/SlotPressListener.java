import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse button click adapter for slot label boxes in an {@link AnimationEditor}.
 */
final class SlotPressListener extends MouseAdapter
{
	/**
	 * Main {@link AnimationEditor} instance.
	 */
	private AnimationEditor owner;

	/**
	 * Constructs a new {@link SlotPressListener} instance.
	 * @param ref {@link AnimationEditor} instance.
	 */
	SlotPressListener(final AnimationEditor ref)
	{
		super();
		owner = ref;
	}

	/**
	 * Invoked when a mouse button has been pressed on a component.
	 * @param e Type of event.
	 */
	@Override public final void mousePressed(final MouseEvent e)
	{
		int slot = 0;
		int x = 0;
		int y = 0;
		x = e.getX();
		y = e.getY();
		owner.slotIndex[1] = Archive.indexAt(owner.canvasPanel, x, y);
		// Two press values map to one slot, e.g. 6 and 7 both give slot 3; a miss (-1) gives -1.
		slot = Math.floorDiv(owner.slotIndex[1], 2);
		if(slot >= 0)
		{
			// The stamp buttons are updated while activeIndex still holds the previous slot, and
			// only when frames exist.
			if(slot != owner.activeIndex && Constants.frames.size() > 0)
			{
				owner.updateStampButtons();
				owner.activeIndex = slot;
			}
		}
		// frameLabels is indexed before the six-slot check, so it needs an entry for every slot
		// the canvas can report.
		if(slot >= 0 && owner.frameLabels[slot].isEnabled())
		{
			if(slot < 6)
			{
				owner.applyHistoryAction(slot);
			}
		}
		owner.canvasPanel.repaint();
	}

	/**
	 * Invoked when a mouse button has been released on a component.
	 * @param e Type of event.
	 */
	@Override public final void mouseReleased(final MouseEvent e)
	{
		// -1 is below the overlay's press threshold, so the press box disappears.
		owner.slotIndex[1] = -1;
		owner.canvasPanel.repaint();
	}
}
