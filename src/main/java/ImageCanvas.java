/*
 * Turns mouse presses, drags and releases into edits on a shared pair of ARGB images: layers[0]
 * holds the picture and layers[1] is an overlay for rubber-band previews and scratch work. A press
 * goes through onMousePressed, which settles the selection, then applyToolAt, which sets clip,
 * paint, stroke and start point for the active tool id. Drags extend strokes or redraw previews,
 * and onMouseReleased finishes the shape or selection and calls commitPixels to snapshot the
 * picture into pixelBuffers[0] and record undo. Selection areas, curve points and the floating
 * image live on editor.currentFrame and are shared with the selection panel. paintComponent scales
 * both images from image size to canvas size.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * The drawing canvas. Renders the image and overlay, and handles mouse input for
 * all drawing tools.
 */
public final class ImageCanvas extends JComponent
                               implements CanvasListener, PaletteDefaults,
                                          IdConstants, Constants {

    private static final long serialVersionUID = 42L;

    /**
     * Owning editor. Nearly every method reads editor.currentFrame, so a frame must be set before
     * mouse input or tool changes arrive.
     */
    AnimationEditor editor;

    /* Screen-level graphics context, used for immediate on-screen drawing */
    private Graphics2D         screenGraphics;

    /* Thread used to perform region-based fills in the background */
    private RegionAreaThread   regionThread;

    /**
     * Panel whose refresh is stopped while the selection changes or a curve is dragged, and
     * restarted afterwards.
     */
    SelectionMaskPanel     selectionPanel;

    /**
     * Default stroke used for the freehand line tool, restored on the main layer after each shape
     * tool finishes, and returned by buildStroke for an unknown dash option.
     */
    private BasicStroke         stroke;

    /**
     * Points of the polygon (tool 10) or lasso (tool 5). applyToolAt creates it on press, each
     * drag adds a point, and release closes it.
     */
    private Polygon             polygon;
    /**
     * Area most recently built by a selection tool or createSelection. mergeSelection combines it
     * with the frame's areas, and it then becomes the frame's clipArea.
     */
    Area                        selection;

    /**
     * Background worker started on a spray press and cancelled on release.
     */
    private SwingWorker            sprayWorker;
    private Random                 random = new Random();

    /**
     * Gradient paints rebuilt by updateGradientPaint. The radial one is used when gradientType is
     * 3, the linear one for any other type.
     */
    LinearGradientPaint linearPaint;
    RadialGradientPaint radialPaint;
    /**
     * Scale-only transform built by setScale. Callers convert points only when scale is not 1.0,
     * which requires this transform to exist.
     */
    AffineTransform  transform;
    /**
     * Composite pushed onto the screen and both layers by applyComposite: SRC_OVER with the
     * clamped opacity below 1, otherwise baseComposite.
     */
    private AlphaComposite         alphaComposite;
    /**
     * Default composite of the screen graphics, captured so full opacity can be restored and so
     * drawDocument can paint the frame unfaded.
     */
    Composite               baseComposite;
    /**
     * Outline paths replaced by fillFromSeed when tracing succeeds.
     */
    Vector outlinePaths = new Vector();

    /**
     * Reused shape objects, reset in place for each brush step or preview rather than allocated on
     * every mouse event.
     */
    private Rectangle2D.Double          rectShape         = new Rectangle2D.Double();
    private RoundRectangle2D.Double     roundRectShape    = new RoundRectangle2D.Double();
    private Ellipse2D.Double            ellipseShape      = new Ellipse2D.Double();
    /**
     * One cubic segment per gap between curve points. applyToolAt fills slots 0 to
     * curvePointCount-2, so a point count from toolSettings[9] above 21 would run past the array.
     */
    private CubicCurve2D[]              curves            = new CubicCurve2D[20];
    /**
     * Last curve path built by drawCurve or drawShapePreview. commitOverlay snapshots it, so a
     * curve must have been previewed before it is committed.
     */
    private Path2D.Double               pathShape;
    /**
     * Last star shape from tools 16 or 17. Its bounds, not the drag box, span the gradient for
     * those tools.
     */
    private Shape                       regionShape;

    /**
     * True only while onMouseReleased runs, so drawShapePreview stores a shape snapshot for the
     * final shape but not for each drag preview.
     */
    private boolean dragging = false;
    /**
     * Set while a preview sits on the overlay. paintComponent draws the overlay only while it is
     * set, and the release and clear paths reset it.
     */
    protected boolean overlayDirty = false;
    /**
     * Set only when a left press lands inside the canvas. Drag and release do nothing without it.
     */
    private boolean pressed = false;
    /**
     * Scratch list for mergeSelection: existing areas that intersect the new selection and are
     * removed after merging.
     */
    private Vector mergedAreas         = new Vector();

    /**
     * Opacity as last requested, unclamped. The composite itself uses a clamped copy.
     */
    private float              opacity = 1.0f;
    double                        scale = 1.0;
    /**
     * Index of the curve point being dragged, or -1 when the pointer missed every handle.
     */
    private int                   handleIndex = -1;
    /**
     * Previous pointer position in image space, updated at the end of each press and drag. Brushes
     * interpolate from it, and XOR outlines are erased at it.
     */
    int                           lastX, lastY;
    /**
     * Press position in image space: fixed corner of shapes, selections and gradients, and seed
     * for fills.
     */
    int                           startX, startY;
    /**
     * Press position relative to the component, before any scale conversion. The custom-shape tool
     * converts it itself.
     */
    private int                   mouseX, mouseY;
    /**
     * Position where shouldApplyAt last allowed a brush dab. Spacing is measured from here.
     */
    private int                   prevX, prevY;
    /**
     * Active tool id. Ids up to 100 drop a floating image on press, 100 to 102 move the selection
     * on drag, and the other ids pick branches in the press, drag and release handlers.
     */
    int                     tool = 100;
    /**
     * Index into the frame's selection areas of the area under the last press, or -1.
     */
    private int                   selectedIndex = -1;
    /**
     * Canvas size in component pixels. Pointer positions are clamped to it before scale
     * conversion.
     */
    int                           width, height;
    /**
     * Frame size in image pixels. Used for bounds checks, and it is the source rectangle
     * paintComponent scales to the canvas.
     */
    int                           imageWidth, imageHeight;

    /**
     * Set by markPending. The next drag first runs applyToolAt at its point, as a fresh press
     * would.
     */
    private boolean               pendingPaint = false;
    /**
     * commitPixels records the edit with the editor only while this is true.
     */
    private boolean               autoRefresh = true;
    /**
     * Whether the last press started inside the canvas. Lets drags and colour picks continue after
     * the pointer leaves.
     */
    private boolean               inside = false;
    /**
     * When set, paintComponent fills the background before drawing the layers.
     */
    boolean                opaque = true;

    /**
     * Warp tool: midpoint of the last drag segment and the movement from the new point back to the
     * previous one.
     */
    private int                   centerX, centerY;
    private int                   deltaX, deltaY;
    /**
     * Warp tool radius in pixels, reloaded from toolSettings[1] on each drag step.
     */
    private int                   brushRadius         = 50;
    /**
     * Region the warp resamples, as x, y, width, height: the whole frame, or the selection bounds
     * when a selection exists.
     */
    private int[]                 selectionBounds     = new int[4];

    // creates a font render context once when the class is loaded
    static {
        new FontRenderContext(null, true, true);
    }

    /**
     * Starts at a fixed 200 by 200 size for both canvas and image. setCanvasSize and setImageSize
     * set the real sizes later.
     */
    public ImageCanvas(AnimationEditor editor, SelectionMaskPanel selectionPanel,
                       int x, int y, int width, int height) {
        new CubicCurve2D.Double();
        this.editor        = editor;
        this.selectionPanel = selectionPanel;
        this.imageWidth    = 200;
        this.imageHeight   = 200;
        this.width         = 200;
        this.height        = 200;

        setBounds(0, 0, 200, 200);
        setLocation(0, 0);

        // initBuffers is static and replaces the shared layers, so creating another canvas
        // discards what the previous one drew.
        initBuffers();

        stroke = new BasicStroke();
    }

    /**
     * Allocates the main image (index 0) and the overlay (index 1) at bufferSize with bicubic
     * interpolation and antialiasing, and records the main layer's starting composite.
     */
    private static void initBuffers() {
        for (int i = 0; i < 2; i++) {
            layers[i] = new BufferedImage(bufferSize[0], bufferSize[1], BufferedImage.TYPE_INT_ARGB);
            layerGraphics[i] = layers[i].createGraphics();
            layerGraphics[i].setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            layerGraphics[i].setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_ON);
        }
        defaultComposites[0] = layerGraphics[0].getComposite();
    }

    /**
     * JComponent.getGraphics returns a new context on each call, or null when the component isn't
     * displayable. Every call therefore drops the clip, transform, paint and composite set on the
     * previous context, which is why applyToolAt sets them again after calling this.
     */
    private void initScreenGraphics() {
        screenGraphics = (Graphics2D) getGraphics();
        if (screenGraphics == null) {
            return;
        }
        screenGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        screenGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_ON);
        // Captured here so setOpacity can go back to full opacity. Until this has run,
        // baseComposite is null and full opacity leaves alphaComposite null, so applyComposite
        // does nothing.
        baseComposite = screenGraphics.getComposite();
    }

    /**
     * Resizes the component to the zoomed canvas size. Image coordinates are unaffected.
     */
    protected final void setCanvasSize(int w, int h) {
        width = w; height = h;
        setBounds(0, 0, width, height);
        repaint();
    }

    /**
     * Records the frame size used for bounds checks and as the source rectangle when painting.
     */
    protected final void setImageSize(int w, int h) {
        imageWidth  = w; imageHeight = h;
    }

    /* Sets the zoom scale and rebuilds the affine transform used for coordinate mapping */
    protected final void setScale(double s) {
        scale = s;
        transform = new AffineTransform(AffineTransform.getScaleInstance(scale,scale));
        try {
            // The inverse is discarded. The call only checks that the transform can be inverted,
            // and a scale of 0 fails here and is logged.
            transform.createInverse();
        } catch (NoninvertibleTransformException e) {
           ErrorLogger.logSevere(e.toString() + " :setScale:", 1);
        }
        if (editor.currentFrame.hasSelection) {
            selectionPanel.stopRefresh();
            selectionPanel.startRefresh();
        }
    }

    /* Converts an image-space point to canvas-space (i.e., screen coordinates) */
    protected final Point2D toCanvasPoint(int x, int y) {
        Point point = new Point(x,y);
        transform.transform(point, point);
        return point;
     }

    /* Converts a canvas-space coordinate to image-space, accounting for the current zoom scale */
    protected final Point2D toImagePoint(int x, int y) {
        // Point rounds the inverse result, so at scale 2 the canvas point (401,401) maps to
        // (201,201), since 200.5 rounds up. If inversion fails, the point comes back unconverted.
        Point point = new Point(x,y);
        try {
             transform.inverseTransform(point, point);
        } catch (NoninvertibleTransformException e) {
           ErrorLogger.logSevere(e.toString() +" ImageCanvas:getbPoint:", 1);
        }
        return point;
    }

    /* Copies the main layer into the pixel buffer, records it for undo and refreshes the editor */
    protected final void commitPixels(int source) {
        layers[0].getRGB(0, 0, documentSize[0], documentSize[1], pixelBuffers[0], 0, bufferSize[0]);
        editor.currentFrame.frameData.addUndo(pixelBuffers[0], bufferSize[0], documentSize[0], documentSize[1]);
        editor.updateThumbnail();
        if (autoRefresh) {
            editor.recordAction(0,editor.currentFrame);
        }
    }

    /**
     * Clamps a copy of the value to 0..1. For example 1.5 becomes full opacity and reuses
     * baseComposite, while 0.4 builds a SRC_OVER composite at 0.4. The result is applied to screen
     * and both layers at once.
     */
    protected final void setOpacity(float o) {
        opacity = o;
        if (o > 1.0f) { o = 1.0f; }
        if (o < 0.0f) { o = 0.0f; }
        if (o < 1.0f) {
            alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, o);
        } else {
            // Relies on the screen's default composite being an AlphaComposite, which is what
            // Graphics2D starts with.
            alphaComposite = (AlphaComposite) baseComposite;
        }
        applyComposite();
    }

    /**
     * Does nothing until alphaComposite exists. Creates the screen context on demand, but always
     * sets both layers.
     */
    private void applyComposite() {
        if (null != alphaComposite) {
            if (screenGraphics == null) {
                initScreenGraphics();
            }
            if (screenGraphics != null ) {
                screenGraphics.setComposite(alphaComposite);
            }
            layerGraphics[0].setComposite(alphaComposite);
            layerGraphics[1].setComposite(alphaComposite);
        }
    }

    /**
     * Loads pixels into data from one of three sources chosen by idx. 0 and 2 read fixed image
     * paths, and 1 reads the frame's cached name. Any other idx loads nothing.
     */
    protected final void loadImage(int[] data, int idx) {
        String path = null;

        // Used only for idx 1, where the stored width and height are parsed from the path.
        int savedWidth = 1;
        int savedHeight = 1;
        if (idx == 0) {
            path = imagePaths[1];
        }
        if (idx == 1) {
            // the cache path ends in "-width+height"
            path = editor.currentFrame.frameData.currentName;
            // The size is taken from the text after the last '-' and the last '+'. For example
            // "frame-120+80" gives width 120 and height 80.
            int offset = path.lastIndexOf('-');
            int plus = path.lastIndexOf('+');
            savedWidth = Integer.parseInt(path.substring(offset + 1, plus));
            savedHeight = Integer.parseInt(path.substring(plus + 1, path.length()));
        }
        if (idx == 2) {
            path = AnimationEditor.imagePaths[2];
        }

        if (path!= null) {
            try {
                if (idx == 1) {
                    IconLoader.loadPixels(path, data, savedWidth, savedHeight, bufferSize[0]);
                } else {
                    IconLoader.loadPixels(path, data);
                }
            } catch (IOException e) {
                ErrorLogger.logSevere(e.toString() + " :getImageData:", 1);
    }}
    }

    /**
     * Re-renders the current frame into the main layer. It syncs the image size and clip state
     * first, then clears the layer and draws the frame, then hands off to the editor and repaints.
     * Does nothing without a current frame.
     */
    protected final void drawDocument() {
        if (editor.currentFrame != null) {
            setImageSize(editor.currentFrame.frameWidth, editor.currentFrame.frameHeight);
            if (editor.currentFrame.clipEnabled) {
                applyClip();
            } else {
                clearClip();
            }
            BufferedImage image  = editor.currentFrame.renderFrame(1);
            ImageFills.clearRegion(layerGraphics[0], bufferSize[0], bufferSize[1]);
            // the frame itself is drawn at full opacity
            if (opacity < 1.0f) {
                layerGraphics[0].setComposite(baseComposite);
            }
            layerGraphics[0].drawImage(image, 0, 0, null);
            if (opacity < 1.0f) {
                layerGraphics[0].setComposite(alphaComposite);
            }
          editor.undoEdit();
          repaint();
        }
    }

    /**
     * Changing to any tool other than the one that started the frame's curve commits the curve
     * first. commitOverlay itself does nothing unless a curve is being edited.
     */
    protected final void setTool(int tool) {
        if (editor.currentFrame != null && tool != editor.currentFrame.curveTool) {
            commitOverlay();
        }
        this.tool = tool;
    }

    /**
     * Returns the index of the first selection area containing the point, after mapping the point
     * to image space, or -1 when no area contains it.
     */
    private int findAreaIndex(int x, int y) {
        if (scale!=1.0) {
            final Point2D point = toImagePoint(x,y);
            x = (int)point.getX();
            y = (int)point.getY();
        }
        int i;
        Area  area;
        for (i=0; i<editor.currentFrame.selectionAreas.size(); i++) {
            area = (Area)editor.currentFrame.selectionAreas.elementAt(i);
            if (area.contains(x,y)) {
                break;
            }
        }
        return (i<editor.currentFrame.selectionAreas.size()) ? i : -1;
    }

    /**
     * Stamps one sparkle for tool 29 if the pointer has moved far enough. Its box is the sparkle
     * size centred on the point. For example size 40 at (100,100) gives the box 80..120, which
     * also spans the gradient.
     */
    private void paintSparkleAt(int x, int y) {
        if ((!shouldApplyAt(x,y)) || tool != 29) { return; }
        // nextInt needs toolSettings[19] to be positive. Values below 3 are raised to 3, so a
        // setting of 10 gives weights 3 to 9.
        int weight = random.nextInt(toolSettings[19]);
        if (weight < 3) {
            weight = 3;
        }
        final int radius     = toolSettings[17]/2;
        final int yMax       = y+radius,
                  xMax       = x+radius,
                  yMin       = y-radius,
                  xMin       = x-radius;

        Color color;
        if (toolSettings[16]==0) { // color taken from the canvas
           // Colour mode 0 takes the colour under the sparkle's centre, at full opacity.
           final int rgb = layers[0].getRGB(x,y);
           layerGraphics[0].setColor(color = new Color(rgb));
           screenGraphics     .setColor(color);
        } else { // gradient
            // In the gradient colour mode the paint is rebuilt only when paintMode is 2. Otherwise
            // the paint set by applyPaint at press time stays in effect.
            if (editor.paintMode==2) {
                updateGradientPaint(xMin,yMin,xMax,yMax,null);
                if (editor.gradientType==3) {
                    layerGraphics[0].setPaint(radialPaint);
                    screenGraphics     .setPaint(radialPaint);
                } else {
                    layerGraphics[0].setPaint(linearPaint);
                    screenGraphics     .setPaint(linearPaint);
                }
            }
        }
        DrawingUtils.fillJaggedStar(layerGraphics[0],screenGraphics,toolSettings[17],x,y,weight);
    }

    /* Paints a random scatter of small dots around the given point, simulating a spray can */
    final void sprayAt(int x, int y) {
        // Tries number/4 dots, so a setting of 40 gives 10 attempts. Each offset lies within about
        // 30 pixels of the point on each axis, and a dot is drawn only inside the brush square or
        // circle of toolSettings[1]. A brush wider than 60 therefore sprays no wider.
        final int number = toolSettings[4],
                  diameter  = toolSettings[1];
        for (int i = 0; i < number/4; i++) {
            final int sign = random.nextInt(2) > 0 ? +1 : -1;
            final int dotX = x + (int) (Math.round(60.0 * (Math.random() - 0.5)) * sign);
            final int dotY = y + (int) (Math.round(60.0 * (Math.random() - 0.5)) * sign);
            if (0 < editor.brushShape) {
                // square
                if (dotX  >  (x - diameter / 2) && dotX < (x + diameter / 2) &&
                    dotY  >  (y - diameter / 2) && dotY < (y + diameter / 2)  ) {
                    screenGraphics.fillOval(dotX, dotY, 2, 2);
                    layerGraphics[0].fillOval(dotX, dotY, 2, 2);
                }
            } else { //oval
                // Circular brush: keeps dots whose distance from the centre is less than half the
                // diameter.
                final double d = Math.sqrt((x - dotX) * (x - dotX) + (y - dotY) * (y - dotY));
                if (d < diameter / 2.0) {
                    screenGraphics.fillOval(dotX, dotY, 2, 2);
                    layerGraphics[0].fillOval(dotX, dotY, 2, 2);
            }}
    }}

    // Applies only once the pointer has moved far enough from the last applied
    // point; the smudge-type tools always apply.
    private boolean shouldApplyAt(final int x, final int y) {
        // Brush size and spacing percentage come from the editor and toolSettings[3], or from the
        // sparkle's own size and distance settings for tool 29.
        double size = editor.brushWidth;
        int distance = toolSettings[3];
        if (tool==29) {
            distance = toolSettings[18];
            size     = toolSettings[17];
        }
        // A spacing setting of 1 disables spacing, so every point applies.
        if (distance==1) {
            return true;
        }
        if (tool != 8 && tool != 9 &&
            tool != 22 && tool != 23 &&
            tool != 25                                )  {
            if (tool == 29) {
                // For the sparkle tool the threshold is a quarter of the sparkle size plus the
                // distance setting. With size 40 and distance 5, moves of more than 15 pixels
                // apply.
                if (Math.sqrt((x-prevX)*(x-prevX) + (y-prevY)*(y-prevY)) > toolSettings[17]/4 + distance) {
                    prevX = x; prevY = y;
                    return true;
                } else {
                    return false;
                }
            }
            // Threshold is size times spacing percent minus 4, truncated. For example size 20 and
            // spacing 50 give 10 - 4 = 6, so moves over 6 pixels apply. Small settings give a
            // negative threshold, so every point applies. prevX and prevY move only when a dab is
            // applied.
            if (Math.sqrt((x-prevX)*(x-prevX) + (y-prevY)*(y-prevY)) > (int)(size*distance/100.0 - 4.0)) {
                prevX = x; prevY = y;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /* Applies the current brush tool at the given point */
    private void applyBrushStroke(final int x, final int y) {
        final int      width      = editor.brushWidth,
                       height     = editor.brushHeight;
        BufferedImage image = editor.backImage;
        if (shouldApplyAt(x,y)) {
            if        (tool == 0 || tool == 35) {
                if (tool == 35) {
                    // The filter brush rebuilds backImage from the pixels under the point before
                    // stamping it.
                    applyEffectAt(x,y);
                }
                if (tool == 0 && 0 < toolSettings[24]) {
                    // With blending on, the brush image is mixed with the pixelBuffers[0] snapshot
                    // taken at press time, not with the live layer.
                    image = ImageFilters.blendBrush(image,pixelBuffers[0],(x - width / 2), (y - height / 2), toolSettings[24], brushPixels, toolSettings[23]);
                }
                layerGraphics[0]     .drawImage(image, x - width / 2, y - height / 2, this);
                screenGraphics.drawImage(image, x - width / 2, y - height / 2, this);
                return;
            }
            if (tool == 9 || tool == 22 || tool == 8 || tool == 23 || tool == 25) {

                final int diameter    = toolSettings[1];
                final int left = x - diameter/2;
                final int top = y - diameter/2;

                if (editor.currentFrame.hasSelection) {
                    // Keeps the dab inside the selection while drawing.
                    applyClip();
                }
                ImageFills.clearRegion(brushGraphics, 100,100);
                // Copies the same region from editor.originalImage, the rub source prepared at
                // press, into the brush, clipped to the brush shape. For tool 8 with a round brush
                // the main layer is clipped to the circle too. Because applyToolAt set the Clear
                // composite for tool 8, the draw into the main layer clears pixels there.
                if (tool == 9 || tool == 8) {
                    if        (0 < editor.brushShape) { // rectangle
                        rectShape.setRect        (0,0,diameter,diameter);
                        brushGraphics.setClip                        (rectShape);
                    } else {                                // ellipse
                        ellipseShape.setFrame    (0,0,diameter,diameter);
                        brushGraphics.setClip                        (ellipseShape);
                        if (tool == 8) {
                            ellipseShape.setFrame(left,top,diameter,diameter);
                            layerGraphics[0].setClip(ellipseShape);
                    }}
                    brushGraphics.drawImage(editor.originalImage,
                                    0,0,diameter,diameter,left,top,left+diameter,top+diameter,null);
                    screenGraphics.drawImage(brushImage.getSubimage(0,0,diameter,diameter),
                                                 left,top,diameter,diameter,null);
                    layerGraphics[0]     .drawImage(brushImage.getSubimage(0,0,diameter,diameter),
                                                 left,top,diameter,diameter,null);
                    // Resets the scratch clip to the whole 100 by 100 brush so the next dab starts
                    // unclipped.
                    brushGraphics.setClip(0,0,100,100); // the brush buffer is 100 x 100
                }
                // The final flag is 1 for a round brush and 0 for a square one. The effect reads
                // from the pixelBuffers[0] snapshot taken at press.
                if (tool == 22) {
                    if (0==editor.brushShape) {
                        ImageFilters.applyBrushEffect(pixelBuffers[0], bufferSize[0], brushImage,
                                                 left,top,diameter,diameter,penColors[0], penColors[1], toolSettings[6],1);
                    } else {
                        ImageFilters.applyBrushEffect(pixelBuffers[0], bufferSize[0], brushImage,
                                                 left,top,diameter,diameter,penColors[0], penColors[1], toolSettings[6],0);
                    }
                    screenGraphics.drawImage(brushImage.getSubimage(0,0,diameter,diameter),
                                                 left,top,diameter,diameter,null);
                    layerGraphics[0]     .drawImage(brushImage.getSubimage(0,0,diameter,diameter),
                                                 left,top,diameter,diameter,null);
                }

                if (tool == 23) {
                    // blends the canvas with the colours picked up at the start of the stroke
                    for (int k=0; k<diameter; k++) {
                    for (int j=0; j<diameter; j++) {
                        // Round brush test: (k - d/2)² + (j - d/2)² against (d/2*d)/2 in integer
                        // order. With diameter 10 that limit is 25, a radius of 5.
                        if (0 != editor.brushShape ||
                            (k - diameter/2) * (k - diameter/2) + (j - diameter/2) * (j - diameter/2) <=
                             diameter / 2 * diameter / 2) {
                            int y2 = top+j;
                            int x2 = left+k;
                            int pixel;
                            if ((y2 >= 0) && (y2 < imageHeight) && (x2 >= 0) && (x2 < imageWidth) &&
                                 smudgeRed[k][j] != -1.0 && ((pixel = layers[0].getRGB(x2,y2))>>>24) > 0) {
                                 int r  = pixel>>16&0xFF, g  = pixel>>8&0xFF, b  = pixel&0xFF;
                                 int r_ = (int)(r*0.7 + smudgeRed[k][j]*0.3);
                                 int g_ = (int)(g*0.7 + smudgeGreen[k][j]*0.3);
                                 int b_ = (int)(b*0.7 + smudgeBlue[k][j]*0.3);
                                 int mixed = new Color(r_,g_,b_,255).getRGB();
                                 brushImage.setRGB(k,j,mixed);
                                 smudgeRed[k][j] = r*0.3+smudgeRed[k][j]*0.7;
                                 smudgeGreen[k][j] = g*0.3+smudgeGreen[k][j]*0.7;
                                 smudgeBlue[k][j] = b*0.3+smudgeBlue[k][j]*0.7;
                            }
                        }
                    }}
                    screenGraphics.drawImage(brushImage.getSubimage(0,0,diameter,diameter),
                                                 left,top,diameter,diameter,null);
                    layerGraphics[0]     .drawImage(brushImage.getSubimage(0,0,diameter,diameter),
                                                 left,top,diameter,diameter,null);
                }

                if (tool == 25) {
                    // Copies each canvas pixel under the brush into the scratch image with alpha
                    // 50 of 255, then draws the scratch image back over the same spot. Same
                    // round-or-square test as the smudge.
                    for (int k=0; k<diameter; k++) {
                    for (int j=0; j<diameter; j++) {
                        if (0 != editor.brushShape
                         || (k - diameter / 2) * (k - diameter / 2) +
                                (j - diameter / 2) * (j - diameter / 2) <=
                                diameter / 2 * diameter / 2) {
                            int y2 = top+j;
                            int x2 = left+k;
                            if ((y2 >= 0) && (y2 < imageHeight) &&
                                (x2 >= 0) && (x2 < imageWidth)) {
                                final int pixel = layers[0].getRGB(x2,y2);
                                int red  = pixel>>16&0xFF;
                                int grn  = pixel>>8 &0xFF;
                                int blu  = pixel&0xFF;
                                final int rgb  = new Color(red,grn,blu,50).getRGB();
                                brushImage.setRGB(k,j,rgb);
                            }
                        }
                    }}
                    screenGraphics.drawImage(brushImage.getSubimage(0,0,diameter,diameter),
                                                 left,top,diameter,diameter,null);
                    layerGraphics[0]     .drawImage(brushImage.getSubimage(0,0,diameter,diameter),
                                                 left,top,diameter,diameter,null);
                }
                // Removes the selection clip set above and turns the frame's clip flag off.
                clearClip();
            }
        }
    }

    /**
     * Copies the brushWidth by brushHeight window around the point from the press-time
     * pixelBuffers[0] into effectImage. Positions outside the buffer keep their old contents. The
     * editor's brush effect is then run on that window, transparent results are cleared, and the
     * window becomes editor.backImage for applyBrushStroke.
     */
    private void applyEffectAt(final int x, final int y) {
        final int xS = editor.brushWidth, yS = editor.brushHeight;
        int rgb;
        for (int j=0; j<yS; j++) {
            for (int k=0; k<xS; k++) {
                if ((y - yS / 2 + j) >= 0 && (y - yS / 2 + j) < bufferSize[1] &&
                    (x - xS / 2 + k) >= 0 && (x - xS / 2 + k) < bufferSize[0]) {
                    rgb = pixelBuffers[0][(y - yS / 2 + j) * bufferSize[0] + (x - xS / 2 + k)];
                    effectImage.setRGB(k,j,rgb);
        }}  }
        // Snapshots the full 100 by 100 scratch image into brushPixels before the effect runs.
        effectImage.getRGB(0, 0, 100, 100, brushPixels, 0, 100);
        ImageOperator.applyOperation(effectImage.getSubimage(0,0,xS,yS), editor.brushEffect,
                                                 editor.brushEffectOptions,100,effectBuffer,
                                                 brushPixels, null);
        for (int j=0; j<yS; j++) {
            for (int k=0; k<xS; k++) {
                rgb = effectPixels[j*100+k];
                if (PixelBlend.isTransparent(rgb)) {
                    effectImage.setRGB(k,j,0);
        }}  }
        editor.backImage = effectImage.getSubimage(0,0,xS,yS);
    }

    /* Drops any floating image at the selection origin and lifts the selected region as a new floating image */
    protected final void startFloating() {
        // Acts only when the frame is marked ready. Any existing floating image is dropped first
        // so it lands before a new one is lifted.
        if (editor.currentFrame.ready) {
            dropFloating(editor.currentFrame.boundsX, editor.currentFrame.boundsY);
            editor.currentFrame.needsRedraw = true;
            int w = editor.currentFrame.boundsWidth;
            int h = editor.currentFrame.boundsHeight;
            // Keeps the lifted block 2 pixels inside the frame. For example boundsX 90, width 20
            // and frameWidth 100 give a width of 8.
            if (editor.currentFrame.boundsX + w > editor.currentFrame.frameWidth - 2) {
                w = editor.currentFrame.frameWidth - editor.currentFrame.boundsX - 2;
            }
            if (editor.currentFrame.boundsY + h > editor.currentFrame.frameHeight - 2) {
                h = editor.currentFrame.frameHeight - editor.currentFrame.boundsY - 2;
            }
            final int[] size = DrawingUtils.clampSize(editor.currentFrame.boundsX, editor.currentFrame.boundsY,
                                                      w, h, imageWidth, imageHeight);
            // getSubimage shares pixels with the main layer, so the floating buffer shows later
            // changes to that region until it is dropped.
            editor.currentFrame.buffer = layers[0].getSubimage(editor.currentFrame.boundsX,
                                                      editor.currentFrame.boundsY, size[0], size[1]);
        }
    }

    /**
     * Removes all selection areas and the clip, clears the selected and clip flags, and updates
     * menus and the selection panel.
     */
    protected final void clearSelection(int source) {
        editor.currentFrame.selectionAreas.removeAllElements();
        editor.currentFrame.clipArea = null;
        editor.currentFrame.setSelected(false);
        editor.selectionPanel.clearSelection();
        editor.updateMenuEnabled();
        editor.currentFrame.clipEnabled = false;
        repaint();
    }

    /* Draws the floating image at the given point inside every selection area */
    protected final void dropFloating(int x, int y) {
        // Does nothing unless a floating image is pending.
        if (!editor.currentFrame.needsRedraw) {
            return;
        }
        clearClip();
        if (scale != 1.0) {
            final Point2D point = toImagePoint(x,y);
            x = (int) point.getX();
            y = (int) point.getY();
        }
        // Drawn once per selection area with the main layer clipped to that area. The buffer is
        // copied to the overlay first. When it is a subimage of layers[0], as startFloating and
        // onMousePressed make it, the draw then reads from a separate image instead of the pixels
        // it overwrites. Sizes are capped just under the frame size.
        for (int i = 0; i < editor.currentFrame.selectionAreas.size(); i++) {
            Area area = (Area) editor.currentFrame.selectionAreas.elementAt(i);
            layerGraphics[0].setClip(area);
            int floatWidth = editor.currentFrame.buffer.getWidth();
            int floatHeight = editor.currentFrame.buffer.getHeight();
            if (floatWidth >= editor.currentFrame.frameWidth) {
                floatWidth = editor.currentFrame.frameWidth - 1;
            }
            if (floatHeight >= editor.currentFrame.frameHeight) {
                floatHeight = editor.currentFrame.frameHeight - 1;
            }
            layerGraphics[1].drawImage(editor.currentFrame.buffer, 0, 0, null);
            final int[] size = DrawingUtils.clampSize(0, 0, floatWidth, floatHeight, imageWidth, imageHeight);
            layerGraphics[0].drawImage(layers[1].getSubimage(0, 0, size[0], size[1]), x, y, this);
            // Resets the overlay region used for staging before the next area.
            ImageFills.fillImage(layers[1], floatWidth, floatHeight);
        }
        layerGraphics[0].setClip(null);
        editor.currentFrame.needsRedraw = false;
        editor.currentFrame.ready = false;
        repaint();
        // Clears the floating flags and commits the placed pixels as an undo step.
        commitPixels(1);
        editor.previewPanel.repaint();
    }

    /**
     * Handles a press given in parent coordinates. A press outside the canvas clears inside and
     * pressed, so the drag and release that follow are ignored. A right press only picks or clears
     * the selection area and moves the editor cursor.
     */
    protected final void onMousePressed(int x, int y, boolean isRightButton) {
        pendingPaint = false;
        selectedIndex = -1;
        x = mouseX = x-this.getX();
        y = mouseY = y-this.getY();
        // The bound checks use > width, so a press exactly at width still counts as inside.
        if (x < 0 || y < 0 || x > (width) || y > (height)) {
            inside  = false;
            pressed = false;
            return;
        }
        inside = true;
        if (isRightButton) {
            if (editor.currentFrame.hasSelection) {
                selectedIndex = findAreaIndex(x,y);
                if (selectedIndex >= 0) {
                    selectionPanel.repaint();
                    editor.moveCursor(x, y,1);
                    editor.currentFrame.clipArea = (Area)editor.currentFrame.selectionAreas.elementAt(selectedIndex);
                } else {
                    clearSelection(1);
                    selectionPanel.repaint();
                    editor.moveCursor(x, y,0);
                }
            } else {
                editor.moveCursor(x, y,0);
            }
            pressed = false;
            return;
        }

        // Ids up to 100 place any pending floating image before drawing. The move tools above 100
        // keep it floating.
        if (tool <= 100 && editor.currentFrame.needsRedraw) {
            dropFloating(editor.currentFrame.anchorX, editor.currentFrame.anchorY);
        }

        if (editor.currentFrame.hasSelection) {
            selectionPanel.stopRefresh();
            selectedIndex = findAreaIndex(x,y);
            if (selectedIndex < 0) {
                // A selection tool (3 to 5, or 31) pressed outside every area with the modifier
                // held keeps the selection so the new area can be combined with it. Any other
                // press outside clears it, placing any floating image first.
                if (((tool >= 3 && tool <= 5) ||
                        tool == 31)                   &&
                    editor.isModifierDown()) {
                    // selection should remain when shift is pressed.
                    pressed = true;
                } else {
                    if (editor.currentFrame.needsRedraw) {
                        dropFloating(editor.currentFrame.anchorX, editor.currentFrame.anchorY);
                    }
                    clearSelection(1);
                }
            } else {
                editor.currentFrame.clipArea = (Area) editor.currentFrame.selectionAreas.elementAt(selectedIndex);
                // Pressing inside an area with tool 101 lifts it as the floating image: the whole
                // frame when the selection covers the whole image, otherwise its clamped bounds.
                if (tool == 101 && !editor.currentFrame.needsRedraw) {
                    // lift the selected image so it can be moved
                    editor.currentFrame.needsRedraw = true;
                    if        (editor.currentFrame.wholeImage) {
                        editor.currentFrame.buffer = layers[0].getSubimage(0,0,editor.currentFrame.frameWidth,editor.currentFrame.frameHeight);
                    } else {
                        final int[] size = DrawingUtils.clampSize(editor.currentFrame.boundsX,editor.currentFrame.boundsY,
                                                       editor.currentFrame.boundsWidth,editor.currentFrame.boundsHeight,
                                                       imageWidth,imageHeight);
                        editor.currentFrame.buffer  = layers[0].getSubimage(editor.currentFrame.boundsX,editor.currentFrame.boundsY,size[0],size[1]);
                    }
                }
                // A selection tool pressed inside a selection without the modifier starts a new
                // selection.
                if (((tool >= 3 && tool <= 5) || tool == 31) &&
                   !editor.isModifierDown()) {
                    selectionPanel.clearSelection();
                    clearSelection(1);
                }
            }
        }
        pressed = true;
        applyToolAt(x, y); // x & y are relative to component only
    }

    /**
     * Finishes the action begun by a press. The point is clamped to the canvas, mapped to image
     * space and then handled per tool. Tools that changed pixels are committed as one undo step.
     * The selection refresh is restarted when a selection exists, even when no press was active.
     */
    protected final void onMouseReleased(int x, int y) {
        x = x-this.getX();
        y = y-this.getY();
        if (x < 0) { x = 0; }
        if (y < 0) { y = 0; }
        if (x > (width-1)) { x = (width-1); }
        if (y > (height-1)) { y = (height-1); }
        if (pressed) {
            editor.selectionPanel.setShapeMenuVisible(false,0);
            boolean commit = false;
            if (scale != 1.0) {
                final Point2D point = toImagePoint(x,y);
                x = (int) point.getX();
                y = (int) point.getY();
            }
            mouseX = x; mouseY = y;
            // Undoes the XOR mode set on press for tools 3, 4 and 34, so the final drawing is
            // solid.
            screenGraphics.setPaintMode();
            layerGraphics[0].setPaintMode();
            // Lets drawShapePreview store the shape snapshot for this final draw.
            dragging = true;
            if (tool >= 100 && tool <= 102 && editor.currentFrame.hasSelection) {
                editor.selectionPanel.commitOffset();
            }
            // if drawing a shape with a gradient paint
            if (editor.paintMode == 2 && tool > 9 && tool <= 20) {
                Polygon  polygon = null;
                if (tool == 10) {
                    polygon = this.polygon;
                    polygon.addPoint(x,y);
                }
                if (regionShape != null && (tool == 17 || tool == 16)) {
                    int x1 = regionShape.getBounds().x, y1 = regionShape.getBounds().y;
                    updateGradientPaint(x1,y1,x1+regionShape.getBounds().width,y1+regionShape.getBounds().height,null);
                } else {
                    updateGradientPaint(startX,startY,x,y,polygon);
                }
                if (editor.gradientType==3) {
                    layerGraphics[0].setPaint(radialPaint);
                    screenGraphics.setPaint(radialPaint);
                } else {
                    layerGraphics[0].setPaint(linearPaint);
                    screenGraphics.setPaint(linearPaint);
                }
            }
            if (tool == 19) {
                // The first three points stay equal when the press wasn't followed by a drag.
                // Otherwise a release away from every handle commits the curve, and a release on a
                // handle enters editing mode. This needs at least three curve points.
                if (!editor.currentFrame.curvePoints[0].equals(editor.currentFrame.curvePoints[1])        ||
                    !editor.currentFrame.curvePoints[0].equals(editor.currentFrame.curvePoints[2])        ||
                     !editor.currentFrame.curvePoints[1].equals(editor.currentFrame.curvePoints[2])           ) {
                    handleIndex = findHandleIndex(x,y);
                    if (handleIndex<0) {
                        commitOverlay();
                    } else {
                        if (!(editor.currentFrame.curveEditing)) {
                            editor.currentFrame.curveEditing = true;
                            editor.selectionPanel.startAnimation();
                }}  }
                if (editor.currentFrame.hasSelection) {
                    selectionPanel.startRefresh();
                }
                dragging = false;
            }
            if (tool == 8 || tool == 9 || tool == 22 || tool == 23 || tool == 25) {
                commit = true;
            }

            // Closes the polygon at the release point and draws shadow, fill and outline by
            // fillMode. With mode 2 the outline uses the secondary colour. The stroke is then
            // restored and the polygon kept as the shape snapshot.
            if (tool == 10) {
                applyComposite();
                this.polygon.addPoint(x,y);
                if  (toolSettings[10] > 0) {
                    DrawingUtils.drawShadow(this.polygon,layerGraphics[0],toolSettings[2]);
                    DrawingUtils.drawShadow(this.polygon,screenGraphics,toolSettings[2]);
                }
                if (editor.fillMode > 0) {
                    layerGraphics[0].fillPolygon(this.polygon);
                    screenGraphics.fillPolygon(this.polygon);
                }
                if (editor.fillMode == 2) {
                    layerGraphics[0].setColor(penColors[1]);
                }
                if (editor.fillMode == 0 || editor.fillMode == 2) {
                    layerGraphics[0].drawPolygon(this.polygon);
                    screenGraphics.drawPolygon(this.polygon);
                }
                commit = true;
                layerGraphics[0].setStroke(stroke);
                storeShapeSnapshot(this.polygon);
            }

            // Clears the last overlay preview, then draws the final shape into the main layer with
            // the same drawing code used for previews.
            if (tool >= 13 && tool <= 17) {
                applyComposite();
                if (overlayDirty) {
                    ImageFills.clearRegion(layerGraphics[1], imageWidth,imageHeight);
                    overlayDirty = false;
                }
                drawShapePreview(layerGraphics[0],x,y);
                commit = true;
                layerGraphics[0].setStroke(stroke);
            }
            if (tool == 12) {
                if (overlayDirty) {
                    ImageFills.clearRegion(layerGraphics[1], imageWidth,imageHeight);
                    overlayDirty = false;
                }
                commit = true;
                applyComposite();
                drawShapePreview(layerGraphics[0],x,y);
                layerGraphics[0].setStroke(stroke);
            }

            if (tool == 34) {
                if  (overlayDirty) {
                    ImageFills.clearRegion(layerGraphics[1], imageWidth,imageHeight);
                    overlayDirty = false;
                }
                commit = true;
                // Pushes pixels from the press point to the release point, limited to the
                // selection when one exists.
                if (editor.currentFrame.hasSelection) {
                    ImageFilters.pushPixels(layers[0], startX, startY, x, y,
                                             pixelBuffers[0],editor.currentFrame);
                } else {
                    ImageFilters.pushPixels(layers[0], startX, startY, x, y,
                                             pixelBuffers[0],null);
                }
            }

            if (tool == 2) {
                commit = true;
                sprayWorker.cancel(true);
            }

            // Zeroes the warp displacement so the next stroke starts undistorted. The loop covers
            // 600 by 800 entries.
            if (tool == 24) {
                commit = true;
                for (int i = 0; i < 600 * 800; i++) {
                    warpX[i] = warpY[i] = 0.0;
                }
            }
            if (tool == 29) {
                commit = true;
            }
            if (tool == 0 || (tool == 1 | tool == 22) || tool == 35) {
                commit = true;
            }

            // selection tools
            if (tool == 3 || tool == 4 || tool == 5) {
                if  (tool == 3) {
                    final Rectangle2D.Double rect = new Rectangle2D.Double(
                         Math.min(startX,x) ,Math.min(startY,y),
                         Math.abs(x - startX),Math.abs(y - startY));
                    selection = new Area(rect);
                }
                if  (tool == 4) {
                    selection = new Area(
                            new Ellipse2D.Double( Math.min(startX,x),Math.min(startY,y),
                                                  Math.abs(x-startX),    Math.abs(y-startY)));
                    }
                    if  (tool == 5) {
                        selection = new Area(this.polygon);
                    }
                    mergeSelection();
                    if (editor.currentFrame.hasSelection) {
                        selectionPanel.startRefresh();
                    }
            }
            if (commit) {
                commitPixels(1);
            }
            repaint();
            dragging = false;
        }
        if (editor.currentFrame!=null) {
            if (editor.currentFrame.hasSelection) {
                editor.selectionPanel.startRefresh();
            }
        }
    }

    /**
     * Makes the next drag start the tool again at its point.
     */
    protected final void markPending() {
        pendingPaint = true;
    }

    /* Stamps at a neighbour frame's stamp position, as a click there would */
    final void clickAt(int x, int y) {
        onMousePressed(x, y, false);
        onMouseReleased(x, y);
    }

    /* Nothing on the canvas follows the pointer, so leaving it changes nothing */
    final void exit() {
    }

    /**
     * Sets the primary colour, alpha included, from the main layer under the pointer. Works while
     * the pointer is over the canvas or the press started inside it, and ignores points outside
     * the image.
     */
    protected final void pickColor(int x, int y) {
        x = x-this.getX();
        y = y-this.getY();
        if (contains(x,y) || inside == true) {
            int rgb =  0;
            if (scale != 1.0) {
                final Point2D point = toImagePoint(x,y);
                x = (int) point.getX();
                y = (int) point.getY();
            }
            if (x < imageWidth && x >= 0 && y >= 0 && y < imageHeight) {
                rgb = layers[0].getRGB(x, y);
                editor.trackPointer(x,y);
                editor.setPrimaryColor(PixelBlend.red(rgb), PixelBlend.green(rgb), PixelBlend.blue(rgb), PixelBlend.alpha(rgb));
    }}  }


    /**
     * Continues the action started by a press. Drag points are clamped to the canvas, reported to
     * the editor in canvas coordinates, mapped to image space, and then applied per tool.
     */
    protected final void onMouseDragged(int x, int y) {
        int pointerX=x, pointerY=y;
        x  = x-this.getX();
        y  = y-this.getY();
        // Ignored when the pointer is off the canvas and the press began outside.
        if (!contains(x, y) && inside == false) {
            return;
        }
        // Also ignored when the raw pointer is both left of and above the component's origin.
        if (pointerX <  this.getX()) {
            if (pointerY <  this.getY()) {
                return;
            }
        }
        if (pressed) {
            if (pendingPaint) {
                applyToolAt(x, y);
                pendingPaint = false;
            }
            if (x < 0) { x = 0; }
            if (y < 0) { y = 0; }
            if (x > (width - 1)) { x = (width - 1); }
            if (y > (height - 1)) { y = (height - 1); }
            editor.trackPointer(x,y);
            if (scale != 1.0) {
                final Point2D point = toImagePoint(x,y);
                x = (int) point.getX();
                y = (int) point.getY();
            }
            if (tool == 19) {
                if (editor.currentFrame.hasSelection) {
                    selectionPanel.stopRefresh();
                }
                if (editor.fillMode == 2) {
                    applyPaint();
                }
                updateRubberBand(x, y);
                repaint();
            }

            // Moves the selection by the pointer's movement since the last event.
            if (tool >= 100 && tool <= 102 && editor.currentFrame.hasSelection) {
                editor.selectionPanel.moveSelection(x - lastX, y - lastY);
            }

            if (tool == 2) {
                sprayAt(x, y);
            }
            if (tool == 29) {
                paintSparkleAt(x,y);
            }
            if (tool == 1) {
                screenGraphics.drawLine(lastX, lastY, x, y);
                layerGraphics[0].drawLine(lastX, lastY, x, y);
            }
            // Polygon and lasso draw a preview segment and add the point. Release closes the
            // shape.
            if (tool == 10  || tool  == 5) {
                screenGraphics.drawLine(lastX, lastY, x, y);
                polygon.addPoint(x, y);
            }
            if (tool >= 12 && tool <= 17) {
                if (editor.fillMode == 2) {
                    applyPaint();
                }
                if (editor.paintMode == 2 && tool > 10 && tool < 19) {

                    if (regionShape != null && (tool == 17 || tool == 16)) {
                        int x1 = regionShape.getBounds().x, y1 = regionShape.getBounds().y;
                    updateGradientPaint(x1,y1,x1+regionShape.getBounds().width,y1+regionShape.getBounds().height,null);
                    } else {
                        updateGradientPaint(startX,startY,x,y,null);
                    }
                    if (editor.gradientType==3) {
                        layerGraphics[1].setPaint(radialPaint);
                    } else {
                        layerGraphics[1].setPaint(linearPaint);
                    }
                }
                updateRubberBand(x, y);
                repaint();
            }
            if (tool == 34) {
                updateRubberBand(x, y);
                repaint();
            }
            // Draws the old outline again in XOR mode to erase it, then draws the new one.
            if (tool == 3) {
                DrawingUtils.drawRectBetween(screenGraphics, startX, startY, lastX, lastY);
                DrawingUtils.drawRectBetween(screenGraphics, startX, startY, x, y);
            }
            if (tool == 4) {
                DrawingUtils.drawOvalBetween(screenGraphics, startX, startY, lastX, lastY,0);
                DrawingUtils.drawOvalBetween(screenGraphics, startX, startY, x, y,0);
            }

            // Dabs the brush at each pixel step along the segment from the last point. For example
            // (0,0) to (3,1) gives step 3 and dabs at (1,0), (2,1) and (3,1). With no movement
            // step is 0 and the loop doesn't run.
            if (tool == 0      || tool == 8 ||
                tool == 9  || tool == 22 ||
                tool == 23   || tool == 35 ||
                tool == 25 ) {
                // apply the brush at every step between the last and the current position
                final int step = Math.max(Math.abs(x - lastX), Math.abs(y - lastY));
                final double xStep = (double) (x - lastX) / step;
                final double yStep = (double) (y - lastY) / step;
                for (int i = 1; i <= step; i++) {
                    applyBrushStroke((int) Math.round(lastX + xStep * i),
                    (int) Math.round(lastY + yStep * i));
            }}

            if (tool == 24) {
                centerX    = (x + lastX  ) / 2;
                centerY    = (y + lastY  ) / 2;
                // The displacement points from the new position back to the old one. Each pixel
                // samples from that offset, so the picture is pulled along with the drag.
                deltaX = lastX - x;
                deltaY = lastY - y;
                final int cX       = centerX,         cY       = centerY;
                final int radius   = toolSettings[22];
                brushRadius        = toolSettings[1];
                // With a radius setting of 3, noDelta is 0.7. Points nearer than 70% of the radius
                // are treated as being at 0.7, so their weight 1 - s is at most 0.3. Settings of
                // 10 or more give no minimum, so weights reach 1 at the centre.
                final double noDelta = 1.0 - 0.1 * radius;

                // accumulate the displacement field around the drag point
                for (int i2 = cX - brushRadius; i2 <  cX + brushRadius; i2++) {
                    for (int j2 = cY - brushRadius; j2 <  cY + brushRadius; j2++) {
                        int index = j2 * bufferSize[0] + i2;
                        double s = Math.sqrt((double) (i2 - cX) * (i2 - cX) + (j2 - cY) * (j2 - cY)) / brushRadius;
                        if (s < 1.0 && i2 >= 0 && i2 < editor.currentFrame.frameWidth && j2 >= 0 && j2 < editor.currentFrame.frameHeight) {
                            if (noDelta > 0.0 && s < noDelta) {
                                s = noDelta; } // minimum falloff
                                warpX[index] += (1.0 - s) * deltaX;
                                warpY[index] += (1.0 - s) * deltaY;
                        }
                    }
                }

                // resample the displaced pixels with bilinear interpolation
                for (int i2 = selectionBounds[0]; i2 < (selectionBounds[0]+selectionBounds[2]); i2++) {
                    for (int j2 = selectionBounds[1]; j2 < (selectionBounds[1]+selectionBounds[3]); j2++) {
                        int index = j2 * bufferSize[0] + i2;
                        if  ((warpX[index] != 0.0 || warpY[index] != 0.0) &&
                            (!(editor.currentFrame.hasSelection) ||
                             ImageFilters.containsPoint(i2, j2, editor.currentFrame))) {

                            double sx = warpX[index] + i2;
                            double sy = warpY[index] + j2;
                            // Source positions are clamped to 0 up to two less than the region's
                            // far edge, so the +1 neighbours read below stay inside the region.
                            if (sx >  (selectionBounds[0]+selectionBounds[2]-2)) {
                                sx = selectionBounds[0]+selectionBounds[2]-2;
                            }
                            if (sx < 0.0) { sx = 0.0; }
                            if (sy >  (selectionBounds[1]+selectionBounds[3]-2)) {
                                sy = selectionBounds[1]+selectionBounds[3]-2;
                            }
                            if (sy < 0.0) { sy = 0.0; }

                            // Bilinear weights. fX and fY are the fractional distances from the
                            // top-left neighbour.
                            int xFloor = (int) sx, yFloor = (int) sy;
                            double fX = sx - xFloor, fY = sy - yFloor;

                            int[] corners = new int[4];
                            int[] a  = new int[4],
                                 r  = new int[4],
                                 g  = new int[4],
                                 b  = new int[4];

                            corners[0] = pixelBuffers[0][yFloor * bufferSize[0] + xFloor];
                            corners[1] = pixelBuffers[0][(yFloor + 1) * bufferSize[0] + xFloor];
                            corners[2] = pixelBuffers[0][yFloor * bufferSize[0] + xFloor + 1];
                            corners[3] = pixelBuffers[0][(yFloor + 1) * bufferSize[0] + xFloor + 1];

                            for (int n=0; n<4; n++) {
                                // Each colour channel is kept in its own bit position rather than
                                // shifted down, so the interpolated values can be masked back in place
                                // and added together without shifting. Alpha, negative in place, is
                                // shifted down and back up.
                                a[n] = corners[n] >>> 24;
                                r[n] = corners[n] & 0x00FF0000;
                                g[n] = corners[n] & 0x0000FF00;
                                b[n] = corners[n] & 0x000000FF;
                            }

                            double alpha = (a[0] * (1.0 - fY) + a[1] * fY) * (1.0 - fX)
                                    + (a[2] * (1.0 - fY) + a[3] * fY) * fX;
                            double red = (r[0] * (1.0 - fY) + r[1] * fY) * (1.0 - fX)
                                    + (r[2] * (1.0 - fY) + r[3] * fY) * fX;
                            double green = (g[0] * (1.0 - fY) + g[1] * fY) * (1.0 - fX)
                                    + (g[2] * (1.0 - fY) + g[3] * fY) * fX;
                            double blue = (b[0] * (1.0 - fY) + b[1] * fY) * (1.0 - fX)
                                    + (b[2] * (1.0 - fY) + b[3] * fY) * fX;
                            // Masking drops interpolation bits that spill below each channel's
                            // byte. For example red halfway between 0x10 and 0x11 is 0x108000,
                            // which masks to 0x100000. The masks don't overlap, so the channels
                            // are added together.
                            a[0] = (int) alpha << 24;
                            r[0] = (int) red;
                            g[0] = (int) green;
                            b[0] = (int) blue;
                            a[0] &= 0xFF000000;
                            r[0] &= 0x00FF0000;
                            g[0] &= 0x0000FF00;
                            b[0] &= 0x000000FF;
                            layers[0].setRGB(i2, j2, a[0] + r[0] + g[0] + b[0]);
                }}
            }
            repaint();
            }

            lastX = x;
            lastY = y;
        }
    }


    /**
     * Clips the screen and both layers to the frame's clipArea, applying the zoom transform to the
     * screen first so the image-space area lines up on screen. The frame's clip flag is set even
     * without a clipArea. Needs screenGraphics to exist.
     */
    private void applyClip() {
        if (scale != 1.0) {
            screenGraphics.setTransform(transform);
        }
        if (editor.currentFrame.clipArea!= null) {
            screenGraphics.setClip(editor.currentFrame.clipArea);
            layerGraphics[0]     .setClip(editor.currentFrame.clipArea);
            layerGraphics[1]     .setClip(editor.currentFrame.clipArea);
        }
        editor.currentFrame.setClipEnabled(true);
    }

    /**
     * Creates the screen context if needed, then removes all clips and clears the frame's clip
     * flag.
     */
    private void clearClip() {
        if (screenGraphics == null) {
            initScreenGraphics();
         }
        editor.currentFrame.setClipEnabled(false);
        screenGraphics.setClip(null);
        layerGraphics[0].     setClip(null);
        layerGraphics[1]. setClip(null);
    }



    /**
     * Builds a stroke of width toolSettings[2]. strokeOptions[0] selects the cap, [3] the join
     * (the arrow tool 12 always uses miter) and [1] the dash pattern. An unknown cap option stays
     * at 0, which is CAP_BUTT.
     */
    private Stroke buildStroke() {
        float      strokeWidth = toolSettings[2];
        int        cap         = 0;
        int        join        = 0;
        if (editor.strokeOptions[0] == 0) { cap = BasicStroke.CAP_BUTT; }
        if (editor.strokeOptions[0] == 1) { cap = BasicStroke.CAP_ROUND; }
        if (editor.strokeOptions[0] == 2) { cap = BasicStroke.CAP_SQUARE; }
        float lineWidth     = new BasicStroke(strokeWidth).getLineWidth();
        // Gaps are the line width plus 4, because round and square caps extend each dash by half
        // the width at both ends. Butt caps don't extend, so their gaps are just 4. Width 6 with
        // round caps gives gaps of 10.
        if (cap == BasicStroke.CAP_BUTT ) { lineWidth = 0.0f; }
        if (tool != 12) {
            if (editor.strokeOptions[3] == 0) { join = BasicStroke.JOIN_MITER; }
            if (editor.strokeOptions[3] == 1) { join = BasicStroke.JOIN_BEVEL; }
            if (editor.strokeOptions[3] == 2) { join = BasicStroke.JOIN_ROUND; }
        } else {
            join = BasicStroke.JOIN_MITER;
        }
        if (editor.strokeOptions[1] == 0) { // solid
            return new BasicStroke(strokeWidth, cap, join);
        }
        if (editor.strokeOptions[1] == 1) { // dashed
            return new BasicStroke(strokeWidth, cap,join, 1.0f,
                                   new float[]{10, lineWidth + 4, 10, lineWidth + 4}, 0.0f);
        }
        if (editor.strokeOptions[1] == 2) { // dash-dot
            return new BasicStroke(strokeWidth, cap,
                                   join, 1.0f,
                                   new float[]{10, lineWidth + 4, 1, lineWidth + 4}, 0.0f);
        }
        if (editor.strokeOptions[1] == 3) { // dash-dot-dot
            return new BasicStroke(strokeWidth, cap,
                                   join, 1.0f,
                                   new float[]{16, lineWidth + 4, 1,
                                   lineWidth + 4, 1, lineWidth + 4}, 0.0f);
        }
        if (editor.strokeOptions[1] == 4) { // dotted
            return new BasicStroke(strokeWidth, cap,
                                   join, 1.0f,
                                   new float[]{ 1, lineWidth + 4}, 0.0f);
        }
        return stroke;
    }


    /**
     * Sets the paint for screen and both layers from paintMode: 0 is the primary colour, 1 the
     * editor's pattern, and 2 a gradient. At press time the start and last points are equal, so
     * updateGradientPaint widens the gradient to a 10 by 10 box. The overlay keeps basePaints[0]
     * in gradient mode, and drags set it later.
     */
    private void applyPaint() {
        if (screenGraphics == null) {
           initScreenGraphics();
        }
        if (editor.paintMode == 0) {
            screenGraphics.setColor(penColors[0]);
            layerGraphics[0] .setColor(penColors[0]);
            layerGraphics[1] .setColor(penColors[0]);
        }
        if (editor.paintMode == 1) {
            screenGraphics.setPaint(editor.patternPaint);
            layerGraphics[0] .setPaint(editor.patternPaint);
            layerGraphics[1] .setPaint(editor.patternPaint);
        }
        if (editor.paintMode == 2) {
            screenGraphics.setPaint(basePaints[0]);
            layerGraphics[0] .setPaint(basePaints[0]);
            layerGraphics[1] .setPaint(basePaints[0]);
            updateGradientPaint(startX, startY, lastX,lastY,null);
            if (editor.gradientType==3) {
                layerGraphics[0].setPaint(radialPaint);
                screenGraphics.setPaint(radialPaint);
            } else {
                layerGraphics[0].setPaint(linearPaint);
                screenGraphics.setPaint(linearPaint);
            }
        }
    }

    /**
     * Returns the first curve point within 6 pixels of the pointer on both axes, or -1. A handle
     * at (50,50) is hit at 56 but not at 57.
     */
    private int findHandleIndex(int x, int y) {
        for (int i=0; i<editor.currentFrame.curvePointCount; i++) {
            if ((int)(editor.currentFrame.curvePoints[i].getX())>(x - 7)  &&
                (int)(editor.currentFrame.curvePoints[i].getX())<(x + 7)  &&
                (int)(editor.currentFrame.curvePoints[i].getY())>(y - 7)  &&
                (int)(editor.currentFrame.curvePoints[i].getY())<(y + 7)  ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the overlay over the image area and marks it as no longer holding a preview.
     */
    protected final void clearOverlay() {
        ImageFills.clearRegion(layerGraphics[1],imageWidth,imageHeight);
        overlayDirty = false;
    }

    /* Draws the curve through the current frame's curve points */
    protected final void drawCurve(Graphics2D ig, int source) {
        // In gradient mode the gradient runs from the first curve point to the last. The radial
        // and linear branches build it the same way and differ only in which paint they set.
        if (editor.paintMode==2 && editor.currentFrame.curvePoints[0] !=  editor.currentFrame.curvePoints[editor.currentFrame.curvePointCount - 1]) {
            if (editor.gradientType==3) {
                updateGradientPaint((int)editor.currentFrame.curvePoints[0].getX(),(int)editor.currentFrame.curvePoints[0].getY(),
                                    (int)editor.currentFrame.curvePoints[editor.currentFrame.curvePointCount - 1].getX(),(int)editor.currentFrame.curvePoints[editor.currentFrame.curvePointCount - 1].getY(),null);
                ig.setPaint(radialPaint);
            } else {
                updateGradientPaint((int)editor.currentFrame.curvePoints[0].getX(),(int)editor.currentFrame.curvePoints[0].getY(),
                                     (int)editor.currentFrame.curvePoints[editor.currentFrame.curvePointCount - 1].getX(),(int)editor.currentFrame.curvePoints[editor.currentFrame.curvePointCount - 1].getY(),null);
                ig.setPaint(linearPaint);
            }
        }

        pathShape = DrawingUtils.buildSmoothPath(editor.currentFrame.curvePoints, curves,editor.currentFrame.curvePointCount);

        if (toolSettings[10] > 0) {
            DrawingUtils.drawShadow(pathShape,ig,toolSettings[2]);
        }
        // fillMode 1 fills, 0 outlines, and 2 fills and then outlines in the secondary colour. The
        // shape tools use the same scheme.
        if (editor.fillMode > 0) {
            ig.fill(pathShape);
        }
        if (editor.fillMode == 2) {
            ig.setColor(penColors[1]);
        }
        if (editor.fillMode == 0 || editor.fillMode == 2) {
            ig.draw(pathShape);
    }}

    /* Stores the shape moved to the origin and marks it as available to the control panel */
    private void storeShapeSnapshot(Shape shape) {
        final Rectangle bounds = shape.getBounds();
        final int x=bounds.x,y=bounds.y;
        final AffineTransform transform = new AffineTransform();
        transform.translate(-x, -y);
        shapeSlots[0] = transform.createTransformedShape(shape);
        editor.selectionPanel.setShapeMenuVisible(true,0);
    }

    /* Copies the edited curve from the overlay into the image and ends curve editing */
    protected final void commitOverlay() {
        // Only while a curve is being edited. The overlay holding the curve is drawn onto the main
        // layer, then the overlay is cleared, editing ends and the pixels are committed.
        if (editor.currentFrame.curveEditing) {
            layerGraphics[0].drawImage(layers[1],0,0,this);
            if (overlayDirty) {
                clearOverlay();
            }

            editor.currentFrame.curveEditing = false;
            editor.selectionPanel.stopAnimation();
            storeShapeSnapshot(pathShape);
            commitPixels(1);
            repaint();
    }}

    /* Draws the curve into the main layer and commits it */
    protected final void refreshAfterEdit() {
        // Draws the curve straight into the main layer instead of the overlay, then commits and
        // repaints.
        drawCurve(layerGraphics[0],1);
        commitPixels(1);
        repaint();
    }

    /**
     * Press-time setup shared by onMousePressed and pending drags. It clamps the point, creates a
     * new screen context and resets clip, transform, paint, composite and stroke on it. It records
     * the start point and runs one-shot tools immediately, so it must come before any drag.
     */
    protected final void applyToolAt(int x, int y) {
        if (x < 0) { x = 0; }
        if (y < 0) { y = 0; }
        if (x > (width - 1)) { x = (width - 1); }
        if (y > (height - 1)) { y = (height - 1); }

        initScreenGraphics();
        // Clips to the selection for drawing tools. Selection tools stay unclipped so a new area
        // can extend past the current one.
        if (editor.currentFrame.hasSelection && editor.currentFrame.clipArea != null &&
            tool != 3 && tool != 4 &&
            tool != 5    && tool != 31     ) {
            applyClip();
        } else {
            clearClip();
        }
        // The screen context gets the zoom transform, so drawing on it in image coordinates
        // appears at the zoomed canvas position.
        if (scale != 1.0) {
            final Point2D point = toImagePoint(x,y);
            x = (int) point.getX();
            y = (int) point.getY();
            screenGraphics.setTransform(transform);
        }

        // Records the text position, then opens the text frame.
        if (tool == 33) {
            editor.textX = x; editor.textY = y;
            editor.showFrame(0, "Artistic Text");
        }
        startX = (lastX = x);
        startY = (lastY = y);
        applyPaint();
        // These tools read pixelBuffers[0] while dragging, so it is refreshed from the main layer
        // before the stroke starts.
        if (tool == 0 || tool == 24 || tool == 22 || tool == 34) {
            layers[0].getRGB(0, 0, documentSize[0], documentSize[1], pixelBuffers[0], 0, bufferSize[0]);
        }
        if (tool == 23) {
            // pick up the colours under the brush
            int width   = editor.brushWidth, height  = editor.brushHeight;
            for (int i=0; i<width; i++) {
            for (int j=0; j<height; j++) {
                // Samples the pixels under the brush. Positions outside the image are marked with
                // -1 so the smudge leaves them alone.
                if ((j+y-height/2)>=0 && (j+y-height/2)<imageHeight &&
                    (i+x-width/2)>=0  && (i+x-width/2)<imageWidth) {
                    int pixel = layers[0].getRGB(i+x-width/2,j+y-height/2);
                    smudgeRed[i][j] = pixel>>16&0xFF;
                    smudgeGreen[i][j] = pixel>>8 &0xFF;
                    smudgeBlue[i][j] = pixel&0xFF;
                } else {
                    smudgeRed[i][j] = -1.0;
        }}  }   }

        if (tool == 30) {
            editor.undoDraft();
            // The stamp's stored stampSize[0] by [1] region is drawn scaled to stampSize[2] by
            // [3]. Centred mode puts a 40 by 20 stamp at (100,100) into (80,90) to (120,110).
            final BufferedImage image = stampImage.getSubimage(0,0,stampSize[0],stampSize[1]);
            // x and y are already in image space
            int stampX = x, stampY = y;
            // Stamps use the current opacity.
            if (opacity < 1.0f) {
                layerGraphics[0].setComposite(alphaComposite);
            }
            if (tool == 30) {
                editor.currentFrame.addStampPoint(stampX,stampY);
                if (!editor.addModifier && !editor.xorModifier) {
                    if (toolSettings[21] == 1) { // centred on the point
                        layerGraphics[0].drawImage(image, stampX - stampSize[2] / 2,
                                                       stampY - stampSize[3] / 2,
                                                       stampX + stampSize[2] / 2,
                                                       stampY + stampSize[3] / 2, 0, 0, stampSize[0], stampSize[1], this);
                    } else {
                        layerGraphics[0].drawImage(image, stampX,
                                                       stampY,
                                                       stampX + stampSize[2],
                                                       stampY + stampSize[3],
                                                       0, 0, stampSize[0], stampSize[1], this);
                    }
                } else {
                    // mirrored stamps
                    layerGraphics[0].translate(stampX,stampY);
                        if (editor.addModifier) {
                        if (toolSettings[21] == 1) { // centred on the point
                            layerGraphics[0].drawImage(image, stampSize[2] / 2,
                                                           -stampSize[3] / 2,
                                                           -stampSize[2] / 2,
                                                          stampSize[3] / 2, 0, 0, stampSize[0], stampSize[1], this);
                        } else {
                            layerGraphics[0].drawImage(image, stampSize[2],0,0, stampSize[3], 0, 0, stampSize[0], stampSize[1], this);
                    }}
                    if (editor.xorModifier) {
                        if (toolSettings[21] == 1) { // centred on the point
                            layerGraphics[0].drawImage(image, -stampSize[2] / 2,
                                                            stampSize[3] / 2,
                                                            stampSize[2] / 2,
                                                            -stampSize[3] / 2,
                                                            0, 0, stampSize[0], stampSize[1], this);
                        } else {
                            layerGraphics[0].drawImage(image, 0,stampSize[3],stampSize[2],0, 0, 0, stampSize[0], stampSize[1], this);
                    }}
                    layerGraphics[0].translate(-stampX,-stampY);
                }
            } else {
                layerGraphics[0].drawImage(image,stampX,stampY,this);
            }
            commitPixels(1);
            repaint();
        }

        if (tool == 35) {
            // Tells the user when no effect has been chosen, then prepares the brush, resizes it
            // if the size setting changed, and applies one dab at the press point.
            if (!editor.filterBrushSet) {
                JOptionPane.showMessageDialog( editor,
                "Please choose an effect for Filter Brush through menu Effects -> Set Filter Brush \n" +
                "and then choose an effect." , "No Effect Defined", JOptionPane.INFORMATION_MESSAGE,null);
            }
            editor.prepareFilterBrush();
            if (toolSettings[1] != editor.brushWidth) {
                editor.resizeBrush();
            }
            applyEffectAt(x,y);
            applyBrushStroke(x,y);
        }
        if (tool == 29) {
            paintSparkleAt(startX, startY);
        }

        // Selection outlines use black and the selection stroke. Other tools get the opacity
        // composite, and shape and text tools get a freshly built stroke on all three contexts.
        if (tool > 2 && tool < 6 || tool == 31) {
            // selection outlines are drawn in black
            screenGraphics.setPaint(Color.black);
            layerGraphics[0] .setPaint(Color.black);
            screenGraphics.setStroke(selectionStroke);
        } else {
            applyComposite();
            if (tool >= 10 && tool <= 20 || tool == 33) {
                layerGraphics[0].setStroke(buildStroke());
                layerGraphics[1].setStroke(buildStroke());
                screenGraphics.setStroke(buildStroke());
        }}

        if (tool == 20) {
            // stamps the custom shape at the press position
            if (shapeSlots[2] == null) {
                AnimationEditor.createCustomShape(2);
            }
            // The custom shape is moved so its bounds' top-left lands on the press point. mouseX
            // and mouseY are component coordinates, so they are mapped to image space here.
            final int shapeX = shapeSlots[2].getBounds().x;
            final int shapeY = shapeSlots[2].getBounds().y;
            int px = mouseX;
            int py = mouseY;
            if (scale != 1.0) {
                final Point2D point = toImagePoint(px,py);
                px = (int) point.getX();
                py = (int) point.getY();
                screenGraphics.setTransform(transform);
            }
            Shape shape = AffineTransform.getTranslateInstance(px - shapeX, py - shapeY)
                    .createTransformedShape(shapeSlots[2]);
            if (toolSettings[13] != 0) {
                final double factor = ToolOptionsPanel.toZoomFactor(AnimationEditor.toolSettings[13]);
                // Scales about the press point. Translating by (1 - f) * p and then scaling by f
                // leaves p fixed: with f 2 and p 100, 100 maps to -100 + 200 = 100.
                final AffineTransform scaling = AffineTransform.getTranslateInstance((1.0 - factor) * px, (1.0 - factor) * py);
                scaling.scale(factor, factor);
                shape = scaling.createTransformedShape(shape);
            }
            layerGraphics[0].setStroke(buildStroke());
            if (editor.fillMode == 1) {
                if (toolSettings[10] > 0) {
                    DrawingUtils.drawShadow(shape,layerGraphics[0],toolSettings[2]);
                }
                if (editor.paintMode == 2) {
                    applyShapeGradient(shape);
                }
                layerGraphics[0].fill(shape);
            }
            if (editor.fillMode == 0 || editor.fillMode == 2) {
                Shape outline;
                // For widths above 1 the outline is the stroked shape's area, so gradients span
                // the full stroke width.
                if (toolSettings[2] > 1) {
                    outline = layerGraphics[0].getStroke().createStrokedShape(shape);
                } else {
                    outline = shape;
                }
                if (toolSettings[10] > 0) {
                    DrawingUtils.drawShadow(outline,layerGraphics[0],toolSettings[2]);
                }
                if (editor.fillMode == 2) {
                    if (editor.paintMode == 2) {
                        applyShapeGradient(shape);
                    }
                    layerGraphics[0].fill(shape);
                }
                if (editor.paintMode == 2) {
                    applyShapeGradient(outline);
                }
                if (editor.fillMode == 2) {
                    layerGraphics[0].setColor(penColors[1]);
                }
                layerGraphics[0].draw(outline);
            }
            commitPixels(1);
            repaint();
        }

        if (tool == 19) {
            // A new curve starts with toolSettings[9] points all at the press position. The tool
            // id is stored on the frame so setTool knows which tool owns it. During editing, a
            // press instead picks the handle to drag.
            if (!editor.currentFrame.curveEditing) {
                // start a new curve with all points at the press position
                editor.currentFrame.curvePointCount = toolSettings[9];
                for (int i = 0; i < editor.currentFrame.curvePointCount; i++) {
                    editor.currentFrame.curvePoints[i] = new Point2D.Double(x, y);
                }
                for (int i = 0; i < editor.currentFrame.curvePointCount - 1; i++) {
                    curves[i] = new CubicCurve2D.Double();
                }
                editor.currentFrame.curveTool = tool;
            } else {
                handleIndex = findHandleIndex(x, y);
            }
        }
        if (tool == 8) {
            // The rub source is prepared once per frame. The eraser then uses the Clear composite
            // for the whole stroke.
            if (!editor.currentFrame.rubSourceLoaded[0]) {
                editor.prepareRubSource(0);
            }
            layerGraphics[0].setComposite(AlphaComposite.Clear);
        }
        if (tool == 9 && !editor.currentFrame.rubSourceLoaded[1]) {
            editor.prepareRubSource(1);
        }
        if (tool == 1) {
            applyComposite();
            screenGraphics.setStroke(stroke);
            layerGraphics[0] .setStroke(stroke);
            if (editor.paintMode == 2) {
                screenGraphics.setPaint(editor.linePaint);
                layerGraphics[0] .setPaint(editor.linePaint);
            }
            // At press the last point equals the current one, so this draws a one-point line and a
            // click leaves a dot.
            screenGraphics.drawLine(lastX, lastY, x, y);
            layerGraphics[0].drawLine(lastX, lastY, x, y);
        }
        if (tool == 6) {                  // value from canvas
            editor.applyColor(1,0,new Color(layers[0].getRGB(x, y)));
        }
        if (tool == 7) {
            editor.setBrushSize(x,y);
        }
        if (tool == 31) {
            // Without the modifier the old selection is cleared first, placing any floating image.
            // A running region thread is cancelled and interrupted before the new one starts, so
            // only one runs.
            if (!editor.isModifierDown()) {
                if (editor.currentFrame.needsRedraw) {
                    dropFloating(editor.currentFrame.anchorX, editor.currentFrame.anchorY);
                }
                clearSelection(1);
            }
            // stop any previous thread
            if (regionThread != null) {
                ImageFills.cancel();
                regionThread.cancelled = true;
                regionThread.interrupt();
                regionThread = null;
            }
            regionThread = new RegionAreaThread(this);
            regionThread.start();
        }

        if (tool == 32) {
            if (editor.addModifier) {
                editor.alternateFill(0);
            } else {
                // A positive toolSettings[15] floods from the press point, using the cleared
                // overlay snapshot in pixelBuffers[1] as scratch. Otherwise every pixel matching
                // the pressed colour is replaced. Both pass toolSettings[6] and stay inside the
                // selection when one exists.
                if (0 < toolSettings[15]) {
                    ImageFills.clearRegion(layerGraphics[1], imageWidth,imageHeight);
                    layers[1].getRGB(0, 0, bufferSize[0], bufferSize[1], pixelBuffers[1], 0, bufferSize[0]);
                    if (editor.currentFrame.clipArea != null && editor.currentFrame.hasSelection) {
                        ImageFills.floodFill(layers[0], pixelBuffers[0], pixelBuffers[1], x, y, bufferSize[0],
                                             imageWidth, imageHeight,
                                             penColors[0].getRGB(),1,editor.currentFrame.clipArea,toolSettings[6]);
                    } else {
                        ImageFills.floodFill(layers[0], pixelBuffers[0], pixelBuffers[1], x, y, bufferSize[0],
                                             imageWidth, imageHeight,
                                             penColors[0].getRGB(),1,null,toolSettings[6]);
                    }
                } else {
                    if (editor.currentFrame.clipArea != null && editor.currentFrame.hasSelection) {
                        ImageFills.replaceSimilarPixels(layers[0], imageWidth, imageHeight, layers[0].getRGB(x, y), penColors[0].getRGB(),
                                                           editor.currentFrame.clipArea,toolSettings[6]);
                    } else {
                        ImageFills.replaceSimilarPixels(layers[0], imageWidth, imageHeight, layers[0].getRGB(x, y), penColors[0].getRGB(),
                                                           null,toolSettings[6]);
                    }
                }
                commitPixels(1);
        }}

        if (tool == 10 || tool == 5) {
            // The polygon tool shows its first point. Both tools start a new point list at the
            // press.
            if (tool == 10) {
                applyComposite();
                screenGraphics.drawLine(lastX, lastY, x, y);
            }
            polygon = new Polygon();
            polygon.addPoint(x, y);
        }

        if (tool == 2) {
            applyComposite();
            if (editor.paintMode == 2) {
                screenGraphics.setPaint(editor.linePaint);
                layerGraphics[0] .setPaint(editor.linePaint);
            }
            // The worker runs while the button is held, and release cancels it.
            sprayWorker = new FrameRefreshWorker(this);
            sprayWorker.execute();
        }
        if (tool == 3
                 ||  tool == 4
                 ||  tool == 34) {
            // XOR mode lets drag outlines be erased by drawing them a second time, and release
            // turns it off.
            screenGraphics.setXORMode(Color.white);
        }

        if (tool == 0) {
            // The brush image is resized when the size setting changed, and the brush pixels are
            // loaded into backImage with a row stride of 100. Without blending the opacity
            // composite applies.
            if        (toolSettings[1] != editor.brushWidth) {
                editor.resizeBrush();
            }
            if        (toolSettings[24] == 0) {
                applyComposite();
            }
            editor.backImage.setRGB(0, 0, editor.brushWidth, editor.brushHeight, brushPixels, 0, 100);
        }

        if (tool == 24) {
            // the warp works on the whole frame or on the selection bounds
            selectionBounds[2] = editor.currentFrame.frameWidth;
            selectionBounds[3] = editor.currentFrame.frameHeight;
            selectionBounds[1] = 0;
            selectionBounds[0] = 0;
            if        (editor.currentFrame.hasSelection) {
                editor.currentFrame.recomputeBounds();
                selectionBounds[0] = editor.currentFrame.boundsX;
                selectionBounds[1] = editor.currentFrame.boundsY;
                selectionBounds[2] = editor.currentFrame.boundsWidth;
                selectionBounds[3] = editor.currentFrame.boundsHeight;
            }
        }
        lastX = x;
        lastY = y;
    }

    /* Clears the previous preview on the overlay and draws the shape preview for the current point */
    private void updateRubberBand(int x, int y) {
        // Erases the previous preview before drawing the new one. The area cleared is the box from
        // the press to the last point, padded by 5 pixels and widened by the stroke. For example
        // press (10,10), last (40,30) and width 1 clear x 5, y 5, width 40, height 30. Arrows,
        // curves and stars clear the whole overlay.
        overlayDirty = true;
        int left = Math.min(startX, lastX), top = Math.min(startY, lastY),
            w = Math.abs(startX - lastX), h = Math.abs(startY - lastY);
        if (tool == 12  || tool == 19) {
            left = 0; top = 0; w = imageWidth; h = imageHeight;
        }
        // widen the cleared area by the stroke width
        if (toolSettings[2] > 1) {
            final Rectangle rectangle = new Rectangle(left, top, w, h);
            final Stroke     stroke   = layerGraphics[1].getStroke();
            final Shape strokedShape  = stroke.createStrokedShape(rectangle);
            final Rectangle bounds    = strokedShape.getBounds();
            left = bounds.x;
            top = bounds.y;
            w = bounds.width;
            h = bounds.height;
        }
        if (tool != 17 && tool != 16) {
            ImageFills.clearRect(layerGraphics[1], left - 5, top - 5, w + 10, h + 10);
        } else {
            ImageFills.clearRect(layerGraphics[1],
                                  0, 0, imageWidth,
                                  imageHeight);
        }
        drawShapePreview(layerGraphics[1], x, y);
    }

    /**
     * Draws the shape for the current tool from the press point to (x,y), on the overlay while
     * dragging and on the main layer at release. Only the release stores the snapshot.
     */
    private void drawShapePreview(Graphics2D ig, int x, int y) {
        if (tool == 19) {
            // While editing, the grabbed handle follows the pointer and the whole curve is
            // redrawn.
            if (editor.currentFrame.curveEditing) {
                if (handleIndex >= 0) {
                    editor.currentFrame.curvePoints[handleIndex].setLocation(x,y);
                }
                drawCurve(ig,0);
                return;
            }
            // spread the inner points evenly along the line
            double spacing;
            editor.currentFrame.curvePoints[editor.currentFrame.curvePointCount - 1] = new Point2D.Double(x, y);

            // The inner points are spaced evenly between the start and the pointer. With 4 points
            // from (0,0) to (30,0), spacing is 1/3, and the inner points land at x = 10 and x = 20.
            spacing = 1.0 / (editor.currentFrame.curvePointCount - 1);
            for (int i = 1; i < (editor.currentFrame.curvePointCount - 1); i++) {
                editor.currentFrame.curvePoints[i] =
                new Point2D.Double(
                (int) ((1 - i * spacing) * startX + i *spacing * x),
                (int) ((1 - i * spacing) * startY + i *spacing * y));
            }
            pathShape = DrawingUtils.buildSmoothPath(editor.currentFrame.curvePoints,curves,editor.currentFrame.curvePointCount);
            if  (toolSettings[10] > 0) {
                DrawingUtils.drawShadow(pathShape,ig,toolSettings[2]);
            }
            ig.draw(pathShape);
            return;
        }
        final int left = Math.min(startX, x);
        final int top = Math.min(startY, y);
        // The box includes both end pixels. Press (10,10) and pointer (13,12) give width 4 and
        // height 3. With the modifier held the ellipse, rectangle and rounded rectangle use the
        // smaller side for both.
        int w        = (Math.abs(startX - x) + 1);
        int h        = (Math.abs(startY - y) + 1);
        if (tool == 12) {
            final Line2D.Double line = new Line2D.Double(startX, startY, x, y);
            DrawingUtils.drawArrowLine(ig, toolSettings[2], startX, startY, x, y, editor.strokeOptions[2], toolSettings[10]);
            if (dragging) {
                storeShapeSnapshot(line);
            }
        }
        if (tool == 34) {
            ig.drawLine(startX, startY, x, y);
        }
        if (tool == 13) {
            if (editor.isModifierDown()) {
                w=h=Math.min(w,h);
            }
            ellipseShape.setFrame(left, top, w, h);
            if  (toolSettings[10] > 0) {
                DrawingUtils.drawShadow(ellipseShape,ig,toolSettings[2]);
            }
            if (editor.fillMode > 0) {
                ig.fill(ellipseShape);
            }
            if (editor.fillMode == 2) {
                ig.setColor(penColors[1]);
            }
            if (editor.fillMode == 0 || editor.fillMode == 2) {
                ig.draw(ellipseShape);
            }
            if (dragging) {
                storeShapeSnapshot(ellipseShape);
            }
        }
        if (tool == 14) {
            if (editor.isModifierDown()) {
                w=h=Math.min(w,h);
            }
            rectShape .setFrame(left, top, w, h);
            if  (toolSettings[10] > 0) {
                DrawingUtils.drawShadow(rectShape,ig,toolSettings[2]);
            }
            if (editor.fillMode > 0) {
                ig.fill(rectShape);
            }
            if (editor.fillMode == 2) {
                ig.setColor(penColors[1]);
            }
            if (editor.fillMode == 0 || editor.fillMode == 2) {
                ig.draw(rectShape);
            }
            if (dragging) {
                storeShapeSnapshot(rectShape);
            }
        }
        if (tool == 15) {
            if (editor.isModifierDown()) {
                w=h=Math.min(w,h);
            }
            roundRectShape.setRoundRect(left, top, w, h, toolSettings[11], toolSettings[11]);
            if  (toolSettings[10] > 0) {
                DrawingUtils.drawShadow(roundRectShape,ig,toolSettings[2]);
            }
            if (editor.fillMode > 0) {
                ig.fill(roundRectShape);
            }
            if (editor.fillMode == 2) {
                ig.setColor(penColors[1]);
            }
            if (editor.fillMode == 0 || editor.fillMode == 2) {
                ig.draw(roundRectShape);
            }
            if (dragging) {
                storeShapeSnapshot(roundRectShape);
            }
        }
        if (tool == 16) {
            // Stars span from the press to lastX and lastY, the previous drag point, instead of x
            // and y.
            regionShape = DrawingUtils.createStarPath(startX, startY, lastX, lastY, toolSettings[9],0,0.4);
            if  (toolSettings[10] > 0) {
                DrawingUtils.drawShadow(regionShape,ig,toolSettings[2]);
            }
            if (editor.fillMode > 0) {
                ig.fill(regionShape);
            }
            if (editor.fillMode == 2) {
                ig.setColor(penColors[1]);
            }
            if (editor.fillMode == 0 || editor.fillMode == 2) {
                ig.draw(regionShape);
            }
            if (dragging) {
                storeShapeSnapshot(regionShape);
            }
        }
        if (tool == 17) {
            regionShape = DrawingUtils.createStarPath(startX, startY, lastX, lastY, toolSettings[9],1,toolSettings[12]);
            if  (toolSettings[10] > 0) {
                DrawingUtils.drawShadow(regionShape,ig,toolSettings[2]);
            }
            if (editor.fillMode > 0) {
                ig.fill(regionShape);
            }
            if (editor.fillMode == 2) {
                ig.setColor(penColors[1]);
            }
            if (editor.fillMode == 0 || editor.fillMode == 2) {
                ig.draw(regionShape);
            }
            if (dragging) {
                storeShapeSnapshot(regionShape);
            }
        }
    }

    /**
     * Asks the editor to prepare the gradient, then sets a gradient spanning the shape's bounds on
     * the main layer.
     */
    private void applyShapeGradient(Shape shape) {
        Rectangle bounds;
        final int       x      = (bounds=shape.getBounds()).x, y=bounds.y,
                           w      = bounds.width,                 h=bounds.height;
        final Graphics2D ig=layerGraphics[0];

        editor.prepareGradient();
        updateGradientPaint(x, y, x+w,y+h, null);
        if (editor.gradientType==3) {
            ig.setPaint(radialPaint);
        } else {
            ig.setPaint(linearPaint);
    }   }

    protected final Rectangle2D.Double getCanvasBounds() {
        // The canvas size is mapped into image space. At scale 2 with a width of 400, the selection
        // is 200 wide.
        int x = width,y = height;
        if (scale != 1.0) {
            final Point2D point = toImagePoint(x,y);
            x = (int) point.getX();
            y = (int) point.getY();
        }
        final Rectangle2D.Double area = new Rectangle2D.Double(0, 0, x, y);
        return area;
    }

    /* Selects the whole visible canvas */
    protected final void createSelection() {
        // Adds the area to the frame's existing areas and makes it the clip. The selected flag
        // isn't changed.
        final Rectangle2D.Double   area = getCanvasBounds();
        final Area            canvasArea  = new Area(area);
        selection = canvasArea;

        editor.currentFrame.clipArea = canvasArea;
        editor.currentFrame.selectionAreas.add(canvasArea);
    }

    /* Merges a newly defined selection area into the existing selection list, applying the current selection mode (add, xor, intersect, subtract) */
    final void mergeSelection() {
        // ignore tiny selections
        if (selection.getBounds().getWidth() > 4 &&selection.getBounds().getHeight() > 4) {
            editor.currentFrame.setSelected(true);
            editor.currentFrame.wholeImage = false;
            editor.updateMenuEnabled();

            Area area;
            boolean intersected = false;

            mergedAreas.removeAllElements();
            int n =0;
            for (n= 0; n<editor.currentFrame.selectionAreas.size(); n++) {
                area = (Area) editor.currentFrame.selectionAreas.elementAt(n);
                // Every existing area that intersects is combined according to the modifier. Xor
                // and subtract change the existing Area in place and make it the running
                // selection. With no modifier nothing is combined, and the intersecting areas are
                // just replaced.
                if (DrawingUtils.intersects(selection,area)) {
                    intersected = true;
                    mergedAreas.add(area);
                    if        (editor.addModifier) {
                        selection.add(area);
                    } else if (editor.xorModifier) {
                        area.exclusiveOr(selection);
                        selection = area;
                    } else if (editor.intersectModifier) {
                        selection.intersect(area);
                    } else if (editor.subtractModifier) {
                        area.subtract(selection);
                        selection = area;
            }}}
            // areas merged into the selection are replaced by it
            if        (intersected) {
                for (n= 0; n<mergedAreas.size(); n++) {
                    area = (Area) mergedAreas.elementAt(n);
                    editor.currentFrame.selectionAreas.remove(area);
                }
            } else {
                // A selection that touches no existing area is added alongside them.
                selectionPanel.clearSelection();
            }
            editor.currentFrame.selectionAreas.add(selection);
            editor.currentFrame.recomputeBounds();
            selectionPanel.startRefresh();
            editor.currentFrame.setSelected(true);
            editor.currentFrame.clipArea = selection;
            storeShapeSnapshot(selection);
     }  }

    /* Rebuilds the gradient paint for the given bounds (or the polygon's bounds) and the active gradient type */
    protected final void updateGradientPaint(int sX, int sY, int eX, int eY, Polygon poly) {
        // A polygon, when given, replaces the passed corners with its bounds.
        int x=sX, y=sY,endX=eX, endY=eY;
        if (poly != null) {
            final Rectangle bounds = poly.getBounds();
            x=bounds.x;
            endX=bounds.x+bounds.width;
            y=bounds.y;
            endY=bounds.y+bounds.height;
        }
        // A box with no width or height becomes 10 by 10 from its start. For example (5,5) to
        // (5,40) becomes (5,5) to (15,15). Gradient types 0 to 2 are vertical, horizontal and
        // diagonal, and any other type leaves the previous paints.
        if (x==endX || y==endY) {
            endX=x+10; endY=y+10;
        }
        if        (editor.gradientType==0) {      // vertical
            linearPaint = new LinearGradientPaint(x,y,x,endY,editor.gradientFractions,editor.gradientColors,cycleMethods[editor.cycleIndex]);
        }
        if (editor.gradientType==1) {       // horizontal
            linearPaint = new LinearGradientPaint(x,y,endX,y,editor.gradientFractions,editor.gradientColors,cycleMethods[editor.cycleIndex]);
        }
        if (editor.gradientType==2) {       // diagonal
            linearPaint = new LinearGradientPaint(x,y,endX,endY,editor.gradientFractions,editor.gradientColors,cycleMethods[editor.cycleIndex]);
        }
        if (editor.gradientType==3) {       // radial
            // The radial gradient is centred in the box and uses half its size as radii. From x 10
            // to endX 50, the x radius is 20 and the centre is at 30.
            final int iRadiusX = Math.abs(endX-x)/2,iRadiusY = Math.abs(endY-y)/2;
            final float values[] = ImageFills.computeGradientParams(Math.min(x,endX)+iRadiusX,Math.min(y,endY)+iRadiusY,iRadiusX,iRadiusY,radialFocus);
            radialPaint = new RadialGradientPaint(values[0],values[1],values[2],values[3],values[4],editor.gradientFractions,editor.gradientColors,cycleMethods[editor.cycleIndex]);
    }}

    /* Paints the background, the main layer and the overlay, scaled to the canvas size */
    @Override
    public final synchronized void paintComponent(Graphics graphics) {
        // Synchronized on the canvas. Fills the background with a colour or the editor's paint,
        // then scales the image-sized region of each layer to the canvas size. The overlay is
        // drawn only while it holds a preview.
        super.paintComponent(graphics);
        Graphics2D g2=(Graphics2D)graphics;

        if (opaque) {
            if (backgroundModes[1]==0) {
                g2.setColor(backgroundColors[0]);
            } else {
                g2.setPaint(editor.backgroundPaint);
            }
            g2.fillRect(0,0,width, height);
        }

        if (layers[0] != null) {
            g2.drawImage(layers[0],0, 0, width, height, 0, 0, imageWidth, imageHeight, this);
        }
        if(layers[1] != null && overlayDirty) {
            g2.drawImage(layers[1],0, 0, width, height, 0, 0, imageWidth, imageHeight, this);
        }
        IconLoader.paintOverlay(g2,imageWidth,imageHeight);
    }

    /* Fills from the stroke's start point and keeps the resulting points */
    static void fillFromSeed(ImageCanvas canvas) {
        if (canvas.editor.originalImage == null) {
            canvas.editor.loadOriginalImage();
        } else {
            ImageFills.clearRegion(layerGraphics[1], canvas.imageWidth, canvas.imageHeight);
            layers[1].getRGB(0, 0, bufferSize[0], bufferSize[1], pixelBuffers[1], 0, bufferSize[0]);
        }
        layers[0].getRGB(0, 0, documentSize[0], documentSize[1], pixelBuffers[0], 0, bufferSize[0]);
        Boolean filled = ImageFills.traceOutlines(layers[0], pixelBuffers[0], pixelBuffers[1], canvas.startX, canvas.startY,
                                              bufferSize[0], canvas.imageWidth, canvas.imageHeight, toolSettings[6]);
        if (filled) {
            canvas.outlinePaths = ImageFills.collectOutlines();
        }
    }
}
