/*
 * Reserves a chunk in the archive's stream. The constructor writes the type tag and the
 * little-endian size, fills the body with zero bytes, adds one pad byte for odd sizes, and then
 * seeks back to the body start so callers can fill the reserved bytes in place through getWriter.
 * rewind and skipPadding move between the body start and the end of the padded chunk, both
 * measured from the inherited streamPosition plus the 8-byte header.
 */
import java.io.IOException;

final class DataChunk extends ImageStreamReader {

	private LittleEndianOutputStream writer;
	private boolean closed;
	private long length;
	private Archive archive;
	
	public DataChunk(Archive archive, String type, long size) throws IOException {
		super(archive, type);
		this.archive = archive;
		length = size;
		writer = new LittleEndianOutputStream(new ImageOutputStreamAdapter(archive.stream));
		writer.writeType(type);
		writer.writeUnsignedIntLE(size);
		writer.resetBytesWritten();
		
		// The zero buffer holds at most 512 bytes; for size 0 it is empty and the loop below never
		// runs.
		byte[] buf = new byte [(int) Math.min(512, size)];
		
		// Writes the body in buffer-sized pieces; for example, size 1300 writes 512, 512 and then
		// 276 bytes.
		for (long written = 0; written < size;) {
			writer.write(buf, 0, (int) Math.min(buf.length, size - written));
			written += Math.min(buf.length, size - written);
		}
		// The pad byte goes straight to the stream, outside the writer, so the chunk's header and
		// body together take an even number of bytes.
		if (size % 2 == 1) {
			archive.stream.writeByte(0);
		}
		rewind();
	}

	public final LittleEndianOutputStream getWriter() {
		return writer;
	}
	
	public final void rewind() throws IOException {
		archive.stream.seek(streamPosition + 8);
		writer.resetBytesWritten();
	}
	
	public final void skipPadding() throws IOException {
	    // Example: length 5 seeks to streamPosition + 14, which is past the 8 header bytes, the 5
	    // body bytes and 1 pad byte.
	    archive.stream.seek(streamPosition + 8 + length + length % 2);
	}

	@Override
	public final void close() {
		if (closed == false) {
			closed = true;
		}
	}

	@Override
	public final long getSize() {
		// Counts the header and body only; the pad byte for an odd length is not included.
		return 8 + length;
	}
}
