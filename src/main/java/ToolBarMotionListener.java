import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse motion listener for the toolbar; updates hover highlighting and
 * supplies relevant tool tips based on the current mode.
 */
final class ToolBarMotionListener extends MouseMotionAdapter {

    // creating toolbar
    private ToolBar owner;

    // constructor
    ToolBarMotionListener(ToolBar toolBar) {
        owner = toolBar;
    }

    // update hover index and tooltip when the mouse moves over the bar
    @Override
    public final void mouseMoved(MouseEvent e) {
        owner.buttonIndex[0] = owner.indexAt(e.getX());
        if (owner.buttonIndex[0] >= 0) {
            if (owner.mode == 0) {
                // The hover index indexes the tooltip table directly, which relies on there being
                // as many buttons as tooltips.
                owner.setToolTipText(ToolBar.tooltips[owner.buttonIndex[0]]);
            } else {
                // help mode changes the first tooltip based on 'shown'
                if (ToolBar.shown) {
                    // The shared first help tooltip is rewritten on each move, so it follows the
                    // shown flag.
                    ToolBar.helpTooltips[0] = "Show";
                } else {
                    ToolBar.helpTooltips[0] = "Hide";
                }
                owner.setToolTipText(ToolBar.helpTooltips[owner.buttonIndex[0]]);
            }
        }
        // The repaint happens even off the buttons, so a -1 hover removes the highlight.
        owner.repaint();
    }
}
