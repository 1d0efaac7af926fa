import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse movement adapter for the tool-bar's tool-tips-only labels.
 */
final class TooltipMotionListener extends MouseMotionAdapter
{
	/**
	 * Main {@link AnimationEditor} instance.
	 */
	private AnimationEditor owner;

	/**
	 * Constructs a new {@link TooltipMotionListener} instance.
	 * @param ref Editor instance.
	 */
	TooltipMotionListener(final AnimationEditor ref)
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
		owner.statusIndex[0] = Archive.indexAt(
			owner.toolPanel,
			e.getX(),
			e.getY()
		);
		// On a miss, nothing is set or repainted, so the tooltip and any drawn hover box stay
		// until another repaint.
		if(owner.statusIndex[0] >= 0)
		{
			// menuLabels needs an entry for every index the tool panel can report.
			owner.toolPanel.setToolTipText(
				owner.menuLabels[owner.statusIndex[0]]
			);
			owner.toolPanel.repaint();
		}
	}
}
