import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Writes a header of type, size and name, then its children. The header space is reserved when the
 * chunk is built and filled in by close().
 */
final class CompositeChunk extends ImageStreamReader {
	private String type;
	private LinkedList children;
	private boolean written;
	private Archive output;

	public CompositeChunk(Archive output, String type, String name)
		throws IOException {
		super(output, name);
		this.output = output;
		this.type = type;
		// 8 + 4 = 12 bytes are reserved here, matching the 12 header bytes that
		// getSize() starts from.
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
			previousChild.close();
		}
		this.children.add(child);
	}

	@Override
	public final void close() throws IOException {
		// close() can be reached from addChild and from a parent's close(), so it writes at most
		// once.
		if (this.written)
			return;

		// The size is written as an unsigned 32-bit value and must fit.
		if (this.getSize() > 4294967295L)
			throw new IOException(
				"CompositeChunk \""
					+ this.name
					+ "\" is too large: "
					+ this.getSize());

		long currentPosition = this.output.stream.getStreamPosition();
		this.output.stream.seek(this.streamPosition);

		LittleEndianOutputStream stream =
			new LittleEndianOutputStream(new ImageOutputStreamAdapter(this.output.stream));
		stream.writeType(this.type);
		// The stored size leaves out the first 8 bytes, so a 40-byte chunk stores 32.
		stream.writeUnsignedIntLE(this.getSize() - 8L);
		stream.writeType(this.name);

		for (Iterator i = this.children.iterator(); i.hasNext(); ) {
			ImageStreamReader child = (ImageStreamReader) i.next();
			child.close();
		}

		this.output.stream.seek(currentPosition);

		if (this.getSize() % 2L == 1L)
			this.output.stream.writeByte(0);

		this.written = true;
	}

	@Override
	public final long getSize() {
		// Each child is counted rounded up to even. Children of 5 and 10 bytes give 12 + 6 + 10 =
		// 28.
		long size = 12L;
		for (Iterator i = this.children.iterator(); i.hasNext(); ) {
			ImageStreamReader child = (ImageStreamReader) i.next();
			size += child.getSize()
				+ (child.getSize() % 2L);
		}
		return size;
	}
}
