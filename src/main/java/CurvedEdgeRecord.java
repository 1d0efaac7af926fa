/**
 * A quadratic curve, sized in bits: flags 1 and 0, a 4-bit width less 2, then the control and
 * anchor deltas at that width.
 */
public final class CurvedEdgeRecord extends Box2 {

    private int controlX = 0;
    private int controlY = 0;
    private int anchorX = 0;
    private int anchorY = 0;

    public CurvedEdgeRecord(BitStream bitStream) {
        super();
        // Discards the two flag bits in front of the width field.
        bitStream.readBits(2, false);
        // The four-bit field holds the width less 2, so the width read ranges from 2 to 17 bits.
        int n = bitStream.readBits(4, false) + 2;
        controlX = bitStream.readBits(n, true);
        controlY = bitStream.readBits(n, true);
        anchorX = bitStream.readBits(n, true);
        anchorY = bitStream.readBits(n, true);
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;

        if (super.equals(o)) {
            CurvedEdgeRecord c = (CurvedEdgeRecord) o;
            boolean control = controlX == c.controlX && controlY == c.controlY;
            // Two records are equal only when all four deltas match as well as the Box2 state.
            result = control && anchorX == c.anchorX && anchorY == c.anchorY;
        }
        return result;
    }

    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());

        if (levels > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "controlX", controlX);
            Transform.appendIntField(buffer, "controlY", controlY);
            Transform.appendIntField(buffer, "anchorX", anchorX);
            Transform.appendIntField(buffer, "anchorY", anchorY);
            buffer.append("}");
        }
    }

    private int bits() {
        // The width is the signed bit count that fits all four deltas, raised to at least 2
        // because the field stores it less 2.
        return Math.max(2, BitStream.bitCount(new int[] {controlX, controlY, anchorX, anchorY}, true));
    }

    /** In bits; also advances state[10], the bit count from the start of the shape records. */
    @Override
    public final int computeSize(BitStream bitStream) {
        // The six fixed bits are the two flags and the four-bit width, plus four deltas at that
        // width. For example, a width of 5 gives 6 + 20 = 26 bits.
        int bitSize = 6 + 4 * bits();
        bitStream.state[10] += bitSize;
        return bitSize;
    }

    @Override
    public final void write(BitStream bitStream) {
        int n = bits();
        // Writes the value 2 in two bits as the flag pair that the constructor skips.
        bitStream.writeBits(2, 2);
        bitStream.writeBits(n - 2, 4);
        bitStream.writeBits(controlX, n);
        bitStream.writeBits(controlY, n);
        bitStream.writeBits(anchorX, n);
        bitStream.writeBits(anchorY, n);
    }
}
