import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

// The package level class that handles the mouse hover events
final class MouseHoverTracker extends MouseMotionAdapter
{
	
	//-------------------
	//
	// Private Class Data
	//-------------------
	// The window that handles these mouse events
	private ImageGridPanel pane;

	//
	// This constructor package level access for the private inner classe   
	//--------------------------------------------------------------------
	MouseHoverTracker (ImageGridPanel pane)
	{
		// Hover is tracked in the cell indices that ImageGridPanel.cellAt returns, and a negative
		// index means no cell.
		this.pane = pane;
	}
	
	//-------------------
	//
	// Event Overrides
	//---------------------------------------------------------------
	// When the mouse moves highlight a particular cell / icon
    @Override
    public final void mouseMoved(MouseEvent e) 
    {
    	// reset the index of the selected icon
        pane.selectedIndex = pane.cellAt(e.getX(), e.getY());
            
            // if the cursor is over a valid grid location 
            if (pane.selectedIndex >= 0) {
               // if tool tips are enabled, show the ones that apply here
               if (pane.labelsEnabled) {
                   // This runs only for a non-negative index, so labels needs an entry for every
                   // index cellAt can return.
                   pane.setToolTipText(pane.labels[pane.selectedIndex]);
               }
            }
            // redraw the grid highlighting this location, or none off the cells
            pane.repaint();
    }
}
