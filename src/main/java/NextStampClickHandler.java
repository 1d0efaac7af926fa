import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// The package level class implementation for the next animation frames
final class NextStampClickHandler extends MouseAdapter
{
	//-------------------
	// Private Class Data
	//-------------------
	private SelectionMaskPanel panel;
	
	/**
	 * This does the same for the next-frame label: a press sets the stamp position only while
	 * drawMode is 30.
	 */
	NextStampClickHandler(SelectionMaskPanel panel)
	{
		this.panel = panel;
	}
	
	//------------------------------
	// Event Handler - Event Override
	//------------------------------ 
	@Override
	public final void mousePressed(MouseEvent e)
	{
		 if (panel.owner.drawMode == 30)
		 	panel.owner.canvas.clickAt(panel.stampLabels[1].getX(), panel.stampLabels[1].getY());
	}
}
