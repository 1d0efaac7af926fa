/**
 * Holds a rectangle as min and max x and y, packed into bits as a 5-bit field width followed by
 * minX, maxX, minY and maxY. Each value uses that width, and the record is padded to a byte
 * boundary. computeSize predicts the byte count of that same layout.
 */
public final class RectBox extends Box2 {
    
    private int minX = 0;
    private int minY = 0;
    private int maxX = 0;
    private int maxY = 0;
    
    
    public RectBox(int x1, int y1, int x2, int y2) {
        super();
        minX = x1;
        minY = y1;
        maxX = x2;
        maxY = y2;
    }
    
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        
        if (super.equals(o)) {
            RectBox rb = (RectBox) o;
            result = minX == rb.minX && minY == rb.minY && maxX == rb.maxX && maxY == rb.maxY;
        }
        return result;
    }
    
    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());
        
        if (levels > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "minX", minX);
            Transform.appendIntField(buffer, "minY", minY);
            Transform.appendIntField(buffer, "maxX", maxX);
            Transform.appendIntField(buffer, "maxY", maxY);
            buffer.append("}");
        }
    }
    
    @Override
    public final int computeSize(BitStream bitStream) {
        int array[] = {minX, maxX,minY, maxY};
        // A single width is computed over all four values and is shared by them.
        int bitCount = BitStream.bitCount(array , true);
        // For example, a width of 10 gives 5 + 40 = 45 bits, which rounds up to 48 bits, or 6
        // bytes.
        int bitSize = 5 + (4 * (bitCount));
        if ((bitSize % 8) > 0) bitSize += 8 - (bitSize % 8);
        return bitSize >> 3;
    }
    
    @Override
    public final void write(BitStream bitStream) {
        // The value order must match computeSize's array and the writes below.
        int array[] = {minX, maxX,minY, maxY};
        int bitCount =BitStream.bitCount(array , true);
        // Aligning first starts the record on a byte boundary, and the final align pads the last
        // byte as computeSize assumes.
        bitStream.align();
        bitStream.writeValue(bitCount, 5);
        bitStream.writeValue(this.minX, bitCount);
        bitStream.writeValue(this.maxX, bitCount);
        bitStream.writeValue(this.minY, bitCount);
        bitStream.writeValue(this.maxY, bitCount);
        bitStream.align();
    }
}
