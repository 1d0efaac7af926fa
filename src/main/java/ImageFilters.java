import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * The effect filters that ImageOperator.applyOperation dispatches to, and the brush helpers of the canvas.
 * A filter changes src in place: tmpByteArray holds a copy of its ARGB pixels at a row stride of mode,
 * and the result is written back into src, which is returned.
 */
final class ImageFilters {
	// Frame number of the current run, set by Editor in slide mode.
	static int counter;
	// The effects dialog's "Bound" option.
	static boolean bounded;
	// Slide mode (0/1) and direction (0 left, 1 right, 2 top, 3 bottom).
	static int slideMode, slideDirection;
	// Number of frames of a slide run and the size of the image it slides over.
	static int slideFrames = 1, slideWidth = 120, slideHeight = 120;
	// History rows of the fire effect, zeroed by Editor before each run.
	static int[][] waveBuffers;
	static final Random random = new Random();

	private ImageFilters() {
	}

	static void setEnabled(boolean enabled) {
		bounded = enabled;
	}

	static void setMode(int mode, int direction) {
		slideMode = mode;
		slideDirection = direction;
	}

	static void setScale(int frameCount, int w, int h) {
		slideFrames = frameCount;
		slideWidth = w;
		slideHeight = h;
	}

	static void setWaveBuffers(int[][] history) {
		waveBuffers = history;
	}

	static int randomInRange(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	// Largest difference of the red, green and blue channels of two colours.
	static int colorDistance(int argb1, int argb2) {
		int r = Math.abs(((argb1 >> 16) & 0xff) - ((argb2 >> 16) & 0xff));
		int g = Math.abs(((argb1 >> 8) & 0xff) - ((argb2 >> 8) & 0xff));
		int b = Math.abs((argb1 & 0xff) - (argb2 & 0xff));
		return Math.max(r, Math.max(g, b));
	}

	// True when (x, y) lies in one of the frame's selection areas; every point counts without a frame.
	static boolean containsPoint(int x, int y, ImageFrame frame) {
		if (frame == null || frame.areas == null || frame.areas.isEmpty())
			return true;
		for (Object area : frame.areas)
			if (((Area) area).contains(x, y))
				return true;
		return false;
	}

	// ==== part 1 ====

	// ops 99
	static BufferedImage toGrayscale(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 100
	static BufferedImage threshold(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 112
	static BufferedImage scribble(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 113
	static BufferedImage quantizeHsb(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 102
	static BufferedImage rotateHue(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 103
	static BufferedImage posterize2(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 131
	static BufferedImage adjustColorBalance(BufferedImage src, int mode, int b, int c, int d, int e, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 132
	static BufferedImage invertChannels(BufferedImage src, int mode, int b, int c, int d, int e, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 133
	static BufferedImage adjustLevels(BufferedImage src, int mode, int b, int c, int d, int e, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 134
	static BufferedImage embossAtAngle(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 95
	static BufferedImage mirror(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 97
	static BufferedImage mirrorHalves(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 105
	static BufferedImage boxBlur(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame, int[] out) {
		return src;
	}

	// ops 106
	static BufferedImage gaussianBlur(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 135
	static BufferedImage sharpen(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 109,108
	static BufferedImage erodeDilate(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 104
	static BufferedImage edgeDetect(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 110
	static BufferedImage sharpen2(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 123
	static BufferedImage posterize(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 117
	static BufferedImage addNoise(BufferedImage src, int mode, float b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 118
	static BufferedImage speckle(BufferedImage src, int mode, float b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 121
	static BufferedImage medianFilter(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 119,115
	static BufferedImage erodeDilate2(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 130
	static BufferedImage cornerWarp(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 107
	static BufferedImage darken(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 114
	static BufferedImage edgeBoost(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 120
	static BufferedImage glow(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 124
	static BufferedImage softenEdges(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 136
	static BufferedImage burnFire(BufferedImage src, int mode, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 122
	static BufferedImage mosaic(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 116
	static BufferedImage tileRelief(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 128,129
	static BufferedImage sortPixels(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 127
	static BufferedImage jitter(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 125
	static BufferedImage offsetByLuma(BufferedImage src, BufferedImage secondSrc, int a, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// Brush tool 22: paints brushImage from the canvas pixels around (x, y), w x h, replacing colours
	// near c2 (within tolerance) by c1; round = 1 for a round brush.
	static void applyBrushEffect(int[] canvasPixels, int stride, BufferedImage brushImage, int x, int y, int w, int h,
			Color c1, Color c2, int tolerance, int round) {
	}

	// Warp tool 34: radial fade of layer from (sx, sy) to (x, y), inside the frame's selection when a frame is given.
	static void radialFade(BufferedImage layer, int sx, int sy, int x, int y, int[] pixels, ImageFrame frame) {
	}

	// Brush tool 0 with scatter: returns the image to stamp at (x, y).
	static BufferedImage scatterBrush(BufferedImage brush, int[] canvasPixels, int x, int y, int amount, int[] brushPixels,
			int mode) {
		return brush;
	}

	// ==== end part 1 ====

	// ==== part 2 ====

	// ops 203
	static BufferedImage adjustBrightness(BufferedImage src, int mode, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 205
	static BufferedImage rotateAndZoom(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 201
	static BufferedImage stretch(BufferedImage src, int mode, int b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 202
	static BufferedImage tileImage(BufferedImage src, int mode, int b, int c, int[] params) {
		return src;
	}

	// ops 219
	static BufferedImage jitterColor(BufferedImage src, int mode, float b, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 220
	static BufferedImage sprinkle(BufferedImage src, int mode, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 230
	static BufferedImage sineWarp(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 241,242
	static BufferedImage wave(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 229
	static BufferedImage swirl(BufferedImage src, int mode, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 210,211
	static BufferedImage slideShift(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 222
	static BufferedImage checker(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 240
	static BufferedImage randomShift(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 214
	static BufferedImage lensStretch(BufferedImage src, int mode, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 217
	static BufferedImage coordinateShuffle(BufferedImage src, int mode, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 213
	static BufferedImage shiftModulo(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 237
	static BufferedImage skew(BufferedImage src, int mode, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 209
	static BufferedImage medianFilter2(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 228
	static BufferedImage sineGlow(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 212
	static BufferedImage applyLighting(BufferedImage src, int mode, int b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 239
	static BufferedImage colorShift(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 206
	static BufferedImage wave2(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 232,233
	static BufferedImage pinchCircle(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 223
	static BufferedImage sawtooth(BufferedImage src, int mode, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 227
	static BufferedImage jitter2(BufferedImage src, int mode, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 224,234
	static BufferedImage magnify(BufferedImage src, int mode, int b, int c, int[] params, int d, ImageFrame imageFrame) {
		return src;
	}

	// ops 221,208,215,225,238
	static BufferedImage scatterShapes(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 231
	static BufferedImage displaceByLuma(BufferedImage src, BufferedImage secondSrc, int a, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ==== end part 2 ====

	// ==== part 3 ====

	// ops 300
	static BufferedImage adjustBalance(BufferedImage src, int mode, float b, float c, float d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 301
	static BufferedImage adjustHue(BufferedImage src, int mode, float b, float c, float d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 307
	static BufferedImage plasma(BufferedImage src, float a, float b, float c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 406
	static BufferedImage sinePlasma(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 328
	static BufferedImage radialWaves(BufferedImage src, int mode, int b, int c, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 302
	static BufferedImage applyGamma(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 303
	static BufferedImage tintChannels(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 322
	static BufferedImage wrapShift(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 310,311
	static BufferedImage radialSmear(BufferedImage src, int mode, int b, int c, int d, int e, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 312
	static BufferedImage zoomBlur(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 323
	static BufferedImage sharpenEdges(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 999
	static BufferedImage boxBlur2(BufferedImage src) {
		return src;
	}

	// ops 601
	static BufferedImage radialNoise(BufferedImage src, int mode, int b, int c, int d, int e, int f, int g, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 308
	static BufferedImage waveRows(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 309
	static BufferedImage waveColumns(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 600
	static BufferedImage spiral(BufferedImage src, int mode, int b, int c, int d, int e, int f, int g, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 305
	static BufferedImage detectEdges(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 326,401,405,321,325
	static BufferedImage drawMarks(BufferedImage src, int mode, int[] params, int[] tmpByteArray, ImageFrame imageFrame, int b) {
		return src;
	}

	// ops 500
	static BufferedImage colorize(BufferedImage src, int mode, int b, int c, int d, int e, int f, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 304
	static BufferedImage motionBlur(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 400
	static BufferedImage swirl2(BufferedImage src, int mode, int b, int c, int d, int e, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 402
	static BufferedImage sphereBulge(BufferedImage src, int mode, int b, int c, int d, int e, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 501
	static BufferedImage adjustLevels2(BufferedImage src, int mode, int b, int c, int d, int e, int f, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 403
	static BufferedImage sineGlow2(BufferedImage src, int mode, int b, int c, int d, int e, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 407
	static BufferedImage drawOrbs(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 314
	static BufferedImage negativeRadial(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 602
	static BufferedImage shiftRadial(BufferedImage src, int mode, int b, int c, int d, int e, int f, int g, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 404
	static BufferedImage cosineGlow(BufferedImage src, int mode, int b, int c, int d, int e, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 324
	static BufferedImage addShadow(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 317
	static BufferedImage emboss(BufferedImage src, int mode, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 327
	static BufferedImage embossShade(BufferedImage src, BufferedImage secondSrc, int a, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// ops 319
	static BufferedImage rippleByLuma(BufferedImage src, BufferedImage secondSrc, int a, int b, int c, int d, int[] params, ImageFrame imageFrame) {
		return src;
	}

	// Preview of the particle effects (kind 2 = 405, 3 = 321, 4 = 325), drawn on g.
	static void drawHighlights(BufferedImage src, Graphics2D g, int mode, int[] offsets, int[] pixels, ImageFrame imageFrame,
			int kind) {
	}

	// ==== end part 3 ====
}
