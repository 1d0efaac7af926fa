/*
 * Starts the program, first setting the Windows look and feel, then checking PMA.readFlag for a
 * pending update. Flag 1 selects pmaUpdate.zip and any other positive value selects
 * pmaUpdateJRE.zip. If that archive exists, the upgrade starts; otherwise, or when the flag is 0
 * or less, the current version runs through PMA.runPmaMainAndCleanUp.
 */
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

final class UpdateLauncher implements Runnable {
  @Override
  public final void run() {
    try {
      // If this throws, the error is logged and startup goes on with the default look and feel.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    } catch (Exception e) {
      PMA.log("main:" + e.toString(), 0);
    }
    PMA launcher = new PMA();
    int flag = PMA.readFlag();
    if (flag > 0) {
      if (flag == 1) {
        PMA.updateName = "pmaUpdate.zip";
      } else {
        PMA.updateName = "pmaUpdateJRE.zip";
      }

      PMA.updateFile = new File(PMA.updateName);
      if (PMA.updateFile.exists()) {
        File executable = new File("psMain.exe");
        // The executable must be deleted before the upgrade starts. If the delete fails, a notice
        // is shown and the current version runs instead; if there is no executable, the upgrade
        // starts directly.
        if (executable.exists()) {
          if (executable.delete()) {
            PMA.startUpgrade(launcher);
            return;
          } else {
            JOptionPane
                .showMessageDialog(
                    null,
                    "You need to close all the instances of PelScreen for the update.\n PelScreen will run the current version without upgrade.",
                    "Update Failed", JOptionPane.INFORMATION_MESSAGE);
            PMA.runPmaMainAndCleanUp();
          }
        } else {
          PMA.startUpgrade(launcher);
          return;
        }
      } else {
        PMA.runPmaMainAndCleanUp();
      }
      return;
    } else {
      PMA.runPmaMainAndCleanUp();
    }
  }
}
