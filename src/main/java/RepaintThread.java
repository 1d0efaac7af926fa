/**
 * This class is a separate thread to invoke the repainting of the selection line on the selected area.
 * It keeps requesting a repaint of the mask panel every 100 milliseconds until a stop is requested.
 * 
 *
 */
final class RepaintThread extends Thread
{
	
	// Private Class Data
	//-------------------
	private SelectionMaskPanel panel;
	
	// Thread state variable
	//---------------------
	boolean stopRequested = false;
	
	/**
	 * This constructor stores the mask panel which is provided as parameter
	 * 
	 * @param panel The object of the MaskPanel to be passed as parameter
	 */
	RepaintThread(SelectionMaskPanel panel)
	{		
		this.panel = panel;
	}
	

	//-------------------------------------------------------
	// Thread Handler
	//----------------------------------------------------------
	@Override
	public final void run() 
    {
        // The thread repaints the whole label every 100 ms. Any exception, including an interrupt
        // during sleep, is logged, and the loop checks stopRequested again.
        while(!stopRequested) 
        {
            panel.repaintRegion(null);
            try {
                sleep(100);
            } catch (Exception e) {
            	ErrorLogger.logSevere("MaskPane:AnimThread"+e.toString(), 1);	
            }
        }
    }    
}
