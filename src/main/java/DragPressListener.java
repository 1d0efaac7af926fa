/*
 * Tracks press state for a DraggableLabel. A press stores the pointer position that
 * DragMotionListener subtracts during drags and shows the pressed look. Releasing, or leaving the
 * label, returns it to the idle look.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DragPressListener extends MouseAdapter {

	private DraggableLabel owner;

	DragPressListener(DraggableLabel source) {
		super();
		this.owner = source;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		this.owner.state = 2;
		this.owner.dragStartX = e.getX();
		this.owner.dragStartY = e.getY();
		this.owner.repaint();
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		this.owner.state = 1;
		this.owner.repaint();
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		this.owner.state = 1;
		this.owner.repaint();
	}

}
