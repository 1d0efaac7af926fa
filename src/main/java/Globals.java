import java.awt.image.BufferedImage;

/**
 * State shared by the effect dialog's helpers.
 */
final class Globals {

    /** Set while an effect runs over a range of frames. */
    static final boolean[] animating = Constants.multiSelect;
    /** The cropped part (x, y, width, height) of the frame that the effect previews show. */
    static final int[] previewBounds = Constants.cropRect;
    /** The ten texture swatches of the effect dialog. */
    static final BufferedImage[] swatchImages = new BufferedImage[10];

    static {
        for (int i = 0; i < swatchImages.length; i++) {
            swatchImages[i] = IconLoader.loadImage("icon", "texture.png", null);
        }
    }

    private Globals() {
    }
}
