/**
 * Bit coder for the records. Bit fields are most significant bit first; multi-byte integers are
 * little-endian and start on a byte boundary. Positions are in bits from the start of the data.
 * table and state hold the coding context the records read and set.
 */
public final class BitStream {

    /** Context: [0] != 0 colours carry alpha, [2] format version, [13..17] action offsets. */
    public int[] table = new int[32];
    /** Context: [4] end record, [6]/[7] fill/line index widths, [10] shape bits, [11] extended counts. */
    public int[] state = new int[32];

    private byte[] data = null;
    private int pointer = 0;
    /** Bits written or passed so far; getData returns them rounded up to whole bytes. */
    private int end = 0;

    /**
     * A writer over a growing buffer.
     */
    public BitStream() {
        data = new byte[64];
    }

    /**
     * A reader over bytes, starting at the byte offset given.
     */
    public BitStream(int offset, byte[] bytes) {
        data = bytes;
        pointer = offset << 3;
        end = bytes.length << 3;
    }

    /** The bytes written, the last one padded with zero bits. */
    public byte[] getData() {
        return java.util.Arrays.copyOf(data, (end + 7) >>> 3);
    }

    public int position() {
        return pointer;
    }

    public void seek(int bitPos) {
        pointer = bitPos;
        end = Math.max(end, pointer);
    }

    public void align() {
        seek((pointer + 7) & ~7);
    }

    public void skipBytes(int n) {
        seek(pointer + (n << 3));
    }

    public int readBits(int n, boolean signed) {
        int value = 0;
        for (int i = 0; i < n; i++, pointer++) {
            value = (value << 1) | ((data[pointer >>> 3] >>> (7 - (pointer & 7))) & 1);
        }
        // Sign extension from bit n-1; a 32-bit field already has its sign.
        if (signed && n > 0 && n < 32) value = (value << (32 - n)) >> (32 - n);
        return value;
    }

    public int peekBits(int n, boolean signed) {
        int p = pointer;
        int value = readBits(n, signed);
        pointer = p;
        return value;
    }

    /** Writes the low n bits of value, so a negative value becomes an n-bit two's complement. */
    public void writeBits(int value, int n) {
        int size = (pointer + n + 7) >>> 3;
        if (size > data.length) data = java.util.Arrays.copyOf(data, Math.max(data.length << 1, size));
        for (int i = n - 1; i >= 0; i--, pointer++) {
            int mask = 0x80 >>> (pointer & 7);
            if (((value >>> i) & 1) != 0) data[pointer >>> 3] |= mask;
            else data[pointer >>> 3] &= ~mask;
        }
        end = Math.max(end, pointer);
    }

    public void writeValue(int value, int n) {
        writeBits(value, n);
    }

    /** n bytes, little-endian, from the next byte boundary. */
    public void writeInt(int value, int nbytes) {
        align();
        for (int i = 0; i < nbytes; i++) writeBits(value >>> (i << 3), 8);
    }

    public int readInt(int nbytes, boolean signed) {
        align();
        int value = 0;
        for (int i = 0; i < nbytes; i++) value |= readBits(8, false) << (i << 3);
        if (signed && nbytes < 4) value = (value << (32 - (nbytes << 3))) >> (32 - (nbytes << 3));
        return value;
    }

    public int readCount(int nbytes, boolean signed) {
        return readInt(nbytes, signed);
    }

    /** Like readInt but leaves the position where it was, so the record can read its type itself. */
    public int readType(int nbytes, boolean signed) {
        int p = pointer;
        int value = readInt(nbytes, signed);
        pointer = p;
        return value;
    }

    public void writeBytes(byte[] bytes) {
        align();
        for (int i = 0; i < bytes.length; i++) writeBits(bytes[i], 8);
    }

    /** Smallest field width that holds every value; signed widths keep one sign bit. */
    public static int bitCount(int[] values, boolean signed) {
        int bits = 0;
        for (int i = 0; i < values.length; i++) bits = Math.max(bits, bitsForValue(values[i], signed));
        return bits;
    }

    public static int bitsFor(int[] values, boolean signed) {
        return bitCount(values, signed);
    }

    public static int bitsForValue(int value, boolean signed) {
        if (signed) return 33 - Integer.numberOfLeadingZeros(value < 0 ? ~value : value);
        return 32 - Integer.numberOfLeadingZeros(value);
    }
}
