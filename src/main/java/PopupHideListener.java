/*
 * Tracks the pointer over a popup entry: entering sets pickIndex to 1 and leaving sets it to 0,
 * repainting the ramp bar each time. A press resets pickIndex, hides the current tool popup and
 * opens the alpha dialog.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupHideListener extends MouseAdapter {

	private PaintPalette owner;
	
	PopupHideListener(PaintPalette owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		owner.pickIndex = 0;
		// The popup is hidden before the dialog opens, so the dialog is not shown on top of it.
		owner.toolMenus[owner.popupSlot].setVisible(false);
		owner.openAlphaDialog();
	}
	
	@Override
	public final void mouseEntered(MouseEvent e) {
		owner.pickIndex = 1;
		owner.rampBar.repaint();
	}
	
	@Override
	public final void mouseExited(MouseEvent e) {
		owner.pickIndex = 0;
		owner.rampBar.repaint();
	}

}
