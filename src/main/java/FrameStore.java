import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Images of the frames shared with the option dialogs: [0] is the current frame (AnimationEditor.previewCurrentFrame).
 */
final class FrameStore {

    static final BufferedImage[] images = Constants.images;
    static final Image[] frameImages = Constants.images;

    private FrameStore() {
    }
}
