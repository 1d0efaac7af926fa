/*
 * Handles presses on the gradient top panel, using the same hit zones as the hover listener. A
 * top-row press marks that slot as selected: slot 11 reverses the swatch colours, and slots 0 to
 * 10 select the swatch, toggle brightness and open the tool popup at the pointer. A bottom-row
 * press marks and flips whether stop 1 to 9 is used.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PaletteMousePressListener extends MouseAdapter {

	private PaintPalette owner;
	
	PaletteMousePressListener(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		
		for(int i = 0; i < 12; i++) {

			if(e.getY() > 2 && e.getY() < 16 && 
					e.getX() > i * 20 
					&& e.getX() < i * 20 + 15) {
					
				// Only one top-row slot stays marked as selected.
				for(int j = 0; j < 12; j++)
					owner.stopIndices[0][j] = -1;

				owner.stopIndices[0][i] = i;

				owner.gradientTopPanel.repaint();

				// pickIndex 0 makes CustomLabel draw its swatch-sheet backdrop.
				owner.pickIndex = 0;
				if(i == 11)
					owner.reverseSwatchColors();

				if(i < 11) {
					owner.selectedSwatch = i;
					owner.toggleBrightness();
					owner.toolMenus[owner.popupSlot]
						.show(owner.gradientTopPanel, e.getX(), e.getY());
				}
				owner.gradientTopPanel.repaint();	
				return;
			}

			else if(i > 0 && i < 10 && e.getY() > 25 && e.getY() < 45 && 
					e.getX() > i * 20 
					&& e.getX() < i * 20 + 10) {
					
				// Clears indices 0 to 10; bottom-row hits only ever set 1 to 9.
				for(int j = 0; j < 11; j++)
						owner.stopIndices[1][j] = -1;

				owner.stopIndices[1][i] = i;
				
				// Each press flips the flag, so pressing the same stop twice restores it.
				owner.usedSwatches[i] = !owner.usedSwatches[i];
				
				owner.gradientTopPanel.repaint();	
				
				return;
			}						
		}

	}

}
