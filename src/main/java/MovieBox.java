import java.util.ArrayList;

/**
 * The movie: the signature "FWS", the format version, the file length, the frame size, the frame
 * rate (8.8 fixed point, frames a second) and the frame count, then the tags in order.
 */
public final class MovieBox extends Box2 {
    private int version = 0;
    private RectBox frameSize = null;
    private int frameRate = 0;
    private int frameCount = 0;
    private ArrayList tags = null;

    public MovieBox(int version, RectBox frameSize, int frameRate, int frameCount, ArrayList tags) {
        super();
        this.version = version;
        this.frameSize = frameSize;
        this.frameRate = frameRate;
        this.frameCount = frameCount;
        this.tags = tags;
    }

    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
        if (i > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "version", version);
            Transform.appendBoxField(buffer, "frameSize", frameSize, i);
            Transform.appendIntField(buffer, "frameRate", frameRate);
            Transform.appendIntField(buffer, "frameCount", frameCount);
            Transform.appendArrayField(buffer, "tags", tags, i);
            buffer.append("}");
        }
    }

    /** In bytes, the whole file; the tags are sized here, so this runs before write. */
    public final int computeSize(BitStream stream) {
        int length = 8 + frameSize.computeSize(stream) + 4;
        for (int i = 0; i < tags.size(); i++)
            length += ((Box2) tags.get(i)).computeSize(stream);
        return length;
    }

    public final void write(BitStream stream) {
        int length = computeSize(stream);
        stream.writeInt('F', 1);
        stream.writeInt('W', 1);
        stream.writeInt('S', 1);
        stream.writeInt(version, 1);
        stream.writeInt(length, 4);
        frameSize.write(stream);
        stream.writeInt(frameRate, 2);
        stream.writeInt(frameCount, 2);
        for (int i = 0; i < tags.size(); i++)
            ((Box2) tags.get(i)).write(stream);
    }
}
