/**
 * This class is used to start up the animation editor i.e. main application.
 * The run method of this class is invoked by the callback given to the invokeLater() method.
 * 
 */
final class StartupTask implements Runnable
{
	/**	
	 * This is the entry to the application.
	 * 
	 */	
	@Override
	public final void run() 
    {
	  // instantiate the main necessary object of the animation editor
      new AnimationEditor();
      
      // warn when the heap pool reaches 60% of its maximum
      MemoryMonitor.setThreshold(0.60);
    }	
}
