/*
 * Writes a 2x2 pixel region to a file, then reads it back through IconLoader into rows of a wider
 * stride and again clipped to one column.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

class IconLoaderTest {
  @Test
  void aPixelFileIsReadBackIntoRowsOfAnotherStrideAndClippedToTheAskedSize() throws Exception {
    new File("target").mkdirs();
    String name = "target/undo-A1-2+2";
    // A 2x2 region out of rows 3 wide, as UndoHistory and ScreenRecorder store it.
    IconLoader.writeBuffer(name, new int[] {1, 2, 9, 3, 4, 9}, 2, 2, 3);
    int[] rows = new int[8];
    IconLoader.loadPixels(name, rows, 2, 2, 4);
    assertArrayEquals(new int[] {1, 2, 0, 0, 3, 4, 0, 0}, rows);
    int[] corner = new int[2];
    // Width 1 keeps each stored row's first pixel: 1 and 3.
    IconLoader.loadPixels(name, corner, 1, 2, 1);
    assertArrayEquals(new int[] {1, 3}, corner);
  }
}
