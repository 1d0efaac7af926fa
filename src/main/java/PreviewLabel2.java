/*
 * Paints the text preview: first the owner's image, if there is one, scaled into 195 by 155
 * pixels, then the owner's text in its current font through drawText with the first effect option.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;

final class PreviewLabel2 extends JLabel {
    private static final long serialVersionUID = 42L;
    private TextEffectDialog owner;

    PreviewLabel2(TextEffectDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        super.paintComponent(g);

        // The transform is saved here and restored after drawText, so any transform set while
        // drawing the text does not carry into later painting.
        AffineTransform tr = g2.getTransform();

        if (owner.image != null) {
            g2.drawImage(owner.image, 0, 0, 195, 155,
                    0, 0, owner.image.getWidth(null), owner.image.getHeight(null), null);
        }
        
        g2.setFont(owner.font);
        owner.drawText(owner.effectOptions[0], g2);
        
        g2.setTransform(tr);
    }
}
