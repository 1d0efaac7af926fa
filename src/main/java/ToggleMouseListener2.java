/*
 * Handles presses on the two style toggles. The cell under the pointer flips its flag, and the
 * pair of flags picks a style index. The font is then rebuilt from the selected family at the
 * current size, the shear is applied again, and both views repaint. Leaving the area clears the
 * hover index.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToggleMouseListener2 extends MouseAdapter {
    private TextEffectDialog owner;

    ToggleMouseListener2(TextEffectDialog t) {
        super();
        owner = t;
    }
	
	@Override
	public final void mousePressed(MouseEvent e) {
        int index = owner.segmentAt(e.getX(), e.getY(), 2, 50);

        if (index >= 0 && index < 2) {
            owner.fontFlags[index] = !owner.fontFlags[index];

            // Maps the flags to a style index: first only gives 1, second only gives 2, neither
            // gives 0 and both give 3; the index selects from fontStyles.
            if ((owner.fontFlags[0] == true) && (owner.fontFlags[1] == false))
                owner.fontSelection[1] = 1;
            if ((owner.fontFlags[0] == false) && (owner.fontFlags[1] == true))
                owner.fontSelection[1] = 2;
            if ((owner.fontFlags[0] == false) && (owner.fontFlags[1] == false))
                owner.fontSelection[1] = 0;
            if ((owner.fontFlags[0] == true) && (owner.fontFlags[1] == true))
                owner.fontSelection[1] = 3;

            owner.font = owner.owner.fonts[owner.fontSelection[0]].deriveFont(owner.fontStyles[owner.fontSelection[1]], 
            		owner.currentValues[0]);
            owner.applyShear(owner.currentValues[1], owner.currentValues[2]);
            
            owner.previewCanvas.repaint();
            owner.colorButton.repaint();
        }
	}

	@Override
	public final void mouseExited(MouseEvent e) {
        // Zero tells HighlightLabel to draw no hover frame.
        owner.fontSelection[2] = 0;
        owner.colorButton.repaint();
	}
}
