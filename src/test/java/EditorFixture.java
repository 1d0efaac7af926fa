import javax.swing.SwingUtilities;

/** One main window for the tests of a run, opened as StartupTask opens it; jobs run on the event thread. */
final class EditorFixture {
	interface Job {
		void run() throws Exception;
	}

	private static AnimationEditor editor;

	static synchronized AnimationEditor editor() throws Exception {
		if (editor == null)
			SwingUtilities.invokeAndWait(() -> editor = new AnimationEditor());
		return editor;
	}

	// Runs the job on the event thread and rethrows what it throws.
	static void onEdt(Job job) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}
}
