/*
 * Paints a color swatch for an AnimationOptionsDialog: a 24x24 raised frame in the dialog's
 * swatchFrameColor, which PopupHoverListener changes on hover and press, around a 16x16 centre.
 * The centre is filled with the frame's grid paint when option box 1 is ticked and with its fill
 * color otherwise.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

final class SwatchLabel extends JLabel {
   private AnimationOptionsDialog dialog;

   SwatchLabel(AnimationOptionsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void paintComponent(Graphics graphics) {
      Graphics2D g2;
      (g2 = (Graphics2D)graphics).setColor(this.dialog.swatchFrameColor);
      g2.fill3DRect(0, 0, 24, 24, true);
      if (this.dialog.optionBoxes[1].isSelected()) {
         g2.setPaint(this.dialog.frame.gridPaint);
      } else {
         g2.setColor(this.dialog.frame.fillColor);
      }

      g2.fillRect(4, 4, 16, 16);
   }
}
