/*
 * Moves a dialog or panel while a DraggableLabel is dragged, and the label's mode picks the
 * target. Every drag event marks the label pressed. The new position is the target's location plus
 * how far the pointer has moved since the press position that DragPressListener recorded. Modes 0,
 * 1 and 2 take a move only if it stays inside a margin of the frame constants, while mode 6 clamps
 * the panel inside the dialog.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;
import javax.swing.JWindow;

final class DragMotionListener extends MouseMotionAdapter {

	private DraggableLabel owner;

	DragMotionListener(DraggableLabel source) {
		super();
		this.owner = source;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		this.owner.state = 2;
		if (this.owner.mode == 0) {
			int x = this.owner.dialog.getX() + e.getX() - this.owner.dragStartX;
			int y = this.owner.dialog.getY() + e.getY() - this.owner.dragStartY;

			// An out-of-range move is dropped, not clamped: more than 20 pixels of the dialog stay
			// right of x 0, and the top stays below y 20 and above FRAME_HEIGHT minus 40. Example:
			// dialog at (100,100), pressed at (5,5), pointer now at (15,8), gives (110,103).
			if ((x > 20 - this.owner.dialog.getWidth()) && (y > 20) && (x < Constants.FRAME_WIDTH - 20) && (y < Constants.FRAME_HEIGHT - 40)) {
				this.owner.dialog.setLocation(x, y);
			}
			return;
		}
		// no window or frame is attached in modes 4 and 3
		if (this.owner.mode == 4) {
			int x = ((JWindow) null).getX() + e.getX() - this.owner.dragStartX;
			int y = ((JWindow) null).getY() + e.getY() - this.owner.dragStartY;

			if ((x > 20 - ((JWindow) null).getWidth()) && (y > 20) && (x < Constants.FRAME_WIDTH - 20) && (y < Constants.FRAME_HEIGHT - 40)) {
				((JWindow) null).setLocation(x, y);
			}
			return;

		}
		if (this.owner.mode == 3) {
			int x = ((JFrame) null).getX() + e.getX() - this.owner.dragStartX;
			int y = ((JFrame) null).getY() + e.getY() - this.owner.dragStartY;

			if ((x > 20 - ((JFrame) null).getWidth()) && (y > 20) && (x < Constants.FRAME_WIDTH - 20) && (y < Constants.FRAME_HEIGHT - 40)) {
				((JFrame) null).setLocation(x, y);
			}
			return;
		}
		// Of the positive modes, only 1, 2 and 6 act here, and they move the panel within its
		// parent.
		if (this.owner.mode > 0) {
			int x = this.owner.panel.getX() + e.getX() - this.owner.dragStartX;
			int y = this.owner.panel.getY() + e.getY() - this.owner.dragStartY;
			// Mode 1 also repaints repaintPanel after each accepted move.
			if ((this.owner.mode == 1) && (x > 20 - this.owner.panel.getWidth()) && (y > 20) && (x < Constants.FRAME_WIDTH - 20) && (y < Constants.FRAME_HEIGHT - 40)) {
				this.owner.panel.setLocation(x, y);
				this.owner.repaintPanel.repaint();
			}
			if ((this.owner.mode == 2) && (x > 20 - this.owner.panel.getWidth()) && (y > 20) && (x < Constants.FRAME_WIDTH - 20) && (y < Constants.FRAME_HEIGHT - 40)) {
				this.owner.panel.setLocation(x, y);
			}
			// Mode 6 clamps instead of rejecting, keeping the panel's corner between 0 and the
			// dialog size minus 60. Example: in a dialog 300 wide, an x of 280 becomes 240 and an
			// x of -10 becomes 0.
			if (this.owner.mode == 6) {
				int px = x;
				int py = y;
				if (x < 0) {
					px = 0;
				}
				if (y < 0) {
					py = 0;
				}
				if (px > (this.owner.dialog.getWidth() - 60)) {
					px = this.owner.dialog.getWidth() - 60;
				}
				if (py > (this.owner.dialog.getHeight() - 60)) {
					py = this.owner.dialog.getHeight() - 60;
				}
				this.owner.panel.setLocation(px, py);
			}
		}
	}
}
