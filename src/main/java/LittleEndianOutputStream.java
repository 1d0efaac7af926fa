import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * LittleEndianOutputStream extends FilterOutputStream to provide methods for
 * writing little-endian numeric types and four-charater atom identifiers.
 */
public final class LittleEndianOutputStream extends FilterOutputStream {

    /**
     * A running count of the number of bytes written to the stream.
     */
    private long bytesWritten;

    static {
        final Calendar cal = new GregorianCalendar(1904, Calendar.JANUARY, 1);
        cal.getTimeInMillis();
    }

    /**
     * Constructs a LittleEndianOutputStream object and initialises the
     * FilterOutputStream with the OutputStream.
     * 
     * @param out
     *            The OutputStream where the bytes will be written.
     */
    public LittleEndianOutputStream(final OutputStream out) {
        super(out);
    }

    /**
     * Writes a four-character atom identifier type in which each character is
     * represented by one byte.
     * 
     * @param value
     *            The four character identifier that will be written out.
     * @throws IOException
     *             If a problem occurs writing to the stream.
     */
    public void writeType(final String value) throws IOException {
        if (value.length() != 4) {
            throw new IllegalArgumentException(
                    "type string must have 4 characters");
        }

        try {
            out.write(value.getBytes("ASCII"), 0, 4);
            addBytesWritten(4);
        } catch (final UnsupportedEncodingException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Writes len number of bytes to the OutputStream starting from the
     * specified offset.
     * 
     * @param b the buffer containing the bytes to be written.
     * @param offset the number of bytes from the start of b to skip before writing.
     * @param len the number of bytes to write.
     * @throws IOException 
     * @see FilterOutputStream#write(byte[], int, int)
     */
    @Override
    public synchronized void write(final byte[] b, final int offset,
            final int len) throws IOException {
        out.write(b, offset, len);
        addBytesWritten(len);
    }

    /**
     * Writes the specified byte to the OutputStream.
     * 
     * @param b the byte.
     * @throws IOException 
     * @see FilterOutputStream#write(int)
     */
    @Override
    public synchronized void write(final int b) throws IOException {
        out.write(b);
        addBytesWritten(1);
    }

    /**
     * Writes a 32-bit signed value as a little-endian integer.
     * 
     * @param v
     *            The integer that will be written out to the stream.
     * @throws IOException
     *             If a problem occurs writing to the stream.
     */
    public void writeIntLE(final int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write(v >>> 24);
        addBytesWritten(4);
    }

    /**
     * Writes a 32-bit unsigned value as a little-endian integer.
     * 
     * @param v
     *            The value that will be written out to the stream.
     * @throws IOException
     *             If a problem occurs writing to the stream.
     */
    public void writeUnsignedIntLE(final long v) throws IOException {
        out.write((int) (v & 0xFFL));
        out.write((int) ((v >>> 8) & 0xFFL));
        out.write((int) ((v >>> 16) & 0xFFL));
        out.write((int) ((v >>> 24) & 0xFFL));
        addBytesWritten(4);
    }

    /**
     * Writes a 16-bit signed value as a little-endian integer.
     * 
     * @param v
     *            The integer that will be written out to the stream.
     * @throws IOException
     *             If a problem occurs writing to the stream.
     */
    public void writeShortLE(final int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        addBytesWritten(2);
    }

    /**
     * Writes a 16-bit unsigned value as a little-endian integer.
     * 
     * @param v
     *            The value that will be written out to the stream.
     * @throws IOException
     *             If a problem occurs writing to the stream.
     */
    public void writeUnsignedShortLE(final int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        addBytesWritten(2);
    }

    /**
     * Increments bytesWritten by count. If the new total is a negative value
     * then bytesWritten is assigned Long.MAX_VALUE.
     * 
     * @param count
     *            The number of additional bytes written to the stream.
     */
    private void addBytesWritten(final int count) {
        long result = bytesWritten + count;

        if (result < 0) {
            result = Long.MAX_VALUE;
        }
        bytesWritten = result;
    }

    /**
     * Returns the number of bytes written to the stream.
     * 
     * @return The number of bytes written to the stream. If more than
     *         Long.MAX_VALUE bytes are written then the value returned is set
     *         to Long.MAX_VALUE.
     */
    public long getBytesWritten() {
        return bytesWritten;
    }

    /**
     * Resets the byte count to zero.
     */
    public void resetBytesWritten() {
        bytesWritten = 0;
    }
}
