/**
 * Abstract Box2 subtype whose write emits the version field as a single bit into a BitStream, and
 * whose equality defers entirely to Box2.
 */
public abstract class BaseAction extends Box2 {
    
    private int version;

    public BaseAction() {
        super();
    }
    
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    
    @Override
    public final int computeSize(BitStream bs) {
        return (version = 0) >> 3;
    }
    
    @Override
    public final void write(BitStream bs) {
        getTypeName();
        bs.writeBits(version, 1);
    }
}
