/*
 * Paints a 100 by 100 preview. When secondSlot is 1, a 15 by 15 patch of the hover image is
 * stretched over the panel and the owner's backImage is centered on it as a square of
 * previewSize[1]. Otherwise the patch comes from the pressed image and the checker paint image is
 * centered at cell size.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class PreviewPanel extends JPanel {
    static final long serialVersionUID = 42L;
    private PaintPalette owner;

    PreviewPanel(PaintPalette owner, LayoutManager lm) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        if (owner.secondSlot == 1) {
            g2.drawImage(Constants.hoverImage.getSubimage(5, 5, 15, 15), 0, 0, 100, 100, this);
            // The offset (100 - size) / 2 centers the square; a size of 40 puts its corner at 30,
            // 30.
            g2.drawImage(owner.owner.backImage, (100 - Constants.previewSize[1]) / 2, (100 - Constants.previewSize[1]) / 2,
                    Constants.previewSize[1], Constants.previewSize[1], null);
        } else {
            g2.drawImage(Constants.pressedImage.getSubimage(5, 5, 15, 15), 0, 0, 100, 100, this);
            // Centered on the midpoint 50, 50 by subtracting half of the cell width and height.
            g2.drawImage(owner.owner.checkerPaint.getImage(), 50 - (owner.owner.cellWidth / 2),
                    50 - (owner.owner.cellHeight / 2), owner.owner.cellWidth, owner.owner.cellHeight, null);
        }
    }
}
