import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Shared buffers of the drawing canvas and its brushes. Interface fields are implicitly public
 * static final, but the array contents are the shared, changeable state. The layers and pixel
 * buffers are Constants.bufferSize large; the brush buffers are 100 by 100.
 */
public interface CanvasListener {

    /** Width and height of the image being edited. */
    int[] documentSize = {400, 300};
    /** [0] main layer, [1] overlay, [2] background of the preview player. */
    BufferedImage[] layers = {CanvasListener.newLayer(), CanvasListener.newLayer(), CanvasListener.newLayer()};
    Graphics2D[] layerGraphics = {layers[0].createGraphics(), layers[1].createGraphics(),
        layers[2].createGraphics()};
    int[][] pixelBuffers = new int[2][Constants.bufferSize[0] * Constants.bufferSize[1]];
    /** Displacement of each buffer pixel while smearing. */
    double[] warpX = new double[Constants.bufferSize[0] * Constants.bufferSize[1]];
    double[] warpY = new double[Constants.bufferSize[0] * Constants.bufferSize[1]];

    BufferedImage brushImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    Graphics2D brushGraphics = brushImage.createGraphics();
    int[] brushPixels = new int[100 * 100];
    /** The filter brush's window; the effect writes its result back into brushPixels. */
    BufferedImage effectImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    int[] effectPixels = brushPixels;
    /** Parameters of the filter brush's effect, kept by the effect dialog. */
    int[] effectBuffer = Constants.savedValues;
    /** Colours picked up by the smudge brush; -1 marks a cell outside the image. */
    double[][] smudgeRed = new double[100][100];
    double[][] smudgeGreen = new double[100][100];
    double[][] smudgeBlue = new double[100][100];

    BufferedImage stampImage = CanvasListener.newLayer();
    /** Source width and height, then drawn width and height of the stamp. */
    int[] stampSize = {1, 1, 1, 1};
    /** Foreground and background colour. */
    Color[] penColors = {Color.black, Color.white};
    /** Value of each slider at the current step of a slide over frames, kept with its fraction so steps below one add up. */
    float[] slideCurrent = new float[6];

    static BufferedImage newLayer() {
        return new BufferedImage(Constants.bufferSize[0], Constants.bufferSize[1], BufferedImage.TYPE_INT_ARGB);
    }
}
