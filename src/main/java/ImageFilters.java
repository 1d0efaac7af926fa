import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * The effect filters that ImageOperator.applyOperation dispatches to, and the brush helpers of the canvas.
 * A filter changes src in place: copy (ImageOperator's pixelCopy) holds its ARGB pixels at a row stride of stride,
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
	static int[][] fireHistory;
	static final Random random = new Random();

	private ImageFilters() {
	}

	static void setBounded(boolean enabled) {
		bounded = enabled;
	}

	static void setMode(int mode, int direction) {
		slideMode = mode;
		slideDirection = direction;
	}

	static void setSlideRun(int frameCount, int w, int h) {
		slideFrames = frameCount;
		slideWidth = w;
		slideHeight = h;
	}

	static void setFireHistory(int[][] history) {
		fireHistory = history;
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

	// ops 99: gray from the intensity (option 0), the hue (1) or the saturation (2)
	static BufferedImage toGrayscale(BufferedImage src, int stride, int option, int[] copy, ImageFrame imageFrame) {
		final float[] hsb = new float[3];
		return Pixels.map(src, imageFrame, p -> {
			int v = PixelBlend.luma(p);
			if (option > 0) {
				Color.RGBtoHSB(p >> 16 & 0xff, p >> 8 & 0xff, p & 0xff, hsb);
				v = (int) (hsb[option == 1 ? 0 : 1] * 255);
			}
			return p & 0xff000000 | v * 0x10101;
		});
	}

	// ops 100: white where the intensity reaches the threshold, black elsewhere
	static BufferedImage threshold(BufferedImage src, int stride, int level, int[] copy, ImageFrame imageFrame) {
		return Pixels.map(src, imageFrame, p -> p & 0xff000000 | (PixelBlend.luma(p) >= level ? 0xffffff : 0));
	}

	// ops 112: pencil scribble (outlines and cross-hatching by darkness), mixed in by Strength/360
	static BufferedImage scribble(BufferedImage src, int stride, int strength, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int p = in[y * w + x], l = PixelBlend.luma(p), v = 255;
				if (l < 192 && (x + y) % 6 == 0 || l < 128 && Math.floorMod(x - y, 6) == 0 || l < 64 && (x + y) % 3 == 0)
					v = 90 + l / 2;
				if (Math.abs(l - PixelBlend.luma(Pixels.at(in, w, h, x + 1, y))) + Math.abs(l - PixelBlend.luma(Pixels.at(in, w, h, x, y + 1))) > 40)
					v = 40;
				out[y * w + x] = PixelBlend.lerpArgb(Math.min(strength, 360) / 360f, p, p & 0xff000000 | v * 0x10101);
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 113: colours reduced to a palette of six hues drawn from Seed, and to a few saturation and brightness steps
	static BufferedImage quantizeHsb(BufferedImage src, int stride, int seed, int[] copy, ImageFrame imageFrame) {
		Random rnd = new Random(seed);
		final float[] hues = new float[6], hsb = new float[3];
		for (int i = 0; i < hues.length; i++)
			hues[i] = rnd.nextFloat();
		return Pixels.map(src, imageFrame, p -> {
			Color.RGBtoHSB(p >> 16 & 0xff, p >> 8 & 0xff, p & 0xff, hsb);
			float best = hues[0];
			for (float hue : hues) {
				float d = Math.abs(hue - hsb[0]), e = Math.abs(best - hsb[0]);
				if (Math.min(d, 1 - d) < Math.min(e, 1 - e))
					best = hue;
			}
			return p & 0xff000000 | Color.HSBtoRGB(best, Math.round(hsb[1] * 3) / 3f, Math.round(hsb[2] * 4) / 4f) & 0xffffff;
		});
	}

	// ops 102: hue turned by the tint angle in degrees
	static BufferedImage rotateHue(BufferedImage src, int stride, int angle, int[] copy, ImageFrame imageFrame) {
		final float[] hsb = new float[3];
		return Pixels.map(src, imageFrame, p -> {
			Color.RGBtoHSB(p >> 16 & 0xff, p >> 8 & 0xff, p & 0xff, hsb);
			return p & 0xff000000 | Color.HSBtoRGB(hsb[0] + angle / 360f, hsb[1], hsb[2]) & 0xffffff;
		});
	}

	// ops 103: the lowest Size bits of each channel dropped
	static BufferedImage posterize2(BufferedImage src, int stride, int size, int[] copy, ImageFrame imageFrame) {
		int mask = 0xff << Math.max(0, Math.min(8, size)) & 0xff;
		return Pixels.map(src, imageFrame, p -> Pixels.channels(p, v -> v & mask));
	}

	// ops 131: Amount added to the flagged channels (red, green, blue)
	static BufferedImage adjustColorBalance(BufferedImage src, int stride, int amount, int red, int green, int blue, int[] copy, ImageFrame imageFrame) {
		int[] flags = { red, green, blue };
		return Pixels.map(src, imageFrame, p -> Pixels.channels(p, flags, v -> v + amount));
	}

	// ops 132: flagged channels inverted where their value is at most Threshold (255 inverts them all)
	static BufferedImage invertChannels(BufferedImage src, int stride, int level, int red, int green, int blue, int[] copy, ImageFrame imageFrame) {
		int[] flags = { red, green, blue };
		return Pixels.map(src, imageFrame, p -> Pixels.channels(p, flags, v -> v <= level ? 255 - v : v));
	}

	// ops 133: auto levels of the flagged channels: the darkest and the brightest Pixels % are clipped
	// (half at each end) and the rest stretched over 0..255
	static BufferedImage adjustLevels(BufferedImage src, int stride, int percent, int red, int green, int blue, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src), out = in.clone(), flags = { red, green, blue };
		int clip = Math.min(percent, 100) * in.length / 200;
		for (int c = 0; c < 3; c++) {
			if (flags[c] == 0)
				continue;
			int shift = 16 - 8 * c, lo = 0, hi = 255;
			int[] hist = new int[256];
			for (int p : in)
				hist[p >> shift & 0xff]++;
			for (int n = hist[0]; n <= clip && lo < 255; n += hist[++lo]);
			for (int n = hist[255]; n <= clip && hi > 0; n += hist[--hi]);
			hi = Math.max(hi, lo + 1);
			for (int i = 0; i < out.length; i++) {
				int v = PixelBlend.clampByte(((out[i] >> shift & 0xff) - lo) * 255 / (hi - lo), 255);
				out[i] = out[i] & ~(0xff << shift) | v << shift;
			}
		}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 134: gray relief lit from Angle degrees (0 = from the right, 90 = from below)
	static BufferedImage embossAtAngle(BufferedImage src, int stride, int angle, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), out = new int[in.length];
		double cos = Math.cos(Math.toRadians(angle)), sin = Math.sin(Math.toRadians(angle));
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int[] g = Pixels.sobel(in, w, h, x, y, -1);
				int v = PixelBlend.clampByte((int) (128 + (g[0] * cos + g[1] * sin) / 4), 255);
				out[y * w + x] = in[y * w + x] & 0xff000000 | v * 0x10101;
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 95: flip Horizontal (0), Vertical (1) or both ways, Diagonal (2)
	static BufferedImage mirror(BufferedImage src, int stride, int option, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out[y * w + x] = in[(option == 0 ? y : h - 1 - y) * w + (option == 1 ? x : w - 1 - x)];
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 97: one half mirrored onto the other: Left -> Right (0), Right -> Left (1), Top -> Bottom (2), Bottom -> Top (3)
	static BufferedImage mirrorHalves(BufferedImage src, int stride, int option, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int sx = option == 0 && x >= w / 2 || option == 1 && x < w / 2 ? w - 1 - x : x;
				int sy = option == 2 && y >= h / 2 || option == 3 && y < h / 2 ? h - 1 - y : y;
				out[y * w + x] = in[sy * w + sx];
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 105: box blur of the given radius; out, when given, also receives the result (row stride = width)
	static BufferedImage boxBlur(BufferedImage src, int stride, int radius, int[] copy, ImageFrame imageFrame, int[] out) {
		int[] in = Pixels.read(src), res = Pixels.convolve(in, src.getWidth(), src.getHeight(), Pixels.box(radius));
		Pixels.store(src, in, res, imageFrame);
		if (out != null)
			System.arraycopy(res, 0, out, 0, Math.min(res.length, out.length));
		return src;
	}

	// ops 106: gaussian blur of the given radius (sigma = radius / 3)
	static BufferedImage gaussianBlur(BufferedImage src, int stride, int radius, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		return Pixels.store(src, in, Pixels.convolve(in, src.getWidth(), src.getHeight(), Pixels.gauss(radius)), imageFrame);
	}

	// ops 135: sharpen with the 4-neighbour Laplacian, Level / 4 of it added
	static BufferedImage sharpen(BufferedImage src, int stride, int level, int[] copy, ImageFrame imageFrame) {
		return Pixels.laplace(src, imageFrame, false, level / 4f, 0);
	}

	// ops 109 (selector 0, erode) and 108 (1, dilate): a pixel takes its darkest (brightest) neighbour when more
	// than Threshold of its 8 neighbours are darker (brighter) than it
	static BufferedImage erodeDilate(BufferedImage src, int stride, int dilate, int level, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), sign = dilate == 0 ? -1 : 1;
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int p = in[y * w + x], best = p, count = 0, l = PixelBlend.luma(p) * sign;
				for (int j = -1; j <= 1; j++)
					for (int i = -1; i <= 1; i++) {
						int q = Pixels.at(in, w, h, x + i, y + j);
						if ((i != 0 || j != 0) && PixelBlend.luma(q) * sign > l)
							count++;
						if (PixelBlend.luma(q) * sign > PixelBlend.luma(best) * sign)
							best = q;
					}
				out[y * w + x] = count > level ? best : p;
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 104: Sobel edges of each channel on black; strengths below Threshold * 8 are dropped
	static BufferedImage edgeDetect(BufferedImage src, int stride, int level, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int v = in[y * w + x] & 0xff000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					int[] g = Pixels.sobel(in, w, h, x, y, shift);
					int m = (int) Math.sqrt(g[0] * g[0] + g[1] * g[1]);
					v |= (m < level * 8 ? 0 : PixelBlend.clampByte(m, 255)) << shift;
				}
				out[y * w + x] = v;
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 110: unsharp mask (3x3 blur); channels that differ from the blur by no more than Threshold stay
	static BufferedImage sharpen2(BufferedImage src, int stride, int level, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src), blur = Pixels.convolve(in, src.getWidth(), src.getHeight(), Pixels.box(1)), out = new int[in.length];
		for (int i = 0; i < in.length; i++) {
			int p = in[i], q = blur[i];
			out[i] = p & 0xff000000;
			for (int shift = 0; shift <= 16; shift += 8) {
				int v = p >> shift & 0xff, d = v - (q >> shift & 0xff);
				out[i] |= (Math.abs(d) > level ? PixelBlend.clampByte(v + 2 * d, 255) : v) << shift;
			}
		}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 123: each channel rounded down to a multiple of Amount + 1
	static BufferedImage posterize(BufferedImage src, int stride, int amount, int[] copy, ImageFrame imageFrame) {
		int step = Math.max(1, amount + 1);
		return Pixels.map(src, imageFrame, p -> Pixels.channels(p, v -> v / step * step));
	}

	// ops 117: gaussian noise on each channel, deviation Amount * 4
	static BufferedImage addNoise(BufferedImage src, int stride, float amount, int[] copy, ImageFrame imageFrame) {
		return Pixels.map(src, imageFrame, p -> Pixels.channels(p, v -> v + (int) Math.round(random.nextGaussian() * amount * 4)));
	}

	// ops 118: salt and pepper: Amount per thousand pixels turned black or white
	static BufferedImage speckle(BufferedImage src, int stride, float amount, int[] copy, ImageFrame imageFrame) {
		return Pixels.map(src, imageFrame, p -> random.nextInt(1000) < amount ? p & 0xff000000 | (random.nextBoolean() ? 0xffffff : 0) : p);
	}

	// ops 121: median of each channel over a square window of radius Window
	static BufferedImage medianFilter(BufferedImage src, int stride, int window, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), r = Math.max(0, window), n = (2 * r + 1) * (2 * r + 1);
		int[] in = Pixels.read(src), out = new int[in.length];
		int[][] c = new int[3][n];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int k = 0;
				for (int j = -r; j <= r; j++)
					for (int i = -r; i <= r; i++, k++) {
						int q = Pixels.at(in, w, h, x + i, y + j);
						c[0][k] = q >> 16 & 0xff;
						c[1][k] = q >> 8 & 0xff;
						c[2][k] = q & 0xff;
					}
				for (int[] a : c)
					java.util.Arrays.sort(a);
				out[y * w + x] = in[y * w + x] & 0xff000000 | c[0][n / 2] << 16 | c[1][n / 2] << 8 | c[2][n / 2];
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 119 (selector 1, maximum) and 115 (0, minimum): each channel takes its extreme over a square window of
	// radius Window
	static BufferedImage erodeDilate2(BufferedImage src, int stride, int window, int maximum, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int s = maximum == 0 ? 255 : 0, r = s, g = s, b = s;
				for (int j = -window; j <= window; j++)
					for (int i = -window; i <= window; i++) {
						int q = Pixels.at(in, w, h, x + i, y + j);
						r = maximum == 0 ? Math.min(r, q >> 16 & 0xff) : Math.max(r, q >> 16 & 0xff);
						g = maximum == 0 ? Math.min(g, q >> 8 & 0xff) : Math.max(g, q >> 8 & 0xff);
						b = maximum == 0 ? Math.min(b, q & 0xff) : Math.max(b, q & 0xff);
					}
				out[y * w + x] = in[y * w + x] & 0xff000000 | r << 16 | g << 8 | b;
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 130: twirl about the centre by Amount degrees, fading to none at the corners
	static BufferedImage twirl(BufferedImage src, int stride, int amount, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), out = new int[in.length];
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, radius = Math.max(1, Math.hypot(cx, cy));
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				double dx = x - cx, dy = y - cy, a = -Math.toRadians(amount) * (1 - Math.hypot(dx, dy) / radius);
				int sx = (int) Math.round(cx + dx * Math.cos(a) - dy * Math.sin(a));
				int sy = (int) Math.round(cy + dx * Math.sin(a) + dy * Math.cos(a));
				out[y * w + x] = Pixels.at(in, w, h, sx, sy);
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 107: scan lines: every row whose index is a multiple of Space + 1 darkened to half
	static BufferedImage scanLines(BufferedImage src, int stride, int space, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), step = Math.max(0, space) + 1;
		int[] in = Pixels.read(src), out = in.clone();
		for (int i = 0; i < in.length; i++)
			if (i / w % step == 0)
				out[i] = Pixels.channels(in[i], v -> v / 2);
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 114: edge enhance with the 8-neighbour Laplacian, Amount / 8 of it added where it exceeds minimum
	static BufferedImage edgeBoost(BufferedImage src, int stride, int amount, int minimum, int[] copy, ImageFrame imageFrame) {
		return Pixels.laplace(src, imageFrame, true, amount / 8f, minimum);
	}

	// ops 120: pencil sketch: the gray image colour-dodged by its blurred negative; Pencil Tip is the blur radius
	static BufferedImage pencilSketch(BufferedImage src, int stride, int tip, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), neg = new int[in.length], out = new int[in.length];
		for (int i = 0; i < in.length; i++)
			neg[i] = 255 - PixelBlend.luma(in[i]);
		int[] blur = Pixels.convolve(neg, w, h, Pixels.gauss(tip));
		for (int i = 0; i < in.length; i++)
			out[i] = in[i] & 0xff000000 | PixelBlend.clampByte(PixelBlend.luma(in[i]) * 256 / (256 - (blur[i] & 0xff)), 255) * 0x10101;
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 124: the border fades out: alpha falls over the outer Fade Amount pixels
	static BufferedImage softenEdges(BufferedImage src, int stride, int fade, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.read(src), out = in.clone();
		for (int i = 0; i < in.length; i++) {
			int x = i % w, y = i / w, d = Math.min(Math.min(x, y), Math.min(w - 1 - x, h - 1 - y));
			if (d < fade)
				out[i] = ((in[i] >>> 24) * (d + 1) / (fade + 1)) << 24 | in[i] & 0xffffff;
		}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 136: animated fire rising from the bottom edge; Amount 1..20 sets how high the flames reach. The heat
	// field lives in fireHistory[0]; fireHistory[2][0] counts the steps run, so a run that starts with it zeroed
	// (Editor zeroes it) first lets the fire build up
	static BufferedImage burnFire(BufferedImage src, int amount, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[][] buf = fireHistory != null && fireHistory[0].length >= w * h ? fireHistory : new int[3][w * h];
		int[] heat = buf[0];
		float cool = 2560f / (Math.max(1, amount) * h);
		for (int step = buf[2][0] == 0 ? h : 1; step > 0; step--) {
			for (int x = 0; x < w; x++)
				heat[(h - 1) * w + x] = random.nextInt(256);
			for (int y = 0; y < h - 1; y++)
				for (int x = 0; x < w; x++) {
					int sum = Pixels.at(heat, w, h, x - 1, y + 1) + heat[(y + 1) * w + x] + Pixels.at(heat, w, h, x + 1, y + 1)
							+ Pixels.at(heat, w, h, x, y + 2);
					heat[y * w + x] = Math.max(0, sum / 4 - Math.round(random.nextFloat() * 2 * cool));
				}
			buf[2][0]++;
		}
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int i = 0; i < in.length; i++) {
			int v = Math.min(255, heat[i] * 3);
			int fire = Math.min(255, heat[i] * 2) << 24 | v << 16 | PixelBlend.clampByte(heat[i] * 3 - 255, 255) << 8 | PixelBlend.clampByte(heat[i] * 3 - 510, 255);
			out[i] = PixelBlend.composite(fire, in[i], 255);
		}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 122: pixelate: each Tile Size square takes its average colour
	static BufferedImage mosaic(BufferedImage src, int stride, int tile, int c, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), s = Math.max(1, tile);
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int ty = 0; ty < h; ty += s)
			for (int tx = 0; tx < w; tx += s) {
				long[] sum = new long[5];
				for (int y = ty; y < Math.min(h, ty + s); y++)
					for (int x = tx; x < Math.min(w, tx + s); x++, sum[4]++)
						for (int k = 0; k < 4; k++)
							sum[k] += in[y * w + x] >>> 24 - 8 * k & 0xff;
				int avg = 0;
				for (int k = 0; k < 4; k++)
					avg |= (int) (sum[k] / sum[4]) << 24 - 8 * k;
				for (int y = ty; y < Math.min(h, ty + s); y++)
					for (int x = tx; x < Math.min(w, tx + s); x++)
						out[y * w + x] = avg;
			}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 116: relief tiles of Block Size pixels: lit top and left bands, shaded bottom and right bands
	static BufferedImage tileRelief(BufferedImage src, int stride, int size, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), s = Math.max(2, size), band = Math.max(1, s / 8);
		int[] in = Pixels.read(src), out = in.clone();
		for (int i = 0; i < in.length; i++) {
			int tx = i % w % s, ty = i / w % s;
			if (tx < band || ty < band)
				out[i] = Pixels.channels(in[i], v -> v + 64);
			else if (tx >= s - band || ty >= s - band)
				out[i] = Pixels.channels(in[i], v -> v - 64);
		}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 128 (selector 0, rows) and 129 (1, columns): pixel sort by intensity; each pixel starts a new sorted run
	// with a chance of Randomness / 1200
	static BufferedImage sortPixels(BufferedImage src, int stride, int randomness, int columns, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), lines = columns == 0 ? h : w, len = columns == 0 ? w : h;
		int[] in = Pixels.read(src), out = new int[in.length];
		Random rnd = new Random(randomness);
		long[] keys = new long[len];
		for (int line = 0; line < lines; line++) {
			for (int k = 0; k < len; k++) {
				int p = in[columns == 0 ? line * w + k : k * w + line];
				keys[k] = (long) PixelBlend.luma(p) << 32 | p & 0xffffffffL;
			}
			for (int start = 0, k = 1; k <= len; k++)
				if (k == len || rnd.nextInt(1200) < randomness) {
					java.util.Arrays.sort(keys, start, k);
					start = k;
				}
			for (int k = 0; k < len; k++)
				out[columns == 0 ? line * w + k : k * w + line] = (int) keys[k];
		}
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 127: each pixel takes a random one from up to (Amount + 7) / 8 pixels away
	static BufferedImage jitter(BufferedImage src, int stride, int amount, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), d = Math.max(0, amount + 7) / 8;
		int[] in = Pixels.read(src), out = new int[in.length];
		for (int i = 0; i < in.length; i++)
			out[i] = Pixels.at(in, w, h, i % w + random.nextInt(2 * d + 1) - d, i / w + random.nextInt(2 * d + 1) - d);
		return Pixels.store(src, in, out, imageFrame);
	}

	// ops 125: the texture (tiled) lightens or darkens the image by its intensity; Transparency 255 leaves it out
	static BufferedImage offsetByLuma(BufferedImage src, BufferedImage secondSrc, int stride, int transparency, int[] copy, ImageFrame imageFrame) {
		if (secondSrc == null)
			return src;
		int w = src.getWidth(), tw = secondSrc.getWidth(), th = secondSrc.getHeight(), opacity = 255 - PixelBlend.clampByte(transparency, 255);
		int[] in = Pixels.read(src), tex = Pixels.read(secondSrc), out = new int[in.length];
		for (int i = 0; i < in.length; i++) {
			int shift = (PixelBlend.luma(tex[i / w % th * tw + i % w % tw]) - 128) * opacity / 255;
			out[i] = Pixels.channels(in[i], v -> v + shift);
		}
		return Pixels.store(src, in, out, imageFrame);
	}

	// Brush tool 22: paints brushImage from the canvas pixels around (x, y), w x h, replacing colours
	// near c1, the foreground colour (within tolerance), by c2, the background colour; round = 1 for a round brush.
	static void applyBrushEffect(int[] canvasPixels, int stride, BufferedImage brushImage, int x, int y, int w, int h,
			Color c1, Color c2, int tolerance, int round) {
		int key = c1.getRGB(), paint = c2.getRGB();
		for (int j = 0; j < Math.min(h, brushImage.getHeight()); j++)
			for (int i = 0; i < Math.min(w, brushImage.getWidth()); i++) {
				double dx = (i + 0.5) * 2 / w - 1, dy = (j + 0.5) * 2 / h - 1;
				int cx = x + i, k = (y + j) * stride + cx;
				boolean hit = (round == 0 || dx * dx + dy * dy <= 1) && cx >= 0 && cx < stride && k >= 0
						&& k < canvasPixels.length && colorDistance(canvasPixels[k], key) < tolerance;
				brushImage.setRGB(i, j, hit ? paint : 0);
			}
	}

	// Warp tool 34: pushes the picture at (sx, sy) towards (x, y), inside the frame's selection when a frame is
	// given. The layer is rebuilt from pixels (its row stride = layer width): each point within twice the drag
	// length of (sx, sy) takes the pixel the drag left behind it, by (1 - distance / radius)^2 of the drag.
	static void pushPixels(BufferedImage layer, int sx, int sy, int x, int y, int[] pixels, ImageFrame frame) {
		int w = layer.getWidth(), rows = Math.min(layer.getHeight(), pixels.length / w);
		float radius = Math.max(1, 2 * TrigMath.distance(sx, sy, x, y));
		int[] out = new int[w * rows];
		for (int i = 0; i < out.length; i++) {
			int p = pixels[i];
			double f = 1 - Math.hypot(i % w - sx, i / w - sy) / radius;
			if (f > 0 && containsPoint(i % w, i / w, frame)) {
				int fx = (int) Math.round(i % w - (x - sx) * f * f), fy = (int) Math.round(i / w - (y - sy) * f * f);
				p = pixels[Math.max(0, Math.min(rows - 1, fy)) * w + Math.max(0, Math.min(w - 1, fx))];
			}
			out[i] = p;
		}
		layer.setRGB(0, 0, w, rows, out, 0, w);
	}

	// Brush tool 0 with a blend mode (amount = PixelBlend.applyBlendMode mode 1..34, from the brush's blend list):
	// returns the brush blended with the canvas under it at (x, y); mode 1 ("Background") blends the canvas onto
	// the brush instead of the brush onto the canvas. brushPixels holds the brush at a row stride of 100, the
	// canvas pixels are the frame buffer's, at the row stride Constants.bufferSize[0].
	static BufferedImage blendBrush(BufferedImage brush, int[] canvasPixels, int x, int y, int amount, int[] brushPixels,
			int mode) {
		int w = brush.getWidth(), h = brush.getHeight();
		int stride = Constants.bufferSize[0];
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				int b = brushPixels[j * 100 + i], k = (y + j) * stride + x + i, v = b;
				if (x + i >= 0 && x + i < stride && k >= 0 && k < canvasPixels.length)
					v = mode == 1 ? PixelBlend.applyBlendMode(b, canvasPixels[k], amount)
							: PixelBlend.applyBlendMode(canvasPixels[k], b, amount);
				out.setRGB(i, j, b & 0xff000000 | v & 0xffffff);
			}
		return out;
	}

	// Pixel helpers of the filters: a filter reads src whole into an ARGB array (row stride = src width), works
	// on arrays and writes back through store, which keeps the pixels outside the frame's selection.
	private static final class Pixels {
		static int[] read(BufferedImage src) {
			return src.getRGB(0, 0, src.getWidth(), src.getHeight(), null, 0, src.getWidth());
		}

		static BufferedImage store(BufferedImage src, int[] in, int[] out, ImageFrame frame) {
			int w = src.getWidth();
			if (frame != null)
				for (int i = 0; i < out.length; i++)
					if (!containsPoint(i % w, i / w, frame))
						out[i] = in[i];
			src.setRGB(0, 0, w, src.getHeight(), out, 0, w);
			return src;
		}

		static BufferedImage map(BufferedImage src, ImageFrame frame, java.util.function.IntUnaryOperator f) {
			int[] in = read(src), out = new int[in.length];
			for (int i = 0; i < in.length; i++)
				out[i] = f.applyAsInt(in[i]);
			return store(src, in, out, frame);
		}

		// f applied to the red, green and blue channels, clamped; alpha kept.
		static int channels(int p, java.util.function.IntUnaryOperator f) {
			return channels(p, new int[] { 1, 1, 1 }, f);
		}

		// f applied to the channels whose flag (red, green, blue) is not 0.
		static int channels(int p, int[] flags, java.util.function.IntUnaryOperator f) {
			for (int c = 0; c < 3; c++)
				if (flags[c] != 0) {
					int shift = 16 - 8 * c;
					p = p & ~(0xff << shift) | PixelBlend.clampByte(f.applyAsInt(p >> shift & 0xff), 255) << shift;
				}
			return p;
		}

		// Pixel at (x, y), the coordinates clamped into the image.
		static int at(int[] p, int w, int h, int x, int y) {
			return p[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
		}

		// Sobel gradient {x, y} at (x, y) of the channel at shift, or of the intensity when shift < 0.
		static int[] sobel(int[] in, int w, int h, int x, int y, int shift) {
			int[] g = new int[2], v = new int[9];
			for (int k = 0; k < 9; k++) {
				int q = at(in, w, h, x + k % 3 - 1, y + k / 3 - 1);
				v[k] = shift < 0 ? PixelBlend.luma(q) : q >> shift & 0xff;
			}
			g[0] = v[2] + 2 * v[5] + v[8] - v[0] - 2 * v[3] - v[6];
			g[1] = v[6] + 2 * v[7] + v[8] - v[0] - 2 * v[1] - v[2];
			return g;
		}

		// p + weight * Laplacian (4 or 8 neighbours) on each channel where the Laplacian exceeds minimum.
		static BufferedImage laplace(BufferedImage src, ImageFrame frame, boolean eight, float weight, int minimum) {
			int w = src.getWidth(), h = src.getHeight();
			int[] in = read(src), out = new int[in.length];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int p = in[y * w + x];
					out[y * w + x] = p & 0xff000000;
					for (int shift = 0; shift <= 16; shift += 8) {
						int v = p >> shift & 0xff, lap = 0;
						for (int j = -1; j <= 1; j++)
							for (int i = -1; i <= 1; i++)
								if ((i != 0 || j != 0) && (eight || i == 0 || j == 0))
									lap += v - (at(in, w, h, x + i, y + j) >> shift & 0xff);
						out[y * w + x] |= (Math.abs(lap) > minimum ? PixelBlend.clampByte(Math.round(v + weight * lap), 255) : v) << shift;
					}
				}
			return store(src, in, out, frame);
		}

		// Separable convolution of the four channels with a symmetric kernel of odd length (normalised here).
		static int[] convolve(int[] in, int w, int h, float[] k) {
			int[] tmp = new int[in.length], out = new int[in.length];
			pass(in, tmp, w, h, k, 1, 0);
			pass(tmp, out, w, h, k, 0, 1);
			return out;
		}

		private static void pass(int[] in, int[] out, int w, int h, float[] k, int dx, int dy) {
			int r = k.length / 2;
			float sum = 0;
			for (float f : k)
				sum += f;
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					float[] c = new float[4];
					for (int i = -r; i <= r; i++) {
						int q = at(in, w, h, x + i * dx, y + i * dy);
						for (int n = 0; n < 4; n++)
							c[n] += k[i + r] * (q >>> 24 - 8 * n & 0xff);
					}
					int v = 0;
					for (int n = 0; n < 4; n++)
						v |= PixelBlend.clampByte(Math.round(c[n] / sum), 255) << 24 - 8 * n;
					out[y * w + x] = v;
				}
		}

		static float[] box(int radius) {
			float[] k = new float[2 * Math.max(0, radius) + 1];
			java.util.Arrays.fill(k, 1);
			return k;
		}

		static float[] gauss(int radius) {
			int r = Math.max(0, radius);
			float[] k = new float[2 * r + 1];
			double s = Math.max(r / 3.0, 0.5);
			for (int i = -r; i <= r; i++)
				k[i + r] = (float) Math.exp(-i * i / (2 * s * s));
			return k;
		}
	}

	// New colour of the pixel at (x, y).
	private interface PositionRule {
		int at(int x, int y);
	}

	// New value of one colour channel.
	private interface ChannelTone {
		double at(double v);
	}

	// Runs rule over every pixel of src and writes the result back.
	private static BufferedImage applyRule(BufferedImage src, ImageFrame frame, PositionRule rule) {
		return eachPixel(src, Pixels.read(src), frame, (x, y, c) -> rule.at(x, y));
	}

	// Pixel nearest (x, y); outside the picture the nearest edge pixel.
	private static int nearestClamped(int[] in, int w, int h, double x, double y) {
		int ix = (int) Math.floor(x + 0.5), iy = (int) Math.floor(y + 0.5);
		return in[Math.min(h - 1, Math.max(0, iy)) * w + Math.min(w - 1, Math.max(0, ix))];
	}

	// Pixel nearest (x, y), the picture repeating past its edges.
	private static int nearestWrapped(int[] in, int w, int h, double x, double y) {
		return in[Math.floorMod((int) Math.floor(y + 0.5), h) * w + Math.floorMod((int) Math.floor(x + 0.5), w)];
	}

	// Pixel nearest (x, y); transparent outside the picture.
	private static int nearestOrClear(int[] in, int w, int h, double x, double y) {
		int ix = (int) Math.floor(x + 0.5), iy = (int) Math.floor(y + 0.5);
		return ix < 0 || iy < 0 || ix >= w || iy >= h ? 0 : in[iy * w + ix];
	}

	// p with tone applied to its red, green and blue (clamped to 0..255), alpha kept.
	private static int applyTone(int p, ChannelTone tone) {
		return Pixels.channels(p, v -> (int) tone.at(v));
	}


	// ops 203: channels scaled by Brightness/50 (50 keeps them), then spread from mid grey by 1 + Contrast/100
	static BufferedImage adjustBrightness(BufferedImage src, int stride, float brightness, float contrast, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth();
		double k = brightness / 50.0, c = 1 + contrast / 100.0;
		return applyRule(src, imageFrame, (x, y) -> applyTone(in[y * w + x], v -> (v * k - 128) * c + 128));
	}

	// ops 205: turned about the centre by Rotate x 18 degrees and scaled by 2^(Zoom/10); uncovered corners go transparent
	static BufferedImage rotateAndZoom(BufferedImage src, int rotate, int zoom, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double a = Math.toRadians(rotate * 18), s = Math.pow(2, zoom / 10.0), cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
		double cos = Math.cos(a) / s, sin = Math.sin(a) / s;
		return applyRule(src, imageFrame, (x, y) -> nearestOrClear(in, w, h, cx + (x - cx) * cos + (y - cy) * sin, cy - (x - cx) * sin + (y - cy) * cos));
	}

	// ops 201: stretched about the centre by 1 + X-Amount/100 across and 1 + Y-Amount/100 down
	static BufferedImage stretch(BufferedImage src, int xAmount, int yAmount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, sx = 1 + xAmount / 100.0, sy = 1 + yAmount / 100.0;
		return applyRule(src, imageFrame, (x, y) -> nearestClamped(in, w, h, cx + (x - cx) / sx, cy + (y - cy) / sy));
	}

	// ops 202: the picture moved by X/Y-Offset pixels and tiled, so what leaves one edge comes in at the other.
	// Edge option Constants.extraValues[1]: Pad (1) repeats the edge pixels into the uncovered part; Default and Warp tile.
	static BufferedImage tileImage(BufferedImage src, int stride, int xOffset, int yOffset, int[] copy) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		return applyRule(src, null, (x, y) -> Constants.extraValues[1] == 1 ? nearestClamped(in, w, h, x - xOffset, y - yOffset) : nearestWrapped(in, w, h, x - xOffset, y - yOffset));
	}

	// ops 219: each channel raised by a random amount from 0 to 12 x Mean (on average 6 x Mean)
	static BufferedImage jitterColor(BufferedImage src, int stride, float mean, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), n = (int) (12 * mean) + 1;
		return applyRule(src, imageFrame, (x, y) -> applyTone(in[y * w + x], v -> v + random.nextInt(n)));
	}

	// ops 220: grey gaussian noise, the same for the three channels: 6 x Mean + 12 x sqrt(Variance) x N(0, 1)
	static BufferedImage sprinkle(BufferedImage src, int stride, float variance, float mean, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth();
		double sd = 12 * Math.sqrt(Math.max(0, variance));
		return applyRule(src, imageFrame, (x, y) -> {
			double o = 6 * mean + sd * random.nextGaussian();
			return applyTone(in[y * w + x], v -> v + o);
		});
	}

	// ops 230: rows pushed sideways by X-Amount pixels and columns up/down by Y-Amount pixels along one
	// sine period over the picture, wrapping round
	static BufferedImage sineWarp(BufferedImage src, int stride, int xAmount, int yAmount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		return applyRule(src, imageFrame, (x, y) -> nearestWrapped(in, w, h, x + xAmount * Math.sin(2 * Math.PI * y / h),
				y + yAmount * Math.sin(2 * Math.PI * x / w)));
	}

	// ops 241 (0: rows move sideways), 242 (1: columns move up/down): Waves sine periods over the picture,
	// Amplitude in percent of a quarter of its smaller side
	static BufferedImage wave(BufferedImage src, int stride, int amplitude, int waves, int vertical, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double a = amplitude * Math.min(w, h) / 400.0;
		return applyRule(src, imageFrame, (x, y) -> vertical == 0
				? nearestClamped(in, w, h, x + a * Math.sin(2 * Math.PI * waves * y / h), y)
				: nearestClamped(in, w, h, x, y + a * Math.sin(2 * Math.PI * waves * x / w)));
	}

	// ops 229 (the labels make it a ripple): pixels pushed to and from the centre by Amplitude/10 pixels
	// along rings Wave Length/2 + 4 pixels apart
	static BufferedImage ripple(BufferedImage src, int stride, float amplitude, float waveLength, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, len = waveLength / 2.0 + 4;
		return applyRule(src, imageFrame, (x, y) -> {
			double dx = x - cx, dy = y - cy, r = Math.hypot(dx, dy);
			double k = r == 0 ? 1 : 1 + amplitude / 10.0 * Math.sin(2 * Math.PI * r / len) / r;
			return nearestClamped(in, w, h, cx + dx * k, cy + dy * k);
		});
	}

	// ops 210 (0: rows), 211 (1: columns): each line slid along itself, wrapping, by Amplitude x sin of
	// Frequency periods over the picture; in a run the wave moves on one step per frame (counter)
	static BufferedImage slideShift(BufferedImage src, int stride, int frequency, int amplitude, int columns, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double phase = 2 * Math.PI * counter / Math.max(1, slideFrames);
		return applyRule(src, imageFrame, (x, y) -> columns == 0
				? nearestWrapped(in, w, h, x - amplitude * Math.sin(2 * Math.PI * frequency * y / h + phase), y)
				: nearestWrapped(in, w, h, x, y - amplitude * Math.sin(2 * Math.PI * frequency * x / w + phase)));
	}

	// ops 222: every other cell of X-Amount x Y-Amount pixels, chequerwise, inverted (0 makes a cell span the picture)
	static BufferedImage checker(BufferedImage src, int stride, int xAmount, int yAmount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth();
		return applyRule(src, imageFrame, (x, y) -> {
			int p = in[y * w + x];
			return ((xAmount > 0 ? x / xAmount : 0) + (yAmount > 0 ? y / yAmount : 0)) % 2 == 1 ? p ^ 0xffffff : p;
		});
	}

	// ops 240: diffusion, each pixel taken from a random spot up to X-Amount pixels across and Y-Amount down away
	static BufferedImage randomShift(BufferedImage src, int stride, int xAmount, int yAmount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		return applyRule(src, imageFrame, (x, y) -> nearestClamped(in, w, h, x + random.nextInt(2 * xAmount + 1) - xAmount,
				y + random.nextInt(2 * yAmount + 1) - yAmount));
	}

	// Lens source coordinate of u (-1..1 from the centre) for a lens angle of a radians.
	private static double lensSource(double u, double a) {
		return a < 0.01 ? u : Math.tan(u * a) / Math.tan(a);
	}

	// ops 214: seen through a lens of X/Y-Amount degrees (up to 87): the middle stretched and the edges
	// squeezed, source = tan(u * angle) / tan(angle) on each axis
	static BufferedImage lensStretch(BufferedImage src, int stride, float xAmount, float yAmount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
		double ax = Math.toRadians(Math.min(87, xAmount)), ay = Math.toRadians(Math.min(87, yAmount));
		return applyRule(src, imageFrame, (x, y) -> nearestClamped(in, w, h, cx + cx * lensSource((x - cx) / cx, ax), cy + cy * lensSource((y - cy) / cy, ay)));
	}

	// ops 217: spun about the centre by up to Spin Amount % of a turn (most in the middle, none at the
	// corners) and enlarged by 1 + Zoom Amount/100
	static BufferedImage spinZoom(BufferedImage src, int stride, float spin, float zoom, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, max = Math.hypot(cx, cy) + 1, s = 1 + zoom / 100.0;
		return applyRule(src, imageFrame, (x, y) -> {
			double dx = x - cx, dy = y - cy, r = Math.hypot(dx, dy) / s;
			double a = Math.atan2(dy, dx) - spin / 100.0 * 2 * Math.PI * (1 - r * s / max);
			return nearestClamped(in, w, h, cx + r * Math.cos(a), cy + r * Math.sin(a));
		});
	}

	// ops 213: the whole picture shrunk into cells of Width x Height pixels repeated over it (coordinates
	// taken modulo the cell); 0 or more than the picture leaves that axis as it is
	static BufferedImage shiftModulo(BufferedImage src, int stride, int width, int height, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		int cw = width <= 0 || width > w ? w : width, ch = height <= 0 || height > h ? h : height;
		return applyRule(src, imageFrame, (x, y) -> in[(y % ch) * h / ch * w + (x % cw) * w / cw]);
	}

	// ops 237: sheared by X-Amount degrees (rows slide sideways the more the further from the middle row)
	// and Y-Amount degrees (columns slide up/down); uncovered parts go transparent
	static BufferedImage skew(BufferedImage src, int stride, float xAmount, float yAmount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
		double tx = Math.tan(Math.toRadians(Math.min(87, xAmount))), ty = Math.tan(Math.toRadians(Math.min(87, yAmount)));
		return applyRule(src, imageFrame, (x, y) -> nearestOrClear(in, w, h, x - tx * (y - cy), y - ty * (x - cx)));
	}

	// ops 209: oil paint: within Brush Size pixels, the commonest of 256 - Smooth brightness levels wins and
	// its pixels' mean colour is taken
	static BufferedImage oilPaint(BufferedImage src, int stride, int brush, int smooth, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight(), levels = 256 - Math.max(0, Math.min(255, smooth));
		int[] n = new int[levels], r = new int[levels], g = new int[levels], b = new int[levels];
		return applyRule(src, imageFrame, (x, y) -> {
			java.util.Arrays.fill(n, 0);
			java.util.Arrays.fill(r, 0);
			java.util.Arrays.fill(g, 0);
			java.util.Arrays.fill(b, 0);
			int best = 0;
			for (int j = Math.max(0, y - brush); j <= Math.min(h - 1, y + brush); j++)
				for (int i = Math.max(0, x - brush); i <= Math.min(w - 1, x + brush); i++) {
					int p = in[j * w + i], l = PixelBlend.luma(p) * levels / 256;
					n[l]++;
					r[l] += p >> 16 & 0xff;
					g[l] += p >> 8 & 0xff;
					b[l] += p & 0xff;
					if (n[l] > n[best])
						best = l;
				}
			return in[y * w + x] & 0xff000000 | r[best] / n[best] << 16 | g[best] / n[best] << 8 | b[best] / n[best];
		});
	}

	// ops 228: sine rings of light about the centre, 4 + Zoom pixels apart, adding up to 2 x Size to each channel
	static BufferedImage sineGlow(BufferedImage src, int stride, int size, int zoom, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
		return applyRule(src, imageFrame, (x, y) -> {
			double glow = size * (1 + Math.sin(2 * Math.PI * Math.hypot(x - cx, y - cy) / (4 + zoom)));
			return applyTone(in[y * w + x], v -> v + glow);
		});
	}

	// ops 212: light from Direction (1 north, 2 north-east, ... 8 north-west; 0 the centre): the lit side
	// brightened and the far side darkened by up to Amount %
	static BufferedImage applyLighting(BufferedImage src, int stride, int direction, float amount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, a = (direction - 1) * Math.PI / 4;
		double lx = Math.sin(a), ly = -Math.cos(a), reach = Math.abs(cx * lx) + Math.abs(cy * ly), max = Math.hypot(cx, cy);
		return applyRule(src, imageFrame, (x, y) -> {
			double t = direction == 0 ? 1 - 2 * Math.hypot(x - cx, y - cy) / max : ((x - cx) * lx + (y - cy) * ly) / reach;
			double k = 1 + amount / 100.0 * t;
			return applyTone(in[y * w + x], v -> v * k);
		});
	}

	// ops 239: colour fringes: red taken from Size pixels to the left and blue from Size pixels to the right,
	// mixed in by Opacity/60
	static BufferedImage colorShift(BufferedImage src, int stride, int size, int opacity, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		float k = Math.min(60, opacity) / 60f;
		return applyRule(src, imageFrame, (x, y) -> {
			int p = in[y * w + x];
			int q = p & 0xff00ff00 | nearestClamped(in, w, h, x - size, y) & 0xff0000 | nearestClamped(in, w, h, x + size, y) & 0xff;
			return PixelBlend.lerpArgb(k, p, q);
		});
	}

	// ops 206: rows pushed sideways by X-Amount pixels and columns up/down by Y-Amount pixels along sine
	// waves two periods over the picture
	static BufferedImage wave2(BufferedImage src, int stride, int xAmount, int yAmount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		return applyRule(src, imageFrame, (x, y) -> nearestClamped(in, w, h, x + xAmount * Math.sin(4 * Math.PI * y / h),
				y + yAmount * Math.sin(4 * Math.PI * x / w)));
	}

	// ops 232 (1: pinch, drawn in), 233 (0: punch, bulged out): inside a circle about the centre of radius
	// (Scale + 1)/11 of half the smaller side, by Power/255
	static BufferedImage pinchCircle(BufferedImage src, int stride, int power, int scale, int pinch, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, rad = Math.min(w, h) / 2.0 * (scale + 1) / 11.0;
		double e = pinch == 1 ? 1 - power / 510.0 : 1 + power / 255.0;
		return applyRule(src, imageFrame, (x, y) -> {
			double dx = x - cx, dy = y - cy, r = Math.hypot(dx, dy);
			double k = r == 0 || r >= rad ? 1 : Math.pow(r / rad, e - 1);
			return nearestClamped(in, w, h, cx + dx * k, cy + dy * k);
		});
	}

	// ops 223: rows pushed sideways by a sawtooth of X-Amount pixels and columns up/down by one of Y-Amount
	// pixels, teeth 16 pixels long
	static BufferedImage sawtooth(BufferedImage src, int stride, float xAmount, float yAmount, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		return applyRule(src, imageFrame, (x, y) -> nearestClamped(in, w, h, x + xAmount * (y % 16 / 16.0 - 0.5), y + yAmount * (x % 16 / 16.0 - 0.5)));
	}

	// ops 227: each row shifted sideways by a random amount up to Horizontal Amount pixels and each column
	// up/down by up to Vertical Amount
	static BufferedImage jitter2(BufferedImage src, int stride, float horizontal, float vertical, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		int[] dx = new int[h], dy = new int[w];
		for (int y = 0; y < h; y++)
			dx[y] = random.nextInt(2 * (int) horizontal + 1) - (int) horizontal;
		for (int x = 0; x < w; x++)
			dy[x] = random.nextInt(2 * (int) vertical + 1) - (int) vertical;
		return applyRule(src, imageFrame, (x, y) -> nearestClamped(in, w, h, x + dx[y], y + dy[x]));
	}

	// ops 224 (1: magnify), 234 (0: shrink): a round lens over the middle, as wide as the smaller side,
	// scaling by up to 1 + X-Amount/100 across and 1 + Y-Amount/100 down, most at its centre
	static BufferedImage magnify(BufferedImage src, int stride, int xAmount, int yAmount, int[] copy, int enlarge, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, rad = Math.min(w, h) / 2.0;
		return applyRule(src, imageFrame, (x, y) -> {
			double dx = x - cx, dy = y - cy, f = Math.max(0, 1 - Math.hypot(dx, dy) / rad);
			double sx = 1 + xAmount / 100.0 * f, sy = 1 + yAmount / 100.0 * f;
			return enlarge == 1 ? nearestClamped(in, w, h, cx + dx / sx, cy + dy / sy) : nearestClamped(in, w, h, cx + dx * sx, cy + dy * sy);
		});
	}

	// ops 221 (0: five-point stars of radius Size, Rate per 20x20 pixels), 208 (1: spiky stars of size b),
	// 215 (2: ovals), 225 (3: rectangles) of b x c, 238 (4: strokes b across and c down): shapes scattered at
	// random, each in the colour of the picture at its centre
	static BufferedImage scatterShapes(BufferedImage src, int stride, int b, int c, int kind, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src);
		int w = src.getWidth(), h = src.getHeight();
		BufferedImage canvas = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		canvas.setRGB(0, 0, w, h, in, 0, w);
		Graphics2D g = canvas.createGraphics();
		int n = kind == 0 ? c * w * h / 400 : w * h / (kind == 1 ? 400 : Math.max(16, b * Math.max(1, c)));
		for (int i = 0; i < n; i++) {
			int x = random.nextInt(w), y = random.nextInt(h);
			g.setColor(new Color(in[y * w + x], true));
			if (kind == 0)
				DrawingUtils.fillStar(g, x, y, 0, b, 5);
			else if (kind == 1)
				DrawingUtils.fillSpikyStar(g, x, y, b, 5 + c);
			else if (kind == 2)
				g.fillOval(x - b / 2, y - c / 2, b, c);
			else if (kind == 3)
				g.fillRect(x - b / 2, y - c / 2, b, c);
			else
				g.drawLine(x - b / 2, y - c / 2, x + b / 2, y + c / 2);
		}
		g.dispose();
		return Pixels.store(src, Pixels.read(src), Pixels.read(canvas), imageFrame);
	}

	// ops 231: each pixel taken from a spot moved by the texture's brightness there (128 stays):
	// (brightness - 128) x Scale/256 pixels on each axis; the texture repeats over the picture
	static BufferedImage displaceByLuma(BufferedImage src, BufferedImage secondSrc, int stride, int scaleX, int scaleY, int[] copy, ImageFrame imageFrame) {
		int[] in = Pixels.read(src), tex = Pixels.read(secondSrc);
		int w = src.getWidth(), h = src.getHeight(), tw = secondSrc.getWidth(), th = secondSrc.getHeight();
		return applyRule(src, imageFrame, (x, y) -> {
			int l = PixelBlend.luma(tex[y % th * tw + x % tw]) - 128;
			return nearestClamped(in, w, h, x + l * scaleX / 256.0, y + l * scaleY / 256.0);
		});
	}

	// Source point of a pixel for the distortion filters; false keeps the pixel as it is.
	private interface SourceMap {
		boolean map(int x, int y, float[] s);
	}

	// New colour of the pixel c at (x, y).
	private interface PixelRule {
		int apply(int x, int y, int c);
	}

	// Copies the pixels of src out of tmp (row stride `stride`) into a w*h array.
	private static int[] readRows(BufferedImage src, int stride, int[] tmp) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			System.arraycopy(tmp, y * stride, px, y * w, w);
		return px;
	}

	private static BufferedImage eachPixel(BufferedImage src, int[] px, ImageFrame frame, PixelRule op) {
		int w = src.getWidth(), h = src.getHeight();
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out[y * w + x] = op.apply(x, y, px[y * w + x]);
		return Pixels.store(src, px, out, frame);
	}

	private static BufferedImage warpPixels(BufferedImage src, int stride, int[] tmp, ImageFrame frame, SourceMap m) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = readRows(src, stride, tmp), out = px.clone();
		float[] s = new float[2];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (m.map(x, y, s))
					out[y * w + x] = sampleBilinear(px, w, h, s[0], s[1]);
		return Pixels.store(src, px, out, frame);
	}

	// Bilinear sample, clamped to the edges.
	private static int sampleBilinear(int[] px, int w, int h, float fx, float fy) {
		fx = Math.max(0, Math.min(w - 1, fx));
		fy = Math.max(0, Math.min(h - 1, fy));
		int x0 = (int) fx, y0 = (int) fy, x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
		int top = PixelBlend.lerpArgb(fx - x0, px[y0 * w + x0], px[y0 * w + x1]);
		int bottom = PixelBlend.lerpArgb(fx - x0, px[y1 * w + x0], px[y1 * w + x1]);
		return PixelBlend.lerpArgb(fy - y0, top, bottom);
	}

	// Keeps the alpha of c, clamps the channels.
	private static int clampedRgb(int c, int r, int g, int b) {
		return (c & 0xff000000) | PixelBlend.clampByte(r, 255) << 16 | PixelBlend.clampByte(g, 255) << 8 | PixelBlend.clampByte(b, 255);
	}

	private static int scaleRgb(int c, float k) {
		return clampedRgb(c, (int) (PixelBlend.red(c) * k), (int) (PixelBlend.green(c) * k), (int) (PixelBlend.blue(c) * k));
	}

	// Averages the ARGB channels of n colours summed into acc.
	private static int takeAverage(float[] acc, float n) {
		int c = (int) (acc[0] / n) << 24 | (int) (acc[1] / n) << 16 | (int) (acc[2] / n) << 8 | (int) (acc[3] / n);
		acc[0] = acc[1] = acc[2] = acc[3] = 0;
		return c;
	}

	private static void addWeighted(float[] acc, int c, float weight) {
		acc[0] += (c >>> 24) * weight;
		acc[1] += ((c >> 16) & 0xff) * weight;
		acc[2] += ((c >> 8) & 0xff) * weight;
		acc[3] += (c & 0xff) * weight;
	}

	// Box blur of radius r (two passes), edges clamped.
	private static int[] twoPassBlur(int[] px, int w, int h, int r) {
		int[] a = px.clone(), b = new int[px.length];
		float[] acc = new float[4];
		for (int pass = 0; pass < 2; pass++) {
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					for (int k = -r; k <= r; k++)
						addWeighted(acc, pass == 0 ? a[y * w + Math.max(0, Math.min(w - 1, x + k))]
								: a[Math.max(0, Math.min(h - 1, y + k)) * w + x], 1);
					b[y * w + x] = takeAverage(acc, 2 * r + 1);
				}
			int[] t = a; a = b; b = t;
		}
		return a;
	}

	// Smooth value noise in [0, 1] and its fractal sum.
	private static float latticeValue(int x, int y) {
		int n = x * 374761393 + y * 668265263;
		n = (n ^ (n >>> 13)) * 1274126177;
		return ((n ^ (n >>> 16)) & 0xffff) / 65535f;
	}

	private static float valueNoise(float x, float y) {
		int xi = (int) Math.floor(x), yi = (int) Math.floor(y);
		float fx = x - xi, fy = y - yi;
		fx = fx * fx * (3 - 2 * fx);
		fy = fy * fy * (3 - 2 * fy);
		float a = latticeValue(xi, yi), b = latticeValue(xi + 1, yi), c = latticeValue(xi, yi + 1), d = latticeValue(xi + 1, yi + 1);
		return a + (b - a) * fx + (c - a) * fy + (a - b - c + d) * fx * fy;
	}

	private static float fractalNoise(float x, float y, int octaves, float persistence) {
		float sum = 0, amp = 1, norm = 0;
		for (int o = 0; o < octaves; o++, amp *= persistence, x *= 2, y *= 2) {
			sum += amp * valueNoise(x, y);
			norm += amp;
		}
		return sum / norm;
	}

	// Antialiased drawing, clipped to the frame's selection.
	private static void antialiasAndClip(Graphics2D g, ImageFrame frame) {
		g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		if (frame == null || frame.areas == null || frame.areas.isEmpty())
			return;
		Area all = new Area();
		for (Object area : frame.areas)
			all.add((Area) area);
		g.clip(all);
	}

	// ops 300
	static BufferedImage adjustBalance(BufferedImage src, int stride, float red, float blue, float green, int[] copy, ImageFrame imageFrame) {
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> clampedRgb(c, PixelBlend.red(c) + (int) red,
				PixelBlend.green(c) + (int) green, PixelBlend.blue(c) + (int) blue));
	}

	// ops 301
	static BufferedImage adjustHue(BufferedImage src, int stride, float hue, float saturation, float brightness, int[] copy, ImageFrame imageFrame) {
		float[] hsb = new float[3];
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			Color.RGBtoHSB(PixelBlend.red(c), PixelBlend.green(c), PixelBlend.blue(c), hsb);
			int rgb = Color.HSBtoRGB(hsb[0] + hue / 20f, PixelBlend.clampUnit(hsb[1] + saturation / 10f, 0),
					PixelBlend.clampUnit(hsb[2] + brightness / 10f, 0));
			return (c & 0xff000000) | (rgb & 0xffffff);
		});
	}

	// ops 307
	static BufferedImage plasma(BufferedImage src, float hue, float scale, float turbulence, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		float size = 4 + scale / 4f, persistence = 0.3f + turbulence / 400f;
		return eachPixel(src, src.getRGB(0, 0, w, h, null, 0, w), imageFrame, (x, y, c) -> {
			float v = fractalNoise(x / size, y / size, 5, persistence);
			return Color.HSBtoRGB(hue / 255f + v * 1.5f, 0.8f, 0.4f + 0.6f * v);
		});
	}

	// ops 406
	static BufferedImage sinePlasma(BufferedImage src, int xDirection, int yDirection, int power, int size, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		float scale = 4 + size / 2f;
		return eachPixel(src, src.getRGB(0, 0, w, h, null, 0, w), imageFrame, (x, y, c) -> {
			double phase = (x * xDirection + y * yDirection) * 0.01 + power / 10.0 * 2 * Math.PI * fractalNoise(x / scale, y / scale, 4, 0.5f);
			float v = (float) Math.sqrt(0.5 + 0.5 * Math.sin(phase));
			return PixelBlend.lerpArgb(v, 0xff303848, 0xfff2f0ea);
		});
	}

	// ops 328
	static BufferedImage radialWaves(BufferedImage src, int rings, int power, int size, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		float scale = 4 + size / 2f, span = Math.max(w, h);
		return eachPixel(src, src.getRGB(0, 0, w, h, null, 0, w), imageFrame, (x, y, c) -> {
			float d = (float) Math.hypot(x - w / 2f, y - h / 2f) / span;
			float ring = d * (rings + 1) * 2 + power / 25f * fractalNoise(x / scale, y / scale, 4, 0.5f);
			float v = ring - (float) Math.floor(ring);
			return PixelBlend.lerpArgb(v * v, 0xffd6a56c, 0xff7a4a22);
		});
	}

	// ops 302
	static BufferedImage applyGamma(BufferedImage src, int stride, int red, int blue, int green, int[] copy, ImageFrame imageFrame) {
		int[][] lut = new int[3][256];
		int[] gammas = { red, green, blue };
		for (int k = 0; k < 3; k++)
			for (int v = 0; v < 256; v++)
				lut[k][v] = (int) Math.round(255 * Math.pow(v / 255.0, 1 / (1 + gammas[k] / 10.0)));
		return eachPixel(src, readRows(src, stride, copy), imageFrame,
				(x, y, c) -> clampedRgb(c, lut[0][PixelBlend.red(c)], lut[1][PixelBlend.green(c)], lut[2][PixelBlend.blue(c)]));
	}

	// ops 303
	static BufferedImage tintChannels(BufferedImage src, int stride, int red, int green, int blue, int[] copy, ImageFrame imageFrame) {
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			int l = PixelBlend.luma(c);
			return clampedRgb(c, l * red / 255, l * green / 255, l * blue / 255);
		});
	}

	// ops 322
	static BufferedImage wrapShift(BufferedImage src, int stride, int xAmount, int yAmount, int anchor, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		// Anchor 0 measures the shift from the centre (50 = none), anchor 1 from the corner.
		int dx = (anchor == 0 ? xAmount - 50 : xAmount) * w / 100, dy = (anchor == 0 ? yAmount - 50 : yAmount) * h / 100;
		// Edge mode (Constants.extraValues[0] in the program): 0 Default leaves the uncovered part clear, 1 Warp, 2 Clamp.
		int edge = Constants.extraValues[0];
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			int sx = x - dx, sy = y - dy;
			if (edge == 1) {
				sx = PixelBlend.floorMod(sx, w);
				sy = PixelBlend.floorMod(sy, h);
			} else if (edge == 2) {
				sx = Math.max(0, Math.min(w - 1, sx));
				sy = Math.max(0, Math.min(h - 1, sy));
			} else if (sx < 0 || sy < 0 || sx >= w || sy >= h)
				return 0;
			return copy[sy * stride + sx];
		});
	}

	// ops 310,311: spin blur (selector 0) or a one-sided spin smear (1) around the centre
	static BufferedImage radialSmear(BufferedImage src, int stride, int centerX, int centerY, int amount, int smear, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), n = 2 + amount / 4;
		int[] px = readRows(src, stride, copy);
		float angle = (float) Math.toRadians(amount * 0.6), acc[] = new float[4];
		return eachPixel(src, px, imageFrame, (x, y, c) -> {
			float dx = x - centerX, dy = y - centerY, total = 0;
			for (int i = 0; i < n; i++) {
				float t = smear == 0 ? i / (n - 1f) - 0.5f : i / (n - 1f), weight = smear == 0 ? 1 : 1 - 0.9f * t;
				double a = -angle * t, cos = Math.cos(a), sin = Math.sin(a);
				addWeighted(acc, sampleBilinear(px, w, h, (float) (centerX + dx * cos - dy * sin), (float) (centerY + dx * sin + dy * cos)), weight);
				total += weight;
			}
			return takeAverage(acc, total);
		});
	}

	// ops 312
	static BufferedImage zoomBlur(BufferedImage src, int stride, int centerX, int centerY, int amount, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), n = 12;
		int[] px = readRows(src, stride, copy);
		float[] acc = new float[4];
		return eachPixel(src, px, imageFrame, (x, y, c) -> {
			for (int i = 0; i < n; i++) {
				float s = 1 - amount / 200f * i / (n - 1);
				addWeighted(acc, sampleBilinear(px, w, h, centerX + (x - centerX) * s, centerY + (y - centerY) * s), 1);
			}
			return takeAverage(acc, n);
		});
	}

	// ops 323: unsharp mask
	static BufferedImage sharpenEdges(BufferedImage src, int stride, int amount, int radius, int threshold, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = readRows(src, stride, copy), blur = twoPassBlur(px, w, h, Math.max(1, radius / 2));
		float k = amount / 2f;
		return eachPixel(src, px, imageFrame, (x, y, c) -> {
			int b = blur[y * w + x];
			if (Math.abs(PixelBlend.luma(c) - PixelBlend.luma(b)) < threshold)
				return c;
			return clampedRgb(c, (int) (PixelBlend.red(c) + k * (PixelBlend.red(c) - PixelBlend.red(b))),
					(int) (PixelBlend.green(c) + k * (PixelBlend.green(c) - PixelBlend.green(b))),
					(int) (PixelBlend.blue(c) + k * (PixelBlend.blue(c) - PixelBlend.blue(b))));
		});
	}

	// ops 999: fixed 3x3 blur
	static BufferedImage boxBlur2(BufferedImage src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = src.getRGB(0, 0, w, h, null, 0, w);
		return Pixels.store(src, px, twoPassBlur(px, w, h, 1), null);
	}

	// ops 601: sparkle of rays and glow
	static BufferedImage raySparkle(BufferedImage src, int stride, int centerX, int centerY, int radius, int rays, int shine, int randomness, int[] copy, ImageFrame imageFrame) {
		Random rnd = new Random(rays * 31 + randomness);
		float[] length = new float[Math.max(1, rays)];
		for (int i = 0; i < length.length; i++)
			length[i] = 1 + randomness / 50f * (rnd.nextFloat() * 2 - 1) * 0.9f;
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			float dx = x - centerX, dy = y - centerY, d = (float) Math.hypot(dx, dy), spike = 0;
			if (rays > 0) {
				double a = (Math.atan2(dy, dx) / (2 * Math.PI) + 0.5) * rays, f = a - Math.floor(a);
				int i = (int) Math.floor(a) % rays;
				spike = (float) (Math.pow(Math.abs(Math.cos(Math.PI * f)), 30) * (length[i] * (1 - f) + length[(i + 1) % rays] * f));
			}
			float v = Math.min(1, shine / 100f * radius * (1 + 4 * spike) / (d + 1));
			return PixelBlend.lerpArgb(v, c, c | 0x00ffffff);
		});
	}

	// ops 308: rows move sideways
	static BufferedImage waveRows(BufferedImage src, int stride, int amplitude, int wavelength, int turbulence, int[] copy, ImageFrame imageFrame) {
		return warpPixels(src, stride, copy, imageFrame, (x, y, s) -> {
			s[0] = x - amplitude / 5f * (float) Math.sin(2 * Math.PI * y / (wavelength + 4))
					- turbulence / 5f * (valueNoise(x / 16f, y / 16f) - 0.5f);
			s[1] = y;
			return true;
		});
	}

	// ops 309: columns move up and down
	static BufferedImage waveColumns(BufferedImage src, int stride, int amplitude, int wavelength, int turbulence, int[] copy, ImageFrame imageFrame) {
		return warpPixels(src, stride, copy, imageFrame, (x, y, s) -> {
			s[0] = x;
			s[1] = y - amplitude / 5f * (float) Math.sin(2 * Math.PI * x / (wavelength + 4))
					- turbulence / 5f * (valueNoise(x / 16f, y / 16f) - 0.5f);
			return true;
		});
	}

	// ops 600: water ripple around the centre
	static BufferedImage waterRipple(BufferedImage src, int stride, int centerX, int centerY, int radius, int wavelength, int amplitude, int phase, int[] copy, ImageFrame imageFrame) {
		return warpPixels(src, stride, copy, imageFrame, (x, y, s) -> {
			float dx = x - centerX, dy = y - centerY, d = (float) Math.hypot(dx, dy);
			if (d >= radius || d == 0)
				return false;
			float shift = amplitude / 5f * (float) Math.sin(2 * Math.PI * d / Math.max(1, wavelength) - Math.toRadians(phase)) * (1 - d / radius);
			s[0] = x + dx / d * shift;
			s[1] = y + dy / d * shift;
			return true;
		});
	}

	// ops 305: contour lines between brightness levels
	static BufferedImage contourLines(BufferedImage src, int stride, int levels, int offset, int scale, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = readRows(src, stride, copy), band = new int[w * h];
		float k = levels * (1 + scale / 10f) / 256f;
		for (int i = 0; i < band.length; i++)
			band[i] = (int) Math.floor(PixelBlend.luma(px[i]) * k + offset / 100f);
		return eachPixel(src, px, imageFrame, (x, y, c) -> (x + 1 < w && band[y * w + x] != band[y * w + x + 1])
				|| (y + 1 < h && band[y * w + x] != band[y * w + x + w]) ? c & 0xff000000 : c);
	}

	// Particles (kind 0 points, 1 rain, 2 snow, 3 sparkles, 4 bubbles) in the box (ox, oy, w, h); p as drawMarks reads it.
	private static void drawParticles(Graphics2D g, int ox, int oy, int w, int h, int[] p, int kind) {
		Random rnd = new Random(17 + kind);
		int count = kind == 3 ? p[0] : p[2], fall = slideMode == 1 ? counter * (kind == 1 ? 7 : kind == 2 ? 2 : 0) : 0;
		for (int i = 0; i < count; i++) {
			int x = ox + PixelBlend.floorMod(rnd.nextInt(w) + (kind == 3 ? 0 : p[0]), w);
			int y = oy + PixelBlend.floorMod(rnd.nextInt(h) + (kind == 3 ? 0 : p[1]) + fall, h);
			float v = rnd.nextFloat();
			if (kind == 0) {
				g.setColor(new Color(255, 255, 255, (int) (80 + 175 * v)));
				g.fillRect(x, y, 1, 1);
			} else if (kind == 1) {
				int len = 4 + (int) (6 * v);
				g.setColor(new Color(200, 210, 255, (int) (90 + 100 * v)));
				g.drawLine(x, y, x + p[3] * len / 6, y + len);
			} else if (kind == 2) {
				int size = 2 + (int) (v * p[3]);
				g.setColor(new Color(255, 255, 255, 220));
				g.fillOval(x - size / 2, y - size / 2, size, size);
			} else if (kind == 3) {
				double r = p[1] + 2 + 6 * v, a = Math.toRadians(p[2] * 9 + rnd.nextInt(45));
				int ax = (int) (r * Math.cos(a)), ay = (int) (r * Math.sin(a));
				g.setColor(Color.white);
				g.drawLine(x - ax, y - ay, x + ax, y + ay);
				g.drawLine(x + ay, y - ax, x - ay, y + ax);
			} else {
				int size = 4 + (int) (10 * v);
				g.setColor(new Color(220, 240, 255, 200));
				g.drawOval(x - size / 2, y - size / 2, size, size);
				g.fillOval(x - size / 4, y - size / 4, Math.max(1, size / 5), Math.max(1, size / 5));
			}
		}
	}

	// ops 326,401,405,321,325
	static BufferedImage drawMarks(BufferedImage src, int stride, int[] params, int[] copy, ImageFrame imageFrame, int kind) {
		Graphics2D g = src.createGraphics();
		antialiasAndClip(g, imageFrame);
		drawParticles(g, 0, 0, src.getWidth(), src.getHeight(), params, kind);
		g.dispose();
		return src;
	}

	// ops 500: coloured border of the given width and opacity
	static BufferedImage colorBorder(BufferedImage src, int stride, int width, int opacity, int red, int green, int blue, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), color = PixelBlend.packRgb(red, green, blue);
		float a = PixelBlend.clampUnit(opacity / 100f, 0);
		return eachPixel(src, readRows(src, stride, copy), imageFrame,
				(x, y, c) -> Math.min(Math.min(x, y), Math.min(w - 1 - x, h - 1 - y)) < width ? PixelBlend.lerpArgb(a, c, color) : c);
	}

	// ops 304: motion blur along Direction, Scale adds a zoom to the trail
	static BufferedImage motionBlur(BufferedImage src, int stride, int size, int scale, int direction, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight(), n = Math.max(1, size);
		int[] px = readRows(src, stride, copy);
		float dx = (float) Math.cos(Math.toRadians(direction)), dy = (float) Math.sin(Math.toRadians(direction)), acc[] = new float[4];
		return eachPixel(src, px, imageFrame, (x, y, c) -> {
			for (int i = 0; i <= n; i++) {
				float t = i / (float) n, z = 1 - scale / 100f * t, step = size * t;
				addWeighted(acc, sampleBilinear(px, w, h, w / 2f + (x - w / 2f) * z - dx * step, h / 2f + (y - h / 2f) * z - dy * step), 1);
			}
			return takeAverage(acc, n + 1);
		});
	}

	// ops 400: twirl inside the radius
	static BufferedImage swirl(BufferedImage src, int stride, int centerX, int centerY, int radius, int angle, int[] copy, ImageFrame imageFrame) {
		return warpPixels(src, stride, copy, imageFrame, (x, y, s) -> {
			float dx = x - centerX, dy = y - centerY, d = (float) Math.hypot(dx, dy);
			if (d >= radius)
				return false;
			double t = 1 - d / radius, a = angle * Math.PI / 50 * t * t, cos = Math.cos(a), sin = Math.sin(a);
			s[0] = (float) (centerX + dx * cos - dy * sin);
			s[1] = (float) (centerY + dx * sin + dy * cos);
			return true;
		});
	}

	// ops 402: lens bulge, stronger with the refraction
	static BufferedImage sphereBulge(BufferedImage src, int stride, int centerX, int centerY, int radius, int refraction, int[] copy, ImageFrame imageFrame) {
		return warpPixels(src, stride, copy, imageFrame, (x, y, s) -> {
			float dx = x - centerX, dy = y - centerY, d = (float) Math.hypot(dx, dy);
			if (d >= radius || d == 0)
				return false;
			float k = (float) Math.pow(d / radius, refraction * 0.5f);
			s[0] = centerX + dx * k;
			s[1] = centerY + dy * k;
			return true;
		});
	}

	// ops 501: whirl and pinch inside the radius
	static BufferedImage whirlPinch(BufferedImage src, int stride, int centerX, int centerY, int radius, int whirl, int pinch, int[] copy, ImageFrame imageFrame) {
		return warpPixels(src, stride, copy, imageFrame, (x, y, s) -> {
			float dx = x - centerX, dy = y - centerY, d = (float) Math.hypot(dx, dy);
			if (d >= radius || d == 0)
				return false;
			double n = d / radius, k = Math.pow(Math.sin(Math.PI / 2 * n), -pinch / 100.0), a = Math.toRadians(whirl) * (1 - n) * (1 - n);
			double cos = Math.cos(a), sin = Math.sin(a);
			s[0] = (float) (centerX + k * (dx * cos - dy * sin));
			s[1] = (float) (centerY + k * (dx * sin + dy * cos));
			return true;
		});
	}

	// ops 403: soft spot, fading out beyond the radius
	static BufferedImage softSpot(BufferedImage src, int stride, int centerX, int centerY, int radius, int fade, int[] copy, ImageFrame imageFrame) {
		float width = Math.max(1, fade * Math.max(src.getWidth(), src.getHeight()) / 20f);
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			float d = (float) Math.hypot(x - centerX, y - centerY) - radius;
			return d <= 0 ? c : scaleRgb(c, (float) Math.cos(Math.min(1, d / width) * Math.PI / 2));
		});
	}

	// ops 407: glowing star burst
	static BufferedImage drawOrbs(BufferedImage src, int centerX, int centerY, int radius, int rays, int[] copy, ImageFrame imageFrame) {
		Graphics2D g = src.createGraphics();
		antialiasAndClip(g, imageFrame);
		float r = Math.max(1, radius);
		Color white = Color.white, clear = new Color(255, 255, 220, 0);
		g.setPaint(new java.awt.RadialGradientPaint(centerX, centerY, r, new float[] { 0, 1 }, new Color[] { white, clear }));
		g.fill(DrawingUtils.createStarPath(centerX, centerY, centerX + r, centerY, Math.max(3, rays), 1, 3));
		g.setPaint(new java.awt.RadialGradientPaint(centerX, centerY, r / 3, new float[] { 0, 1 }, new Color[] { white, clear }));
		g.fill(new java.awt.geom.Ellipse2D.Float(centerX - r / 3, centerY - r / 3, r * 2 / 3, r * 2 / 3));
		g.dispose();
		return src;
	}

	// ops 314: inverts inside the circle (outside it for a negative radius)
	static BufferedImage negativeRadial(BufferedImage src, int stride, int centerX, int centerY, int radius, int[] copy, ImageFrame imageFrame) {
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			int d2 = (x - centerX) * (x - centerX) + (y - centerY) * (y - centerY);
			return (radius >= 0 ? d2 <= radius * radius : d2 > radius * radius) ? c ^ 0x00ffffff : c;
		});
	}

	// ops 602: coloured glow added around the centre
	static BufferedImage colorGlow(BufferedImage src, int stride, int centerX, int centerY, int radius, int red, int green, int blue, int[] copy, ImageFrame imageFrame) {
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			float t = Math.max(0, 1 - (float) Math.hypot(x - centerX, y - centerY) / Math.max(1, radius));
			t *= t;
			return clampedRgb(c, PixelBlend.red(c) + (int) (red * t), PixelBlend.green(c) + (int) (green * t), PixelBlend.blue(c) + (int) (blue * t));
		});
	}

	// ops 404: spotlight, brighter with the intensity, dark outside the radius
	static BufferedImage spotlight(BufferedImage src, int stride, int centerX, int centerY, int radius, int intensity, int[] copy, ImageFrame imageFrame) {
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			float d = (float) Math.hypot(x - centerX, y - centerY);
			float f = d < radius ? (float) Math.cos(d / radius * Math.PI / 2) : 0;
			return scaleRgb(c, 0.35f + f * (0.65f + intensity * 0.15f));
		});
	}

	// ops 324: soft glow: the blurred image, with brightness and contrast, screened over the image
	static BufferedImage softGlow(BufferedImage src, int stride, int radius, int brightness, int contrast, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = readRows(src, stride, copy), blur = twoPassBlur(px, w, h, radius);
		float k = 1 + contrast / 100f, b = 1 + brightness / 100f;
		return eachPixel(src, px, imageFrame, (x, y, c) -> {
			int[] o = { PixelBlend.red(c), PixelBlend.green(c), PixelBlend.blue(c) };
			int[] s = { PixelBlend.red(blur[y * w + x]), PixelBlend.green(blur[y * w + x]), PixelBlend.blue(blur[y * w + x]) };
			for (int i = 0; i < 3; i++) {
				int v = PixelBlend.clampByte((int) (((s[i] - 128) * k + 128) * b), 255);
				o[i] = 255 - (255 - o[i]) * (255 - v) / 255;
			}
			return clampedRgb(c, o[0], o[1], o[2]);
		});
	}

	// ops 317: grey relief lit from the Light Vector angle, brightest near the centre
	static BufferedImage emboss(BufferedImage src, int stride, int centerX, int centerY, int vector, int[] copy, ImageFrame imageFrame) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = readRows(src, stride, copy);
		float lx = (float) Math.cos(Math.toRadians(vector)), ly = (float) -Math.sin(Math.toRadians(vector)), span = (float) Math.hypot(w, h);
		return eachPixel(src, px, imageFrame, (x, y, c) -> {
			int gx = PixelBlend.luma(px[y * w + Math.min(w - 1, x + 1)]) - PixelBlend.luma(px[y * w + Math.max(0, x - 1)]);
			int gy = PixelBlend.luma(px[Math.min(h - 1, y + 1) * w + x]) - PixelBlend.luma(px[Math.max(0, y - 1) * w + x]);
			float light = 1.2f - (float) Math.hypot(x - centerX, y - centerY) / span;
			int v = (int) ((128 + gx * lx + gy * ly) * light);
			return clampedRgb(c, v, v, v);
		});
	}

	// Pixels of the texture, or of src when no texture is loaded.
	private static int[] texturePixels(BufferedImage texture, BufferedImage src) {
		BufferedImage t = texture != null ? texture : src;
		return t.getRGB(0, 0, t.getWidth(), t.getHeight(), null, 0, t.getWidth());
	}

	// ops 327: bump map from the texture (shifted), relief depth = Light
	static BufferedImage embossShade(BufferedImage src, BufferedImage secondSrc, int stride, int light, int shiftX, int shiftY, int[] copy, ImageFrame imageFrame) {
		int[] tex = texturePixels(secondSrc, src);
		int tw = secondSrc != null ? secondSrc.getWidth() : src.getWidth(), th = tex.length / tw;
		java.util.function.IntBinaryOperator height = (x, y) -> PixelBlend.luma(tex[PixelBlend.floorMod(y + shiftY, th) * tw + PixelBlend.floorMod(x + shiftX, tw)]);
		return eachPixel(src, readRows(src, stride, copy), imageFrame, (x, y, c) -> {
			int slope = height.applyAsInt(x - 1, y - 1) - height.applyAsInt(x + 1, y + 1);
			int k = slope * light / 128;
			return clampedRgb(c, PixelBlend.red(c) + k, PixelBlend.green(c) + k, PixelBlend.blue(c) + k);
		});
	}

	// ops 319: displaces the image by the brightness of the texture
	static BufferedImage rippleByLuma(BufferedImage src, BufferedImage secondSrc, int stride, int shiftX, int shiftY, int turbulence, int[] copy, ImageFrame imageFrame) {
		int[] tex = texturePixels(secondSrc, src);
		int tw = secondSrc != null ? secondSrc.getWidth() : src.getWidth(), th = tex.length / tw;
		return warpPixels(src, stride, copy, imageFrame, (x, y, s) -> {
			float l = PixelBlend.luma(tex[(y % th) * tw + x % tw]) / 255f - 0.5f, wave = turbulence / 32f * (float) Math.sin(l * 6 * Math.PI);
			s[0] = x + l * shiftX / 2 + wave;
			s[1] = y + l * shiftY / 2 + wave;
			return true;
		});
	}

	// Preview of the particle effects (kind 2 = 405, 3 = 321, 4 = 325), drawn on g.
	static void drawHighlights(BufferedImage src, Graphics2D g, int stride, int[] offsets, int[] pixels, ImageFrame imageFrame,
			int kind) {
		// src is a view of the image g draws on; the caller has added its origin to offsets[0] and [1].
		int ox = -src.getRaster().getSampleModelTranslateX(), oy = -src.getRaster().getSampleModelTranslateY();
		int[] p = offsets.clone();
		p[0] -= ox;
		p[1] -= oy;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clipRect(ox, oy, src.getWidth(), src.getHeight());
		antialiasAndClip(g2, imageFrame);
		drawParticles(g2, ox, oy, src.getWidth(), src.getHeight(), p, kind);
		g2.dispose();
	}

}
