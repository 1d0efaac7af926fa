/**
 * Base of the fill styles: the style type leads the record as one byte (0 solid, 0x10/0x12
 * gradient, 0x40 to 0x43 bitmap).
 */
public abstract class VersionedBox extends Box2 {

    private int fillType = 0;

    public VersionedBox() {
        super();
    }

    public VersionedBox(int fillType) {
        super();
        this.fillType = fillType;
    }

    public void setFillType(int fillType) {
        this.fillType = fillType;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && fillType == ((VersionedBox) o).fillType;
    }

    /** The one type byte. */
    @Override
    public int computeSize(BitStream bitStream) {
        return 1;
    }

    @Override
    public void write(BitStream bitStream) {
        bitStream.writeInt(fillType, 1);
    }

    public void read(BitStream bitStream) {
        fillType = bitStream.readInt(1, false);
    }
}
