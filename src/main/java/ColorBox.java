/**
 * Holds an RGB colour with an optional alpha channel and reads, sizes and writes it on a BitStream
 * as one byte per channel. Whether alpha is present is decided by the stream's table[0] flag. The
 * reading constructor, computeSize and write each check that flag in the same way, so it must not
 * change between reading, sizing and writing.
 */
public final class ColorBox extends Box2 {
    
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    private int alpha = 255;
    
    
    public ColorBox(BitStream bitStream) {
        super();
        // Channels are read in red, green, blue order, eight bits each, the same order write uses.
        red = bitStream.readBits(8, false);
        green = bitStream.readBits(8, false);
        blue = bitStream.readBits(8, false);
        
        // When table[0] is zero no alpha byte is read and alpha keeps its default of 255.
        if (bitStream.table[0] != 0) {
            alpha = bitStream.readBits(8, false);
        }
    }
    
    
    /**
     * This constructor cannot set alpha, so it stays 255.
     */
    public ColorBox(int red, int green, int blue) {
        super();
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
    
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        
        // The cast below is reached only when Box2's equals accepts o.
        if (super.equals(o)) {
            ColorBox b = (ColorBox) o;
            // Alpha takes part in the comparison even when the stream flag would leave it
            // unwritten.
            result = red == b.red && green == b.green && blue == b.blue && alpha == b.alpha;
        }
        return result;
    }
    
    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());
        
        if (levels > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "red", red);
            Transform.appendIntField(buffer, "green", green);
            Transform.appendIntField(buffer, "blue", blue);
            Transform.appendIntField(buffer, "alpha", alpha);
            buffer.append("}");
        }
    }
    
    @Override
    public final int computeSize(BitStream bitStream) {
        // Each channel takes one byte: 4 with alpha, 3 without. table[0] must hold the same value
        // when sizing and when writing.
        return bitStream.table[0] != 0 ? 4 : 3;
    }
    
    @Override
    public final void write(BitStream bitStream) {
        bitStream.writeBits(red, 8);
        bitStream.writeBits(green, 8);
        bitStream.writeBits(blue, 8);
        if (bitStream.table[0] != 0) bitStream.writeBits(alpha, 8);
    }
}
