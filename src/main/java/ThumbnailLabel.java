import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Displays the dialog's preview image.
 */
final class ThumbnailLabel extends JLabel {
  /** Serial version UID */
  private static final long serialVersionUID = 42L;
  
  /** Reference to the Animation Options dialog that contains this label */
  private AnimationOptionsDialog dialog;

  /** Constructor */
  ThumbnailLabel(AnimationOptionsDialog o) {
    super();
    dialog = o;
  }

  /** Calls back into the dialog, then draws its preview image */
  @Override
  public final void paintComponent(Graphics g) {
    // The preview is re-rendered on every repaint, then drawn at (10,25) at its
    // natural size.
    AnimationOptionsDialog.renderPreview(dialog);
    g.drawImage(dialog.previewImage, 10, 25, this);
  }
}
