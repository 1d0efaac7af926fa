import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 
 * WindowCloseListener listens for window close events for the provided
 * AnimationPreviewDialog
 *
 */
final class WindowCloseListener extends WindowAdapter {
	private AnimationPreviewDialog owner;

	WindowCloseListener(AnimationPreviewDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		owner.close();
	}
}
