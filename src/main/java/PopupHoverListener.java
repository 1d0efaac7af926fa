import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupHoverListener extends MouseAdapter {
   private AnimationOptionsDialog dialog;

   PopupHoverListener(AnimationOptionsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      // The colour menu opens just below the swatch, and only while fillOptions[1] is not
      // selected.
      if (!this.dialog.fillOptions[1].isSelected()) {
         this.dialog.editor.colorPickPending = true;
         this.dialog.editor.colorMenu.show(this.dialog.backgroundSwatch, 0, this.dialog.backgroundSwatch.getHeight());
         this.dialog.backgroundColor2 = Palette.backgroundColor;
         this.dialog.backgroundSwatch.repaint();
      }
   }

   @Override
   public final void mouseExited(MouseEvent event) {
      // Exit and enter only switch the swatch frame colour and repaint it.
      this.dialog.backgroundColor2 = Palette.lightColor;
      this.dialog.backgroundSwatch.repaint();
   }

   @Override
   public final void mouseEntered(MouseEvent event) {
      this.dialog.backgroundColor2 = Palette.borderColor;
      this.dialog.backgroundSwatch.repaint();
   }
}
