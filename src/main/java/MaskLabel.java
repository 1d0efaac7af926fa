import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * This class is a JLabel that is used to paint the selection line of the selected area.
 * 
 * 
 */
final class MaskLabel extends JLabel 
{
	private static final long serialVersionUID = 42L;
	
	//---------------------------------------------------------
	// Private Class Data
	//-------------------
	private SelectionMaskPanel panel;
	
	MaskLabel (SelectionMaskPanel panel)
	{
		this.panel = panel;
	}
	
	//------------------------------------------------------------
	// Event Handler - Event Override
	//------------------------------
	@Override
	protected final synchronized void paintComponent(Graphics g) 
	{

		// The paint Graphics is stored on the panel so paintMask and paintMarkers draw into it,
		// and the field stays set afterwards. The outline is painted before the markers, so
		// markers appear on top.
		panel.graphics =  (Graphics2D)g;
		panel.graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		panel.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if(panel.refreshing)
			panel.paintMask();
		if(panel.animating)
			panel.paintMarkers();
	}
}
