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
	 * @param mint Type of event.
	 */
	@Override public final void mousePressed(final MouseEvent mint)
	{
		int n2 = 0;
		int x0 = 0;
		int y0 = 0;
		x0 = mint.getX();
		y0 = mint.getY();
		owner.slotIndex[1] = Archive.indexAt(owner.canvasPanel, x0, y0);
		// Two press values map to one slot, e.g. 6 and 7 both give slot 3; a miss (-1) gives -1.
		n2 = Math.floorDiv(owner.slotIndex[1], 2);
		if(n2 >= 0)
		{
			// The stamp buttons are updated while activeIndex still holds the previous slot, and
			// only when frames exist.
			if(n2 != owner.activeIndex && Constants.frames.size() > 0)
			{
				owner.updateStampButtons();
				owner.activeIndex = n2;
			}
		}
		// frameLabels is indexed before the six-slot check, so it needs an entry for every slot
		// the canvas can report.
		if(n2 >= 0 && owner.frameLabels[n2].isEnabled())
		{
			if(n2 < 6)
			{
				owner.applyHistoryAction(n2);
			}
		}
		owner.canvasPanel.repaint();
	}

	/**
	 * Invoked when a mouse button has been released on a component.
	 * @param mint Type of event.
	 */
	@Override public final void mouseReleased(final MouseEvent mint)
	{
		// -1 is below the overlay's press threshold, so the press box disappears.
		owner.slotIndex[1] = -1;
		owner.canvasPanel.repaint();
	}
}
