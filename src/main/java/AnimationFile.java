import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.w3c.dom.Node;

/**
 * The animation's files: an image or a GIF read as its frames with their delays, disposal and
 * offsets; the frames written as an animated GIF, as a movie of bitmap frames (.swf) and as a
 * zipped html bundle of one of them with a page that shows it.
 * A frame's params are those of ImageFrame: 0 delay (1/100 s), 1 disposal, 2 and 3 offsets.
 */
final class AnimationFile implements Constants {

  private AnimationFile() {
  }

  /**
   * The images of a file, adding {delay, disposal, x, y} per image to params; size gets the
   * width and height of the whole picture. Null when no reader knows the file.
   */
  static Vector readFrames(String path, Vector params, int[] size) throws IOException {
    ImageInputStream in = ImageIO.createImageInputStream(new File(path));
    Iterator readers = in == null ? null : ImageIO.getImageReaders(in);
    if (readers == null || !readers.hasNext()) {
      if (in != null) in.close();
      return null;
    }
    ImageReader reader = (ImageReader) readers.next();
    Vector images = new Vector();
    try {
      reader.setInput(in, false);
      size[0] = reader.getWidth(0);
      size[1] = reader.getHeight(0);
      String screen = attribute(reader.getStreamMetadata(), "LogicalScreenDescriptor", "logicalScreenWidth");
      if (screen != null) {
        size[0] = Integer.parseInt(screen);
        size[1] = Integer.parseInt(attribute(reader.getStreamMetadata(), "LogicalScreenDescriptor", "logicalScreenHeight"));
      }
      // a picture larger than the frame buffers is scaled down to fit them
      double scale = Math.min(1.0, Math.min((double) bufferSize[0] / size[0], (double) bufferSize[1] / size[1]));
      size[0] = (int) (size[0] * scale);
      size[1] = (int) (size[1] * scale);
      int count = reader.getNumImages(true);
      for (int i = 0; i < count; i++) {
        BufferedImage image = reader.read(i);
        IIOMetadata meta = reader.getImageMetadata(i);
        String delay = attribute(meta, "GraphicControlExtension", "delayTime");
        String disposal = attribute(meta, "GraphicControlExtension", "disposalMethod");
        String x = attribute(meta, "ImageDescriptor", "imageLeftPosition");
        String y = attribute(meta, "ImageDescriptor", "imageTopPosition");
        params.add(new int[] {delay == null ? animationOptions[9] : Math.max(1, Integer.parseInt(delay)),
            disposal == null ? 0 : Math.max(0, java.util.Arrays.asList(DISPOSALS).indexOf(disposal)),
            x == null ? 0 : (int) (Integer.parseInt(x) * scale), y == null ? 0 : (int) (Integer.parseInt(y) * scale)});
        images.add(scale < 1.0 ? scaled(image, scale) : image);
      }
    } finally {
      reader.dispose();
      in.close();
    }
    return images;
  }

  /** the GIF disposal names in the order of the frame properties' disposal list */
  static final String[] DISPOSALS = {"none", "doNotDispose", "restoreToBackgroundColor", "restoreToPrevious"};

  /** a node's attribute in the metadata's own format; null when there is no such node */
  private static String attribute(IIOMetadata meta, String node, String name) {
    if (meta == null) return null;
    for (Node n = meta.getAsTree(meta.getNativeMetadataFormatName()).getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeName().equals(node)) return ((IIOMetadataNode) n).getAttribute(name);
    }
    return null;
  }

  private static BufferedImage scaled(BufferedImage image, double scale) {
    BufferedImage out = new BufferedImage(Math.max(1, (int) (image.getWidth() * scale)),
        Math.max(1, (int) (image.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = out.createGraphics();
    g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
    g.dispose();
    return out;
  }

  // ---------------------------------------------------------------- the frames to save

  /**
   * The frames saved, in playing order: locked frames are left out when the defaults say so
   * ("Ignore Locked Frames When Saving"), Backward reverses them, Wrap plays them back again.
   */
  static Vector savedFrames() {
    Vector out = new Vector();
    for (int i = 0; i < frames.size(); i++) {
      ImageFrame f = (ImageFrame) frames.get(i);
      if (!(saveOptions[14] == 1 && f.lockState == 0)) out.add(f);
    }
    Vector back = new Vector(out);
    java.util.Collections.reverse(back);
    if (animationOptions[2] == 1) return back;
    if (animationOptions[2] == 2 && back.size() > 2) out.addAll(back.subList(1, back.size() - 1));
    return out;
  }

  /** a copy of the frame's image (renderFrame gives a view of a shared buffer) */
  static BufferedImage frameImage(ImageFrame frame) {
    BufferedImage view = frame.renderFrame(1);
    BufferedImage out = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_ARGB);
    out.setRGB(0, 0, view.getWidth(), view.getHeight(), view.getRGB(0, 0, view.getWidth(), view.getHeight(), null, 0, view.getWidth()), 0, view.getWidth());
    return out;
  }

  /** width and height the frames take with their offsets */
  static int[] movieSize(Vector list) {
    int[] size = {1, 1};
    for (int i = 0; i < list.size(); i++) {
      ImageFrame f = (ImageFrame) list.get(i);
      size[0] = Math.max(size[0], f.params[2] + f.imageWidth);
      size[1] = Math.max(size[1], f.params[3] + f.imageHeight);
    }
    return size;
  }

  /** the image over the background colour when the animation is not transparent */
  private static BufferedImage flatten(BufferedImage image, boolean transparent) {
    if (transparent) return image;
    BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = out.createGraphics();
    g.setColor(backgroundColors[0]);
    g.fillRect(0, 0, out.getWidth(), out.getHeight());
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return out;
  }

  /**
   * The frames as the player shows them, each at w x h: a frame is drawn at its offset over what
   * the previous frame's disposal left (0 clears all, 1 keeps and remembers, 2 clears the
   * previous frame's place, 3 goes back to what was remembered).
   */
  static BufferedImage[] compose(Vector list, int w, int h, boolean transparent) {
    BufferedImage[] out = new BufferedImage[list.size()];
    BufferedImage kept = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    BufferedImage shown = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    int mode = 0;
    int[] last = {0, 0, w, h};
    for (int i = 0; i < out.length; i++) {
      ImageFrame f = (ImageFrame) list.get(i);
      BufferedImage image = frameImage(f);
      Graphics2D g = shown.createGraphics();
      g.setComposite(java.awt.AlphaComposite.Clear);
      if (mode == 0 || mode == 3) g.fillRect(0, 0, w, h);
      if (mode == 2) g.fillRect(last[0], last[1], last[2], last[3]);
      g.setComposite(java.awt.AlphaComposite.SrcOver);
      if (mode == 3) g.drawImage(kept, 0, 0, null);
      g.drawImage(image, f.params[2], f.params[3], null);
      g.dispose();
      if (mode == 1) {
        Graphics2D k = kept.createGraphics();
        k.drawImage(image, f.params[2], f.params[3], null);
        k.dispose();
      }
      mode = f.params[1];
      last = new int[] {f.params[2], f.params[3], image.getWidth(), image.getHeight()};
      out[i] = transparent ? new BufferedImage(shown.getColorModel(), shown.copyData(null), false, null) : flatten(shown, false);
    }
    return out;
  }

  // ---------------------------------------------------------------- writers

  /**
   * An animated GIF of the frames: each at its offset with its delay and disposal, the loop count
   * of the animation options (0 loops forever) and, when the animation is transparent, the
   * clear pixels transparent; otherwise the frames lie over the background colour.
   */
  static void writeGif(File file, Vector list) throws IOException {
    int[] size = movieSize(list);
    ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
    file.delete();
    ImageOutputStream out = ImageIO.createImageOutputStream(file);
    try {
      writer.setOutput(out);
      IIOMetadata stream = writer.getDefaultStreamMetadata(null);
      IIOMetadataNode root = (IIOMetadataNode) stream.getAsTree(stream.getNativeMetadataFormatName());
      IIOMetadataNode screen = child(root, "LogicalScreenDescriptor");
      screen.setAttribute("logicalScreenWidth", "" + size[0]);
      screen.setAttribute("logicalScreenHeight", "" + size[1]);
      stream.setFromTree(stream.getNativeMetadataFormatName(), root);
      writer.prepareWriteSequence(stream);
      for (int i = 0; i < list.size(); i++) {
        ImageFrame f = (ImageFrame) list.get(i);
        BufferedImage image = flatten(frameImage(f), animationOptions[1] == 1);
        IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
        String format = meta.getNativeMetadataFormatName();
        root = (IIOMetadataNode) meta.getAsTree(format);
        IIOMetadataNode control = child(root, "GraphicControlExtension");
        control.setAttribute("delayTime", "" + f.params[0]);
        control.setAttribute("disposalMethod", DISPOSALS[f.params[1] & 3]);
        IIOMetadataNode place = child(root, "ImageDescriptor");
        place.setAttribute("imageLeftPosition", "" + f.params[2]);
        place.setAttribute("imageTopPosition", "" + f.params[3]);
        if (i == 0) {
          IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
          loop.setAttribute("applicationID", "NETSCAPE");
          loop.setAttribute("authenticationCode", "2.0");
          int count = Math.min(animationOptions[0], 0xFFFF);
          loop.setUserObject(new byte[] {1, (byte) count, (byte) (count >> 8)});
          child(root, "ApplicationExtensions").appendChild(loop);
        }
        meta.setFromTree(format, root);
        writer.writeToSequence(new IIOImage(image, null, meta), null);
      }
      writer.endWriteSequence();
    } finally {
      writer.dispose();
      out.close();
    }
  }

  /** the named child of a metadata tree, added when it is not there yet */
  private static IIOMetadataNode child(IIOMetadataNode root, String name) {
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeName().equals(name)) return (IIOMetadataNode) n;
    }
    IIOMetadataNode n = new IIOMetadataNode(name);
    root.appendChild(n);
    return n;
  }

  /**
   * A movie of the frames as the player shows them: per frame a bitmap (lossless for png, JPEG
   * at the quality for jpeg in the default properties), a rectangle filled with it and a place
   * tag that puts it at depth 1, then the frame is shown. The rate follows the first frame's
   * delay; a loaded sound starts with the first frame.
   */
  static void writeSwf(File file, Vector list, String soundFile) throws IOException {
    int[] size = movieSize(list);
    BufferedImage[] images = compose(list, size[0], size[1], animationOptions[1] == 1);
    ArrayList tags = new ArrayList();
    int delay = list.isEmpty() ? animationOptions[9] : Math.max(1, ((ImageFrame) list.get(0)).params[0]);
    int rate = 256 * 100 / delay;
    double seconds = soundFile != null && new File(soundFile).exists() ? addSound(tags, new File(soundFile)) : 0;
    // "Sync Sound": the frames last as long as the sound
    if (animationOptions[4] == 1 && seconds > 0) rate = (int) Math.max(1, 256 * images.length / seconds);
    for (int i = 0; i < images.length; i++) {
      int bitmap = 2 * i + 1, shape = 2 * i + 2, w = size[0] * 20, h = size[1] * 20;
      tags.add(new BitmapBox(bitmap, images[i], saveOptions[10] == 0, saveOptions[9]));
      ArrayList fills = new ArrayList();
      // the bitmap's pixels are 20 twips wide
      fills.add(new IdentifiedTransformBox(0, bitmap, new Affine(20 << 16, 20 << 16, 0, 0, 0, 0)));
      ShapeRecords records = new ShapeRecords();
      records.add(new ShapeWithStyle(Integer.MIN_VALUE, 1, 0, 0, 0));
      records.add(new StraightEdgeRecord(w, 0));
      records.add(new StraightEdgeRecord(0, h));
      records.add(new StraightEdgeRecord(-w, 0));
      records.add(new StraightEdgeRecord(0, -h));
      tags.add(new DefineShapeBox(shape, new RectBox(0, 0, w, h), fills, new ArrayList(), records));
      tags.add(new PlaceBox(1, shape, i > 0));
      tags.add(new MarkerBox(1));
    }
    tags.add(new MarkerBox(0));
    MovieBox movie = new MovieBox(6, new RectBox(0, 0, size[0] * 20, size[1] * 20), rate, images.length, tags);
    BitStream stream = new BitStream();
    movie.write(stream);
    Files.write(file.toPath(), stream.getData());
  }

  /**
   * The sound as 16-bit samples at the nearest rate the movie knows, defined before the first
   * frame and started there; a sound the system cannot decode is left out. Its length in seconds.
   */
  private static double addSound(ArrayList tags, File file) {
    try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
      AudioFormat from = in.getFormat();
      int[] rates = {5512, 11025, 22050, 44100};
      int rate = 3;
      while (rate > 0 && rates[rate] > from.getSampleRate() * 1.2) rate--;
      int channels = Math.min(2, from.getChannels());
      AudioFormat to = new AudioFormat(rates[rate], 16, channels, true, false);
      byte[] data = AudioSystem.getAudioInputStream(to, in).readAllBytes();
      tags.add(new SoundDataBox(1000, rate, channels == 2, data.length / 2 / channels, data));
      tags.add(new SoundBox(new EnvelopeTrack(1000, 0)));
      return (double) data.length / 2 / channels / rates[rate];
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * The zipped html bundle: the movie file and a page of the same name that shows it (an img for
   * a GIF, an embedded object for a movie), at the movie's size.
   */
  static File writeBundle(File movie) throws IOException {
    String name = movie.getName(), base = name.substring(0, name.lastIndexOf('.'));
    int[] size = movieSize(savedFrames());
    String show = name.endsWith(".gif")
        ? "<img src=\"" + name + "\" width=\"" + size[0] + "\" height=\"" + size[1] + "\" alt=\"" + base + "\">"
        : "<object type=\"application/x-shockwave-flash\" data=\"" + name + "\" width=\"" + size[0] + "\" height=\"" + size[1] + "\">"
            + "<param name=\"movie\" value=\"" + name + "\"></object>";
    String page = "<!DOCTYPE html>\n<html>\n<head><title>" + base + "</title></head>\n<body>\n" + show + "\n</body>\n</html>\n";
    File zip = new File(movie.getParentFile(), base + ".zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry(name));
      out.write(Files.readAllBytes(movie.toPath()));
      out.putNextEntry(new ZipEntry(base + ".html"));
      out.write(page.getBytes("UTF-8"));
    }
    return zip;
  }
}
