/**
 * Secondary {@link Thread} that hands a path to {@link DesktopOpener}.
 */
final class LoaderThread extends Thread
{
	/**
	 * Constructs a new {@link LoaderThread} instance.
	 * @param ref Main editor instance.
	 */
	LoaderThread(final AnimationEditor ref)
	{
		super();
	}

	/**
	 * Thread execution method.
	 */
	@Override public final void run()
	{
		// lastDir is read when the thread runs, not when it is constructed.
		DesktopOpener.openFile(
			AnimationEditor.lastDir
		);
	}
}
