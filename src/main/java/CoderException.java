/*
 * Checked IOException that carries four integer diagnostics (type, location, length and delta)
 * beside its message. toString renders all five as one brace-delimited record.
 */
import java.io.IOException;

public final class CoderException extends IOException {
    
    private int type = 0;
    private int location = 0;
    private int length = 0;
    private int delta = 0;
    
    
    /**
     * Arguments are stored exactly as given, with no range check on any of them.
     */
    public CoderException(int type, int loc, int len, int del, String msg) {
        super(msg);
        this.type = type;
        this.location = loc;
        this.length = len;
        this.delta = del;
    }
    
    /**
     * The message comes from getMessage, so a null message is printed as the text null.
     */
    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("FSCoderException: { ");
        buffer.append("type = ").append(type).append(", ");
        buffer.append("location = ").append(location).append(", ");
        buffer.append("length = ").append(length).append(", ");
        buffer.append("delta = ").append(delta).append(", ");
        buffer.append("message = \"").append(getMessage()).append("\" }");
        
        return buffer.toString();
    }
}
