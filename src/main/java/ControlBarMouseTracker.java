/*
 * Stores the tool bar child index under the mouse in the preview dialog's hoverIndex and repaints
 * the bar for indices up to 20, so the hover highlight follows the pointer.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * 
 * ControlBarMouseTracker listens for mouse motion on the AnimationPreviewDialog's
 * toolbar
 *
 */
final class ControlBarMouseTracker extends MouseMotionAdapter {

	private AnimationPreviewDialog owner;

	ControlBarMouseTracker(AnimationPreviewDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		if ((owner.hoverIndex = Archive.indexAt(owner.toolBar, e.getX(), e.getY())) <= 20) {
			owner.toolBar.repaint();
		}
	}
}
