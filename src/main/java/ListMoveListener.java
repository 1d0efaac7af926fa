/*
 * Records the frame index under the pointer in currentIndex[1] and repaints the content panel so
 * the hover shows.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ListMoveListener extends MouseMotionAdapter {
	
	private AnimationEditor owner;
	
	ListMoveListener(AnimationEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		
		owner.currentIndex[1] =
				Archive.indexAt(owner.contentPanel, e.getX(), e.getY());
		owner.contentPanel.repaint();
	}
}
