/**
 * One point of a sound envelope: the sample position (44 kHz) and the left and right levels.
 */
public final class SoundEnvelope extends Box2 {

    private int mark = 0;
    private int left = 0;
    private int right = 0;

    @Override
    public final boolean equals(Object o) {
        boolean result = false;

        if (super.equals(o)) {
            SoundEnvelope e = (SoundEnvelope) o;
            result = mark == e.mark && left == e.left && right == e.right;
        }
        return result;
    }

    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());

        if (levels > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "mark", mark);
            Transform.appendIntField(buffer, "left", left);
            Transform.appendIntField(buffer, "right", right);
            buffer.append("}");
        }
    }

    /** A 4-byte position and two 2-byte levels. */
    @Override
    public final int computeSize(BitStream bitStream) {
        return 8;
    }

    @Override
    public final void write(BitStream bitStream) {
        bitStream.writeInt(mark, 4);
        bitStream.writeInt(left, 2);
        bitStream.writeInt(right, 2);
    }
}
