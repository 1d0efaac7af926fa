import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * Provides a preview display for the selected image.
 */
final class ImagePreview extends JLabel {
  /** Serial version UID */
  private static final long serialVersionUID = 42L;
  
  /** Reference to the Animation Options dialog that contains this label */
  private AnimationOptionsDialog dialog;

  /** 
   * Sets up the preview display window
   * @param o Calling object for method invocation
   */
  ImagePreview(AnimationOptionsDialog o) {
    super();
    dialog = o;
  }

  /** Draws the selected image. It also draws a default image when no image
   * has been selected
   */
  public final void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;

    // The first frame is drawn only when at least one image is loaded. Otherwise three nested
    // squares are drawn as a placeholder.
    if (AnimationEditor.loadedImages.size() > 0) {
      // The whole source image is scaled into the 140x140 box from (10,25) to (150,165).
      g2.drawImage(FrameStore.frameImages[0], 10, 25, 150, 165, 0, 0, UiResources.imageSize[0],
                   UiResources.imageSize[1], this);
    } else {
      // The three squares are 140, 100 and 60 pixels wide, each inset 20 pixels from the last, so
      // all are centred on (80,95).
      g2.setColor(Color.blue);
      g2.fillRect(10, 25, 140, 140);
      g2.setColor(Color.red);
      g2.fillRect(30, 45, 100, 100);
      g2.setColor(Color.green);
      g2.fillRect(50, 65, 60, 60);
    }
  }
}
