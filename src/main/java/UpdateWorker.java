import javax.swing.SwingWorker;

final class UpdateWorker extends SwingWorker {
  private PMA launcher;

  UpdateWorker(PMA launcher) {
    this.launcher = launcher;
  }

  /**
   * Runs on the event thread after extraction: it deletes the archive, hides the progress dialog
   * and finishes. A failed extraction is logged and its archive kept.
   */
  @Override
  protected final void done() {
    try {
      get();
      if (PMA.updateFile.exists()) {
        System.out.println(PMA.updateFile.delete());
      }
    } catch (Exception e) {
      PMA.log("update:" + e.toString(), 1);
    }
    this.launcher.dialog.setVisible(false);
    PMA.runPmaMainAndCleanUp();
  }

  @Override
  public final Object doInBackground() {
    // The archive is named by updateName.
    PMA.extractZip(PMA.updateName);
    return "ok";
  }

}
