/*
 * Paints a strip of 22 by 20 cells spaced 25 pixels apart. A hover frame goes under cell
 * fontSelection[2] - 1 when that index is positive, a pressed frame under each of the first two
 * cells whose flag is set, and then the top-left 50 by 20 region of the owner's backup image is
 * drawn over them.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class HighlightLabel extends JLabel {
    private static final long serialVersionUID = 42L;
    private TextEffectDialog owner;

    HighlightLabel(TextEffectDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if (owner.fontSelection[2] > 0)
            g2.drawImage(Constants.hoverImage, (owner.fontSelection[2] - 1) * (22 + 3), 0, 22, 20, this);

        for (int i = 0; i < 2; i++) {
            if (owner.fontFlags[i])
                g2.drawImage(Constants.pressedImage, (22 + 3) * i, 0, 22, 20, this);
        }
        
        g2.drawImage(owner.owner.backupImage.getSubimage(0, 0, 50, 20), 0, 0, null);
    }
}
