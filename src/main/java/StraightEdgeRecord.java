/**
 * A straight edge, sized in bits: flags 1 and 1, a 4-bit width less 2, then either a general
 * line flag and both deltas, or a vertical flag and the one non-zero delta.
 */
public final class StraightEdgeRecord extends Box2 {

    private int deltaX = 0;
    private int deltaY = 0;

    public StraightEdgeRecord(int deltaX, int deltaY) {
        super();
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public StraightEdgeRecord(BitStream bitStream) {
        super();
        bitStream.readBits(2, false);
        int n = bitStream.readBits(4, false) + 2;
        if (bitStream.readBits(1, false) != 0) {
            deltaX = bitStream.readBits(n, true);
            deltaY = bitStream.readBits(n, true);
        } else if (bitStream.readBits(1, false) != 0) {
            deltaY = bitStream.readBits(n, true);
        } else {
            deltaX = bitStream.readBits(n, true);
        }
    }

    @Override
    public final boolean equals(Object o) {
        return super.equals(o) && deltaX == ((StraightEdgeRecord) o).deltaX
                && deltaY == ((StraightEdgeRecord) o).deltaY;
    }

    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());

        if (levels > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "deltaX", deltaX);
            Transform.appendIntField(buffer, "deltaY", deltaY);
            buffer.append("}");
        }
    }

    /** The delta width, at least 2 as the 4-bit field stores it less 2. */
    private int bits() {
        return Math.max(2, BitStream.bitCount(new int[] {deltaX, deltaY}, true));
    }

    private boolean general() {
        return deltaX != 0 && deltaY != 0;
    }

    /** In bits; also advances state[10], the bit count from the start of the shape records. */
    @Override
    public final int computeSize(BitStream bitStream) {
        int bitSize = 7 + (general() ? 2 * bits() : 1 + bits());
        bitStream.state[10] += bitSize;
        return bitSize;
    }

    @Override
    public final void write(BitStream bitStream) {
        int n = bits();
        bitStream.writeBits(3, 2);
        bitStream.writeBits(n - 2, 4);
        bitStream.writeBits(general() ? 1 : 0, 1);
        if (general()) {
            bitStream.writeBits(deltaX, n);
            bitStream.writeBits(deltaY, n);
        } else {
            bitStream.writeBits(deltaX == 0 ? 1 : 0, 1);
            bitStream.writeBits(deltaX == 0 ? deltaY : deltaX, n);
        }
    }
}
