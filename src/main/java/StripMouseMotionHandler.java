import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class StripMouseMotionHandler extends MouseMotionAdapter {
	private NewAnimationDialog owner;

	StripMouseMotionHandler(NewAnimationDialog pDialog) {
		super();

		owner = pDialog;
	}

	@Override
	public final void mouseMoved(MouseEvent pEvent) {
		// paintComponent reads hoverIndex, so the repaint is needed to move the highlight.
		owner.hoverIndex = Archive.indexAt(owner.stripPanel, pEvent.getX(), pEvent.getY());
		owner.stripPanel.repaint();
	}
}
