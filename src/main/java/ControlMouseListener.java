import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Maps toolbar presses to actions by the index from Archive.indexAt. Only even indexes trigger
 * anything.
 */
final class ControlMouseListener extends MouseAdapter {
  
  /** Reference for main object */
  private AnimationPreviewDialog panel = null;
  
  
  /**
   * Constructor.
   * Inicializate reference to panel
   *
   * @param p This object reference
   */
  ControlMouseListener(AnimationPreviewDialog p) {
    panel = p;
  }
  
  /**
   * Sets the behaviour when mouse is pressed
   *
   * @param e Event to capture
   */
  @Override
  public final void mousePressed(MouseEvent e) {
    // The index stays set until release, so the repaint shows the pressed button.
    panel.selectedIndex = Archive.indexAt(panel.toolBar, e.getX(), e.getY());
    
    if (panel.selectedIndex == 2) {
      if (panel.editor.previewPlaying) {
        panel.stop(panel.frameIndex);
      } else {
        panel.play(panel.frameIndex);
      }
    }
    
    if (panel.selectedIndex == 4) {
      panel.orderMenu.show(panel.buttons[1], 0, panel.buttons[1].getHeight());
    }
    
    // Steps first/previous/next/last: 6 maps to 0, 8 to 1, 10 to 2 and 12 to 3. Buttons 2 and 3
    // change only on steps 0 and 3; steps 1 and 2 leave them as they are.
    if (panel.selectedIndex == 6 || panel.selectedIndex == 8 |  panel.selectedIndex == 10  | panel.selectedIndex == 12) {
      panel.frameView.step((panel.selectedIndex - 6) / 2);
      
      if (panel.selectedIndex == 6) {
        panel.buttons[2].setEnabled(false);
        panel.buttons[3].setEnabled(false);
      }
      
      if (panel.selectedIndex == 12) {
        panel.buttons[2].setEnabled(true);
        panel.buttons[3].setEnabled(true);
      }
    }
    
    if ((panel.selectedIndex == 14) && panel.buttons[6].isEnabled()) {
      // The pending flag is cleared before the options menu is shown.
      panel.editor.popupPending = false;
      panel.editor.optionsMenu.show(panel.buttons[6], 0, panel.buttons[6].getHeight());
    }
    
    if (panel.selectedIndex == 16) {
      // Turning the transparent background on swaps the icon and disables button 6, which also
      // gates the options menu at index 14.
      panel.transparentBackground = !panel.transparentBackground;
      panel.frameView.transparentBackground = panel.transparentBackground;
      if (panel.transparentBackground) {
        panel.buttons[7].setIcon(Constants.icons[5]);
        panel.buttons[6].setEnabled(false);
      } else {
        panel.buttons[7].setIcon(Constants.icons[6]);
        panel.buttons[6].setEnabled(true);
      }
      panel.buttons[7].repaint();
    }
    
    if (panel.selectedIndex == 18) {
      // At frame 0 the discard menu is offered; otherwise the user is asked about saving settings.
      if (panel.frameIndex == 0) {
        if (panel.buttons[8].isEnabled()) {
          panel.discardMenu.show(panel.buttons[8], 0, panel.buttons[8].getHeight());
        }
      } else {
        int input = JOptionPane.showConfirmDialog(panel.dialog, "Do you want to save animation settings ?", "Save Animation Settings ? ", JOptionPane.YES_NO_OPTION);
        
        if (input == JOptionPane.YES_OPTION) {
          int frameDelay = (Integer) panel.delaySpinner.getValue();
          
          if (panel.keepDefaultCheck.isSelected() == false) {
            panel.editor.setFrameDelay(frameDelay);
          }
          // Animation speed is saved only when the transparent background is off.
          Constants.animationSettings[2] = panel.orderIndex;
          if (panel.transparentBackground) {
            Constants.animationSettings[1] = 1;
          } else {
            Constants.animationSettings[1] = 0;
            Constants.speedSettings[0] = panel.editor.animationSpeed;
          }
          panel.editor.canvas.repaint();
          Constants.dirtyFlags[2] = true;
          Constants.dirtyFlags[1] = true;
          Constants.dirtyFlags[0] = true;
        }
      }
    }
    
    if (panel.selectedIndex == 20) {
      panel.close();
    }
    panel.toolBar.repaint();
  }
  
  /**
   * Sets the behaviour when mouse is released
   *
   * @param e Event to capture
   */
  @Override
  public final void mouseReleased(MouseEvent e) {
    panel.selectedIndex = -1;
    panel.toolBar.repaint();
  }
  
}
