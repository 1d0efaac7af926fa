/*
 * Panel that paints the recorder's current frameImage stretched to the full canvas size, favoring
 * rendering speed, and draws nothing of its own while no frame exists.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class RecorderPanel extends JPanel{
	private static final long serialVersionUID = 42L;
	private ScreenRecorder owner;
	
    RecorderPanel(ScreenRecorder parent){
        super();
        owner = parent;
    }
    
    public final void paintComponent(Graphics g){
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        if(owner.frameImage != null)
            g2.drawImage(owner.frameImage, 0, 0, Constants.canvasWidth, Constants.canvasHeight, this);
    }
}
