import java.io.IOException;

abstract class ImageStreamReader {
  protected String fileName;
  protected long streamPosition;

  /**
   * Captures the archive stream's position at the moment of construction.
   */
  public ImageStreamReader(Archive archive, String fileName) throws IOException {
    this.fileName = fileName;
    this.streamPosition = archive.stream.getStreamPosition();
  }

  public abstract void read() throws IOException;

  public abstract long getStreamPosition();
}
