/*
 * Stores the pressed gradient type tab in typeTabs[0]. Tab 3 shows the focus handle and the fourth
 * action button; any other tab hides them.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TabPressListener extends MouseAdapter {

	private PaintPalette owner;
	
	TabPressListener(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		
		// A press between tabs leaves the selection unchanged but still repaints.
		for(int i = 0; i < 4; i++) {
		
			if(e.getY() > 5 && e.getY() < 35 && 
					e.getX() > i * 35 + 5
							&& e.getX() < i * 35 + 35) {
					
				owner.typeTabs[0] = i;
				
				// Tab 3 lines up with GradientTypePanel's radial sample, the only type whose focus
				// can be moved.
				if(owner.typeTabs[0] == 3) {
					owner.focusHandle.setVisible(true);
					owner.actionButtons[3].setVisible(true);
				}
				else {
					owner.focusHandle.setVisible(false);
					owner.actionButtons[3].setVisible(false);
				}
				break;
			}
		}
		
		owner.gradientEditPanel.repaint();
	}

}
