/*
 * Tracks hover on the gradient top panel. It clears both rows of hover markers, then marks the
 * first swatch slot or stop toggle under the pointer and sets a matching tooltip.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class PaletteMouseMotionListener2 extends MouseMotionAdapter {

	private PaintPalette owner;
	
	PaletteMouseMotionListener2(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mouseMoved(MouseEvent e) {
		
		// Clearing every marker first leaves at most one set per move; when nothing is hit, only
		// the final repaint runs and the previous tooltip text stays.
		for(int i = 0; i < 2; i++)
			for(int j = 0; j < 12; j++)
				owner.stopValues[i][j] = -1;

		for(int i = 0; i < 12; i++) {

			// Top row: 12 slots, 15 pixels wide and 20 apart, between y 2 and 16, bounds
			// exclusive; x 45 hits slot 2 (40 to 55), and slot 11 is the reverse button.
			if(e.getY() > 2 && e.getY() < 16 && 
					e.getX() > i * 20 && e.getX() < i * 20 + 15) {

				owner.stopValues[0][i] = i;
				if(i < 11)
					owner.gradientTopPanel.setToolTipText("Select Color");
				if(i == 11)
					owner.gradientTopPanel.setToolTipText("Reverse Color Sequence");

				owner.gradientTopPanel.repaint();	
				return;
			}

			else if(i > 0 && i < 10
						&& e.getY() > 25 && e.getY() < 45 && 
							e.getX() > i * 20 && e.getX() < i * 20 + 10) {
				
				// Bottom-row toggles exist only for slots 1 to 9, each 10 pixels wide, between y
				// 25 and 45.
				owner.stopValues[1][i] = i;
				owner.gradientTopPanel.setToolTipText("Enable Gradient Color");
				owner.gradientTopPanel.repaint();	

				return;
			}						
		}

		owner.gradientTopPanel.repaint();

	}

}
