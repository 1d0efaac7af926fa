import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

final class RegionAreaThread extends Thread {
   private ImageCanvas owner;
   boolean cancelled=false;

   RegionAreaThread(ImageCanvas o) {
      owner=o;
   }

   /**
    * cancelled is checked only before any work starts.
    */
   public final void run() {
      if(cancelled) return;
      ImageCanvas.fillFromSeed(owner);
      if(owner.outlinePaths!=null && owner.outlinePaths.size()>0) {
         // The first cached path forms the selection. Each later path is subtracted from it.
         for(int x=0; x<owner.outlinePaths.size(); x++) {
            GeneralPath tempPath=(GeneralPath) owner.outlinePaths.get(x);
            if(x==0) owner.selection=new Area(tempPath);
            else {
                Area newArea=new Area(tempPath);
                owner.selection.subtract(newArea);
            }
         }

         // If a selection already exists, the outline refresh is stopped and the new area
         // is merged in.
         if(owner.editor.currentFrame.selectionOn) {
            owner.selectionPanel.stopRefresh();
            owner.mergeSelection();
            return;
         }
         // An area 4 pixels or less in width or height is ignored, and no outline refresh starts.
         if(owner.selection.getBounds().getWidth()>4 && owner.selection.getBounds().getHeight()>4) {
            owner.editor.currentFrame.setSelected(true);
            owner.editor.currentFrame.finished=false;
            owner.editor.updateMenuEnabled();

            owner.editor.currentFrame.areas.add(owner.selection);
            owner.editor.currentFrame.clipArea=owner.selection;
            owner.editor.currentFrame.recomputeBounds();
            owner.selectionPanel.startRefresh();
         }
      }
   }
}
