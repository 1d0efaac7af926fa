/*
 * Draws a highlight around the selected stamp button of an AnimationOptionsDialog while the
 * dialog's stamp panel is visible. paintComponent reads stampPanel, selectedStamp and stampButtons
 * from the dialog on every repaint, so the highlight follows whichever stamp the dialog marks as
 * selected.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class HighlightPanel2 extends JPanel {
   private AnimationOptionsDialog dialog;

   HighlightPanel2(AnimationOptionsDialog dialog, LayoutManager manager) {
      super(null);
      this.dialog = dialog;
   }

   @Override
   public final void paintComponent(Graphics graphics) {
      // A negative selectedStamp means no stamp button is selected, so nothing is drawn.
      if (this.dialog.stampPanel.isVisible() && this.dialog.selectedStamp >= 0) {
         Graphics2D g2;
         (g2 = (Graphics2D)graphics).setColor(Constants.highlightColor.darker());
         // The 25x25 frame starts 5 pixels above and to the left of the button's origin, and a
         // 15x15 piece of highlightImage is stretched over the same square.
         g2.drawRoundRect(this.dialog.stampButtons[this.dialog.selectedStamp].getX() - 5, this.dialog.stampButtons[this.dialog.selectedStamp].getY() - 5, 25, 25, 5, 5);
         g2.drawImage(Constants.highlightImage.getSubimage(5, 5, 15, 15), this.dialog.stampButtons[this.dialog.selectedStamp].getX() - 5, this.dialog.stampButtons[this.dialog.selectedStamp].getY() - 5, 25, 25, null);
      }

   }
}
