import java.io.File;
import java.io.IOException;

final class DirectoryImportThread extends Thread {
   private File o;

   DirectoryImportThread(DirectoryChooserTask owner, File outt) {
      o=outt;
   }

   /**
    * An IOException from the build is only printed, and the thread then ends.
    */
   public final void run() {
      try {
         ImageDirToMovMain.createMovie(o);
      }catch(IOException x) {
         x.printStackTrace();
      }
   }
}
