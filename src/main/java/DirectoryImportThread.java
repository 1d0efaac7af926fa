/*
 * Runs ImageDirToMovMain.createMovie on one directory in its own thread and prints the stack trace
 * of any IOException instead of passing it on.
 */
import java.io.File;
import java.io.IOException;

final class DirectoryImportThread extends Thread {
   private File directory;

   DirectoryImportThread(DirectoryChooserTask owner, File directory) {
      this.directory = directory;
   }

   public final void run() {
      try {
         ImageDirToMovMain.createMovie(directory);
      }catch(IOException x) {
         x.printStackTrace();
      }
   }
}
