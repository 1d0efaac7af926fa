/*
 * Blends a source raster into a destination raster pixel by pixel, using one integer-coded blend
 * formula chosen at construction and an overall opacity. compose walks the output bounds row by
 * row and reads the matching rows of both inputs as interleaved samples. For each pixel it
 * computes a blended RGB, mixes that with the destination by the opacity times the source alpha,
 * and writes the row out. The per-pixel code expects four samples per pixel, in red, green, blue,
 * alpha order, with values 0 to 255. The static helpers multiply and clampByte keep intermediate
 * results in that byte range.
 */
import java.awt.Color;
import java.awt.CompositeContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class BlendCompositeContext implements CompositeContext {
    /**
     * Blend formula selector matched by the switch in compose; values with no case of their own
     * fall to the additive default.
     */
    private int mode;
    /**
     * Opacity multiplied by each pixel's source alpha / 255 to weight the blended color against
     * the destination.
     */
    private float alpha;

    /**
     * Keeps only the rule and the opacity; the color models are not stored, so compose works on
     * raw raster samples.
     */
    public BlendCompositeContext(int rule, float alpha, ColorModel srcCM, ColorModel dstCM) {
        this.mode = rule;
        this.alpha = alpha;
        dstCM.getColorSpace();
        srcCM.getColorSpace();
        ColorModel.getRGBdefault();
    }

    @Override
    public final void dispose() {
    }

    /**
     * Computes a * b / 255, rounded, with shifts instead of a division: adding 128 rounds, and
     * adding r >> 8 back corrects for dividing by 256. 255 and 255 give 255, and 128 and 128 give
     * 64, so byte inputs stay within 0..255.
     */
    private static int multiply(int a, int b) {
        int r;
        return ((r = a * b + 0x80) >> 8) + r >> 8;
    }

    /**
     * Pins a sum or difference into the byte range: 300 becomes 255 and -5 becomes 0.
     */
    private static int clampByte(int value) {
        if (value >= 0) {
            if (value <= 255) {
                return value;
            } else {
                return 255;
            }
        } else {
            return 0;
        }
    }

    /**
     * Fills dstOut's bounds; src and dst are read at the same coordinates, so both must cover that
     * rectangle. The destination sample array doubles as the output buffer.
     */
    @Override
    public final void compose(Raster src, Raster dst, WritableRaster dstOut) {
        int[] srcOp = null;
        int[] dstOp = null;
        int x = dstOut.getMinX();
        int width = dstOut.getWidth();
        int y = dstOut.getMinY();
        int ymax = y + dstOut.getHeight();

        // Both weights are recomputed for every pixel below, so these starting values are
        // overwritten before use.
        float dstWeight = 0.0f;
        float srcWeight = alpha;

        float[] hsb = null, hsbDst = null, hsbOut = null;

        // The HSB scratch arrays are needed only by the four component-swapping modes, so the
        // other modes leave them null.
        switch (mode) {
            case 0x24:
            case 0x25:
            case 0x26:
            case 0x27:
                hsb = new float[3];
                hsbDst = new float[3];
                hsbOut = new float[3];
        }

        for (int yy = y; yy < ymax; yy++) {
            // getPixels fills a passed array that is large enough, so after the first row the same
            // two arrays are reused.
            srcOp = src.getPixels(x, yy, width, 1, srcOp);
            dstOp = dst.getPixels(x, yy, width, 1, dstOp);

            // xx counts the samples in the row, four per pixel, so p always indexes the red sample
            // of a pixel.
            for (int p = 0, xx = width << 2; p < xx; p += 4) {
                int r1 = srcOp[p];
                int r2 = dstOp[p];
                int g1 = srcOp[p + 1];
                int g2 = dstOp[p + 1];
                int b1 = srcOp[p + 2];
                int b2 = dstOp[p + 2];
                int srcAlpha = srcOp[p + 3];
                int dstAlpha = dstOp[p + 3];
                int r3, g3, b3;

                switch (mode) {
                    // Additive blend, also used for any mode without its own case: 200 plus 100
                    // clamps to 255.
                    default:
                        r3 = clampByte(r2 + r1);
                        g3 = clampByte(g2 + g1);
                        b3 = clampByte(b2 + b1);
                        break;


                    // Average of the two; half the sum of two bytes never leaves 0..255, so no
                    // clamp is needed.
                    case 1:
                        r3 = (r2 + r1) / 2;
                        g3 = (g2 + g1) / 2;
                        b3 = (b2 + b1) / 2;
                        break;

                    // Source plus twice the destination minus 256, clamped: source 100 with
                    // destination 200 gives 244.
                    case 2:
                        r3 = clampByte(r1 + 2 * r2 - 0x100);
                        g3 = clampByte(g1 + 2 * g2 - 0x100);
                        b3 = clampByte(b1 + 2 * b2 - 0x100);
                        break;

                    // Branches on the source: below 128 it multiplies with the destination,
                    // doubled by >> 7, otherwise it uses the screened complement. Source 64 with
                    // destination 100 gives 50; source 200 with destination 100 gives 255 - (55 *
                    // 155 >> 7) = 189.
                    case 3:
                        if (r1 < 128)
                            r3 = (r2 * r1) >> 7;
                        else
                            r3 = (255 - (((255 - r1) * (255 - r2)) >> 7));
                        if (g1 < 128)
                            g3 = (g2 * g1) >> 7;
                        else
                            g3 = (255 - (((255 - g1) * (255 - g2)) >> 7));
                        if (b1 < 128)
                            b3 = (b2 * b1) >> 7;
                        else
                            b3 = (255 - (((255 - b1) * (255 - b2)) >> 7));
                        break;

                    // The second line of each channel reuses the product just stored, so the two
                    // lines must stay in this order. Source and destination 128 give 64 plus
                    // multiply(128, 255 - (63 + 64)) = 64, so 128.
                    case 4:
                        r3 = multiply(r1, r2);
                        r3 += multiply(r2, (0xff - (multiply(0xff - r2, 0xff - r1) + r3)));
                        g3 = multiply(g1, g2);
                        g3 += multiply(g2, (0xff - (multiply(0xff - g2, 0xff - g1) + g3)));
                        b3 = multiply(b1, b2);
                        b3 += multiply(b2, (0xff - (multiply(0xff - b2, 0xff - b1) + b3)));
                        break;

                    // Doubled screen for a source above 127, doubled multiply otherwise; one
                    // factor is at most 127, so no clamp is needed. Source 100 with destination
                    // 200 gives 2 * 78 = 156.
                    case 5:
                        if (r1 > 127)
                            r3 = 255 - (2 * multiply(0xff - r1, 0xff - r2));
                        else
                            r3 = 2 * multiply(r1, r2);
                        if (g1 > 127)
                            g3 = 255 - (2 * multiply(0xff - g1, 0xff - g2));
                        else
                            g3 = 2 * multiply(g1, g2);
                        if (b1 > 127)
                            b3 = 255 - (2 * multiply(0xff - b1, 0xff - b2));
                        else
                            b3 = 2 * multiply(b1, b2);
                        break;

                    // A dark source, up to 127, keeps the darker of the two values; a light source
                    // keeps the lighter.
                    case 6:
                        if (r1 <= 127)
                            r3 = Math.min(r1, r2);
                        else
                            r3 = Math.max(r1, r2);
                        if (g1 <= 127)
                            g3 = Math.min(g1, g2);
                        else
                            g3 = Math.max(g1, g2);
                        if (b1 <= 127)
                            b3 = Math.min(b1, b2);
                        else
                            b3 = Math.max(b1, b2);
                        break;

                    // Sums table values looked up by each channel value, so TrigMath.easeTable
                    // needs at least 256 entries for byte inputs.
                    case 7:
                        r3 = clampByte(TrigMath.easeTable[r1] + TrigMath.easeTable[r2]);
                        g3 = clampByte(TrigMath.easeTable[g1] + TrigMath.easeTable[g2]);
                        b3 = clampByte(TrigMath.easeTable[b1] + TrigMath.easeTable[b2]);
                        break;

                    case 8:	// Dodge
                        // For a byte destination the denominator runs 1..256 and is never zero.
                        // Source 128 with destination 128 gives 32768 / 128 = 256, clamped to 255.
                        r3 = clampByte((r1 << 8) / (256 - r2));
                        g3 = clampByte((g1 << 8) / (256 - g2));
                        b3 = clampByte((b1 << 8) / (256 - b2));
                        break;

                    case 9:	// Burn
                        // A destination of 255 passes the source through; otherwise source 200
                        // with destination 100 gives 255 - 14080 / 101 = 116.
                        if (r2 != 255)
                            r3 = clampByte(255 - (((255 - r1) << 8) / (r2 + 1)));
                        else
                            r3 = r1;
                        if (g2 != 255)
                            g3 = clampByte(255 - (((255 - g1) << 8) / (g2 + 1)));
                        else
                            g3 = g1;
                        if (b2 != 255)
                            b3 = clampByte(255 - (((255 - b1) << 8) / (b2 + 1)));
                        else
                            b3 = b1;
                        break;

                    // Source squared over the inverted destination: source 200 with destination
                    // 100 gives 40000 / 156 = 256, clamped to 255.
                    case 11:
                        r3 = clampByte((r1 * r1) / (256 - r2));
                        g3 = clampByte((g1 * g1) / (256 - g2));
                        b3 = clampByte((b1 * b1) / (256 - b2));
                        break;

                    // Same formula as the previous case, with source and destination swapped.
                    case 12:
                        r3 = clampByte((r2 * r2) / (256 - r1));
                        g3 = clampByte((g2 * g2) / (256 - g1));
                        b3 = clampByte((b2 * b2) / (256 - b1));
                        break;

                    // The square root of at most 255 is under 16, so every result falls between
                    // 239 and 255; two zeros give 255 - 15.97, truncated to 239.
                    case 13:
                        r3 = clampByte((int) (255 - Math.sqrt(255 - r1) / (r2 + 1)));
                        
                        g3 = clampByte((int) (255 - Math.sqrt(255 - g1) / (g2 + 1)));
                        
                        b3 = clampByte((int) (255 - Math.sqrt(255 - b1) / (b2 + 1)));
                        break;

                    case 14:
                        // A zero source yields 0 directly instead of being divided by; any other
                        // source uses the previous root formula with the roles swapped and no +1.
                        if (r1 == 0)
                            r3 = 0;
                        else
                            r3 = clampByte((int) (255 - Math.sqrt(255 - r2) / r1));
                        if (g1 == 0)
                            g3 = 0;
                        else
                            g3 = clampByte((int) (255 - Math.sqrt(255 - g2) / g1));
                        if (b1 == 0)
                            b3 = 0;
                        else
                            b3 = clampByte((int) (255 - Math.sqrt(255 - b2) / b1));
                        break;

                    // Multiply with a shift of 8 bits in place of division by 255, so 255 times
                    // 255 gives 254, not 255.
                    case 16:
                        r3 = (r2 * r1) >> 8;
                        g3 = (g2 * g1) >> 8;
                        b3 = (b2 * b1) >> 8;
                        break;

                    // Keeps the smaller value in each channel.
                    case 17:
                        if (r2 >= r1)
                            r3 = r1;
                        else
                            r3 = r2;
                        if (g2 >= g1)
                            g3 = g1;
                        else
                            g3 = g2;
                        if (b2 >= b1)
                            b3 = b1;
                        else
                            b3 = b2;
                        break;

                    // A zero source passes 0 through instead of being divided by. Otherwise source
                    // 128 with destination 200 gives 255 - 14080 / 128 = 145, with a floor of 0.
                    case 18:
                        if (r1 != 0)
                            r3 = Math.max(255 - (((255 - r2) << 8) / (r1)), 0);
                        else
                            r3 = r1;
                        if (g1 != 0)
                            g3 = Math.max(255 - (((255 - g2) << 8) / (g1)), 0);
                        else
                            g3 = g1;
                        if (b1 != 0)
                            b3 = Math.max(255 - (((255 - b2) << 8) / (b1)), 0);
                        else
                            b3 = b1;
                        break;

                    // Like the burn case with the roles swapped: a source of 255 passes the
                    // destination through.
                    case 19:
                        if (r1 != 255)
                            r3 = clampByte(255 - (((255 - r2) << 8) / (r1 + 1)));
                        else
                            r3 = r2;
                        if (g1 != 255)
                            g3 = clampByte(255 - (((255 - g2) << 8) / (g1 + 1)));
                        else
                            g3 = g2;
                        if (b1 != 255)
                            b3 = clampByte(255 - (((255 - b2) << 8) / (b1 + 1)));
                        else
                            b3 = b2;
                        break;

                    // Destination minus source, clamped, so a source larger than the destination
                    // gives 0.
                    case 20:
                        r3 = clampByte(r2 - r1);
                        g3 = clampByte(g2 - g1);
                        b3 = clampByte(b2 - b1);
                        break;

                    // Screen using >> 8 for the division, so two zeros give 255 - 254 = 1.
                    case 22:
                        r3 = 255 - ((255 - r1) * (255 - r2) >> 8);
                        g3 = 255 - ((255 - g1) * (255 - g2) >> 8);
                        b3 = 255 - ((255 - b1) * (255 - b2) >> 8);
                        break;

                    // Keeps the larger value in each channel.
                    case 23:
                        if (r2 > r1)
                            r3 = r2;
                        else
                            r3 = r1;
                        if (g2 > g1)
                            g3 = g2;
                        else
                            g3 = g1;
                        if (b2 > b1)
                            b3 = b2;
                        else
                            b3 = b1;
                        break;

                    // The guard keeps 255 - r1 from being zero; a source of 255 is kept as is.
                    // Source 128 with destination 100 gives min(25600 / 127, 255) = 201.
                    case 24:
                        if (r1 != 255)
                            r3 = Math.min((r2 << 8) / (255 - r1), 255);
                        else
                            r3 = r1;
                        if (g1 != 255)
                            g3 = Math.min((g2 << 8) / (255 - g1), 255);
                        else
                            g3 = g1;
                        if (b1 != 255)
                            b3 = Math.min((b2 << 8) / (255 - b1), 255);
                        else
                            b3 = b1;
                        break;

                    // Mirror of the previous case: here the destination guards the divisor and is
                    // kept when it is 255.
                    case 25:
                        if (r2 != 255)
                            r3 = Math.min((r1 << 8) / (255 - r2), 255);
                        else
                            r3 = r2;
                        if (g2 != 255)
                            g3 = Math.min((g1 << 8) / (255 - g2), 255);
                        else
                            g3 = g2;
                        if (b2 != 255)
                            b3 = Math.min((b1 << 8) / (255 - b2), 255);
                        else
                            b3 = b2;
                        break;

                    // Absolute difference, already within 0..255.
                    case 28:
                        r3 = Math.abs(r2 - r1);
                        g3 = Math.abs(g2 - g1);
                        b3 = Math.abs(b2 - b1);
                        break;

                    // 255 minus the distance of the sum from 255: two values of 200 give 255 - 145
                    // = 110, and two values of 100 give 200.
                    case 29:
                        r3 = (255 - Math.abs(0xff - r1 - r2));
                        g3 = (255 - Math.abs(0xff - g1 - g2));
                        b3 = (255 - Math.abs(0xff - b1 - b2));
                        break;

                    // Sum minus the product doubled by >> 7: two values of 100 give 200 - 78 =
                    // 122, and 255 with 0 gives 255.
                    case 30:
                        r3 = (r2 + r1) - ((r2 * r1) >> 7);
                        g3 = (g2 + g1) - ((g2 * g1) >> 7);
                        b3 = (b2 + b1) - ((b2 * b1) >> 7);
                        break;

                    // Takes red from the destination and green and blue from the source.
                    case 0x20:
                        r3 = r2;
                        g3 = g1;
                        b3 = b1;
                        break;

                    case 0x24:
                    case 0x25:
                    case 0x26:
                    case 0x27:
                        // Source components go into hsb and destination components into hsbDst;
                        // the inner switch copies one or two of the source's hue, saturation and
                        // brightness over the destination's.
                        Color.RGBtoHSB(r1, g1, b1, hsb);
                        Color.RGBtoHSB(r2, g2, b2, hsbDst);

                        switch (mode) {
                            case 0x24:	// Hue
                                hsbOut[0] = hsb[0];
                                hsbOut[1] = hsbDst[1];
                                hsbOut[2] = hsbDst[2];
                                break;

                            case 0x25:	// Saturation
                                hsbOut[0] = hsbDst[0];
                                hsbOut[1] = hsb[1];
                                hsbOut[2] = hsbDst[2];
                                break;

                            case 0x26:	// Color
                                hsbOut[0] = hsb[0];
                                hsbOut[1] = hsb[1];
                                hsbOut[2] = hsbDst[2];
                                break;

                            case 0x27:	// Luminosity
                                hsbOut[0] = hsbDst[0];
                                hsbOut[1] = hsbDst[1];
                                hsbOut[2] = hsb[2];
                                break;
                        }

                        // HSBtoRGB packs red into bits 16-23, green into 8-15 and blue into 0-7,
                        // and the masks pull those bytes apart.
                        int rgb = Color.HSBtoRGB(hsbOut[0], hsbOut[1], hsbOut[2]);
                        r3 = (rgb >> 16) & 0xff;
                        g3 = (rgb >> 8) & 0xff;
                        b3 = rgb & 0xff;
                        break;

                    // Bitwise XOR of the two bytes in each channel.
                    case 0x29:
                        r3 = clampByte(r1 ^ r2);
                        g3 = clampByte(g1 ^ g2);
                        b3 = clampByte(b1 ^ b2);
                }

                // Effective coverage is alpha * sourceAlpha / 255, in the range 0..alpha. With
                // alpha 1 and srcAlpha = 128 it is about 0.5, so the output lies about halfway between
                // the blend and the destination. The int casts truncate.
                srcWeight = (alpha * srcAlpha) / 255;
                // The destination gets the remaining share, so the two weights add up to 1 and
                // each channel is a straight mix of the blend and the destination.
                dstWeight = 1 - srcWeight;
                dstOp[p] = (int)(srcWeight * r3 + dstWeight * r2);
                dstOp[p + 1] = (int) (srcWeight * g3 + dstWeight * g2);
                dstOp[p + 2] = (int) (srcWeight * b3 + dstWeight * b2);
                // Output alpha adds the scaled source alpha to the part of the destination alpha
                // left uncovered. Opacity 0.5, source alpha 255 and destination alpha 0 give
                // 127.5, truncated to 127.
                dstOp[p + 3] = (int) (srcAlpha * alpha + dstAlpha * dstWeight);
            }

            // The mixed samples overwrote dstOp in place, which works because each pixel's
            // destination samples are read before they are written.
            dstOut.setPixels(x, yy, width, 1, dstOp);
        }
    }
}
