/*
 * Label that paints only its image, at its own size, 5 pixels in from the top-left corner; the
 * width and height arguments are not stored.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

final class ImageLabel2 extends JLabel {
	BufferedImage image;
	private int offsetX, offsetY;

	public ImageLabel2(BufferedImage img, int width, int height) {
		this.image = img;
		this.offsetX = 5;
		this.offsetY = 5;
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		g2.drawImage(this.image, this.offsetX, this.offsetY, null);
	}
}
