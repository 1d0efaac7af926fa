/**
 * Base of the shape records, sized in bits. The end record is six zero bits: a 0 type flag and
 * five clear state flags.
 */
public abstract class ShapeRecordBox extends Box2 {

    /** Record type, 1 for the end of the shape. */
    private int type = 0;
    /** Size in bits, set by computeSize. */
    protected int size = 0;

    public ShapeRecordBox(int type) {
        super();
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && type == ((ShapeRecordBox) o).type;
    }

    @Override
    public int computeSize(BitStream bitStream) {
        size = 6;
        bitStream.state[10] += size;
        return size;
    }

    @Override
    public void write(BitStream bitStream) {
        bitStream.writeBits(0, 6);
    }
}
