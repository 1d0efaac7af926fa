/*
 * Paints the owner's afterImage over a 120-pixel square of the editor's grid paint. Only the
 * region given by Globals.previewBounds is copied, to the same position it occupies in the source.
 * Nothing is painted while afterImage is null.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class ImageLabel extends JLabel {
    
    private static final long serialVersionUID = 42L;
    private Editor owner;
    
    ImageLabel(Editor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if (owner.afterImage != null) {
            g2.setPaint(owner.editor.gridPaint);
            g2.fillRect(0, 0, 120, 120);
            // previewBounds holds x, y, width and height, and getSubimage throws if they fall
            // outside afterImage.
            g2.drawImage(owner.afterImage.getSubimage(
                    Globals.previewBounds[0], Globals.previewBounds[1],
                    Globals.previewBounds[2], Globals.previewBounds[3]),
                    Globals.previewBounds[0], Globals.previewBounds[1], null);
        }
    }
}
