/*
 * Handles the frame list's mouse events. A press selects the frame under the pointer, refreshes
 * the stamp buttons and markers, shows that frame if it is not the last one shown, and on
 * right-click opens the context menu beside it. Leaving the list clears the hover index.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class ListPressListener extends MouseAdapter {
	
	private AnimationEditor owner;
	
	ListPressListener(AnimationEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		
		// With no frames, a press does nothing at all.
		if(owner.frameCount > 0) {

			owner.currentIndex[0] =
					Archive.indexAt(owner.contentPanel, e.getX(), e.getY());
			owner.stampMarkers.neighbors = owner.getNeighborOffsets();
			
			if(owner.currentIndex[0] >= 0) {
				owner.updateStampButtons();
				owner.contentPanel.repaint();
				// pendingSteps holds the last index passed on, so pressing the same frame again
				// skips showCurrentFrame.
				if(owner.pendingSteps !=  owner.currentIndex[0])
					owner.showCurrentFrame();
				owner.pendingSteps = owner.currentIndex[0];
			}
			
			// The menu's y follows the frame's row: index*170+50, so frame 2 opens it at y 390.
			if(SwingUtilities.isRightMouseButton(e)
					&& owner.currentIndex[0] >= 0)
				owner.contextMenu.show(owner.contentPanel, 50,
													(owner.currentIndex[0] * 170) + 50);
			
			if(owner.stampMarkers != null)
				owner.stampMarkers.refresh();
			
			owner.stampMarkers.neighbors = owner.getNeighborOffsets();
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		
		// -1 means no frame is hovered.
		owner.currentIndex[1] = -1;
		owner.contentPanel.repaint();
	}
}
