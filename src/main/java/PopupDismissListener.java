/*
 * Hides the wheel popup on any press, except when secondSlot is 1 and the press lands on an entry
 * of the wheel panel.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupDismissListener extends MouseAdapter {
	 
	private PaintPalette owner;
	
	PopupDismissListener(PaintPalette owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		
		if(owner.secondSlot == 1) {
			// Only a negative index, meaning no entry was hit, closes the menu in this mode.
			int index = Archive.indexAt(owner.wheelPanel, e.getX(), e.getY());
			if(index < 0) {
				owner.wheelMenu.setVisible(false);
			}
		}
		else owner.wheelMenu.setVisible(false);
	}

}
