/**
 * The 2-D transform matrix: scale and rotate terms as 16.16 fixed-point values, translation in
 * twips. In the stream: an optional scale pair, an optional rotate pair, then the translation,
 * each pair with a 5-bit field width, starting and ending on a byte boundary.
 */
public final class Affine extends Box2 {

    private int scaleX = 0x10000;
    private int scaleY = 0x10000;
    private int rotate0 = 0;
    private int rotate1 = 0;
    private int translateX = 0;
    private int translateY = 0;

    /** From values: scale and rotate terms 16.16 fixed point, translation in twips. */
    public Affine(int scaleX, int scaleY, int rotate0, int rotate1, int translateX, int translateY) {
        super();
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotate0 = rotate0;
        this.rotate1 = rotate1;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Without a scale pair the scale stays 1.0; without a rotate pair the rotation stays 0.
     */
    public Affine(BitStream bitStream) {
        super();
        bitStream.align();
        if (bitStream.readBits(1, false) != 0) {
            int n = bitStream.readBits(5, false);
            scaleX = bitStream.readBits(n, true);
            scaleY = bitStream.readBits(n, true);
        }
        if (bitStream.readBits(1, false) != 0) {
            int n = bitStream.readBits(5, false);
            rotate0 = bitStream.readBits(n, true);
            rotate1 = bitStream.readBits(n, true);
        }
        int n = bitStream.readBits(5, false);
        translateX = bitStream.readBits(n, true);
        translateY = bitStream.readBits(n, true);
        bitStream.align();
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;

        if (super.equals(o)) {
            Affine a = (Affine) o;
            boolean scale = scaleX == a.scaleX && scaleY == a.scaleY;
            boolean rotate = rotate0 == a.rotate0 && rotate1 == a.rotate1;
            result = scale && rotate && translateX == a.translateX && translateY == a.translateY;
        }
        return result;
    }

    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());

        if (levels > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "scaleX", scaleX);
            Transform.appendIntField(buffer, "scaleY", scaleY);
            Transform.appendIntField(buffer, "rotate0", rotate0);
            Transform.appendIntField(buffer, "rotate1", rotate1);
            Transform.appendIntField(buffer, "translateX", translateX);
            Transform.appendIntField(buffer, "translateY", translateY);
            buffer.append("}");
        }
    }

    private boolean hasScale() {
        return scaleX != 0x10000 || scaleY != 0x10000;
    }

    private boolean hasRotate() {
        return rotate0 != 0 || rotate1 != 0;
    }

    /** In bytes: the bit fields padded to a whole byte. */
    @Override
    public final int computeSize(BitStream bitStream) {
        int bitSize = 7 + 2 * BitStream.bitCount(new int[] {translateX, translateY}, true);
        if (hasScale()) bitSize += 5 + 2 * BitStream.bitCount(new int[] {scaleX, scaleY}, true);
        if (hasRotate()) bitSize += 5 + 2 * BitStream.bitCount(new int[] {rotate0, rotate1}, true);
        return (bitSize + 7) >> 3;
    }

    @Override
    public final void write(BitStream bitStream) {
        bitStream.align();
        bitStream.writeBits(hasScale() ? 1 : 0, 1);
        if (hasScale()) writePair(bitStream, scaleX, scaleY);
        bitStream.writeBits(hasRotate() ? 1 : 0, 1);
        if (hasRotate()) writePair(bitStream, rotate0, rotate1);
        writePair(bitStream, translateX, translateY);
        bitStream.align();
    }

    private static void writePair(BitStream bitStream, int a, int b) {
        int n = BitStream.bitCount(new int[] {a, b}, true);
        bitStream.writeBits(n, 5);
        bitStream.writeBits(a, n);
        bitStream.writeBits(b, n);
    }
}
