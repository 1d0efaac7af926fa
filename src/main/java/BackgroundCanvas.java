/*
 * Paints a transparent 200-by-200 Swing panel with a two-level grid: translucent light lines every
 * gridSpacing pixels, then darker translucent lines every ten spacings drawn over them.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Draws a grid with lines every 10 pixels and darker lines every 100 pixels.
 **/
public final class BackgroundCanvas extends JPanel
{
	private static final long serialVersionUID = 42L;
	int width;
    int height;
    private int initialWidth;
    private int initialHeight;
    /**
     * A value of zero or less turns off all grid drawing; major lines use ten times this spacing.
     */
    private int gridSpacing = 10;

    public BackgroundCanvas(AnimationEditor parent, int bWidth, int bHeight, int w, int h){
        setLayout(null);
        initialWidth = 200;
        initialHeight = 200;
        width = 200;
        height = 200;
        setBounds(0, 0, 200, 200);
        setLocation(0, 0);
        // Not opaque, so whatever lies beneath shows through and only the grid lines cover it.
        setOpaque(false);
    }

    protected final void paintComponent(Graphics g){
        Graphics2D g2 = (Graphics2D)g;
        //draw 10 by 10 grid
        if(gridSpacing > 0){
			g2.setColor(new Color(224,224,224,200));
            // Lines start one spacing in and stop before the edge, so at 200 by 200 minor lines
            // fall at 10 through 190 and the only major line falls at 100.
            for(int pos = gridSpacing; pos < height; pos += gridSpacing)
                g2.drawLine(0, pos, width, pos);

            for(int pos = gridSpacing; pos < width; pos += gridSpacing)
                g2.drawLine(pos, 0, pos, height);

			// Major lines are drawn second, so their darker color overwrites the minor lines where
			// the two coincide.
			g2.setColor(new Color(180,180,180,200));
            for(int major = gridSpacing * 10; major < height; major += gridSpacing * 10)
                g2.drawLine(0, major, width, major);

            for(int major = gridSpacing * 10; major < width; major += gridSpacing * 10)
                g2.drawLine(major, 0, major, height);

        }
    }
}
