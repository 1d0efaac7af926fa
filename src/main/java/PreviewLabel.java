/*
 * Paints the normal label first, then, when a beforeImage exists, fills a 120-pixel square with
 * the grid paint. The previewBounds region of beforeImage is then copied to its own coordinates.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Displays the focused, unscaled content of the source image, if any.
 */
final class PreviewLabel extends JLabel {
    
    private static final long serialVersionUID = 42L;
    private Editor owner;
    
    PreviewLabel(Editor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        if (owner.beforeImage != null) {
            g2.setPaint(owner.editor.gridPaint);
            g2.fillRect(0, 0, 120, 120);
            // This uses the same Globals.previewBounds as ImageLabel, so the before and after
            // views show matching regions.
            g2.drawImage(owner.beforeImage.getSubimage(
                    Globals.previewBounds[0], Globals.previewBounds[1],
                    Globals.previewBounds[2], Globals.previewBounds[3]),
                    Globals.previewBounds[0], Globals.previewBounds[1], null);
        }
    }
}
