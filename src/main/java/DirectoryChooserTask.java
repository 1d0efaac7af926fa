/*
 * Shows a directories-only open dialog; when the user approves a directory, it starts a
 * DirectoryImportThread on it, and a cancel does nothing.
 */
import java.io.File;

import javax.swing.JFileChooser;

final class DirectoryChooserTask implements Runnable {
   public final void run() {
      JFileChooser jfc = new JFileChooser();
      jfc.setDialogTitle("Choose directory with images");
      jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int retval=jfc.showOpenDialog(null);
      if(retval==JFileChooser.APPROVE_OPTION) {
         File dir=jfc.getSelectedFile();
         new DirectoryImportThread(this, dir).start();
      }
   }
}
