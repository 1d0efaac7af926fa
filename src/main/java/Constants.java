import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Shared state of the editor: colours, sizes, default options, the frame list, shared buffers
 * and the icon tables. Interface fields are implicitly public static final, but the array
 * contents are the shared, changeable state. The icons are blank placeholders from the classpath
 * folder /icon/.
 */
public interface Constants extends Palette, UiResources {

    // ---------------------------------------------------------------- colours

    Color accentColor = new Color(88, 118, 150);
    Color gridColor = new Color(129, 141, 151);
    Color panelColor = new Color(240, 240, 240);
    Color selectionColor = new Color(160, 200, 230);
    /** [0] background of the animation, [1] default background of new animations. */
    Color[] backgroundColors = {Color.white, Color.white};
    /** Background of the preview player: the animation's background colours. */
    Color[] colorDefaults = backgroundColors;
    /** Background of the rulers. */
    Color rulerBackground = new Color(240, 240, 240);
    /** Gradient cycle method per cycle button: no cycle, reflect, repeat. */
    MultipleGradientPaint.CycleMethod[] cycleMethods = {MultipleGradientPaint.CycleMethod.NO_CYCLE,
        MultipleGradientPaint.CycleMethod.REFLECT, MultipleGradientPaint.CycleMethod.REPEAT};

    // ---------------------------------------------------------------- screen and window sizes

    int screenWidth = Constants.screenSize().width;
    int FRAME_WIDTH = screenWidth;
    int FRAME_HEIGHT = Constants.screenSize().height;
    /** The screen recorder's overlay covers the whole screen. */
    int canvasWidth = FRAME_WIDTH;
    int canvasHeight = FRAME_HEIGHT;
    /** The header and tool bar strips run across the whole (maximised) window. */
    int splitWidth = screenWidth;
    int toolbarWidth = screenWidth;
    /** Preferred size of the canvas scroll pane. */
    int preferredWidth = 400;
    int preferredHeight = 300;
    /** Font of the ruler numbers. */
    Font rulerFont = new Font("SansSerif", Font.PLAIN, 9);

    // ---------------------------------------------------------------- buffers and image sizes

    /** Width and height of the shared pixel buffers; every image fits within it. */
    int[] bufferSize = {800, 600};
    /** Row stride and height of the frame buffers; the same as bufferSize. */
    int[] sizes = bufferSize;
    int[] maxImageSize = {800, 600};
    /** Largest area the screen recorder captures. */
    int[] maxSize = {800, 600};
    /** Width and height of the animation canvas and of an image being loaded. */
    int[] canvasSize = {400, 300};
    int[] dims = {400, 300};
    int stampWidth = bufferSize[0];
    int stampHeight = bufferSize[1];
    /** Size of the brush image in the brush preview. */
    int[] previewSize = {40, 40};
    /** Width, height and frame limit of a screen recording. */
    int[] captureSize = {0, 0, 200};
    int[][] frameBuffers = new int[2][];

    // ---------------------------------------------------------------- frames

    /** The frames (ImageFrame) of the animation; frameList is the same list. */
    Vector<ImageFrame> frames = new Vector<ImageFrame>();
    Vector<ImageFrame> frameList = frames;
    /** Pixel files of recorded frames. */
    Vector<String> textFrames = new Vector<String>();
    /** [0] the current frame for the dialogs' previews, [1] scratch image for building frames. */
    BufferedImage[] images = {new BufferedImage(sizes[0], sizes[1], BufferedImage.TYPE_INT_ARGB),
        new BufferedImage(sizes[0], sizes[1], BufferedImage.TYPE_INT_ARGB)};
    Graphics2D[] graphics = {images[0].createGraphics(), images[1].createGraphics()};
    int[][] pixels = new int[2][sizes[0] * sizes[1]];
    /** Next frame id. */
    int[] idCounter = {0};
    /** Path prefix of the frames' pixel files. */
    String[] names = {System.getProperty("java.io.tmpdir") + File.separator + "acop"};
    /** Path prefix of the recorder's pixel files. */
    String[] filePrefixes = {System.getProperty("java.io.tmpdir") + File.separator + "rec"};
    String[] imagePaths = new String[3];
    /** Set when a frame is unlocked. */
    boolean[] pending = new boolean[2];

    // ---------------------------------------------------------------- options and defaults

    /**
     * Animation options: 0 loop count (0 = forever), 1 transparency, 2 direction, 3 sound mode,
     * 4 sound on, 5 delay, 6..8 the defaults of 0..2, 9 frame delay, 10 disposal, 14 stamp anchor
     * (-1 = none), 15 save mode.
     */
    int[] animationOptions = {0, 0, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 10, 0, -1, 0};
    /** Save options: 9 quality, 10 png or jpeg, 11 gif or swf, 12..14 flags (12 effects on several frames ignore the other frames' selections, 13 and 14 ignore locked frames when playing, saving); the effect dialogs name them settings. */
    int[] saveOptions = {0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** Sound options: 0..5 combo items, 6 use the system default. */
    int[] soundOptions = {0, 0, 0, 0, 0, 0, 0};
    boolean[] audioAvailable = {true, true};
    /** The preview player reads and saves the animation options: 1 transparent (gradient) background, 2 order, 5 and 12 delay. */
    int[] intDefaults = animationOptions;
    int[] sizeDefaults = {300, 200};
    int[] flags = {0};
    int[] animationSettings = animationOptions;
    int[] speedSettings = {10};
    boolean[] dirtyFlags = new boolean[3];
    int[] frameDefaults = new int[4];
    int[] focusScale = new int[2];
    /** Extensions per chooser group: 0 animations, 1 images, 2 sounds, 3 exported movies. */
    String[][] fileExtensions = {{"gif", "swf"}, {"png", "jpg", "jpeg", "gif", "bmp"}, {"wav", "ogg", "au", "aiff"}, {"avi"}};
    boolean[] optionFlags = {false};
    int[] siteIndex = {0};
    /** 4 is the path, without extension, of an exported animation. */
    String[] pathNames = {System.getProperty("user.dir"), System.getProperty("user.home"),
        System.getProperty("java.io.tmpdir"), "resources",
        System.getProperty("user.home") + File.separator + "animation"};
    /** Row 2: tooltips of the six frame control bar slots (applyHistoryAction 0..5). */
    String[][] tooltips = {{}, {},
        {"First Frame", "Previous Frame", "Next Frame", "Last Frame", "New Frame", "Delete Frame"}};

    /** Control heights (row 1) and the size column in use, shared by all dialogs. */
    int[][] controlHeights = componentSizes;
    int[][] comboHeights = componentSizes;
    int[] sizeIndex = displaySettings;
    int[] controlSizeIndex = displaySettings;
    int[] comboIndex = displaySettings;

    // ---------------------------------------------------------------- effect dialogs

    /** Set while an effect runs over a range of frames. */
    boolean[] multiSelect = {false};
    boolean[] multiFrame = multiSelect;
    boolean[] animateFlags = multiSelect;
    /** Effect dialog settings, kept with the save options; 13 = 1 skips locked frames. */
    int[] settings = saveOptions;
    int[] savedSettings = new int[settings.length];
    /** Begin, end and number of frames. */
    int[] frameRange = {0, 0, 4};
    int[] cropRect = new int[4];
    int[] currentValues = new int[6];
    int[] savedValues = new int[6];
    int[] extraValues = new int[4];
    int[] distributeModes = {2, 2, 2, 2, 2, 2};
    float[] slideSteps = new float[6];
    int[] stampOptions = new int[10];
    int[] layoutStyle = {0};
    int[] drawValues = new int[7];
    int[] duplicateParams = {0, 0, 4};
    boolean[] modifiedFlags = new boolean[2];
    int[] resizeParams = new int[4];
    Composite[] blendComposites = new Composite[2];
    Composite[] rules = new Composite[3];
    Composite[] defaultComposites = new Composite[1];
    Shape[] textShapes = new Shape[2];
    Shape[] shapeSlots = new Shape[3];

    // ---------------------------------------------------------------- canvas painting

    int[] backgroundModes = {0, 0};
    Paint[] basePaints = {Color.black};
    /** A focus scale of 30 keeps the radial focus in the centre. */
    float[] radialFocus = {30f, 30f};
    Stroke selectionStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
        new float[] {4f, 4f}, 0f);

    // ---------------------------------------------------------------- tools

    /** Tool ids per tool group: move, selection, paint, shape, colour; in PaintPalette's order. */
    int[][] toolModes = {{100, 101}, {3, 4, 5, 31}, {0, 1, 2, 33, 29, 30, 23, 34, 35, 24},
        {12, 14, 15, 13, 10, 16, 17, 19, 20}, {6, 7, 32, 22, 8, 9}};
    int[][] cellTypes = toolModes;
    int[][] toolGroups = toolModes;
    ImageIcon[][] toolIconSets = {Constants.blankIcons(2), Constants.blankIcons(4),
        Constants.blankIcons(10), Constants.blankIcons(9), Constants.blankIcons(6)};
    ImageIcon[][] cellIcons = toolIconSets;
    Image[][] toolItems = {Constants.blankImages(2), Constants.blankImages(4), Constants.blankImages(10),
        Constants.blankImages(9), Constants.blankImages(6)};
    Image[] toolImages = Constants.blankImages(50);
    Image[] brushItems = Constants.blankImages(10);

    // ---------------------------------------------------------------- images

    BufferedImage toolSheet = Constants.sheet();
    BufferedImage buttonSheet = Constants.sheet();
    BufferedImage hoverSheet = Constants.sheet();
    BufferedImage gradientSheet = Constants.sheet();
    BufferedImage swatchSheet = Constants.sheet();
    BufferedImage hoverImage = Constants.sheet();
    BufferedImage pressedImage = Constants.sheet();
    BufferedImage pressImage = Constants.sheet();
    BufferedImage highlightImage = Constants.sheet();
    BufferedImage imageA = Constants.sheet();
    BufferedImage imageB = Constants.sheet();
    BufferedImage gripImage = Constants.sheet();
    BufferedImage gripImage2 = Constants.sheet();
    Image slotImage = Constants.sheet();
    Image emptySlotImage = Constants.sheet();
    Image cellImage = Constants.sheet();
    BufferedImage checkerImage = IconLoader.loadImage("icon", "checker.png", null);
    /** Marching-ants markers of the selection, drawn centred on a point. */
    Image[] cursorImages = {Constants.marker(), Constants.marker(), Constants.marker(),
        Constants.marker(), Constants.marker(), Constants.marker()};
    Image[][] customIcons = {Constants.blankImages(2), Constants.blankImages(2), Constants.blankImages(2),
        Constants.blankImages(2), Constants.blankImages(2)};
    /** The brush tip taken from a selection; the palette paints its gradient on images of its own. */
    BufferedImage gradientImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics2D gradientCanvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
    Graphics2D swatchGraphics = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();

    // ---------------------------------------------------------------- icon tables

    ImageIcon[] icons = Constants.blankIcons(7);
    ImageIcon[][] iconSets = {Constants.blankIcons(4), Constants.blankIcons(4)};
    ImageIcon[] buttonIcons = Constants.blankIcons(3);
    /** Row 0 marks the 15 by 15 stamp position buttons. */
    ImageIcon[][] optionIcons = {Constants.loadIcons("marker.gif", 4), Constants.blankIcons(4),
        Constants.blankIcons(4), Constants.blankIcons(4), Constants.blankIcons(4), Constants.blankIcons(4),
        Constants.blankIcons(4)};
    ImageIcon[][] buttonImages = Constants.blankIcons(5, 10);
    ImageIcon[][] buttonImages2 = Constants.blankIcons(5, 2);
    ImageIcon[][] toolIcons = Constants.blankIcons(5, 10);
    ImageIcon[] previewIcons = Constants.blankIcons(10);
    ImageIcon[] actionIcons = Constants.blankIcons(2);
    ImageIcon[][] actionIconSets = Constants.blankIcons(1, 10);
    Icon[] blinkIcons = Constants.blankIcons(1);
    Icon[][] pickerIcons = Constants.blankIcons(1, 10);
    Icon[][] stampIcons = Constants.blankIcons(7, 27);
    Icon[] menuIcons = Constants.blankIcons(7);
    Icon[][] helpIcons = Constants.blankIcons(1, 9);
    Icon[] treeIcons = Constants.blankIcons(4);
    /** Icons of the frame control bar. */
    Icon[] frameIcons = Constants.blankIcons(6);
    ImageIcon[][] textureIcons = Constants.blankIcons(1, 3);

    /** The screen size; 1024 by 768 where there is no screen. */
    static Dimension screenSize() {
        return GraphicsEnvironment.isHeadless() ? new Dimension(1024, 768)
            : Toolkit.getDefaultToolkit().getScreenSize();
    }

    /** A 25 by 25 tile sheet. */
    static BufferedImage sheet() {
        return IconLoader.loadImage("icon", "sheet.png", null);
    }

    /** A blank 15 by 15 marker. */
    static Image marker() {
        return IconLoader.loadIcon("icon", "marker.gif", null).getImage();
    }

    /** n blank 16 by 16 icons. */
    static ImageIcon[] blankIcons(int n) {
        return Constants.loadIcons("blank.gif", n);
    }

    static ImageIcon[] loadIcons(String name, int n) {
        ImageIcon[] row = new ImageIcon[n];
        for (int i = 0; i < n; i++) {
            row[i] = IconLoader.loadIcon("icon", name, null);
        }
        return row;
    }

    static ImageIcon[][] blankIcons(int rows, int n) {
        ImageIcon[][] table = new ImageIcon[rows][];
        for (int i = 0; i < rows; i++) {
            table[i] = Constants.blankIcons(n);
        }
        return table;
    }

    static Image[] blankImages(int n) {
        Image[] row = new Image[n];
        for (int i = 0; i < n; i++) {
            row[i] = IconLoader.loadIcon("icon", "blank.gif", null).getImage();
        }
        return row;
    }
}
