import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Renders the highlighted rows (hover and pressed) of the frame list.
 */
final class HighlightPanel extends JPanel {

    // owning editor reference
    private AnimationEditor owner;

    // serialization identifier
    private static final long serialVersionUID = 42L;

    // construct a highlight panel
    HighlightPanel(AnimationEditor editor) {
        owner = editor;
    }

    // draw the pressed and hover rectangles
    @Override
    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        super.paintComponent(g2);
        // Nothing is drawn without frames. Each row is 170 pixels tall, so row 2 covers y 340 to
        // 510.
        if (owner.frameCount > 0) {
            // paint hovered row highlight
            if (owner.currentIndex[1] >= 0) {
                g2.setColor(new Color(180, 211, 141));
                g2.fillRect(0, 170*owner.currentIndex[1], owner.frameScroll.getWidth(), 170);
            }
            // paint pressed (current) row highlight
            if (owner.currentIndex[0] >= 0) {
                // Pressed is painted after hover, so its colour wins when both mark the same row.
                g2.setColor(new Color(20, 211, 141));
                g2.fillRect(0, 170*owner.currentIndex[0], owner.frameScroll.getWidth(), 170);
            }
        }
    }
}
