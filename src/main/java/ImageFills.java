/*
 * Paints BufferedImages with colors, textures and linear or radial gradients, and finds region
 * outlines by flood fill. tintImage and paintGradient repaint the whole image, then give each
 * pixel the smaller of its old and new alpha, so the paint shows only inside the old shape.
 * paintRegions and paintGradientRegions instead fill the Areas of an ImageFrame. floodFill,
 * scanSpan and tryFillPixel share spanStack and bounds, and traceOutlines uses them to mark a
 * region and store its unit edges in startPoints and endPoints. collectOutlines must run next to
 * chain those edges into closed GeneralPaths, and cancel clears running to stop either pass.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Stack;
import java.util.Vector;

public final class ImageFills extends PixelBlend {
  /**
   * Fully transparent black, drawn with the Src composite so that it replaces pixels instead of
   * blending with them.
   */
  private static Color transparent = new Color(0, 0, 0, 0);
  /**
   * Neutral scale: a scales entry equal to 30 leaves the radial focus on the centre in
   * computeGradientParams.
   */
  private static float gradientScale = 30.0f;
  /**
   * Works in parallel with endPoints: entry i of both lists holds the two ends of one unit edge,
   * added by addEdge and used up by collectOutlines.
   */
  private static Vector startPoints = new Vector();
  private static Vector endPoints = new Vector();
  /**
   * Volatile so that a cancel from another thread is seen by the loops in traceOutlines and
   * collectOutlines; each of those sets it back to true on entry.
   */
  private static volatile boolean running = true;
  /**
   * Box around the marked pixels as minX, minY, maxX, maxY, grown by tryFillPixel and reset by
   * traceOutlines.
   */
  private static int[] bounds = new int[4];
  /**
   * Pending runs stored as {left, right, y}, pushed by scanSpan and popped by floodFill.
   */
  private static Stack spanStack = new Stack();
  /**
   * previousPoint is the last point written to the path, and currentPoint is the corner still
   * waiting to be written; addOutlineSegment uses both to drop straight-line points.
   */
  private static Point2D previousPoint;
  private static Point2D currentPoint;

  public static void cancel() {
    running = false;
  }

  public static void fillImage(BufferedImage image, int width, int height) {
    Graphics2D graphics;
    graphics = image.createGraphics();
    graphics.setColor(transparent);
    // Src copies the transparent color outright, so every pixel in the width by height box becomes
    // 0 whatever it held before.
    graphics.setComposite(AlphaComposite.Src);
    graphics.fill(new Rectangle2D.Float(0, 0, width, height));
    graphics.setComposite(AlphaComposite.SrcOver);
    graphics.dispose();
  }

  public static void clearRegion(Graphics2D graphics, int width, int height) {
    // The caller's composite is put back so its later drawing is unaffected.
    Composite previous = graphics.getComposite();
    graphics.setComposite(AlphaComposite.Clear);
    graphics.fill(new Rectangle2D.Float(0, 0, width, height));
    graphics.setComposite(previous);
  }

  public static void clearRect(Graphics2D graphics, int x, int y, int width, int height) {
    Composite previous = graphics.getComposite();
    graphics.setComposite(AlphaComposite.Clear);
    graphics.fill(new Rectangle2D.Float(x, y, width, height));
    graphics.setComposite(AlphaComposite.SrcOver);
    graphics.setComposite(previous);
  }

  public static TexturePaint createTexturePaint(BufferedImage image) {
    Rectangle bounds;
    TexturePaint paint;
    // The anchor box matches the image size, so the texture repeats at its natural scale.
    bounds = new Rectangle(0, 0, image.getWidth(null), image.getHeight(null));
    paint = new TexturePaint(image, bounds);
    return paint;
  }

  public static TexturePaint createTiledPaint(BufferedImage image, int width, int height) {
    Rectangle bounds;
    TexturePaint paint;
    // The image is stretched to width by height for each tile.
    bounds = new Rectangle(0, 0, width, height);
    paint = new TexturePaint(image, bounds);
    return paint;
  }

  public static void drawClipped(Graphics2D graphics, BufferedImage image, ImageFrame frame) {
    int i;
    // The whole image is drawn once per Area, each time clipped to that Area; the last clip stays
    // set on graphics.
    for (i = 0; i < frame.areas.size(); i++) {
      graphics.setClip((Area) frame.areas.elementAt(i));
      graphics.drawImage(image, 0, 0, null);
    }
  }

  public static void tintImage(BufferedImage image, Color tintColor, TexturePaint paint) {
    int y, x;
    Graphics2D graphics;

    int red = 0, green = 0, blue = 0, alpha = 0;
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    int[] originalPixels = null;

    // The pixels are copied first because fillImage and fillRect overwrite them; the copy's alpha
    // then serves as the mask. When both tintColor and paint are given, paint wins, since setPaint
    // is called after setColor.
    originalPixels = new int[width * height];

    image.getRGB(0, 0, width, height, originalPixels, 0, width);

    if (width == 0) {
      width = 1;
    }
    if (height == 0) {
      height = 1;
    }

    if (image != null) {
      graphics = image.createGraphics();
      fillImage(image, width, height);

      if (tintColor != null) {
        graphics.setColor(tintColor);
      }
      if (paint != null) {
        graphics.setPaint(paint);
      }

      graphics.fillRect(0, 0, width, height);
      graphics.dispose();

      for (y = 0; y < height; y++) {
        for (x = 0; x < width; x++) {
          // Example: an old alpha of 128 and a painted alpha of 255 give alpha 128 with the
          // painted RGB; an old alpha of 0 always gives 0, so empty areas stay empty.
          alpha = alpha(originalPixels[(y * width) + x]);

          if (alpha == 0) {
            image.setRGB(x, y, 0);
          } else {
            red = red(image.getRGB(x, y));
            green = green(image.getRGB(x, y));
            blue = blue(image.getRGB(x, y));
            image.setRGB(x, y, packArgb(Math.min(alpha, alpha(image.getRGB(x, y))), red, green, blue));
          }

        }
      }
    }
  }

  /**
   * gradient picks the direction: 0 runs down from the top to y = width, 1 across to x = width, 2
   * diagonally to (width, width), and 3 is radial from the centre. The result is masked by the old
   * alpha as in tintImage.
   */
  public static void paintGradient(BufferedImage image, int gradient, float[] fractions, Color[] colors,
      MultipleGradientPaint.CycleMethod cycleType, float[] scales) {
    Graphics2D graphics;

    int[] originalPixels = null;
    int alpha = 0;

    int red = 0, green = 0, blue = 0;
    int width = image.getWidth(null);
    int height = image.getHeight(null);

    LinearGradientPaint linear = null;
    RadialGradientPaint radial = null;

    originalPixels = new int[width * height];

    image.getRGB(0, 0, width, height, originalPixels, 0, width);

    if (width == 0) {
      width = 1;
    }
    if (height == 0) {
      height = 1;
    }

    if (image != null) {
      graphics = image.createGraphics();
      fillImage(image, width, height);

      if (gradient == 0) {
        linear = new LinearGradientPaint(0, 0, 0, width, fractions, colors, cycleType);
      }

      if (gradient == 1) {
        linear = new LinearGradientPaint(0, 0, width, 0, fractions, colors, cycleType);
      }

      if (gradient == 2) {
        linear = new LinearGradientPaint(0, 0, width, width, fractions, colors, cycleType);
      }

      if (gradient == 3) {
        float args[];
        // Example: a 100 by 60 image gives centre (50, 30) and radius sqrt(50*50 + 30*30), about
        // 58.3.
        args = computeGradientParams(width / 2, height / 2, width / 2, height / 2, scales);
        radial = new RadialGradientPaint(args[0], args[1], args[2], args[3], args[4], fractions, colors, cycleType);
      }

      if (gradient == 3) {
        graphics.setPaint(radial);
      } else {
        graphics.setPaint(linear);
      }

      graphics.fillRect(0, 0, width, height);
      graphics.dispose();

      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          alpha = alpha(originalPixels[(y * width) + x]);

          if (alpha == 0) {
            image.setRGB(x, y, 0);
          } else {
            red = red(image.getRGB(x, y));
            green = green(image.getRGB(x, y));
            blue = blue(image.getRGB(x, y));
            image.setRGB(x, y, packArgb(Math.min(alpha, alpha(image.getRGB(x, y))), red, green, blue));
          }

        }
      }
    }
  }

  /**
   * Returns centreX, centreY, radius, focusX and focusY for RadialGradientPaint. A zero coordinate
   * or radius becomes 1, and RadialGradientPaint rejects a radius that is not positive. The focus
   * starts at the centre and is scaled by scales[i] / 30 on each axis; for example, centre x 50
   * with scales[0] 15 gives focus x 25.
   */
  protected static float[] computeGradientParams(int x, int y, int shapeWidth, int shapeHeight, float scales[]) {
    float args[] = new float[5];

    args[0] = x;
    args[1] = y;
    if (args[0] == 0) {
      args[0] = 1;
    }
    if (args[1] == 0) {
      args[1] = 1;
    }

    args[2] = (float) Math.sqrt(shapeWidth * shapeWidth + shapeHeight * shapeHeight);
    if (args[2] == 0) {
      args[2] = 1;
    }

    args[3] = args[0];
    args[4] = args[1];
    if (scales[0] != gradientScale) {
      args[3] = scales[0] * args[0] / gradientScale;
    }
    if (scales[1] != gradientScale) {
      args[4] = scales[1] * args[1] / gradientScale;
    }

    if (args[3] == 0) {
      args[3] = 1;
    }
    if (args[4] == 0) {
      args[4] = 1;
    }

    return args;
  }

  /**
   * Uses the same directions as paintGradient, but anchored to the x, y, width, height box and
   * filled only into the frame's Areas. It draws with antialiasing and SRC_OVER, does not mask
   * afterwards, and returns the image it was given.
   */
  protected static BufferedImage paintGradientRegions(BufferedImage image, int x, int y, int width, int height,
      ImageFrame frame, float[] fractions, Color[] colors, int gradientType, MultipleGradientPaint.CycleMethod cycleType,
      float[] scales) {
    int i;
    Graphics2D graphics;

    LinearGradientPaint linear = null;
    RadialGradientPaint radial = null;

    graphics = image.createGraphics();
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));

    if (width == 0) {
      width = 1;
    }
    if (height == 0) {
      height = 1;
    }

    if (gradientType == 0) {
      linear = new LinearGradientPaint(x, y, x, y + height, fractions, colors, cycleType);
    }

    if (gradientType == 1) {
      linear = new LinearGradientPaint(x, y, x + width, y, fractions, colors, cycleType);
    }

    if (gradientType == 2) {
      linear = new LinearGradientPaint(x, y, x + width, y + height, fractions, colors, cycleType);
    }

    if (gradientType == 3) {
      float args[];
      // Example: box (10, 20, 100, 60) gives centre (60, 50) and radius sqrt(50*50 + 30*30).
      args = computeGradientParams(x + (width / 2), y + (height / 2), width / 2, height / 2, scales);
      radial = new RadialGradientPaint(args[0], args[1], args[2], args[3], args[4], fractions, colors,
          cycleType);
    }

    if (gradientType == 3) {
      graphics.setPaint(radial);
    } else {
      graphics.setPaint(linear);
    }

    for (i = 0; i < frame.areas.size(); i++) {
      graphics.fill((Area) frame.areas.elementAt(i));
    }

    return image;
  }

  protected static BufferedImage paintRegions(BufferedImage image, Color tintColor, TexturePaint paint, ImageFrame frame,
      int method) {
    Graphics2D graphics;
    int i;

    graphics = image.createGraphics();
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

    // method 0 fills the Areas with tintColor, method 1 with paint, and method 5 clears them to
    // transparent through the Clear composite.
    if (method == 0) {
      graphics.setColor(tintColor);

    }

    if (method == 1) {
      graphics.setPaint(paint);
    }

    if (method == 5) {
      graphics.setComposite(AlphaComposite.Clear);
    }

    for (i = 0; i < frame.areas.size(); i++) {
      graphics.fill((Area) frame.areas.elementAt(i));
    }

    if (method == 5) {
      graphics.setComposite(AlphaComposite.SrcOver);
    }

    return image;
  }

  /**
   * Sets every pixel whose ImageFilters.colorDistance to colorKey is strictly below threshold to
   * newColor, only inside selectArea when one is given. Unlike floodFill, the pixels need not be
   * connected.
   */
  public static void replaceSimilarPixels(BufferedImage image, int width, int height, int colorKey, int newColor,
      Area selectArea, int threshold) {
    int i, j;
    int pixel;
    for (i = 0; i < height; i++) {
      for (j = 0; j < width; j++) {

        pixel = image.getRGB(j, i);
        if ((ImageFilters.colorDistance(pixel, colorKey) < threshold)) {
          if (selectArea == null || selectArea.contains(j, i)) {
            image.setRGB(j, i, newColor);
          }
        }
      }
    }
  }

  /**
   * Writes currentPoint to the path only when it is a real corner. A point equal to previousPoint
   * is dropped, as is one lying on a horizontal or vertical line with previousPoint and
   * newPosition; in both cases newPosition becomes the next candidate. Example: previous (0,0),
   * current (1,0) and new (2,0) share y, so (1,0) is skipped.
   */
  private static void addOutlineSegment(GeneralPath path, Point2D newPosition) {
    // SKIP DUPLICATED POINT
    if (previousPoint.getX() == currentPoint.getX() && previousPoint.getY() == currentPoint.getY()) {
      currentPoint = newPosition;
      return;
    }
    // SKIP LINE
    if ((previousPoint.getX() == currentPoint.getX() && currentPoint.getX() == newPosition.getX())
        || (previousPoint.getY() == currentPoint.getY() && currentPoint.getY() == newPosition.getY())) {
      currentPoint = newPosition;
      return;
    }

    path.lineTo(currentPoint.getX(), currentPoint.getY());
    previousPoint = currentPoint;
    currentPoint = newPosition;
  }

  private static void addEdge(int startX, int startY, int endX, int endY) {
    Point point;
    Point anotherPoint;
    boolean connected = false;
    if (startPoints.isEmpty() == false) {
    }
    if (connected == false) {
      // Each call adds one unit edge at the same index of both lists.
      point = new Point(startX, startY);
      startPoints.add(point);
      anotherPoint = new Point(endX, endY);
      endPoints.add(anotherPoint);
    }
  }

  /**
   * Flood-fills from the start pixel, marking matches with 256, then records each unit edge
   * between a marked and an unmarked pixel. fillMode 0 selects marking, so filler 256 is not
   * written to the image. visited must be cleared by the caller, because visited pixels are never
   * retested.
   */
  public static synchronized boolean traceOutlines(BufferedImage image, int[] mark, int[] visited, int startx, int starty,
      int canvasWidth, int paintWidth, int paintHeight, int limit) {
    int x, y;
    running = true;
    // The box starts inverted (minimums 10000, maximums 0) so the first marked pixel sets all four
    // values.
    bounds[1] = 10000;
    bounds[0] = 10000;
    bounds[3] = 0;
    bounds[2] = 0;

    startPoints.clear();
    endPoints.clear();
    floodFill(image, mark, visited, startx, starty, canvasWidth, paintWidth, paintHeight, 256, 0, null, limit);
    // A minimum of 0 is raised to 1 so that the scan below, which starts one before the minimum,
    // begins at 0 and not at -1.
    if (bounds[1] == 0) {
      bounds[1] = 1;
    }
    if (bounds[0] == 0) {
      bounds[0] = 1;
    }

    // Every filled pixel (marked 256) adds an edge on each side that borders an unfilled pixel
    for (y = bounds[1] - 1; y < bounds[3] + 1; y++) {
      for (x = bounds[0] - 1; x < bounds[2] + 1; x++) {
        if (mark[(y * canvasWidth) + x] == 256) {
          // At the image border the outside counts as unfilled, so a border pixel always adds the
          // edge on that side.
          if (x != 0) {
            if (mark[(y * canvasWidth) + (x - 1)] != 256) {
              addEdge(x, y, x, y + 1);
            }
          } else {
            addEdge(x, y, x, y + 1);
          }

          if (x != (paintWidth - 1)) {
            if (mark[(y * canvasWidth) + (x + 1)] != 256) {
              addEdge(x + 1, y, x + 1, y + 1);
            }
          } else {
            addEdge(x + 1, y, x + 1, y + 1);
          }

          if (y != 0) {
            if (mark[((y - 1) * canvasWidth) + x] != 256) {
              addEdge(x, y, x + 1, y);
            }
          } else {
            addEdge(x, y, x + 1, y);
          }

          if (y != (paintHeight - 1)) {
            if (mark[((y + 1) * canvasWidth) + x] != 256) {
              addEdge(x, y + 1, x + 1, y + 1);
            }
          } else {
            addEdge(x, y + 1, x + 1, y + 1);
          }

        }

        // Checked after every pixel so that cancel takes effect; false tells the caller the edge
        // lists are incomplete.
        if (running == false) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Each pass of the outer loop starts at the first remaining edge and keeps following any edge
   * whose start or end equals the current point, removing each edge once used, until nothing
   * connects. That walk becomes one closed GeneralPath. The method returns one path per walk, an
   * empty Vector when there are no edges, or null when cancelled.
   */
  public static synchronized Vector collectOutlines() {
    int index;
    GeneralPath path;
    Vector points = new Vector();
    Point startPoint;
    Point2D currentPoint;
    // running is reset here as well, so a cancel issued before this call has no effect on it.
    running = true;

    while (startPoints.size() > 0) {
      path = new GeneralPath();
      int startX, startY;

      startPoint = (Point) startPoints.get(0);
      startX = startPoint.x;
      startY = startPoint.y;
      path.moveTo(startX, startY);
      startPoint = new Point(startX, startY);
      // The local currentPoint tracks the walk, while the static field of the same name holds the
      // pending corner for addOutlineSegment, so both start at the first point.
      currentPoint = startPoint;
      ImageFills.currentPoint = startPoint;
      previousPoint = startPoint;
      for (;;) {
        if (running == false) {
          return null;
        }
        // Edges have no direction: a match on either end is followed, and the other end becomes
        // the next point.
        index = startPoints.indexOf(currentPoint);
        if (index >= 0) {
          currentPoint = (Point2D) endPoints.get(index);
          addOutlineSegment(path, currentPoint);
          startPoints.remove(index);
          endPoints.remove(index);
          // A single leftover edge is dropped instead of starting a path of its own, which also
          // ends the outer loop.
          if (startPoints.size() == 1) {
            startPoints.clear();
            endPoints.clear();
          }
        } else {
          index = endPoints.indexOf(currentPoint);
          if (index >= 0) {
            currentPoint = (Point2D) startPoints.get(index);
            addOutlineSegment(path, currentPoint);
            startPoints.remove(index);
            endPoints.remove(index);
            if (startPoints.size() == 1) {
              startPoints.clear();
              endPoints.clear();
            }
          }
        }

        if (index < 0) {
          break;
        }
      }

      // Writes the last corner still held in the static currentPoint before the path is closed.
      path.lineTo(ImageFills.currentPoint.getX(), ImageFills.currentPoint.getY());
      path.closePath();
      points.add(path);
    }
    return points;
  }

  /**
   * Scanline fill. Every pixel is compared with the seed pixel's color, not with its neighbours,
   * and must have colorDistance below limit. fillMode 1 writes filler into the image; any other
   * value marks 256 in mark and grows bounds. Each filled run goes on spanStack, and the rows
   * above and below it are scanned.
   */
  public static synchronized void floodFill(BufferedImage image, int[] mark, int[] visited, int startx, int starty,
      int canvasWidth, int paintWidth, int paintHeight, int filler, int fillMode, Area selected, int limit) {
    // The stack is shared static state, so it is emptied before a new fill.
    spanStack.clear();

    int[] span;
    int i;
    int x1;

    int fillColor, seedColor;
    // Read before any writes, so the reference stays the start color even when fillMode 1 recolors
    // pixels.
    seedColor = image.getRGB(startx, starty);
    fillColor = filler;

    scanSpan(image, startx, starty, mark, visited, seedColor, fillColor, paintWidth, paintHeight, canvasWidth, fillMode,
        selected, limit);

    while (spanStack.size() > 0) {
      span = (int[]) spanStack.pop();
      x1 = span[0];

      // scanSpan returns at once for rows outside the image and for visited pixels, so seeding
      // from every x of the run stays bounded.
      for (i = x1; i <= span[1]; i++) {
        scanSpan(image, i, span[2] - 1, mark, visited, seedColor, fillColor, paintWidth, paintHeight, canvasWidth, fillMode,
            selected, limit);
        scanSpan(image, i, span[2] + 1, mark, visited, seedColor, fillColor, paintWidth, paintHeight, canvasWidth, fillMode,
            selected, limit);
      }
    }
  }

  /**
   * visited is set whether or not the pixel matches, so each pixel is tested at most once per
   * fill. canvasWidth is the row stride of mark and visited.
   */
  private static synchronized boolean tryFillPixel(BufferedImage image, int x, int y, int[] mark, int[] visited,
      int seedColor, int fillColor, int canvasWidth, int fillMode, Area selected, int limit) {
    int difference = 0;
    if (visited[(y * canvasWidth) + x] == 1) {
      return false;
    }
    difference = image.getRGB(x, y);
    difference = ImageFilters.colorDistance(difference, seedColor);
    visited[(y * canvasWidth) + x] = 1;

    // A pixel outside selected counts as a boundary: returning false ends the run in scanSpan.
    if (difference < limit) {
      if (selected == null || selected.contains(x, y)) {
        if (fillMode == 1) {
          image.setRGB(x, y, fillColor);
        } else {
          mark[(y * canvasWidth) + x] = 256;

          // SET THE MINIMUM RECTANGLE AREA
          if (x < bounds[0]) {
            bounds[0] = x;
          }
          if (y < bounds[1]) {
            bounds[1] = y;
          }
          if (x > bounds[2]) {
            bounds[2] = x;
          }
          if (y > bounds[3]) {
            bounds[3] = y;
          }
        }
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * Grows a run left and right along row y from x while tryFillPixel succeeds, then pushes it as
   * {left, right, y}; if x itself fails, nothing is pushed. Example: a seed at x 5 with matches
   * from 3 to 7 pushes {3, 7, y}.
   */
  private static void scanSpan(BufferedImage image, int x, int y, int[] mark, int[] visited, int seedColor, int fillColor,
      int paintWidth, int paintHeight, int canvasWidth, int fillMode, Area selected, int limit) {

    int[] span;
    int i;
    int left, right;

    // A seed outside the image is ignored.
    if ((y < 0) || (y >= paintHeight) || (x < 0) || (x >= paintWidth)) {
      return;
    }

    if (visited[(y * canvasWidth) + x] == 1) {
      return;
    }

    if (tryFillPixel(image, x, y, mark, visited, seedColor, fillColor, canvasWidth, fillMode, selected, limit)) {
      left = x;
      for (i = x - 1; i >= 0; i--) {
        if (tryFillPixel(image, i, y, mark, visited, seedColor, fillColor, canvasWidth, fillMode, selected, limit)) {
          left = i;
        } else {
          break;
        }
      }

      right = x;
      for (i = x + 1; i < (paintWidth); i++) {
        if (tryFillPixel(image, i, y, mark, visited, seedColor, fillColor, canvasWidth, fillMode, selected, limit)) {
          right = i;
        } else {
          break;
        }
      }

      span = new int[3];
      span[0] = left;
      span[1] = right;
      span[2] = y;

      spanStack.add(span);
    }
  }

}
