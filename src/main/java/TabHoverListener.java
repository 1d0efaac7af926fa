/*
 * Stores which of the four gradient type tabs is under the pointer in typeTabs[1], or -1 for none.
 * It then repaints the edit panel.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class TabHoverListener extends MouseMotionAdapter {

	private PaintPalette owner;
	
	TabHoverListener(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mouseMoved(MouseEvent e) {
		
		owner.typeTabs[1] = -1;
		for(int i = 0; i < 4; i++) {
			
			// Tab i spans x from i*35+5 to i*35+35 and y from 5 to 35, bounds exclusive; x 50 is
			// tab 1.
			if(e.getY() > 5 && e.getY() < 35 && 
					e.getX() > i * 35 + 5
							&& e.getX() < i * 35 + 35) {
					
				owner.typeTabs[1] = i;
				break;
			}
		}
		
		owner.gradientEditPanel.repaint();
	}

}
