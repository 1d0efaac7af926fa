import java.awt.Color;
import java.util.Random;

/**
 * Static pixel math for ARGB compositing, blend modes, and channel packing.
 */
public class PixelBlend implements Constants {
    static {
        new Random();
    }

    // --- Remainder of x / y, shifted up by y when it is negative ---
    public static int floorMod(int x, int y) {
        // Integer division truncates toward zero, so r takes the sign of x. Adding y once moves a
        // negative r into [0, y) when y is positive: floorMod(-7, 3) gives -1, then 2. A y of 0
        // throws ArithmeticException.
        int r = x - (x / y) * y;
        if (r < 0)
            r += y;
        return r;
    }

    // --- Clamping helpers ---

    protected static int clampByte(int v, int max) {
        // The max argument is not read; the bounds are always 0 and 255.
        if (v < 0) return 0;
        if (v > 255) return 255;
        return v;
    }

    protected static int mulDiv255(int a, int b) {
        int t = a * b + 127;
        return (t >> 8) + t >> 8;
    }

    protected static float clampUnit(float v, float b) {
        if(v < 0f) return 0f;
        if(v > 1f) return 1f;
        return v;
    }

    // --- Clamps v to [0, 1]; lo and hi are ignored ---

    public static float clampFraction(float v, float lo, float hi) {
        return clampUnit(v, lo);
    }

    // --- Linearly interpolates between two ARGB colors ---

    public static int lerpArgb(float a, int x, int y) {
        // a is not clamped. Values outside [0, 1] give channels outside [0, 255], and those
        // overlap neighbouring bytes when packed.
        final int a1 = (x >>> 24); final int r1 = (x >>> 16) & 0xFF; final int g1 = (x >>> 8) & 0xFF; final int b1 = (x) & 0xFF;
        final int a2 = (y >>> 24); final int r2 = (y >>> 16) & 0xFF; final int g2 = (y >>> 8) & 0xFF; final int b2 = (y) & 0xFF;
        // The cast truncates toward zero: a = 0.5 from 0 to 255 gives 127.
        final int aa = (int)(a1 + (a2 - a1) * a);
        final int rr = (int)(r1 + (r2 - r1) * a);
        final int gg = (int)(g1 + (g2 - g1) * a);
        final int bb = (int)(b1 + (b2 - b1) * a);
        return (aa << 24) | (rr << 16) | (gg << 8) | bb;
    }

    // --- Returns the integer average of the R, G, and B channels ---

    public static int averageRgb(int x) {
        // Masks make the signed shift harmless; 0xFFFF0000 averages to (255 + 0 + 0) / 3 = 85.
        return (((x >> 16) & 0xFF) + ((x >> 8) & 0xFF) + (x & 0xFF)) / 3;
    }

    // --- Color/alpha helpers ---

    protected static boolean hasAlpha(int c) {
        // True whenever alpha is nonzero, not only when it is 255.
        int k = c & ~0xffffff;
        if(k != 0)
            return true;
        else return false;
    }

    protected static boolean isTransparent(int c) {
        int k = c & ~0xffffff;
        // True only when the alpha byte is exactly 0.
        if(k == 0)
            return true;
        else return false;
    }

    /**
     * Extracts the red channel (8 bits, 0-255) from a packed ARGB value.
     *
     * @param v the 32-bit ARGB pixel
     * @return red component in range [0, 255]
     * @see #green(int)
     * @see #blue(int)
     * @see #alpha(int)
     */
    protected static int red(int v) {
        return (v >>> 16) & 0xFF;
    }

    protected static int green(int v) {
        return (v >>> 8) & 0xFF;
    }

    protected static int blue(int v) {
        return (v) & 0xFF;
    }

    protected static int alpha(int x) {
        // Masking first and then shifting unsigned keeps the result in [0, 255] even for negative
        // ints.
        return (x & ~0xffffff) >>> 24;
    }

    /**
     * Replaces the red, green, and blue channels of a packed ARGB value while preserving the original alpha.
     *
     * @param color the source ARGB value (alpha is preserved)
     * @param red   new red component (0-255)
     * @param green new green component (0-255)
     * @param blue  new blue component (0-255)
     * @return packed ARGB with original alpha and new RGB values
     */
    protected static int withRgb(int color, int red, int green, int blue) {
        // & binds tighter than |, so this is (color & 0xFF000000) | rgb. The channels are not
        // masked, so values above 255 spill into the next byte.
        return color & ~0xffffff | red << 16 | green << 8 | blue;
    }

    /**
     * Packs four byte-range channels (0-255 each) into a single 32-bit ARGB integer.
     *
     * @param alpha alpha channel (0-255)
     * @param red   red channel (0-255)
     * @param green green channel (0-255)
     * @param blue  blue channel (0-255)
     * @return packed ARGB value
     * @see #packRgb(int, int, int)
     */
    protected static int packArgb(int alpha, int red, int green, int blue) {
        // No channel is masked; each must already be in [0, 255].
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    protected static int packRgb(int red, int green, int blue) {
        // Alpha is always forced to 255.
        return 0xff000000 | red << 16 | green << 8 | blue;
    }

    protected static int weightedLuma(int r, int g, int b) {
        // The weights sum to 1.0 and the cast truncates, so pure white lands at or just under 255.
        return (int)(0.3F * r + 0.59F * g + 
                0.11F * b);
    }

    /**
     * Computes luminance from a packed ARGB value using 0.30/0.59/0.11 weights.
     *
     * @param x packed ARGB pixel
     * @return luminance in range [0, 255]
     * @see #averageChannels(int)
     * @see #averageRgb(int)
     */
    protected static int luma(int x) {
        return (int)(0.3F * ((x >>> 16) & 0xFF) + 0.59F * ((x >>> 8) & 0xFF) + 0.11F * (x & 0xFF));
    }

    protected static int averageChannels(int x) {
        return ((x & 0xFF) + ((x >> 8) & 0xFF) + ((x >> 16) & 0xFF)) / 3;
    }

    /**
     * Blends src over dst with source-over compositing, scaling the source alpha by an opacity (0-255).
     * Returns src unchanged when both the opacity and the source alpha are 255.
     *
     * @param src     source ARGB pixel (drawn on top)
     * @param dst     destination ARGB pixel
     * @param opacity user opacity scalar (0-255)
     * @return the blended ARGB pixel
     */
    public static int composite(int src, int dst, int opacity) {
        final int sa = (src >>> 24), sr = (src >>> 16) & 0xFF, sg = (src >>> 8) & 0xFF, sb = (src) & 0xFF;
        final int da = (dst >>> 24), dr = (dst >>> 16) & 0xFF, dg = (dst >>> 8) & 0xFF, db = (dst) & 0xFF;

        // With full opacity and an opaque source the result is src anyway (saScaled 255, daScaled
        // 0); this skips the arithmetic.
        if (opacity == 255 && sa == 255){
            return src;
        }

        // Each division truncates. With sa 128 and opacity 255, saScaled is 128; with da 255,
        // daScaled is (127 * 255) / 255 = 127, so oa is 255.
        final int saScaled = (sa * opacity) / 255;
        final int daScaled = ((255 - saScaled) * da) / 255;
        final int oa       = saScaled + daScaled;
        // The colours are straight, not premultiplied, so the weighted sum is divided by oa.
        final int or      = ((sr * saScaled) + (dr * daScaled)) / Math.max(oa, 1);
        final int og       = ((sg * saScaled) + (dg * daScaled)) / Math.max(oa, 1);
        final int ob       = ((sb * saScaled) + (db * daScaled)) / Math.max(oa, 1);

        // Clamping covers an opacity above 255, which would push oa and the channels past a byte.
        return clampByte(oa, 255) << 24
                | clampByte(or, 255) << 16
                | clampByte(og , 255) << 8
                | clampByte(ob , 255);
    }

    /**
     * Combines the RGB channels of two pixels with one of 35 blend modes (0-34).
     * <p>
     * Modes 30-33 work in HSB space and return an opaque pixel; the other modes
     * keep the alpha of dst and clamp each channel to [0, 255].
     * </p>
     *
     * @param dst backdrop ARGB pixel
     * @param src source ARGB pixel overlaying dst
     * @param mode blend mode index (0-34)
     * @return composited ARGB result according to the selected blend mode
     */
    protected static int applyBlendMode(int dst, int src, int mode) {
        // mode 0 leaves the channels unchanged
        float[][] buffer = new float[2][3];

        // Alpha is dropped here. The final withRgb restores dst's alpha for every mode except
        // 30-33.
        int r0 = (dst >>> 16) & 0xFF, g0 = (dst >>> 8) & 0xFF, b0 = dst & 0xFF;
        int r1 = (src >>> 16) & 0xFF, g1 = (src >>> 8) & 0xFF, b1 = src & 0xFF;
        if (mode == 1) { // Mode 1 - average
            r0 = (r0 + r1) >> 1;
            g0 = (g0 + g1) >> 1;
            b0 = (b0 + b1) >> 1;
        }
        // The range is -256 to 509, so the result relies on the final clamp.
        if (mode == 2) { // Mode 2 - src + 2 * dst - 256
            r0 = r1 + (r0 * 2) - 256;
            g0 = g1 + (g0 * 2) - 256;
            b0 = b1 + (b0 * 2) - 256;
        }
        if (mode == 3) { // Mode 3 - multiply or screen, chosen by the source channel
            // Shifting by 7 doubles the plain product: r1 64 and r0 200 give 100.
            if (r1 <  128) r0 = (r0 * r1) >> 7;
            else           r0 = 255 - (((255 - r1) * (255 - r0)) >> 7);
            if (g1 <  128) g0 = (g0 * g1) >> 7;
            else           g0 = 255 - (((255 - g1) * (255 - g0)) >> 7);
            if (b1 <  128) b0 = (b0 * b1) >> 7;
            else           b0 = 255 - (((255 - b1) * (255 - b0)) >> 7);
        }
        if (mode == 4) { // Mode 4 - adjusts only the dark backdrop channels
            if (r0 < 128)
                r0 = r1 - ((128 - r0) * (int)(0x4000 - Math.sqrt(128 - r1)) >> 15);

            if (g0 < 128)
                g0 = g1 - ((128 - g0) * (int)(0x4000 - Math.sqrt(128 - g1)) >> 15);

            if (b0 < 128)
                b0 = b1 - ((128 - b0) * (int)(0x4000 - Math.sqrt(128 - b1)) >> 15);
        }
        if (mode == 5) { // Mode 5 - multiply or screen, chosen by the backdrop channel
            if (r0 < 128) r0 = (r1 * r0) >> 7;
            else          r0 = 255 - (((255 - r1) * (255 - r0)) >> 7);
            if (g0 < 128) g0 = (g1 * g0) >> 7;
            else          g0 = 255 - (((255 - g1) * (255 - g0)) >> 7);
            if (b0 < 128) b0 = (b1 * b0) >> 7;
            else          b0 = 255 - (((255 - b1) * (255 - b0)) >> 7);
        }
        if (mode == 6) { // Mode 6 - darker of the two for dark backdrop channels, lighter otherwise
            r0 = r0 <= 127 ?
                    Math.min(r0, r1) : Math.max(r0, r1);
            g0 = g0 <= 127 ?
                    Math.min(g0, g1) : Math.max(g0, g1);
            b0 = b0 <= 127 ?
                    Math.min(b0, b1) : Math.max(b0, b1);
        }
        if (mode == 7) { // Mode 7 - sum of table lookups for both channels
            // The channel values index the table directly, so it needs at least 256 entries.
            r0 = TrigMath.easeTable[r1] + TrigMath.easeTable[r0];
            g0 = TrigMath.easeTable[g1] + TrigMath.easeTable[g0];
            b0 = TrigMath.easeTable[b1] + TrigMath.easeTable[b0];
        }
        if (mode == 8) { // Mode 8 - dodge below a channel sum of 256, burn above
            // The r0 < 255 and r1 > 0 checks keep the divisors nonzero; a guarded channel keeps
            // its backdrop value.
            if (r1 + r0 < 256) {
                if (r0 < 255)
                    r0 = (r1 << 7) / (255 - r0);
            }else {
                if (r1 > 0)
                    r0 = 255 - (((255 - r0) << 7) / r1);                // Avoid div-by-zero
            }
            if (g1 + g0 < 256) {
                if (g0 < 255)
                    g0 = (g1 << 7) / (255 - g0);
            }else {
                if (g1 > 0)
                    g0 = 255 - (((255 - g0) << 7) / g1);                // Avoid div-by-zero
            }
            if (b1 + b0 < 256) {
                if (b0 < 255)
                    b0 = (b1 << 7) / (255 - b0);
            }else {
                if (b1 > 0)
                    b0 = 255 - (((255 - b0) << 7) / b1);                // Avoid div-by-zero
            }
        }
        if (mode == 9) { // Mode 9 - mode 8 with source and backdrop swapped
            if (r1 + r0 < 256) {
                // Forcing 255 when r1 is 255 stands in for the division by zero.
                if (r1 == 255)
                    r0 = 255;
                else
                    r0 = (r0 << 7) / (255 - r1);
            } else {
                if (r0 > 0)
                    r0 = 255 - (((255 - r1) << 7) / r0);                // Avoid div-by-zero
            }
            if (g1 + g0 < 256) {
                if (g1 == 255)
                    g0 = 255;
                else
                    g0 = (g0 << 7) / (255 - g1);
            } else {
                if (g0 > 0)
                    g0 = 255 - (((255 - g1) << 7) / g0);                // Avoid div-by-zero
            }
            if (b1 + b0 < 256) {
                if (b1 == 255)
                    b0 = 255;
                else
                    b0 = (b0 << 7) / (255 - b1);
            } else {
                if (b0 > 0)
                    b0 = 255 - (((255 - b1) << 7) / b0);                // Avoid div-by-zero
            }
        }
        if (mode == 10) { // Mode 10 - source squared over the inverted backdrop
            if (r0 < 255)
                r0 = (r1 * r1) / (255 - r0);
            if (g0 < 255)
                g0 = (g1 * g1) / (255 - g0);
            if (b0 < 255)
                b0 = (b1 * b1) / (255 - b0);
        }
        if (mode == 11) { // Mode 11 - backdrop squared over the inverted source
            if (r1 == 255) r0 = 255;
            else
                r0 = (r0 * r0) / (255 - r1);
            if (g1 == 255) g0 = 255;
            else
                g0 = (g0 * g0) / (255 - g1);
            if (b1 == 255) b0 = 255;
            else
                b0 = (b0 * b0) / (255 - b1);

        }
        if (mode == 12) { // Mode 12 - square root of the inverted source over the backdrop
            if (r0 > 0)
                r0 = 255 - (int)(Math.sqrt(255 - r1) / r0);
            if (g0 > 0)
                g0 = 255 - (int)(Math.sqrt(255 - g1) / g0);
            if (b0 > 0)
                b0 = 255 - (int)(Math.sqrt(255 - b1) / b0);
        }
        if (mode == 13) { // Mode 13 - square root of the inverted backdrop over the source
            if (r1 == 0) r0 = 0;
            else
                r0 = 255 - (int)(Math.sqrt(255 - r0) / r1);
            if (g1 == 0) g0 = 0;
            else
                g0 = 255 - (int)(Math.sqrt(255 - g0) / g1);
            if (b1 == 0) b0 = 0;
            else
                b0 = 255 - (int)(Math.sqrt(255 - b0) / b1);
        }
        if (mode == 14) { // Mode 14 MULTIPLY
            r0 = (r0 * r1) >> 8;
            g0 = (g0 * g1) >> 8;
            b0 = (b0 * b1) >> 8;
        }
        if (mode == 15) {  // Mode 15 DARKEN
            r0 = Math.min(r0, r1);
            g0 = Math.min(g0, g1);
            b0 = Math.min(b0, b1);
        }
        if (mode == 16) { // Mode 16 COLOR_BURN
            // A zero backdrop channel skips the division and stays 0. Results go far negative (r1
            // 0, r0 128 gives -255) and are clamped to 0.
            if (r0 > 0) r0 = 255 - ((255 - r1) << 8) / r0;
            if (g0 > 0) g0 = 255 - ((255 - g1) << 8) / g0;
            if (b0 > 0) b0 = 255 - ((255 - b1) << 8) / b0;
        }
        if (mode == 17) { // Mode 17 - same as mode 16
            if (r0 > 0) r0 = 255 - ((255 - r1) << 8) / r0;
            if (g0 > 0) g0 = 255 - ((255 - g1) << 8) / g0;
            if (b0 > 0) b0 = 255 - ((255 - b1) << 8) / b0;
        }
        if (mode == 18) { // Mode 18 LINEAR_BURN
            // This can reach -256, so it depends on the clamp.
            r0 = r0 + r1 - 256;
            g0 = g0 + g1 - 256;
            b0 = b0 + b1 - 256;
        }
        if (mode == 19) { // Mode 19 SCREEN
            // inverse of Multiply
            r0 = 255 - ((255 - r0) * (255 - r1)) / 255;
            g0 = 255 - ((255 - g0) * (255 - g1)) / 255;
            b0 = 255 - ((255 - b0) * (255 - b1)) / 255;
        }
        if (mode == 20) { // Mode 20 LIGHTEN
            r0 = Math.max(r0, r1);
            g0 = Math.max(g0, g1);
            b0 = Math.max(b0, b1);
        }
        if (mode == 21) { // Mode 21 - source dodged by the backdrop
            if (r0 < 255) r0 = (r1 << 8) / (255 - r0);
            if (g0 < 255) g0 = (g1 << 8) / (255 - g0);
            if (b0 < 255) b0 = (b1 << 8) / (255 - b0);
        }
        if (mode == 22) { // Mode 22 COLOR_DODGE - lightens background colors
            if (r1 == 255) r0 = 255;
            else
                r0 = (r0 << 8) / (255 - r1);
            if (g1 == 255) g0 = 255;
            else
                g0 = (g0 << 8) / (255 - g1);
            if (b1 == 255) b0 = 255;
            else
                b0 = (b0 << 8) / (255 - b1);
        }
        if (mode == 23) { // Mode 23 ADD
            // Sums reach 510 before clamping.
            r0 += r1;
            g0 += g1;
            b0 += b1;
        }
        if (mode == 24) { // Mode 24 DIFFERENCE
            r0 = Math.abs(r0 - r1);
            g0 = Math.abs(g0 - g1);
            b0 = Math.abs(b0 - b1);
        }
        if (mode == 25) { // Mode 25 - 255 - |255 - dst - src|
            r0 = 255 - Math.abs(255 - r0 - r1);
            g0 = 255 - Math.abs(255 - g0 - g1);
            b0 = 255 - Math.abs(255 - b0 - b1);
        }
        if (mode == 26) { // Mode 26 EXCLUSION
            // The product shifted by 7 is twice the product over 256; 255 with 255 gives 510 - 508
            // = 2.
            r0 = (r0 + r1) - ((r0 * r1) >> 7);
            g0 = (g0 + g1) - ((g0 * g1) >> 7);
            b0 = (b0 + b1) - ((b0 * b1) >> 7);
        }
        if (mode == 27) { // Mode 27 - green and blue from the source
            g0  = g1;
            b0  = b1;

        }
        if (mode == 28) { // Mode 28 - red and blue from the source
            r0  = r1;
            b0  = b1;
        }
        if (mode == 29) { // Mode 29 - red and green from the source
            r0  = r1;
            g0  = g1;
        }
        // Modes 30-33 mix hue, saturation and brightness in HSB space
        if (mode >= 30 && mode < 34) {
            // Color.HSBtoRGB always returns alpha 255, so these modes drop dst's alpha.
            Color.RGBtoHSB(r0, g0, b0, buffer[0]);
            Color.RGBtoHSB(r1, g1, b1, buffer[1]);

            if (mode == 30) { // Mode 30 - backdrop hue, source saturation and brightness
                return Color.HSBtoRGB(buffer[0][0], buffer[1][1], buffer[1][2]);
            }
            if (mode == 31) { // Mode 31 - backdrop saturation, source hue and brightness
                return Color.HSBtoRGB(buffer[1][0], buffer[0][1], buffer[1][2]);
            }
            if (mode == 32) { // Mode 32 - backdrop hue and saturation, source brightness
                return Color.HSBtoRGB(buffer[0][0], buffer[0][1], buffer[1][2]);
            }
            if (mode == 33) { // Mode 33 - backdrop hue and brightness, source saturation
                return Color.HSBtoRGB(buffer[0][0], buffer[1][1], buffer[0][2]);
            }
        }
        if (mode == 34) { // Mode 34 XOR
            // XOR of two bytes stays within [0, 255].
            r0 = r0^r1;
            g0 = g0^g1;
            b0 = b0^b1;
        }

        // Mode 0 and any mode outside 0-34 fall through here unchanged, still clamped, with dst's
        // alpha.
        return withRgb(dst, clampByte(r0, 255), clampByte(g0, 255), clampByte(b0, 255));
    }
}
