import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Ruler along the top (orientation 0) or left (1) of a scroll pane, in pixels (unit 0), inches
 * (1) or centimetres (2) at the screen resolution.
 */
final class RulerHeader extends JComponent {
  private static final long serialVersionUID = 42L;
  private static final int SIZE = 20;
  private int orientation;
  private int unit;
  private int cornerWidth, cornerHeight;
  private Color background = Palette.backgroundColor;
  private Font font = new Font("SansSerif", Font.PLAIN, 10);

  RulerHeader(int orientation, int unit) {
    this.orientation = orientation;
    this.unit = unit;
  }

  /** The ruler is never thinner than the pane's corner. */
  void setCornerSize(int w, int h) {
    cornerWidth = w;
    cornerHeight = h;
  }

  void setUnit(int unit) {
    this.unit = unit;
    repaint();
  }

  void setBackgroundColor(Color color) {
    background = color;
  }

  /** Font of the numbers. */
  void setLabelFont(Font font) {
    this.font = font;
  }

  private int thickness() {
    return Math.max(SIZE, orientation == 0 ? cornerHeight : cornerWidth);
  }

  /** As long as the scroll pane's view, so the ticks follow it when it scrolls. */
  @Override
  public Dimension getPreferredSize() {
    JScrollPane pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
    Component view = pane == null ? null : pane.getViewport().getView();
    Dimension size = view == null ? new Dimension() : view.getPreferredSize();
    if (orientation == 0) {
      return new Dimension(size.width, thickness());
    }
    return new Dimension(thickness(), size.height);
  }

  @Override
  protected void paintComponent(Graphics g) {
    Rectangle clip = g.getClipBounds();
    g.setColor(background);
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    g.setColor(Color.black);
    g.setFont(font);
    int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
    // One labelled step is 100 px, 1 in or 1 cm of the image; ticks every 10 px, 1/4 in or 1 mm.
    // The editor's zoom stretches them as it stretches the canvas.
    java.awt.Window window = SwingUtilities.getWindowAncestor(this);
    double zoom = window instanceof AnimationEditor ? ((AnimationEditor) window).zoom : 1;
    double step = (unit == 1 ? dpi : unit == 2 ? dpi / 2.54 : 100) * zoom;
    int ticksPerStep = unit == 1 ? 4 : 10;
    double tick = step / ticksPerStep;
    int from = orientation == 0 ? clip.x : clip.y;
    int to = from + (orientation == 0 ? clip.width : clip.height);
    int size = thickness();
    for (int i = (int) (from / tick); i * tick <= to; i++) {
      int pos = (int) Math.round(i * tick);
      int length = i % ticksPerStep == 0 ? size / 2 : i % ticksPerStep == ticksPerStep / 2
          ? size / 3 : size / 5;
      if (orientation == 0) {
        g.drawLine(pos, size - 1, pos, size - 1 - length);
      } else {
        g.drawLine(size - 1, pos, size - 1 - length, pos);
      }
      if (i % ticksPerStep == 0) {
        String label = Integer.toString(i / ticksPerStep * (unit == 0 ? 100 : 1));
        if (orientation == 0) {
          g.drawString(label, pos + 2, font.getSize());
        } else {
          g.drawString(label, 2, pos + font.getSize());
        }
      }
    }
  }
}
