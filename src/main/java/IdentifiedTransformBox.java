/**
 * Pairs a two-byte identifier with an Affine transform on top of VersionedBox's fields,
 * serialising parent fields first, then the identifier, then the transform. read, write and
 * computeSize follow that same order, so the stream constructor rebuilds what write emits. clone
 * replaces the copied transform reference with the result of the transform's own clone.
 */
public final class IdentifiedTransformBox extends VersionedBox {
    
    private int identifier = 0;
    private Affine transform = null;
    
    public IdentifiedTransformBox(BitStream bitStream) {
        super();
        // Reading happens inside the constructor, so every field of a stream-built box comes from
        // the stream.
        read(bitStream);
    }
    
    public IdentifiedTransformBox(
            int fillType,
            int identifier,
            Affine transform) {
        super(fillType);
        // setFillType receives the same value already passed to the superclass constructor.
        setFillType(fillType);
        this.identifier = identifier;
        this.transform = transform;
    }
    
    @Override
    public final Object clone() {
        IdentifiedTransformBox clone = (IdentifiedTransformBox) super.clone();
        // A null transform stays null in the copy.
        clone.transform = (transform != null)
                ? (Affine) transform.clone() : null;
        return clone;
    }
    
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        
        if (super.equals(o)) {
            IdentifiedTransformBox b = (IdentifiedTransformBox) o;
            boolean sameIdentifier = identifier == b.identifier;
            
            // When this transform is null, equality also requires b's transform to be null.
            if (transform != null) {
                result = sameIdentifier && transform.equals(b.transform);
            } else result = sameIdentifier && transform == b.transform;
        }
        return result;
    }
    
    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());
        
        if (levels > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "identifier", identifier);
            Transform.appendBoxField(buffer, "transform", transform, levels);
            buffer.append("}");
        }
    }
    
    @Override
    public final int computeSize(BitStream bitStream) {
        // Two extra bytes cover the identifier written by writeInt(identifier, 2). The
        // transform's own size is added, so transform must not be null here.
        int length = super.computeSize(bitStream) + 2;
        length += transform.computeSize(bitStream);
        return length;
    }
    
    @Override
    public final void write(BitStream bitStream) {
        super.write(bitStream);
        bitStream.writeInt(identifier, 2);
        transform.write(bitStream);
    }
    
    @Override
    public final void read(BitStream bitStream) {
        super.read(bitStream);
        // The identifier is read as two bytes, matching writeInt(identifier, 2) in write.
        identifier = bitStream.readInt(2, false);
        // A new Affine is built from the stream, so transform is never null after read.
        transform = new Affine(bitStream);
    }
}
