import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Writes a header of type, size and name, then its children. The header space is reserved when the
 * chunk is built and filled in by read().
 */
final class CompositeChunk extends ImageStreamReader {
	private String type;
	private LinkedList children;
	private boolean written;
	private Archive output;

	public CompositeChunk(Archive output, String type, String fileName)
		throws IOException {
		super(output, fileName);
		this.output = output;
		this.type = type;
		// 8 + 4 = 12 bytes are reserved here, matching the 12 header bytes that
		// getStreamPosition() starts from.
		this.output.stream.writeLong(0L); // placeholder
		this.output.stream.writeInt(0); // placeholder
		this.children = new LinkedList();
	}

	/**
	 * Adding a child first writes the previous one, so only the last child can still be open.
	 */
	public final void addChild(ImageStreamReader child) throws IOException {
		if (this.children.size() > 0) {
			ImageStreamReader previousChild =
				(ImageStreamReader) this.children.getLast();
			previousChild.read();
		}
		this.children.add(child);
	}

	@Override
	public final void read() throws IOException {
		// read() can be reached from addChild and from a parent's read(), so it writes at most
		// once.
		if (this.written)
			return;

		// The size is written as an unsigned 32-bit value and must fit.
		if (this.getStreamPosition() > 4294967295L)
			throw new IOException(
				"CompositeChunk \""
					+ this.fileName
					+ "\" is too large: "
					+ this.getStreamPosition());

		long currentPosition = this.output.stream.getStreamPosition();
		this.output.stream.seek(this.streamPosition);

		LittleEndianOutputStream stream =
			new LittleEndianOutputStream(new ImageOutputStreamAdapter(this.output.stream));
		stream.writeType(this.type);
		// The stored size leaves out the first 8 bytes, so a 40-byte chunk stores 32.
		stream.writeUnsignedIntLE(this.getStreamPosition() - 8L);
		stream.writeType(this.fileName);

		for (Iterator i = this.children.iterator(); i.hasNext(); ) {
			ImageStreamReader child = (ImageStreamReader) i.next();
			child.read();
		}

		this.output.stream.seek(currentPosition);

		if (this.getStreamPosition() % 2L == 1L)
			this.output.stream.writeByte(0);

		this.written = true;
	}

	@Override
	public final long getStreamPosition() {
		// Each child is counted rounded up to even. Children of 5 and 10 bytes give 12 + 6 + 10 =
		// 28.
		long streamPosition = 12L;
		for (Iterator i = this.children.iterator(); i.hasNext(); ) {
			ImageStreamReader child = (ImageStreamReader) i.next();
			streamPosition += child.getStreamPosition()
				+ (child.getStreamPosition() % 2L);
		}
		return streamPosition;
	}
}
