import java.util.ArrayList;

/**
 * The shape definition tag (type 2): shape id, bounds, the fill and line style arrays, then the
 * shape records, which start with the fill and line index widths the arrays give.
 */
public final class DefineShapeBox extends TagBox {
    private int identifier = 0;
    private RectBox bounds = null;
    private ArrayList fillStyles = null;
    private ArrayList lineStyles = null;
    private ShapeRecords shape = null;

    public DefineShapeBox(int identifier, RectBox bounds, ArrayList fillStyles, ArrayList lineStyles, ShapeRecords shape) {
        super(2);
        this.identifier = identifier;
        this.bounds = bounds;
        this.fillStyles = fillStyles;
        this.lineStyles = lineStyles;
        this.shape = shape;
    }

    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
        if (i > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "identifier", identifier);
            Transform.appendBoxField(buffer, "bounds", bounds, i);
            Transform.appendArrayField(buffer, "fillStyles", fillStyles, i);
            Transform.appendArrayField(buffer, "lineStyles", lineStyles, i);
            Transform.appendBoxField(buffer, "shape", shape, i);
            buffer.append("}");
        }
    }

    /** The style arrays are counted in one byte each (fewer than 255 styles). */
    public final int computeSize(BitStream stream) {
        super.computeSize(stream);
        length += 2 + bounds.computeSize(stream) + 2;
        for (int i = 0; i < fillStyles.size(); i++)
            length += ((Box2) fillStyles.get(i)).computeSize(stream);
        for (int i = 0; i < lineStyles.size(); i++)
            length += ((Box2) lineStyles.get(i)).computeSize(stream);
        setIndexWidths(stream);
        length += shape.computeSize(stream);
        return length;
    }

    public final void write(BitStream stream) {
        super.write(stream);
        stream.writeInt(identifier, 2);
        bounds.write(stream);
        stream.writeInt(fillStyles.size(), 1);
        for (int i = 0; i < fillStyles.size(); i++)
            ((Box2) fillStyles.get(i)).write(stream);
        stream.writeInt(lineStyles.size(), 1);
        for (int i = 0; i < lineStyles.size(); i++)
            ((Box2) lineStyles.get(i)).write(stream);
        setIndexWidths(stream);
        shape.write(stream);
    }

    /** The records index the styles with as many bits as the array sizes need. */
    private void setIndexWidths(BitStream stream) {
        stream.state[6] = BitStream.bitsForValue(fillStyles.size(), false);
        stream.state[7] = BitStream.bitsForValue(lineStyles.size(), false);
    }
}
