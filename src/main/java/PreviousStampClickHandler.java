import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// The package level class implementation for the previous animation frames
final class PreviousStampClickHandler extends MouseAdapter
{
	//-------------------
	// Private Class Data
	//-------------------
	private SelectionMaskPanel panel;
	
	/**
	 * A press moves the canvas stamp to this previous-frame label's position, but only while
	 * drawMode is 30.
	 */
	PreviousStampClickHandler(SelectionMaskPanel panel)
	{
		this.panel = panel;
	}
	
	//------------------------------
	// Event Handler - Event Override
	//------------------------------ 
	@Override
	public final void mousePressed(MouseEvent e)
	{
		 // only while draw mode 30 is active
		 if (panel.owner.drawMode == 30)
		 	panel.owner.canvas.clickAt(panel.stampLabels[0].getX(), panel.stampLabels[0].getY());
	}
}
