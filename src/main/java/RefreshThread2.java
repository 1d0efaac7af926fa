/*
 * Repaints the selection outline of a SelectionMaskPanel from a daemon thread about every 50 ms,
 * covering either the whole mask label or just the selection's bounds, until a stop is requested
 * or the panel's refreshThread field points to another thread.
 */
import java.awt.Rectangle;
import java.awt.Shape;

final class RefreshThread2 extends Thread
{
	//----------------
	// Thread data
	//-------------------
	private SelectionMaskPanel panel;
	boolean stopRequested = false;
	
	RefreshThread2(SelectionMaskPanel panel)
	{
		this.panel = panel;
		setDaemon(true);
	}
	
	@Override
	public final void run()
	{
		// The loop also ends when the panel replaces or clears refreshThread, so starting a newer
		// thread retires this one.
		while(panel.refreshThread == this)
		{
			try{
				if(stopRequested)
					return;
				if(panel.owner.currentFrame.finished)
					panel.repaintRegion(null);
				else{
					Shape s = new Rectangle(panel.owner.currentFrame.startX, panel.owner.currentFrame.startY,
							panel.owner.currentFrame.selWidth, panel.owner.currentFrame.selHeight);
					if(panel.owner.canvas.transform != null)
						s = panel.owner.canvas.transform.createTransformedShape(new Rectangle(panel.owner.currentFrame.startX,
								panel.owner.currentFrame.startY, panel.owner.currentFrame.selWidth, panel.owner.currentFrame.selHeight));
					Rectangle r = s.getBounds();
					if(r == null)
						return;
					// Pads the bounds by 2 pixels on each side so the dashed stroke's edges are
					// repainted too; for example, (10,10,30,20) becomes (8,8,34,24).
					r.setBounds(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
					panel.repaintRegion(r);
				}
				sleep(50);
			}catch (Exception e) {
				ErrorLogger.logSevere("MaskPane:ThreadTask"+e.toString(), 1);					
			}
		}
		
	}
}
