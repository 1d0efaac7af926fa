/*
 * Passes a window-closing request to the owner's exitApplication, which decides what closing does.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloser extends WindowAdapter {
	
	private AnimationEditor owner;
	
	MainWindowCloser(AnimationEditor owner) {
		this.owner = owner;

	}

	@Override
	public final void windowClosing(WindowEvent e) {
		
		owner.exitApplication();
	}
}
