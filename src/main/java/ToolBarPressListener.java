import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener used by the toolbar to respond to presses and to
 * clear pressed state when the mouse leaves the bar.  Dispatches
 * the appropriate action to the owning editor or help dialog.
 */
final class ToolBarPressListener extends MouseAdapter {

    // creating toolbar
    private ToolBar owner;

    // construct with reference to the parent toolbar
    ToolBarPressListener(ToolBar toolBar) {
        owner = toolBar;
    }

    // highlight the clicked button or return the selection to defaults
    @Override
    public final void mousePressed(MouseEvent e) {
        owner.buttonIndex[1] = owner.indexAt(e.getX());
        owner.repaint();
        // A press on a gap or a disabled button only clears the pressed state.
        if (owner.buttonIndex[1] >= 0 && owner.buttons[owner.buttonIndex[1]].isEnabled()) {
            if (owner.mode ==0) {
                owner.owner.dispatchMenuAction(owner.buttonIndex[1]);
            }
            if (owner.mode == 1) {
                if (owner.buttonIndex[1] == 0) {
                    // Visibility is read before handleAction runs, so the icon and the shown flag
                    // switch ahead of it.
                    if (owner.helpDialog.tabs.isVisible()) {
                        owner.buttons[0].setIcon(owner.icons[4]);
                    } else {
                        owner.buttons[0].setIcon(owner.icons[0]);
                    }
                    ToolBar.shown =!ToolBar.shown;
                }
                owner.helpDialog.handleAction(owner.buttonIndex[1]);
            }
        } else {
            owner.buttonIndex[1] = -1;
            owner.repaint();
        }
        // Indices below 4, and -1, are cleared at once. Help buttons 0-3 never stay highlighted,
        // and in the editor only buttons 4 and up stay highlighted until release.
        if (owner.buttonIndex[1] < 4) {
            owner.buttonIndex[1] = -1;
            owner.repaint();
        }
    }

    // reset hover indicator when mouse leaves toolbar
    @Override
    public final void mouseExited(MouseEvent e) {
        owner.buttonIndex[0] = -1;
        owner.repaint();
    }

    // clear press indicator when mouse button is released
    @Override
    public final void mouseReleased(MouseEvent e) {
        owner.buttonIndex[1] = -1;
        owner.repaint();
    }
}
