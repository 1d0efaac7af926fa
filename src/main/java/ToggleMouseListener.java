/*
 * Flips one of three options when its cell in preview label 0 is pressed, toggling both cellFlags
 * and groupEnabled at that index. Leaving the label clears hover cell 0 so no highlight remains.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ToggleMouseListener extends MouseAdapter {

  private ToolOptionsPanel panel;

  ToggleMouseListener(ToolOptionsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    int index;

    index = ToolOptionsPanel.cellIndexAt(this.panel, event.getX(), event.getY(), 3, this.panel.editor.image.getWidth(null));
    // Only indices 0 to 2 toggle; a negative index means the press hit no cell.
    if (index >= 0 && index < 3) {
      this.panel.cellFlags[index] = !this.panel.cellFlags[index];
      this.panel.previewLabels[0].repaint();
      this.panel.groupEnabled[index] = !this.panel.groupEnabled[index];
    }

  }

  @Override
  public final void mouseExited(MouseEvent event) {
    this.panel.hoverCells[0] = -1;
    this.panel.previewLabels[0].repaint();
  }

}
