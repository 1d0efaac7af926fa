/*
 * Moves the radial gradient's focus straight to any press inside the 60-pixel preview circle. It
 * then rebuilds the focus paint from the owner's fractions and colours.
 */
import java.awt.RadialGradientPaint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GradientPressListener extends MouseAdapter {

	private PaintPalette owner;
	
	GradientPressListener(PaintPalette owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		
		int x = e.getX();
		int y = e.getY();
		double distance = Math.sqrt((x - 30.0f)* (x - 30.0f) + (y - 30.0f) * (y - 30.0f));
		
		// Presses farther than 30 from (30, 30) keep the old focus; for example, (55, 55) is about
		// 35.4 away and is ignored.
		if(distance < 30.0)  {
			owner.focusOffsets[0] = e.getX();
			owner.focusOffsets[1] = e.getY();
			
			owner.focusPaint =
					new RadialGradientPaint(30.0f, 30.0f, 30.0f,
												owner.focusOffsets[0],
												owner.focusOffsets[1],
												owner.gradientFractions,
												owner.gradientColors,
												Constants.cycleMethods[owner.owner.gradientCycle]);
		}

		// The handle is repainted even when the press fell outside the circle.
		owner.focusHandle.repaint();
	}

}
