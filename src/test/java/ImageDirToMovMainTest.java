/*
 * Checks that ImageDirToMovMain.createMovie turns a folder of PNGs into a .mov file beside it,
 * named after the folder. The first test walks the movie's atoms by hand to read the timescale,
 * sample format, sample count and size, and chunk offset. The second checks that an existing movie
 * stays as it was and the new one takes a numbered name.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageDirToMovMainTest {
  @TempDir
  File tmp;

  /**
   * Three 8x6 PNGs, each with one red pixel at a different spot on the diagonal.
   */
  File folderOfPngs() throws Exception {
    File dir = new File(tmp, "clip");
    dir.mkdir();
    for (int i = 0; i < 3; i++) {
      BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
      image.setRGB(i, i, 0xFF0000);
      ImageIO.write(image, "png", new File(dir, "img" + i + ".png"));
    }
    return dir;
  }

  /** Returns the payload offset of the first atom of the given type between from and to. */
  static int find(ByteBuffer b, int from, int to, String type) {
    // An atom's first 4 bytes give its whole size, header included, so adding it steps to the next
    // sibling.
    for (int p = from; p < to; p += b.getInt(p)) {
      if (type.equals(new String(b.array(), p + 4, 4))) {
        return p + 8;
      }
    }
    throw new AssertionError("no " + type);
  }

  @Test
  void createMovieStoresEachPngAsOneSampleAt30Fps() throws Exception {
    File dir = folderOfPngs();
    ImageDirToMovMain.createMovie(dir);
    ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(tmp, "clip.mov").toPath()));
    int moov = find(b, 0, b.capacity(), "moov");
    int mdia = find(b, find(b, moov, b.capacity(), "trak"), b.capacity(), "mdia");
    // After 4 bytes of version and flags and two 4-byte times, the mdhd timescale sits at 12.
    assertEquals(30, b.getInt(find(b, mdia, b.capacity(), "mdhd") + 12));
    int stbl = find(b, find(b, mdia, b.capacity(), "minf"), b.capacity(), "stbl");
    assertEquals("png ", new String(b.array(), find(b, stbl, b.capacity(), "stsd") + 12, 4));
    int stsz = find(b, stbl, b.capacity(), "stsz");
    // stsz holds version/flags and a common sample size, then the count at 8 and each sample's
    // size from 12.
    assertEquals(3, b.getInt(stsz + 8));
    int offset = b.getInt(find(b, stbl, b.capacity(), "stco") + 8);
    byte[] first = Files.readAllBytes(new File(dir, "img0.png").toPath());
    assertEquals(first.length, b.getInt(stsz + 12));
    assertArrayEquals(first, Arrays.copyOfRange(b.array(), offset, offset + first.length));
  }

  @Test
  void createMovieKeepsAnExistingMovieAndTakesTheNextName() throws Exception {
    File dir = folderOfPngs();
    File taken = new File(tmp, "clip.mov");
    taken.createNewFile();
    ImageDirToMovMain.createMovie(dir);
    assertEquals(0, taken.length());
    assertTrue(new File(tmp, "clip 1.mov").length() > 0);
  }
}
