/*
 * Base for a named reader that records the archive stream's position when it is built; subclasses
 * supply close and getSize.
 */
import java.io.IOException;

abstract class ImageStreamReader {
  protected String name;
  protected long streamPosition;

  public ImageStreamReader(Archive archive, String name) throws IOException {
    this.name = name;
    this.streamPosition = archive.stream.getStreamPosition();
  }

  public abstract void close() throws IOException;

  public abstract long getSize();
}
