/**
 * Base of the fill styles: the style type leads the record as one byte (0 solid, 0x10/0x12
 * gradient, 0x40 to 0x43 bitmap).
 */
public abstract class VersionedBox extends Box2 {

    private int version = 0;

    public VersionedBox() {
        super();
    }

    public VersionedBox(int version) {
        super();
        this.version = version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && version == ((VersionedBox) o).version;
    }

    /** The one type byte. */
    @Override
    public int computeSize(BitStream bitStream) {
        return 1;
    }

    @Override
    public void write(BitStream bitStream) {
        bitStream.writeInt(version, 1);
    }

    public void read(BitStream bitStream) {
        version = bitStream.readInt(1, false);
    }
}
