/*
 * Runs ImageOperator effects with codes 95 to 136 on a 120x120 gradient with a white disc and a
 * dark block. Each listed code must change the picture. Mirror, grayscale, threshold, dilate,
 * erode, a frame's selection and per-channel flags are checked pixel by pixel. ImageFilters gets a
 * fresh zeroed fire history before each code in the sweep.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

// Effects of codes 95 to 136; for codes 100 to 199 the effect dialog shows one slider.
class ImageFiltersOneSliderTest {
	// A 120x120 gradient with a white disc and a dark block.
	static BufferedImage picture() {
		// Red is 2x and green 2y, with blue fixed at 128, so before the shapes are drawn each
		// pixel's colour is unique.
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 120; x++)
				img.setRGB(x, y, 0xff000000 | x * 2 << 16 | y * 2 << 8 | 128);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillOval(10, 10, 50, 50);
		g.setColor(new Color(30, 30, 40));
		g.fillRect(60, 60, 45, 30);
		g.dispose();
		return img;
	}

	/**
	 * Each call starts from a new picture with its own copy at stride 120 and a 30x30 texture, and
	 * the effect must return the same image it was given.
	 */
	static int[] apply(int code, int[] params, ImageFrame frame) {
		BufferedImage img = picture();
		int[] copy = img.getRGB(0, 0, 120, 120, null, 0, 120);
		BufferedImage tex = picture().getSubimage(0, 0, 30, 30);
		assertSame(img, ImageOperator.applyOperation(img, tex, code, 120, params, copy, frame));
		return img.getRGB(0, 0, 120, 120, null, 0, 120);
	}

	/**
	 * Weighted brightness 0.3/0.59/0.11, truncated, to compare against the threshold and
	 * morphology results.
	 */
	static int luma(int p) {
		return (int) (0.3F * (p >> 16 & 0xff) + 0.59F * (p >> 8 & 0xff) + 0.11F * (p & 0xff));
	}

	@Test
	void everyCodeChangesThePicture() {
		int[][] codes = { { 95, 0 }, { 97, 0 }, { 99, 0 }, { 100, 127 }, { 102, 10 }, { 103, 3 }, { 104, 2 }, { 105, 1 },
				{ 106, 8 }, { 107, 8 }, { 108, 1 }, { 109, 1 }, { 110, 2 }, { 112, 180 }, { 113, 1 }, { 114, 5 }, { 115, 1 },
				{ 116, 50 }, { 117, 4 }, { 118, 10 }, { 119, 1 }, { 120, 2 }, { 121, 2 }, { 122, 5 }, { 123, 40 }, { 124, 3 },
				{ 125, 0 }, { 127, 16 }, { 128, 0 }, { 129, 0 }, { 130, 90 }, { 131, 80 }, { 132, 255 }, { 133, 5 },
				{ 134, 0 }, { 135, 4 }, { 136, 5 } };
		int[] before = picture().getRGB(0, 0, 120, 120, null, 0, 120);
		for (int[] c : codes) {
			// Three arrays of 14400 = 120x120 ints, zeroed for each code.
			ImageFilters.setFireHistory(new int[3][14400]);
			int[] after = apply(c[0], new int[] { c[1], 1, 1, 0, 1 }, null);
			assertFalse(java.util.Arrays.equals(before, after), "code " + c[0] + " left the picture as it was");
		}
	}

	@Test
	void mirrorFlipsExactly() {
		int[] in = picture().getRGB(0, 0, 120, 120, null, 0, 120);
		// 95 with 0 flips left to right, and with 1 top to bottom.
		int[] h = apply(95, new int[] { 0 }, null), v = apply(95, new int[] { 1 }, null);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 120; x++) {
				assertEquals(in[y * 120 + 119 - x], h[y * 120 + x]);
				assertEquals(in[(119 - y) * 120 + x], v[y * 120 + x]);
			}
	}

	@Test
	void grayscaleAndThresholdGiveGrayAndBlackOrWhite() {
		int[] in = picture().getRGB(0, 0, 120, 120, null, 0, 120);
		int[] gray = apply(99, new int[] { 0 }, null), bw = apply(100, new int[] { 100 }, null);
		for (int i = 0; i < in.length; i++) {
			int p = gray[i];
			assertTrue((p >> 16 & 0xff) == (p & 0xff) && (p >> 8 & 0xff) == (p & 0xff));
			// Threshold 100: pixels whose luma is at least 100 become white, the rest black.
			assertEquals(luma(in[i]) >= 100 ? 0xffffffff : 0xff000000, bw[i]);
		}
	}

	@Test
	void frameSelectionLimitsTheChange() {
		new ErrorLogger(); // as the editor's start makes it: the frame logs that it has no pixel file
		ImageFrame frame = new ImageFrame(new int[4], "target/no-frame", "target/no-frame");
		// The selection is the left half, columns 0 to 59; i % 120 below is the column.
		frame.areas.add(new Area(new Rectangle(0, 0, 60, 120)));
		int[] in = picture().getRGB(0, 0, 120, 120, null, 0, 120), out = apply(102, new int[] { 180 }, frame);
		for (int i = 0; i < in.length; i++)
			if (i % 120 >= 60)
				assertEquals(in[i], out[i]);
		// Row 60, column 5 lies inside the selection and must change.
		assertNotEquals(in[60 * 120 + 5], out[60 * 120 + 5]);
	}

	@Test
	void dilateNeverDarkensAndErodeNeverBrightens() {
		int[] in = picture().getRGB(0, 0, 120, 120, null, 0, 120);
		int[] dilated = apply(108, new int[] { 1 }, null), eroded = apply(109, new int[] { 1 }, null);
		for (int i = 0; i < in.length; i++) {
			assertTrue(luma(dilated[i]) >= luma(in[i]));
			assertTrue(luma(eroded[i]) <= luma(in[i]));
		}
	}

	@Test
	void onlyFlaggedChannelsChange() {
		// Mask 0xff00ffff drops only the red byte, so with just the second value set to 1, alpha,
		// green and blue must stay.
		int[] in = picture().getRGB(0, 0, 120, 120, null, 0, 120), out = apply(131, new int[] { 80, 1, 0, 0, 0 }, null);
		for (int i = 0; i < in.length; i++)
			assertEquals(in[i] & 0xff00ffff, out[i] & 0xff00ffff);
		assertNotEquals(in[0], out[0]);
	}
}
