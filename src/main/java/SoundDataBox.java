/**
 * The sound definition tag (type 14): sound id, a byte of format (3, uncompressed little-endian),
 * rate (0 5.5, 1 11, 2 22, 3 44 kHz), 16-bit size and mono/stereo, the sample count, the samples.
 */
public final class SoundDataBox extends TagBox {
    private int identifier = 0;
    /**
     * Only 0 to 3 fit, since write puts the rate in two bits.
     */
    private int rate = 0;
    private boolean stereo = false;
    private int sampleCount = 0;
    private byte[] data = null;

    public SoundDataBox(int identifier, int rate, boolean stereo, int sampleCount, byte[] data) {
        super(14);
        this.identifier = identifier;
        this.rate = rate;
        this.stereo = stereo;
        this.sampleCount = sampleCount;
        this.data = data;
    }

    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
        if (i > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "identifier", identifier);
            Transform.appendIntField(buffer, "rate", rate);
            Transform.appendIntField(buffer, "sampleCount", sampleCount);
            buffer.append("}");
        }
    }

    /**
     * Adds 7 bytes to the length the tag base leaves: 2 for the id, 1 for the format byte and 4
     * for the sample count, plus every byte of data.
     */
    public final int computeSize(BitStream stream) {
        super.computeSize(stream);
        length += 7 + data.length;
        return length;
    }

    public final void write(BitStream stream) {
        super.write(stream);
        stream.writeInt(identifier, 2);
        // These four bit fields fill the one format byte in order: format 3, the rate, 1 for
        // 16-bit samples, then the stereo flag; rate 2 in stereo gives 0011 10 1 1, that is 0x3B.
        stream.writeBits(3, 4);
        stream.writeBits(rate, 2);
        stream.writeBits(1, 1);
        stream.writeBits(stereo ? 1 : 0, 1);
        stream.writeInt(sampleCount, 4);
        // The samples go out as stored, so data must already hold the little-endian 16-bit layout
        // that format 3 names.
        stream.writeBytes(data);
    }
}
