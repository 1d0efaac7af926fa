/*
 * Runs HelpDialog.followLink on a background thread and returns its "ok" or "failed" string as the
 * worker's result; done does nothing with it.
 */
import javax.swing.SwingWorker;

final class PageLoadWorker extends SwingWorker {

	private HelpDialog helpDialog;

	PageLoadWorker(HelpDialog source) {
		super();
		this.helpDialog = source;
	}

	@Override
	public final Object doInBackground() {
		return this.helpDialog.followLink();
	}

	@Override
	protected final void done() {
	}
}
