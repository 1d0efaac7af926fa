/*
 * Paints a vertical "Custom" label: a backdrop chosen by the owner's pickIndex, a custom icon near
 * the bottom, and black text turned by a rotation.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class CustomLabel extends JLabel {

	private static final long serialVersionUID = 42L;

	private PaintPalette owner;
	
	CustomLabel(PaintPalette owner) {
		this.owner = owner;
	}
	
	@Override
	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		
		// pickIndex 0 draws the swatch-sheet tile as backdrop; any other value draws the
		// tool-sheet tile, each stretched to 24 by 98.
		if(owner.pickIndex == 0)
			g2d.drawImage(Constants.swatchSheet.getSubimage(5, 5, 15, 15), 2, 2, 24, 98, this);
		else g2d.drawImage(Constants.toolSheet.getSubimage(5, 5, 15, 15), 2, 2, 24, 98, this);
		g2d.drawImage(Constants.customIcons[4][1], 5, 78, this);
		
		g2d.setColor(Color.black);
		// Translating before rotating makes the text turn about (15, 70), where it is then drawn
		// at the new origin.
		g2d.translate(15.0, 70.0);
		g2d.rotate(300.0);
		
		g2d.drawString("Custom", 0, 0);
	}

}
