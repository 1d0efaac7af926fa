import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class PaletteView extends JPanel {
    
    private Editor owner;
    
    PaletteView(Editor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        
        super.paintComponent(g2);
        
        int x = 0;
        
        // Ten swatches sit side by side, each AnimationEditor.swatchSize pixels square. With 20 the
        // strip is 200 pixels wide.
        for (int i = 0; i < 10; i++) {
            g2.drawImage(Globals.swatchImages[i],
                    x, 0, AnimationEditor.swatchSize, AnimationEditor.swatchSize, null);
            x += AnimationEditor.swatchSize;
        }
        
        g2.setColor(Color.blue);
        // The width is one less than ten cells so the right edge stays inside the strip.
        g2.drawRect(0, 0, AnimationEditor.swatchSize * 10 - 1, AnimationEditor.swatchSize);
        
        for (int i = 1; i < 10; i++) {
            g2.drawLine(AnimationEditor.swatchSize * i, 0,
                    AnimationEditor.swatchSize * i, AnimationEditor.swatchSize);
        }
        
        // A negative swatchIndex means no swatch is selected, so no red frame is drawn.
        if (owner.swatchIndex >= 0) {
            g2.setColor(Color.red);
            g2.drawRect(AnimationEditor.swatchSize * owner.swatchIndex, 0,
                    AnimationEditor.swatchSize, AnimationEditor.swatchSize);
        }
    }
}
