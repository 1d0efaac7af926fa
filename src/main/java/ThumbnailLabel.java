import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Displays the dialog's preview image.
 */
final class ThumbnailLabel extends JLabel {
  /** Serial version UID */
  private static final long serialVersionUID = 42L;
  
  /** Reference to the Animation Options dialog that contains this label */
  private AnimationOptionsDialog state;

  /** Constructor */
  ThumbnailLabel(AnimationOptionsDialog o) {
    super();
    state = o;
  }

  /** Calls back into the dialog, then draws its preview image */
  @Override
  public final void paintComponent(Graphics g) {
    // The preview is re-rendered on every repaint, then drawn at (10,25) at its
    // natural size.
    AnimationOptionsDialog.renderPreview(state);
    g.drawImage(state.previewImage, 10, 25, this);
  }
}
