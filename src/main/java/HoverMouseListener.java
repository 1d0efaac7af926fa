import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class HoverMouseListener extends MouseMotionAdapter {
    private TextEffectDialog owner;

    HoverMouseListener(TextEffectDialog dialog) {
        super();
        owner = dialog;
    }


    @Override
    public final void mouseMoved(MouseEvent e) {
        // Stored plus one, so that an index of -1 becomes 0, which HighlightLabel treats as no
        // highlight.
        owner.fontSelection[2] = owner.segmentAt(e.getX(), e.getY(), 3, owner.owner.backupImage.getWidth(null)) + 1;

        // Repainted also off a cell, so the old hover frame goes.
        owner.colorButton.repaint();
    }
}
