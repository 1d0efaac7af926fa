import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that paints a stretched strip of the toolbar button image as its
 * background.
 */
final class IconPanel extends JPanel {

    // serialization id
    private static final long serialVersionUID = 42L;

    // construct with given layout
    IconPanel(AnimationEditor editor, LayoutManager lm) {
        // The editor argument is not stored.
        super(lm);
    }

    // paint the background strip at a fixed position
    @Override
    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        super.paintComponent(g2);
        // The 20x20 tile at (5,5) of the button sheet is stretched to toolbarWidth by 25 pixels.
        g2.drawImage(Constants.buttonSheet.getSubimage(5, 5, 20, 20), 0, 0, Constants.toolbarWidth, 25, null);
    }
}
