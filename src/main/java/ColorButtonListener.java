import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColorButtonListener extends MouseAdapter {
    
    private Editor owner;
    
    
    ColorButtonListener(Editor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void mouseEntered(MouseEvent e) {
        // Entering, leaving and pressing each set a different swatchFrameColor and repaint the swatch.
        // This gives it hover and pressed looks.
        owner.swatchFrameColor = Palette.borderColor;
        owner.textureLabel.repaint();
    }
    
    @Override
    public final void mouseExited(MouseEvent e) {
        owner.swatchFrameColor = Palette.lightColor;
        owner.textureLabel.repaint();
    }
    
    @Override
    public final void mousePressed(MouseEvent e) {
        owner.swatchFrameColor = Palette.backgroundColor;
        owner.textureLabel.repaint();
        
        // The popup opens at the swatch's left edge, just below it.
        owner.texturePopup.show(
                owner.textureLabel,
                0, owner.textureLabel.getHeight());
    }
}
