/*
 * Paints the selected texture swatch as a raised 35-pixel square framed in the owner's
 * swatchFrameColor, with an image scaled into the inset area between 5 and 30. A non-negative
 * swatchIndex picks a stock swatch image, scaled from its swatchSize square. Otherwise the
 * editor's loaded image is scaled whole.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class ColorSwatch extends JLabel {
    
    private Editor owner;
    
    
    ColorSwatch(Editor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        
        super.paintComponent(g2);
        
        g2.setColor(owner.swatchFrameColor);
        // swatchFrameColor is set by ColorButtonListener on hover, exit and press.
        g2.fill3DRect(0, 0, 35, 35, true);

        if (owner.swatchIndex >= 0) {
            g2.drawImage(Globals.swatchImages[owner.swatchIndex],
                    5, 5, 30, 30,
                    0, 0, AnimationEditor.swatchSize, AnimationEditor.swatchSize, null);
        } else {
            // loadedImage must be non-null on this path, since its width and height are read for
            // the source rectangle.
            g2.drawImage(owner.editor.loadedImage,
                    5, 5, 30, 30,
                    0, 0, owner.editor.loadedImage.getWidth(null),
                    owner.editor.loadedImage.getHeight(null), null);
        }
    }
}
