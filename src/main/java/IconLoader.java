import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;

import javax.crypto.SecretKey;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

/**
 * Static loaders: icons from the classpath folder named by kind, image files, the raw pixel files
 * of the undo cache and the recorder, JPEG round trips and plain URL reads.
 * A pixel file holds the width and height as two big-endian ints, then width * height ARGB ints
 * row by row.
 */
final class IconLoader {

  private IconLoader() {
  }

  /** kind is the resource folder ("icon"); owner is the calling component. */
  static ImageIcon loadIcon(String kind, String name, Object owner) {
    return new ImageIcon(IconLoader.class.getResource("/" + kind + "/" + name));
  }

  /** The same resource as loadIcon, as a BufferedImage; null when it cannot be read. */
  static BufferedImage loadImage(String kind, String name, Object owner) {
    try {
      return ImageIO.read(IconLoader.class.getResource("/" + kind + "/" + name));
    } catch (IOException e) {
      return null;
    }
  }

  /** Image file for a preview; null when the format is not readable. */
  static Image loadImage(String path) throws IOException {
    return ImageIO.read(new File(path));
  }

  /** Lower-case extension without the dot; "" when there is none. */
  static String getExtension(String path) {
    int dot = path.lastIndexOf('.');
    if (dot < 0 || dot < path.lastIndexOf(File.separatorChar)) {
      return "";
    }
    return path.substring(dot + 1).toLowerCase();
  }

  static int countGifFrames(String path) throws IOException {
    ImageInputStream in = ImageIO.createImageInputStream(new File(path));
    try {
      ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
      reader.setInput(in, false);
      int count = reader.getNumImages(true);
      reader.dispose();
      return count;
    } finally {
      in.close();
    }
  }

  /** Writes w x h pixels taken from rows stride apart. */
  static void writeBuffer(String name, int[] pixels, int w, int h, int stride) throws IOException {
    ByteBuffer buffer = ByteBuffer.allocate(8 + 4 * w * h);
    buffer.putInt(w).putInt(h);
    IntBuffer ints = buffer.asIntBuffer();
    for (int y = 0; y < h; y++) {
      ints.put(pixels, y * stride, w);
    }
    Files.write(new File(name).toPath(), buffer.array());
  }

  /** Reads the whole stored image into dst, rows as wide as the image. */
  static void loadPixels(String name, int[] dst) throws IOException {
    ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(new File(name).toPath()));
    int w = buffer.getInt(0);
    loadPixels(buffer, dst, w, buffer.getInt(4), w);
  }

  /** Reads the top-left w x h of a stored image into dst, rows stride apart. */
  static void loadPixels(String name, int[] dst, int w, int h, int stride) throws IOException {
    loadPixels(ByteBuffer.wrap(Files.readAllBytes(new File(name).toPath())), dst, w, h, stride);
  }

  private static void loadPixels(ByteBuffer buffer, int[] dst, int w, int h, int stride) {
    int fileW = buffer.getInt();
    int fileH = buffer.getInt();
    IntBuffer ints = buffer.asIntBuffer();
    for (int y = 0; y < Math.min(h, fileH); y++) {
      ints.position(y * fileW);
      ints.get(dst, y * stride, Math.min(w, fileW));
    }
  }

  /** JPEG bytes of the image at quality 0..1; alpha is dropped first. */
  static byte[] compressImage(BufferedImage image, float quality) {
    BufferedImage rgb =
        new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = rgb.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(quality);
    try {
      ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
      writer.setOutput(out);
      writer.write(null, new IIOImage(rgb, null, null), param);
      out.close();
    } catch (IOException e) {
      // a ByteArrayOutputStream does not fail
    }
    writer.dispose();
    return bytes.toByteArray();
  }

  static BufferedImage readImage(byte[] data) {
    try {
      return ImageIO.read(new ByteArrayInputStream(data));
    } catch (IOException e) {
      return null;
    }
  }

  /** Nothing is drawn over the canvas image. */
  static void paintOverlay(Graphics2D g, int w, int h) {
  }

  /** Nothing is drawn over the playback frame. */
  static void drawOverlay(Graphics2D g, int x, int y, int w, int h) {
  }

  /** No key ships with the program, so there is none to load. */
  static SecretKey loadSecretKey() throws Exception {
    return null;
  }

  /** Size the server reports, or -1 when unknown or unreachable. */
  static int contentLength(String url) {
    try {
      return new URL(url).openConnection().getContentLength();
    } catch (IOException e) {
      return -1;
    }
  }

  /** Saves the URL's content under its last path segment in the working directory. */
  static boolean download(String url) {
    try (InputStream in = new URL(url).openStream();
         FileOutputStream out = new FileOutputStream(url.substring(url.lastIndexOf('/') + 1))) {
      in.transferTo(out);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** Text of the URL; "" when it cannot be read. */
  static String readUrl(String url) {
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes());
    } catch (IOException e) {
      return "";
    }
  }

  /**
   * The animation as an AVI movie at exportPath: one video stream of the frames as the player
   * shows them over the background colour, each a PNG or a JPEG (the default properties'
   * encoding and quality) in its own chunk, the rate from the first frame's delay, and an index.
   * target.saved tells whether it was written; projectPath is not used: nothing in the export
   * reads it.
   */
  static void exportTo(AnimationEditor target, String exportPath, String projectPath) {
    try {
      writeAvi(new File(exportPath));
      target.saved = true;
    } catch (IOException e) {
      e.printStackTrace();
      target.saved = false;
    }
  }

  private static void writeAvi(File file) throws IOException {
    java.util.Vector list = AnimationEditor.savedFrames();
    int[] size = AnimationEditor.movieSize(list);
    BufferedImage[] images = AnimationEditor.compose(list, size[0], size[1], false);
    boolean png = Constants.saveOptions[10] == 0;
    byte[][] data = new byte[images.length][];
    int largest = 0;
    for (int i = 0; i < images.length; i++) {
      if (png) {
        BufferedImage rgb = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(images[i], 0, 0, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(rgb, "png", bytes);
        data[i] = bytes.toByteArray();
      } else {
        data[i] = compressImage(images[i], Constants.saveOptions[9] / 100.0F);
      }
      largest = Math.max(largest, data[i].length);
    }
    int delay = list.isEmpty() ? 10 : Math.max(1, ((ImageFrame) list.get(0)).params[0]);
    String codec = png ? "MPNG" : "MJPG";
    file.delete();
    Archive archive = new Archive();
    Archive.stream = new javax.imageio.stream.FileImageOutputStream(file);
    try {
      CompositeChunk riff = new CompositeChunk(archive, "RIFF", "AVI ");
      CompositeChunk hdrl = new CompositeChunk(archive, "LIST", "hdrl");
      riff.addChild(hdrl);
      // main header: time per frame in microseconds, rate, flags (has an index), frames,
      // streams, buffer size, width, height
      DataChunk avih = new DataChunk(archive, "avih", 56);
      hdrl.addChild(avih);
      long[] main = {delay * 10000L, largest * 100L / delay, 0, 0x10, images.length, 0, 1, largest, size[0], size[1]};
      for (int i = 0; i < main.length; i++) avih.getWriter().writeUnsignedIntLE(main[i]);
      avih.skipPadding();
      CompositeChunk strl = new CompositeChunk(archive, "LIST", "strl");
      hdrl.addChild(strl);
      // stream header: video, codec, flags, priority and language, initial frames, scale and
      // rate (delay / 100 s a frame), start, length, buffer size, quality, sample size, frame
      DataChunk strh = new DataChunk(archive, "strh", 56);
      strl.addChild(strh);
      LittleEndianOutputStream out = strh.getWriter();
      out.writeType("vids");
      out.writeType(codec);
      long[] stream = {0, 0, 0, delay, 100, 0, images.length, largest, 0xFFFFFFFFL, 0};
      for (int i = 0; i < stream.length; i++) out.writeUnsignedIntLE(stream[i]);
      out.writeShortLE(0);
      out.writeShortLE(0);
      out.writeShortLE(size[0]);
      out.writeShortLE(size[1]);
      strh.skipPadding();
      // stream format: a bitmap info header
      DataChunk strf = new DataChunk(archive, "strf", 40);
      strl.addChild(strf);
      out = strf.getWriter();
      out.writeUnsignedIntLE(40);
      out.writeIntLE(size[0]);
      out.writeIntLE(size[1]);
      out.writeShortLE(1);
      out.writeShortLE(24);
      out.writeType(codec);
      out.writeUnsignedIntLE(size[0] * size[1] * 3L);
      strf.skipPadding();
      CompositeChunk movi = new CompositeChunk(archive, "LIST", "movi");
      riff.addChild(movi);
      ChunkRange[] ranges = new ChunkRange[images.length];
      for (int i = 0; i < images.length; i++) {
        DataChunk frame = new DataChunk(archive, "00dc", data[i].length);
        movi.addChild(frame);
        frame.getWriter().write(data[i], 0, data[i].length);
        frame.skipPadding();
        // index offsets count from the list type of movi
        long start = frame.streamPosition - movi.streamPosition - 8;
        ranges[i] = new ChunkRange(0x10, start, start + data[i].length);
      }
      DataChunk idx1 = new DataChunk(archive, "idx1", 16L * images.length);
      riff.addChild(idx1);
      out = idx1.getWriter();
      for (int i = 0; i < ranges.length; i++) {
        out.writeType("00dc");
        out.writeUnsignedIntLE(ranges[i].type);
        out.writeUnsignedIntLE(ranges[i].start);
        out.writeUnsignedIntLE(ranges[i].end - ranges[i].start);
      }
      idx1.skipPadding();
      riff.close();
    } finally {
      Archive.stream.close();
    }
  }

  /** Convert (DownloadWorker mode 13): nothing names the format a file is converted to, so nothing is converted. */
  static boolean convertFile(String path) {
    return false;
  }
}
