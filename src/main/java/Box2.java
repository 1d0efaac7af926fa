/**
 * Base for boxes that report their encoded size, write themselves to a BitStream and print their
 * fields; equality here only checks the runtime class, so subclasses add field comparisons after
 * calling it.
 */
public abstract class Box2 implements Cloneable {

    // Simple class name, without the package.
    public final String getTypeName() {
        String fullname = getClass().getName();
        int head = fullname.lastIndexOf(".");
        // Adding one skips the dot; with no package lastIndexOf gives -1, so the whole name is
        // kept.
        head += 1;
        return (fullname.substring(head));
    }

    public abstract int computeSize(BitStream bitStream);

    public abstract void write(BitStream bitStream);

    public boolean equals(Object object) {
        return getClass().isInstance(object);
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public abstract void appendFields(StringBuffer buffer, int i);

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        appendFields(buffer, 2);
        return buffer.toString();
    }

}
