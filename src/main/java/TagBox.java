/**
 * A tag: a header of type and length, then the body a subclass writes. length counts the whole
 * tag. The header always takes the long form (UI16 type and 0x3F, then a UI32 body length), which
 * fits any body, so its size is known before the body is sized; computeSize must run before write.
 */
public abstract class TagBox extends Box2 {

    private int type = 0;
    protected int length = 0;

    public TagBox(int type) {
        super();
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && type == ((TagBox) o).type;
    }

    /** Starts length at the 6 header bytes; subclasses add their body. */
    @Override
    public int computeSize(BitStream bitStream) {
        length = 6;
        return length;
    }

    @Override
    public void write(BitStream bitStream) {
        bitStream.writeInt((type << 6) | 0x3F, 2);
        bitStream.writeInt(length - 6, 4);
    }
}
