/*
 * Label painted as a 40-pixel yellow square with the recorder's countdown value in blue, read
 * afresh on each repaint; once countdown reaches zero only the plain label is painted.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class CountdownLabel extends JLabel{
	private static final long serialVersionUID = 42L;
	private ScreenRecorder owner;
    CountdownLabel(ScreenRecorder parent){
        super();
        owner = parent;
    }
    
    public final void paintComponent(Graphics g){
        Graphics2D g2 = (Graphics2D)g;
        super.paintComponent(g2);
        if(owner.countdown > 0){
            g2.setColor(Color.yellow);
            g2.fillRect(0, 0, 40, 40);
            g2.setFont(owner.countdownFont);
            g2.setColor(Color.blue);
            g2.drawString(owner.countdown + "", 10, 30);
        }
    }
}
