/*
 * Applies effects with codes 201 to 242 to a 120x120 picture whose red is x and green is y, so a
 * moved pixel's source can be read from its colour. Each listed code must change the picture, and
 * stretch, skew, tile and checker are pinned to exact pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

// Effects of codes 201 to 242, which the effect dialog shows with two sliders.
class ImageFiltersTwoSliderTest {
	// 120x120 picture whose red is x and green is y, with a white disc and a black bar when shapes is set.
	static BufferedImage picture(boolean shapes) {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 120; x++)
				img.setRGB(x, y, 0xff000000 | x << 16 | y << 8 | (x * y) & 0xff);
		if (shapes) {
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillOval(30, 30, 60, 60);
			g.setColor(Color.BLACK);
			g.fillRect(50, 10, 20, 100);
			g.dispose();
		}
		return img;
	}

	/**
	 * Parameters are padded to six with zeros; the texture is the plain gradient.
	 */
	static BufferedImage run(BufferedImage img, int code, ImageFrame frame, int... values) {
		BufferedImage texture = picture(false);
		int[] params = new int[6];
		System.arraycopy(values, 0, params, 0, values.length);
		int[] copy = img.getRGB(0, 0, 120, 120, null, 0, 120);
		assertSame(img, ImageOperator.applyOperation(img, texture, code, 120, params, copy, frame));
		return img;
	}

	static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, 120, 120, null, 0, 120);
	}

	@Test
	void everyCodeChangesThePicture() {
		int[] codes = { 201, 202, 203, 205, 206, 208, 209, 210, 211, 212, 213, 214, 215, 217, 219, 220, 221, 222, 223, 224,
				225, 227, 228, 229, 230, 231, 232, 233, 234, 237, 238, 239, 240, 241, 242 };
		int[] before = pixels(picture(true));
		for (int code : codes)
			assertFalse(java.util.Arrays.equals(before, pixels(run(picture(true), code, null, 30, 20))), "code " + code);
	}

	@Test
	void stretchScalesAboutTheCentreAlongOneAxis() {
		// With 100 and 0 the edges show source columns 30 and 89 while y stays 7: the middle 60
		// columns fill all 120 about the centre.
		BufferedImage img = run(picture(false), 201, null, 100, 0);
		assertEquals(89, img.getRGB(119, 7) >> 16 & 0xff);
		assertEquals(30, img.getRGB(0, 7) >> 16 & 0xff);
		assertEquals(7, img.getRGB(0, 7) >> 8 & 0xff);
	}

	@Test
	void skewShearsRowsByTheAngleAndClearsTheUncovered() {
		// At 45 degrees (50,69) shows source column 41, a shift of 9 within its row; the
		// bottom-left corner is left with alpha 0.
		BufferedImage img = run(picture(false), 237, null, 45, 0);
		assertEquals(41, img.getRGB(50, 69) >> 16 & 0xff);
		assertEquals(69, img.getRGB(50, 69) >> 8 & 0xff);
		assertEquals(0, img.getRGB(0, 119) >>> 24);
	}

	@Test
	void tileWrapsWhatLeavesOneEdge() {
		// Shifting by 30 puts source column 90, pushed off the right edge, at column 0.
		BufferedImage img = run(picture(false), 202, null, 30, 0);
		assertEquals(90, img.getRGB(0, 5) >> 16 & 0xff);
		assertEquals(0, img.getRGB(30, 5) >> 16 & 0xff);
	}

	@Test
	void checkerInvertsEveryOtherCell() {
		// Cells are 10 wide and 20 tall; where a cell's column and row indexes differ in parity,
		// RGB is inverted by XOR and alpha is kept.
		BufferedImage before = picture(false), img = run(picture(false), 222, null, 10, 20);
		assertEquals(before.getRGB(5, 5), img.getRGB(5, 5));
		assertEquals(before.getRGB(15, 5) ^ 0xffffff, img.getRGB(15, 5));
		assertEquals(before.getRGB(5, 25) ^ 0xffffff, img.getRGB(5, 25));
		assertEquals(before.getRGB(15, 25), img.getRGB(15, 25));
	}

}
