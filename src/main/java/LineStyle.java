/**
 * Line style made of a width and a color, read from a BitStream at construction and written back
 * in the same order, width then color.
 */
public final class LineStyle extends Style {
    private int width = 0;
    private ColorBox color = null;

    public LineStyle(BitStream stream) {
        // Width takes two bytes, which computeSize counts as its leading 2.
        width = stream.readInt(2, false);
        color = new ColorBox(stream);
    }


    public final Object clone() {
        LineStyle clone = (LineStyle) super.clone();
        // The color is cloned so the copy owns its own ColorBox.
        clone.color = (color != null) ? (ColorBox) color.clone() : null;
        return clone;
    }

    public final boolean equals(Object object) {
        if (super.equals(object)) {
            LineStyle might_be_style = (LineStyle) object;
            boolean match = width == might_be_style.width;
            if (color != null)
                return match && color.equals(might_be_style.color);
            else
                return match && color == might_be_style.color;
        }

        return false;
    }

    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
        if (i > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "width", width);
            Transform.appendBoxField(buffer, "color", color, i);
            buffer.append("}");
        }
    }

    public final int computeSize(BitStream stream) {
        // color is never null after the constructor runs; the size is 2 width bytes plus whatever
        // the color reports.
        return 2 + color.computeSize(stream);
    }

    public final void write(BitStream stream) {
        stream.writeInt(width, 2);
        color.write(stream);
    }

}
