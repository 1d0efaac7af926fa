/*
 * Turns a mouse press on the palette strip into a swatch selection that becomes the editor's
 * loaded image, then updates the slider limit and repaints both views.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Detect mouse clicks on the palette view.
 */
final class PaletteMouseListener extends MouseAdapter {
    
    private Editor owner;
    
    PaletteMouseListener(Editor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void mousePressed(MouseEvent e) {
        if (e.getY() > 0 && e.getY() < AnimationEditor.swatchSize) {
            // The column is x divided by swatchSize, so with a size of 20 a press at x=45 picks
            // swatch 2.
            owner.swatchIndex = e.getX() / AnimationEditor.swatchSize;
            owner.editor.loadedImage = Globals.swatchImages[owner.swatchIndex];
            owner.updateSliderMax();
            owner.textureLabel.repaint();
            owner.textureList.repaint();
        }
    }
}
