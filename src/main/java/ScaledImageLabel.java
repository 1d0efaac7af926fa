/*
 * Paints the owner's currentImage over a 120-pixel grid-filled square, stretched into the
 * previewBounds rectangle instead of copying a same-sized region as the preview labels do.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Displays the scaled content of the source image
 */
final class ScaledImageLabel extends JLabel {
    
    private static final long serialVersionUID = 42L;
    private Editor owner;
    
    ScaledImageLabel(Editor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(owner.editor.gridPaint);
        g2.fillRect(0, 0, 120, 120);
        // Width and height come from previewBounds, so the whole image is scaled to fit them.
        g2.drawImage(owner.currentImage, Globals.previewBounds[0], Globals.previewBounds[1],
                Globals.previewBounds[2], Globals.previewBounds[3], null);
    }
}
