/**
 * The place tag (type 26): puts a character at a depth, or with move set replaces the character
 * already there. Flags byte, depth, character id; no matrix, colour transform or name.
 */
public final class PlaceBox extends TagBox {
    private int depth = 0;
    private int identifier = 0;
    private boolean move = false;

    public PlaceBox(int depth, int identifier, boolean move) {
        super(26);
        this.depth = depth;
        this.identifier = identifier;
        this.move = move;
    }

    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
        if (i > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "depth", depth);
            Transform.appendIntField(buffer, "identifier", identifier);
            Transform.appendIntField(buffer, "move", move ? 1 : 0);
            buffer.append("}");
        }
    }

    public final int computeSize(BitStream stream) {
        super.computeSize(stream);
        length += 5;
        return length;
    }

    public final void write(BitStream stream) {
        super.write(stream);
        // 0x02 has a character, 0x01 moves (replaces) the one at the depth
        stream.writeInt(move ? 0x03 : 0x02, 1);
        stream.writeInt(depth, 2);
        stream.writeInt(identifier, 2);
    }
}
