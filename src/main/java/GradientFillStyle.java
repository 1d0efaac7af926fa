/*
 * Reads, sizes, writes and copies a gradient fill. The constructor reads the type through
 * VersionedBox, then the matrix, then the count-prefixed pairs of ratio and colour. computeSize
 * and write follow that same order, so any change to the layout must touch read, computeSize and
 * write together.
 */
import java.util.ArrayList;

/**
 * Linear (type 0x10) or radial (0x12) gradient fill: the type byte, the gradient matrix, a count
 * byte, then for each point a ratio byte and a colour. Sizes in bytes.
 */
public final class GradientFillStyle extends VersionedBox {

    private Affine transform = null;
    /**
     * Holds one ratio per gradient point, parallel to colors. write indexes this list with the
     * size of colors, so both lists must keep the same length.
     */
    private ArrayList ratios = new ArrayList();
    private ArrayList colors = new ArrayList();

    public GradientFillStyle(BitStream bitStream) {
        super();
        read(bitStream);
    }

    @Override
    public final Object clone() {
        GradientFillStyle clone = (GradientFillStyle) super.clone();
        clone.transform = (transform != null) ? (Affine) transform.clone() : null;
        // The Integer ratios are immutable, so copying the list is enough. The colours are cloned
        // one by one so the copy shares no ColorBox.
        clone.ratios = new ArrayList(ratios);
        clone.colors = new ArrayList();
        for (int i = 0; i < colors.size(); i++) clone.colors.add(((ColorBox) colors.get(i)).clone());
        return clone;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;

        if (super.equals(o)) {
            GradientFillStyle g = (GradientFillStyle) o;
            boolean sameTransform = (transform != null) ? transform.equals(g.transform) : g.transform == null;
            result = sameTransform && ratios.equals(g.ratios) && colors.equals(g.colors);
        }
        return result;
    }

    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());

        if (levels > 0) {
            buffer.append(": { ");
            Transform.appendBoxField(buffer, "transform", transform, levels);
            Transform.appendArrayField(buffer, "ratios", ratios, levels);
            Transform.appendArrayField(buffer, "colors", colors, levels);
            buffer.append("}");
        }
    }

    @Override
    public final int computeSize(BitStream bitStream) {
        // The size is the base size, plus the matrix, plus one count byte. Each point then adds a
        // ratio byte and its colour's size.
        int length = super.computeSize(bitStream) + transform.computeSize(bitStream) + 1;
        for (int i = 0; i < colors.size(); i++) {
            length += 1 + ((ColorBox) colors.get(i)).computeSize(bitStream);
        }
        return length;
    }

    @Override
    public final void write(BitStream bitStream) {
        super.write(bitStream);
        transform.write(bitStream);
        // The point count goes in one byte, so it must stay below 256.
        bitStream.writeInt(colors.size(), 1);
        for (int i = 0; i < colors.size(); i++) {
            bitStream.writeInt(((Integer) ratios.get(i)).intValue(), 1);
            ((ColorBox) colors.get(i)).write(bitStream);
        }
    }

    @Override
    public final void read(BitStream bitStream) {
        super.read(bitStream);
        transform = new Affine(bitStream);
        // Reads the count unsigned, so 0 to 255 points, and reads each ratio the same way.
        int count = bitStream.readInt(1, false);
        for (int i = 0; i < count; i++) {
            ratios.add(Integer.valueOf(bitStream.readInt(1, false)));
            colors.add(new ColorBox(bitStream));
        }
    }
}
