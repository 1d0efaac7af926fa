import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.ArrayList;
import java.util.Collection;

import javax.management.NotificationEmitter;

/**
 * This class monitors the memory usage of the application through JMX and notifies its
 * listeners when the usage threshold of the heap pool is exceeded.
 */
public final class MemoryMonitor 
{
  
  // PRIVATE CLASS DATA
  // ------------------
  
  // the listeners notified when the threshold is exceeded
  final Collection<MemoryWarningListener> listeners =  new ArrayList<MemoryWarningListener> ( );   
	  
  /**
   * This is the first heap pool found that supports usage thresholds. If none exists, the
   * AssertionError fails class initialization.
   */
  static final MemoryPoolMXBean tenuredPool; 
  
  // the first heap pool that supports usage thresholds is monitored
  //----------------------------------------------------------------------
  static 
  {
    MemoryPoolMXBean found = null;
    for(MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans ())  
    {      
      if (pool.getType () == MemoryType.HEAP && pool.isUsageThresholdSupported ()) 
      {        
        found = pool;
        break;
      }    
    }    
    if (found == null)
      throw new AssertionError("Could not find tenured space");
    tenuredPool = found;
  }  
	  
	  
	// CONSTRUCTOR FOR THIS CLASS 
	//---------------------------
	public MemoryMonitor () 
	{ 
	   MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean (); 
	   // register for the threshold notifications
	   NotificationEmitter emitter = (   NotificationEmitter  ) memoryMXBean;
	   // The platform memory bean emits notifications for all pools, so the handler filters by
	   // type. Each MemoryMonitor registers its own handler.
	   emitter.addNotificationListener ( new MemoryNotificationHandler ( this ) , null , null);
	 }     
	  
  /**
   * adds a listener that is notified when the memory threshold is exceeded
   */
  public final boolean addListener (
	  MemoryWarningListener listener) {    
    return listeners.add(listener);
  }
	  
 
  /**
   * sets the usage threshold of the monitored pool as a fraction of its maximum
   */
  public static void setThreshold	(  double percentage  ) 
  {      
	 // The fraction must lie in (0, 1]. For a 1,000 MB maximum, 0.60 sets a 600 MB threshold, and
	 // the cast truncates any fraction of a byte. This method is static, so it works before any
	 // MemoryMonitor exists.
	 if ((  percentage <= 0.0  ) || ( percentage > 1.0  )) 
	 {        
	   throw new IllegalArgumentException(  "Percentage not in range"  );     
     }     
	 long maxMemory = tenuredPool.getUsage().getMax();    
	 long warningThreshold = (  long  ) (   maxMemory * percentage  );     
	 tenuredPool.setUsageThreshold(  warningThreshold   );    
  }

}
