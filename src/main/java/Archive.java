import java.awt.Container;
import java.awt.Dimension;

import javax.imageio.stream.ImageOutputStream;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Layout and hit-test helpers for the panels, and the stream the RIFF chunks write to.
 */
final class Archive {
  /** Output of the RIFF chunks (CompositeChunk, DataChunk). */
  static ImageOutputStream stream;

  /** Fixes the size for layouts and null-layout parents alike. */
  static void setFixedSize(JComponent c, Dimension d) {
    c.setPreferredSize(d);
    c.setMinimumSize(d);
    c.setMaximumSize(d);
    c.setSize(d);
  }

  /** Puts content, fixed at w x h, into the popup. */
  static void setPopupContent(JPopupMenu popup, JComponent content, int w, int h) {
    setFixedSize(content, new Dimension(w, h));
    popup.add(content);
  }

  /** Index of the child under (x,y), or -1 when no child is there. */
  static int indexAt(Container panel, int x, int y) {
    for (int i = 0; i < panel.getComponentCount(); i++) {
      if (panel.getComponent(i).getBounds().contains(x, y)) {
        return i;
      }
    }
    return -1;
  }

  /** Cell index row * cols + column in a grid of cell x cell squares, or -1 outside it. */
  static int hitTest(Container panel, int x, int y, int cell, int cols, int rows) {
    if (x < 0 || y < 0 || x >= cell * cols || y >= cell * rows) {
      return -1;
    }
    return y / cell * cols + x / cell;
  }
}
