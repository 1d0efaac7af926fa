/*
 * Reacts to window state changes. Returning to normal restores a 600 by 400 window at (200, 200).
 * Maximizing resizes the frame scroll and puts the split divider 150 pixels left of splitWidth.
 */
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class MainWindowStateListener extends WindowAdapter {
	
	private AnimationEditor owner;
	
	MainWindowStateListener(AnimationEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void windowStateChanged(WindowEvent e) {
		
		if(e.getNewState() == JFrame.NORMAL) {
			owner.setSize(600, 400);
			owner.setLocation(200, 200);
		}
		
		// The two checks are separate, so other states, such as iconified, change nothing.
		if(e.getNewState() == JFrame.MAXIMIZED_BOTH) {
			owner.frameScroll.setPreferredSize(new Dimension(200, 200));
			owner.splitPane.setDividerLocation(Constants.splitWidth - 150);
		}
	}
}
