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
        // Entering, leaving and pressing each set a different currentColor and repaint the swatch.
        // This gives it hover and pressed looks.
        owner.currentColor = Palette.borderColor;
        owner.swatchComponent.repaint();
    }
    
    @Override
    public final void mouseExited(MouseEvent e) {
        owner.currentColor = Palette.lightColor;
        owner.swatchComponent.repaint();
    }
    
    @Override
    public final void mousePressed(MouseEvent e) {
        owner.currentColor = Palette.backgroundColor;
        owner.swatchComponent.repaint();
        
        // The popup opens at the swatch's left edge, just below it.
        owner.popupMenu.show(
                owner.swatchComponent,
                0, owner.swatchComponent.getHeight());
    }
}
