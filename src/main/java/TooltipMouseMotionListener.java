/*
 * Records which option cell of preview label 0 is under the mouse and shows its styleOptions[0]
 * text as the tooltip.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class TooltipMouseMotionListener extends MouseMotionAdapter {
  private ToolOptionsPanel panel;

  TooltipMouseMotionListener(ToolOptionsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mouseMoved(MouseEvent event) {

    this.panel.hoverCells[0] = ToolOptionsPanel.cellIndexAt(this.panel, event.getX(), event.getY(), 3, this.panel.editor.image
        .getWidth(null));
    // A miss stores -1 but neither repaints nor changes the tooltip; the exit handler in
    // ToggleMouseListener repaints on leaving.
    if (this.panel.hoverCells[0] >= 0) {
      this.panel.previewLabels[0].setToolTipText(this.panel.styleOptions[0][this.panel.hoverCells[0]]);
      this.panel.previewLabels[0].repaint();
    }

  }

}
