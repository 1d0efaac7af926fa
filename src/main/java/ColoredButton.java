/*
 * Paints a button that, after normal painting, is covered entirely by the dialog owner's
 * foreColor, so on each repaint it shows as a plain swatch of that color.
 */
import java.awt.Graphics;

import javax.swing.JButton;

final class ColoredButton extends JButton {
    static final long serialVersionUID = 42L;
    
    private TextEffectDialog owner;

    ColoredButton(TextEffectDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void paintComponent(Graphics g) {
    	super.paintComponent(g);
    	
    	g.setColor(owner.owner.foreColor);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }
}
