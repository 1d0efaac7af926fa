/*
 * Drags the radial gradient's focus point. It does so only while the pointer stays inside the
 * 60-pixel preview circle and near the current focus. It then rebuilds owner.focusPaint and
 * repaints the focus handle.
 */
import java.awt.RadialGradientPaint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class GradientDragListener extends MouseMotionAdapter {

	private PaintPalette owner;
	
	GradientDragListener(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mouseDragged(MouseEvent e) {
		
		int x = e.getX();
		int y = e.getY();
		// Distance from the circle centre (30, 30); the preview circle has radius 30.
		double distance = Math.sqrt((x - 30.0f)* (x - 30.0f) + 
												(y - 30.0f) * (y - 30.0f));
		// The pointer must stay within 3 pixels of the focus, bounds exclusive, so a drag has to
		// begin on the focus dot; a focus at (30, 30) accepts x from 28 to 32.
		if(distance < 30.0 && x > owner.focusOffsets[0] - 3 
							&& x < owner.focusOffsets[0] + 3
								&& y > owner.focusOffsets[1] - 3 
									&& y < owner.focusOffsets[1] + 3) {
			
			owner.focusOffsets[0] = e.getX();
			owner.focusOffsets[1] = e.getY();
			
			// Centre and radius stay fixed and only the focus moves; the cycle method is looked up
			// by the outer owner's gradientCycle.
			owner.focusPaint =
					new RadialGradientPaint(30.0f, 30.0f,  30.0f, 
												owner.focusOffsets[0],
												owner.focusOffsets[1],
												owner.gradientFractions,
												owner.gradientColors,
											   Constants.cycleMethods[owner.owner.gradientCycle]);
			
			owner.focusHandle.repaint();
		}

	}

}
