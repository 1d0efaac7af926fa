/*
 * Applies ImageOperator effects with codes 300 to 999 to 60x60 pictures. Each listed code must
 * change the pixels, and colour balance, the radial negative and the wrap shift are pinned to
 * exact values. The last test checks that drawHighlights, given the marks shifted by the
 * sub-image's offset, paints just what drawMarks paints.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.junit.jupiter.api.Test;

// Effects of codes 300 to 999; from 300 up the effect dialog shows one slider more per hundred of the code.
class ImageFiltersManySliderTest {
	/**
	 * argb 0 gives a gradient (red 4x, green 4y, blue x*y mod 256); any other value fills the
	 * picture with that colour.
	 */
	static BufferedImage picture(int argb) {
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 60; x++)
				img.setRGB(x, y, argb != 0 ? argb : 0xff000000 | x * 4 << 16 | y * 4 << 8 | (x * y) % 256);
		return img;
	}

	/**
	 * The copy is read with stride 120, twice the width, matching the 120 passed on; unset
	 * parameters stay 0 and the image is changed in place.
	 */
	static BufferedImage apply(BufferedImage img, int code, ImageFrame frame, int... p) {
		int[] tmp = new int[120 * 60], params = new int[6];
		img.getRGB(0, 0, 60, 60, tmp, 0, 120);
		System.arraycopy(p, 0, params, 0, p.length);
		ImageOperator.applyOperation(img, picture(0), code, 120, params, tmp, frame);
		return img;
	}

	@Test
	void everyCodeChangesTheImage() {
		int[][] cases = { { 300, 40 }, { 301, 3 }, { 302, 20 }, { 303, 240, 200, 140 }, { 304, 10 }, { 305, 8 },
				{ 307, 0, 40, 100 }, { 308, 40, 20 }, { 309, 40, 20 }, { 310, 30, 30, 50 }, { 311, 30, 30, 50 },
				{ 312, 30, 30, 40 }, { 314, 30, 30, 20 }, { 317, 30, 30, 45 }, { 319, 100, 60 }, { 321, 60, 2 },
				{ 322, 80, 50 }, { 323, 6, 4 }, { 324, 3 }, { 325, 0, 0, 40 }, { 326, 0, 0, 800 }, { 327, 200 },
				{ 328, 5 }, { 400, 30, 30, 25, 50 }, { 401, 0, 0, 300 }, { 402, 30, 30, 25, 2 }, { 403, 30, 30, 10, 2 },
				{ 404, 30, 30, 20, 1 }, { 405, 0, 0, 150 }, { 406, 50, 20 }, { 407, 30, 30, 20, 5 }, { 500, 5, 60, 255 },
				{ 501, 30, 30, 25, 60 }, { 600, 30, 30, 30, 10, 30 }, { 601, 30, 30, 10, 40, 50 },
				{ 602, 30, 30, 25, 150, 220, 150 }, { 999 } };
		for (int[] c : cases) {
			int[] p = java.util.Arrays.copyOfRange(c, 1, c.length);
			BufferedImage out = apply(picture(0), c[0], null, p);
			assertFalse(java.util.Arrays.equals(picture(0).getRGB(0, 0, 60, 60, null, 0, 60),
					out.getRGB(0, 0, 60, 60, null, 0, 60)), "code " + c[0]);
		}
	}

	@Test
	void adjustBalanceAddsRedBlueGreenOffsetsAndClamps() {
		// Grey 100 with 10, 30, -20 gives red 110 (0x6e), green 80 (0x50), blue 130 (0x82): the
		// second offset goes to blue, the third to green.
		assertEquals(0xff6e5082, apply(picture(0xff646464), 300, null, 10, 30, -20).getRGB(5, 5));
		// Red 250+10 clamps to 255, and green 10-20 clamps to 0.
		assertEquals(0xffff0000, apply(picture(0xfffa0a00), 300, null, 10, -20, -20).getRGB(5, 5));
	}

	@Test
	void negativeRadialInvertsInsideTheCircleOrOutsideForANegativeRadius() {
		// (20,25) is 5 from the centre, inside radius 10; (40,40) is about 28 away.
		BufferedImage in = apply(picture(0xff102030), 314, null, 20, 20, 10);
		assertEquals(0xffefdfcf, in.getRGB(20, 25));
		assertEquals(0xff102030, in.getRGB(40, 40));
		BufferedImage out = apply(picture(0xff102030), 314, null, 20, 20, -10);
		assertEquals(0xff102030, out.getRGB(20, 25));
		assertEquals(0xffefdfcf, out.getRGB(40, 40));
	}

	@Test
	void wrapShiftMovesByPercentFromTheCentreAnchor() {
		BufferedImage img = picture(0);
		assertEquals(img.getRGB(3, 4), apply(picture(0), 322, null, 50, 50, 0).getRGB(3, 4));
		// 60 instead of 50 moves the picture 10% of 60, that is 6 pixels, to the right, and column
		// 2 ends up transparent.
		BufferedImage moved = apply(picture(0), 322, null, 60, 50, 0);
		assertEquals(img.getRGB(3, 4), moved.getRGB(9, 4));
		assertEquals(0, moved.getRGB(2, 4) >>> 24);
	}

	@Test
	void previewHighlightsDrawTheSameParticlesAsTheEffect() {
		BufferedImage effect = picture(0), preview = picture(0);
		ImageFilters.drawMarks(effect.getSubimage(10, 10, 40, 40), 120, new int[] { 3, 4, 60, 5 }, null, null, 2);
		// Marks at 3,4 in the sub-image at 10,10 and highlights at 13,14 on the whole picture hit
		// the same place.
		ImageFilters.drawHighlights(preview.getSubimage(10, 10, 40, 40), preview.createGraphics(), 120,
				new int[] { 13, 14, 60, 5 }, null, null, 2);
		assertArrayEquals(effect.getRGB(0, 0, 60, 60, null, 0, 60), preview.getRGB(0, 0, 60, 60, null, 0, 60));
		assertFalse(java.util.Arrays.equals(picture(0).getRGB(0, 0, 60, 60, null, 0, 60), effect.getRGB(0, 0, 60, 60, null, 0, 60)));
	}
}
