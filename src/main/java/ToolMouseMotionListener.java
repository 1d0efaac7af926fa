/*
 * Tracks the cell under the mouse in preview label 1 and shows its text as a tooltip. Tools 8, 9,
 * 23, 22 and 2 use the cellIndexAt layout (2, 50) with hoverCells[3] and styleOptions[3]; all
 * other tools use layout (3, 70) with hoverCells[2] and styleOptions[2].
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ToolMouseMotionListener extends MouseMotionAdapter {

  private ToolOptionsPanel panel;

  ToolMouseMotionListener(ToolOptionsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mouseMoved(MouseEvent event) {

    // Both hover cells are reset first so that only the current layout's cell stays highlighted; a
    // miss leaves the old tooltip text in place.
    this.panel.hoverCells[2] = this.panel.hoverCells[3] = -1;
    if (this.panel.editor.tool == 8 || this.panel.editor.tool == 9
        || this.panel.editor.tool == 23 || this.panel.editor.tool == 22
        || this.panel.editor.tool == 2) {
      this.panel.hoverCells[3] = ToolOptionsPanel.cellIndexAt(this.panel, event.getX(), event.getY(), 2, 50);

    } else {
      this.panel.hoverCells[2] = ToolOptionsPanel.cellIndexAt(this.panel, event.getX(), event.getY(), 3, 70);
    }
    if (this.panel.hoverCells[3] >= 0) {
      this.panel.previewLabels[1].setToolTipText(this.panel.styleOptions[3][this.panel.hoverCells[3]]);
    }
    if (this.panel.hoverCells[2] >= 0) {
      this.panel.previewLabels[1].setToolTipText(this.panel.styleOptions[2][this.panel.hoverCells[2]]);
    }
    this.panel.previewLabels[1].repaint();
  }

}
