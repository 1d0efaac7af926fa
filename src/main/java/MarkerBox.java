/**
 * A tag without a body: 1 shows the frame built so far, 0 ends the movie.
 */
public final class MarkerBox extends TagBox {

    public MarkerBox(int type) {
        super(type);
    }

    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
    }
}
