/*
 * Background loop that calls sprayAt at the canvas's last point every 100 ms while its tool is 2,
 * until cancelled.
 */
import javax.swing.SwingWorker;

final class FrameRefreshWorker extends SwingWorker {
   private ImageCanvas owner;

   FrameRefreshWorker(ImageCanvas o) {
      owner=o;
   }

   protected final Object doInBackground() throws InterruptedException {
      while(true) {
         if((owner.tool==2)) {
            owner.sprayAt(owner.lastX, owner.lastY);
         }

         if (isCancelled()) {
            return null; 
         }
         Thread.sleep(100);
      }
   }
}
