import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// The package level class that handles the mouse exit events
final class MouseExitHandler extends MouseAdapter
{
	
	//---------------------------------------------------------------
	//
	// Private Class Data
	//-------------------
	// The window that handles these mouse events
	private ImageGridPanel pane;
	
	/**
	 * On exit the index becomes -1, which the hover tracker treats as no cell, so the grid
	 * repaints with no highlight.
	 */
	MouseExitHandler (ImageGridPanel pane)
	{
		this.pane = pane;
	}
	//---------------------------------------------------------------
	//
	// Event Overrides
	//---------------------------------------------------------------
	@Override
	public final void mouseExited(MouseEvent e) 
    {
		// reset the icon selection
	    pane.selectedIndex = -1;
	                
	    // repaint (without any selection)
	    pane.repaint();
    }

}
