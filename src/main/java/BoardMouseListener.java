import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener for the editor's tool panel.
 * Tracks the hovered and pressed index and steps the zoom when index 2 or 3
 * is pressed.
 */
final class BoardMouseListener extends MouseAdapter {

    // owning animation editor
    private AnimationEditor owner;

    // construct a listener for the given editor
    BoardMouseListener(AnimationEditor editor) {
        owner = editor;
    }

    // clear hover state when the mouse leaves the panel
    @Override
    public final void mouseExited(MouseEvent e) {
        // Index 0 holds the hovered item and index 1 the pressed one; -1 means none, so leaving
        // the panel clears both.
        owner.statusIndex[0] = -1;
        owner.statusIndex[1] = -1;
        owner.toolPanel.repaint();
    }

    // record which index the mouse is over
    @Override
    public final void mouseEntered(MouseEvent e) {
        // Entering records only the hover index and does not repaint.
        owner.statusIndex[0] = Archive.indexAt(owner.toolPanel, e.getX(), e.getY());
    }

    // record the pressed index; indices 2 and 3 step the zoom
    @Override
    public final void mousePressed(MouseEvent e) {
        owner.statusIndex[1] = Archive.indexAt(owner.toolPanel, e.getX(), e.getY());
        owner.toolPanel.repaint();
        // Index 2 passes 0 and index 3 passes 1 to stepZoom, since the argument is the pressed
        // index minus two.
        if (owner.statusIndex[1] == 2 || owner.statusIndex[1] == 3) {
            owner.stepZoom(owner.statusIndex[1] - 2);
        }
    }

    // clear pressed state on release
    @Override
    public final void mouseReleased(MouseEvent e) {
        owner.statusIndex[1] = -1;
        owner.toolPanel.repaint();
    }
}
