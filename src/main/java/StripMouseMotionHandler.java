/*
 * Stores the strip component under the moving mouse as the dialog's hover index and repaints, so
 * the highlight and tooltip follow the pointer.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class StripMouseMotionHandler extends MouseMotionAdapter {
	private NewAnimationDialog owner;

	StripMouseMotionHandler(NewAnimationDialog dialog) {
		super();

		owner = dialog;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		owner.hoverIndex = Archive.indexAt(owner.stripPanel, e.getX(), e.getY());
		owner.stripPanel.repaint();
	}
}
