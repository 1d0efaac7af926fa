import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse button adapter for the canvas area in an {@link AnimationEditor}.
 */
final class CanvasMouseAdapter extends MouseAdapter
{
	/**
	 * Main {@link AnimationEditor} instance.
	 */
	private AnimationEditor owner;

	/**
	 * Constructs a new {@link CanvasMouseAdapter} instance.
	 * @param ref {@link AnimationEditor} instance.
	 */
	CanvasMouseAdapter(final AnimationEditor ref)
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
		int x0 = e.getX();
		int y0 = e.getY();
		// No canvas exists yet, so the press is dropped.
		if(owner.canvas != null)
		{ //  safety check
			// Any button other than the right one, including the middle, is passed as false.
			owner.canvas.onMousePressed(
				x0, y0,
				SwingUtilities.isRightMouseButton(e)
			);
		}
	}

	/**
	 * Invoked when a mouse button has been released on a component.
	 * @param e Type of event.
	 */
	@Override public final void mouseReleased(final MouseEvent e)
	{
		int x0 = e.getX();
		int y0 = e.getY();
		if(owner.canvas != null)
		{ //  safety check
			// Release coordinates are in this component's space, the same as for the press.
			owner.canvas.onMouseReleased(x0, y0);
		}
	}

	/**
	 * Invoked when the mouse exits a component.
	 * @param e Type of event.
	 */
	@Override public final void mouseExited(final MouseEvent e)
	{
		if(owner.canvas != null)
		{ //  safety check
			// exit takes no position, only the fact that the cursor left.
			owner.canvas.exit();
		}
	}
}
