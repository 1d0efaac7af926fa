/*
 * Swaps the owning frame's lockState between 1 and 0 on each mouse press, changes the lock icon to
 * match, and calls markUnlockedFrames.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LockToggleListener extends MouseAdapter {
   private ImageFrame owner;

   LockToggleListener(ImageFrame o) {
      owner=o;
   }
   /**
    * Toggles lockState directly instead of calling setLocked.
    */
   public final void mousePressed(MouseEvent me) {
      if(owner.lockState==1) {
         owner.lockState=0;
         owner.lockLabel.setIcon(Constants.icons[1]);
      }else {
         owner.lockState=1;
         owner.lockLabel.setIcon(Constants.icons[0]);
      }
      ImageFrame.markUnlockedFrames();
      owner.lockLabel.repaint();
   }
}
