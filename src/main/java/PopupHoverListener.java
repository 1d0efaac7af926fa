/*
 * Handles mouse events on an AnimationOptionsDialog's preview swatch. A press opens the frame's
 * color menu below the swatch, and entering or leaving changes swatchFrameColor and repaints, so
 * SwatchLabel draws the matching border.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupHoverListener extends MouseAdapter {
   private AnimationOptionsDialog dialog;

   PopupHoverListener(AnimationOptionsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      // The menu opens only while option box 1 is unticked, the state in which SwatchLabel fills
      // the centre with a solid color rather than the grid paint.
      if (!this.dialog.optionBoxes[1].isSelected()) {
         this.dialog.frame.colorPickPending = true;
         this.dialog.frame.colorMenu.show(this.dialog.previewLabel, 0, this.dialog.previewLabel.getHeight());
         this.dialog.swatchFrameColor = Palette.backgroundColor;
         this.dialog.previewLabel.repaint();
      }
   }

   @Override
   public final void mouseExited(MouseEvent event) {
      this.dialog.swatchFrameColor = Palette.lightColor;
      this.dialog.previewLabel.repaint();
   }

   @Override
   public final void mouseEntered(MouseEvent event) {
      this.dialog.swatchFrameColor = Palette.borderColor;
      this.dialog.previewLabel.repaint();
   }
}
