import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/** Displays the swatch bar with overlays for the selected and the
 * highlighted cells
 */
final class SwatchBar extends JLabel {
  /** Serial version UID */
  private static final long serialVersionUID = 42L;
  
  /** Reference to ToolOptionsPanel */
  private ToolOptionsPanel options;

  /**
   * Constructor
   * @param options The class that instantiates this JLabel
   */
  SwatchBar(ToolOptionsPanel options) {
    super();
    this.options = options;
  }

  /** Draws the current mode overlays and the actual swatch bar */
  public final void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;

    // -1 means nothing is selected. The outline and overlay cover one cell, cellWidth wide and 19
    // pixels tall.
    if (options.hoverCells[0] >= 0) {
      g2.setColor(Palette.backgroundColor);
      g2.drawRoundRect(options.hoverCells[0] * options.cellWidth, 0,
                      options.cellWidth, 19, 5, 5);
      g2.drawImage(UiResources.selectionOverlay, options.hoverCells[0] * options.cellWidth,
                  0, options.cellWidth, 19, this);
    }

    // Every flagged cell gets the same outline and the highlight overlay, independent of the
    // selection.
    for (int i = 0; i < 3; i++) {
      if (options.cellFlags[i]) {
        g2.setColor(Palette.backgroundColor);
        g2.drawRoundRect(i * options.cellWidth, 0, options.cellWidth, 19,
                        5, 5);
        g2.drawImage(UiResources.highlightOverlay, i * options.cellWidth, 0, options.cellWidth,
                    19, this);
      }
    }

    // The bar image is painted last, at its natural size, over the overlays. They stay visible
    // only where it is transparent.
    g2.drawImage(options.editor.backupImage, 0, 0, null);
  }
}
