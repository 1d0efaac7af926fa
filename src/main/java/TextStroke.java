import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * Stroke that lays the glyphs of a text along the outline of the stroked shape, each glyph turned
 * to the direction of the path where it sits. Glyphs that do not fit on the path are left out.
 */
final class TextStroke implements Stroke {
  private String text;
  private Font font;

  TextStroke(String text, Font font) {
    this.text = text;
    this.font = font;
  }

  @Override
  public Shape createStrokedShape(Shape shape) {
    FontRenderContext frc = new FontRenderContext(null, true, true);
    GlyphVector glyphs = font.createGlyphVector(frc, text);
    GeneralPath result = new GeneralPath();
    PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), 1);
    float[] points = new float[6];
    float moveX = 0, moveY = 0, lastX = 0, lastY = 0;
    // next is the path distance at which the next glyph's centre goes.
    int glyph = 0;
    float travelled = 0;
    float next = glyphs.getNumGlyphs() > 0 ? advance(glyphs, 0) / 2 : 0;
    while (glyph < glyphs.getNumGlyphs() && !it.isDone()) {
      int type = it.currentSegment(points);
      if (type == PathIterator.SEG_MOVETO) {
        moveX = lastX = points[0];
        moveY = lastY = points[1];
      } else {
        if (type == PathIterator.SEG_CLOSE) {
          points[0] = moveX;
          points[1] = moveY;
        }
        float dx = points[0] - lastX;
        float dy = points[1] - lastY;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        double angle = Math.atan2(dy, dx);
        while (glyph < glyphs.getNumGlyphs() && next <= travelled + length) {
          float t = (next - travelled) / length;
          float half = advance(glyphs, glyph) / 2;
          Point2D p = glyphs.getGlyphPosition(glyph);
          AffineTransform at = AffineTransform.getTranslateInstance(lastX + t * dx, lastY + t * dy);
          at.rotate(angle);
          at.translate(-p.getX() - half, -p.getY());
          result.append(at.createTransformedShape(glyphs.getGlyphOutline(glyph)), false);
          glyph++;
          if (glyph < glyphs.getNumGlyphs()) {
            next += half + advance(glyphs, glyph) / 2;
          }
        }
        travelled += length;
        lastX = points[0];
        lastY = points[1];
      }
      it.next();
    }
    return result;
  }

  private static float advance(GlyphVector glyphs, int i) {
    return glyphs.getGlyphMetrics(i).getAdvance();
  }
}
