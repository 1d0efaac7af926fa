import java.lang.management.MemoryNotificationInfo;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * This class forwards the JMX memory threshold notifications to the listeners of the monitor
 *  
 *
 */
final class MemoryNotificationHandler implements NotificationListener {  
  // MEMORY MONITOR OBJECT TO GET THE GLOBAL ACCESS TO THE LISTNERS
  private MemoryMonitor monitor;  
  
  // THE CONSTRUCTOR
  MemoryNotificationHandler( MemoryMonitor monitor)
  {
	this.monitor = monitor;   
  }  
  
  /**
   * This is the implementation of the notification handling from the JMX server
   */
  @Override
  public final void handleNotification  (Notification notification, Object handBack) {    
    // only threshold notifications are handled
    if (notification.getType().equals(MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED)) {      
     // Usage is read when the notification is handled, in two separate getUsage calls. Listeners
     // run in the order they were added.
     long maxMemory = MemoryMonitor.tenuredPool.getUsage().getMax();      
     long usedMemory = MemoryMonitor.tenuredPool.getUsage().getUsed();      
     for (MemoryWarningListener listener : monitor.listeners) {       
       listener.onMemoryLow(usedMemory, maxMemory);      
      }    
  
    }  
  }
}
