/*
 * Refits the preview's scroll pane to the dialog whenever the dialog is resized, then lays out and
 * repaints the frame view.
 */
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener2 extends ComponentAdapter {
  
  /** reference to main object */
  private AnimationPreviewDialog panel = null;
  
  /**
   * Constructor
   *
   * @param p Stores the reference
   */
  ResizeListener2(AnimationPreviewDialog p) {
    panel = p;
  }
  
  @Override
  public final void componentResized(ComponentEvent e) {
    // Resize events before the frame view exists are ignored.
    if (panel.frameView != null) {
      
      panel.scrollPane.setPreferredSize(new Dimension(panel.dialog.getWidth(), panel.dialog.getHeight()));
      
      panel.frameView.revalidate();
      panel.frameView.updateLayout();
      panel.frameView.repaint();
    }
  }
  
}
