/*
 * Turns presses on preview label 1 into a tool option: for tools 8, 9, 2, 22 and 23 the press
 * picks a brush shape using the cellIndexAt layout (2, 50), and for every other tool it picks a
 * fill mode using layout (3, 70). Each result lands in the shared ToolOptionsPanel arrays and
 * editor fields, and preview label 1 is then repainted so it draws the new choice. Leaving the
 * label clears the hover cell for the current layout.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickMouseListener extends MouseAdapter {

  private ToolOptionsPanel panel;

  ClickMouseListener(ToolOptionsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    if (this.panel.editor.tool == 8 || this.panel.editor.tool == 9
        || this.panel.editor.tool == 2 || this.panel.editor.tool == 22
        || this.panel.editor.tool == 23) {
      // The old shape is kept so a press that hits no cell (negative index) keeps the current
      // choice instead of clearing it.
      int indexSave = this.panel.chosenCells[2];
      this.panel.chosenCells[2] = ToolOptionsPanel.cellIndexAt(this.panel, event.getX(), event.getY(), 2, 50);
      if (this.panel.chosenCells[2] < 0) {
        this.panel.chosenCells[2] = indexSave;
      }
      if (this.panel.chosenCells[2] >= 0) {
        this.panel.editor.brushShape = this.panel.chosenCells[2];
      }
    } else {
      // Unlike the shape branch, a miss here stores the negative index as it is.
      this.panel.chosenCells[1] = ToolOptionsPanel.cellIndexAt(this.panel, event.getX(), event.getY(), 3, 70);
    }
    // This list omits tool 22, unlike the branch above. Tool 22 therefore also copies
    // chosenCells[1] into fillMode.
    if (this.panel.editor.tool != 8 && this.panel.editor.tool != 9
        && this.panel.editor.tool != 2 && this.panel.editor.tool != 23) {
      this.panel.editor.fillMode = this.panel.chosenCells[1];
    }
    this.panel.previewLabels[1].repaint();
  }

  @Override
  public final void mouseExited(MouseEvent event) {
    // Tools 8, 9 and 23 clear hover cell 3, and every other tool, including 2 and 22, clears hover
    // cell 2.
    if (this.panel.editor.tool == 8 || this.panel.editor.tool == 9
        || this.panel.editor.tool == 23) {
      this.panel.hoverCells[3] = -1;
    } else {
      this.panel.hoverCells[2] = -1;
    }
    this.panel.previewLabels[1].repaint();
  }

}
