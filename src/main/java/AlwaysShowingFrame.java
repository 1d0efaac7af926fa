import javax.swing.JFrame;

/**
 * Trivial expansion of JFrame that always reports itself as showing.
 */
final class AlwaysShowingFrame extends JFrame
{
	/**
	 * Class version identifier for serialization.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Constructs a new {@link AlwaysShowingFrame} instance.
	 * @param ref Main editor instance.
	 */
	AlwaysShowingFrame(final AnimationEditor ref)
	{
		super(); //  invoke the parent class constructor
	}

	/**
	 * Tests whether or not this component is showing on screen. This
	 * override always returns true.
	 * @return A boolean with the value <code>TRUE</code>
	 */
	@Override
	public final boolean isShowing()
	{
		// AWT treats a child as showing only if its parent is, so this frame's components act as
		// on screen even while it is hidden.
		return true;
	}
}
