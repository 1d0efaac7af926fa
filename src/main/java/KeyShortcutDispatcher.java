import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/**
 * Catches accelerator keys wherever focus is currently set.
 */
final class KeyShortcutDispatcher implements KeyEventDispatcher
{
	/**
	 * Main {@link AnimationEditor} instance.
	 */
	private AnimationEditor owner;

	/**
	 * Constructs a new {@link KeyShortcutDispatcher} instance.
	 * @param ref {@link AnimationEditor} instance.
	 */
	KeyShortcutDispatcher(final AnimationEditor ref)
	{
		super();
		owner = ref;
	}

	/**
	 * Invoked when a key stroke event is detected.
	 * @param event Type of event.
	 */
	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event)
	{
		// Every event clears the flags of the modifiers it does not have held, e.g. one released
		// while another window had the focus; a modifier still held keeps its flag.
		owner.ctrlDown &= event.isControlDown();
		owner.shiftDown &= event.isShiftDown();
		owner.altDown &= event.isAltDown();
		owner.shiftAltDown &= event.isShiftDown() && event.isAltDown();
		if(event.getID() == KeyEvent.KEY_PRESSED)
		{
			// Key code 45 is the minus key; stampIndex stays within -3 to 4, and stepping past -3
			// resets it without a step.
			if(event.getKeyCode() == KeyEvent.VK_MINUS)
			{
				owner.stampIndex--;
				if(owner.stampIndex > -4)
				{
					AnimationEditor.stepStamp(owner, owner.stampIndex, 1);
				}
				else
				{
					owner.stampIndex = -3;
				}
			}
			// && binds tighter than ||, so Shift plus equals (61) or the plus key (521) steps up;
			// the upper limit is 4.
			if(event.getKeyCode() == KeyEvent.VK_EQUALS && (event.getModifiers() & KeyEvent.SHIFT_MASK) != 0
				|| event.getKeyCode() == KeyEvent.VK_PLUS)
			{
				owner.stampIndex++;
				if(owner.stampIndex < 5)
				{
					AnimationEditor.stepStamp(owner, owner.stampIndex, 1);
				}
				else
				{
					owner.stampIndex = 4;
				}
			}
			if(event.getKeyCode() == KeyEvent.VK_A && (event.getModifiers() & KeyEvent.SHIFT_MASK) != 0
				&& Constants.frames.size() > 0)
			{
				// Shift+A (65) and Shift+Z (90) only apply when frames exist.
				owner.applyHistoryAction(20);
			}
			if(event.getKeyCode() == KeyEvent.VK_Z && (event.getModifiers() & KeyEvent.SHIFT_MASK) != 0
				&& Constants.frames.size() > 0)
			{
				owner.applyHistoryAction(21);
			}
			// This must come before the checks below, because rotating
			// suppresses the single-key flags.
			if((event.getModifiers() & KeyEvent.SHIFT_MASK) != 0
				&& (event.getModifiers() & KeyEvent.ALT_MASK) != 0)
			{ //  SHIFT+ALT
				owner.shiftAltDown = true;
			}
			// Escape (27) cancels only when frames exist.
			if(event.getKeyCode() == KeyEvent.VK_ESCAPE && Constants.frames.size() > 0)
			{
				owner.canvas.clearSelection(1);
			}
			if(!owner.shiftAltDown)
			{ //  !rotating
				if(event.getKeyCode() == KeyEvent.VK_CONTROL)
				{ //  CTRL
					owner.ctrlDown = true;
				}
				if(event.getKeyCode() == KeyEvent.VK_SHIFT)
				{ //  SHIFT
					owner.shiftDown = true;
				}
				if(event.getKeyCode() == KeyEvent.VK_ALT)
				{ //  ALT
					owner.altDown = true;
				}
			}
			// Arrow keys nudge only in draw mode 30.
			if(event.getKeyCode() == KeyEvent.VK_LEFT
				&& owner.drawMode == 30)
			{
				AnimationEditor.nudgeSelection(owner, -1);
			}
			if(event.getKeyCode() == KeyEvent.VK_RIGHT
				&& owner.drawMode == 30)
			{
				AnimationEditor.nudgeSelection(owner, 1);
			}
		}
		if(event.getID() == KeyEvent.KEY_RELEASED)
		{
			int keyCode;
			if((keyCode = event.getKeyCode()) == KeyEvent.VK_CONTROL)
			{
				owner.ctrlDown = false;
			}
			else if(keyCode == KeyEvent.VK_SHIFT)
			{
				owner.shiftDown = owner.shiftAltDown = false;
			}
			else if(keyCode == KeyEvent.VK_ALT)
			{
				owner.altDown = owner.shiftAltDown = false;
			}
		}
		// Returning false lets the event continue to the focused component.
		return false;
	}
}
