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
        
        // Ten swatches sit side by side, each AnimationEditor.defaultDelay pixels square. With 20 the
        // strip is 200 pixels wide.
        for (int i = 0; i < 10; i++) {
            g2.drawImage(Globals.swatchImages[i],
                    x, 0, AnimationEditor.defaultDelay, AnimationEditor.defaultDelay, null);
            x += AnimationEditor.defaultDelay;
        }
        
        g2.setColor(Color.blue);
        // The width is one less than ten cells so the right edge stays inside the strip.
        g2.drawRect(0, 0, AnimationEditor.defaultDelay * 10 - 1, AnimationEditor.defaultDelay);
        
        for (int i = 1; i < 10; i++) {
            g2.drawLine(AnimationEditor.defaultDelay * i, 0,
                    AnimationEditor.defaultDelay * i, AnimationEditor.defaultDelay);
        }
        
        // A negative layerIndex means no swatch is selected, so no red frame is drawn.
        if (owner.layerIndex >= 0) {
            g2.setColor(Color.red);
            g2.drawRect(AnimationEditor.defaultDelay * owner.layerIndex, 0,
                    AnimationEditor.defaultDelay, AnimationEditor.defaultDelay);
        }
    }
}
