import javax.swing.JOptionPane;

/**
 * The general alert which needs to be shout whenever the memory required by the application exceeds 
 * the limit set in the server 
 *
 */
public class MemoryWarningListener 
{
  /**
   * The modal dialog is shown on the event dispatch thread, so the notifying thread does not wait
   * for the user.
   */
  public void onMemoryLow(long usedMemory, long maxMemory) {    
    javax.swing.SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null,   //frame
    								"Please Save Your Work and Restart PM Animation", //string for box
    	                            "Memory Usage Low !!!",  // dialog title
    	                            JOptionPane.WARNING_MESSAGE));  

   System.out.println("Memory usage low!!!");    
   System.out.println("percentageUsed = " + (  ( double  ) usedMemory / maxMemory));    
   // Raising the threshold to 80% means the next warning needs higher usage.
   MemoryMonitor.setThreshold(0.8);
  }

  MemoryWarningListener(AnimationEditor editor) {}
}
