import javax.swing.SwingWorker;

final class UpdateWorker extends SwingWorker {
  private PMA frame;

  UpdateWorker(PMA frame) {
    this.frame = frame;
  }

  /**
   * Runs on the event thread after extraction: it deletes the archive, hides the progress dialog
   * and finishes. A failed extraction is logged and its archive kept.
   */
  @Override
  protected final void done() {
    try {
      get();
      if (PMA.tempFile.exists()) {
        System.out.println(PMA.tempFile.delete());
      }
    } catch (Exception e) {
      PMA.log("update:" + e.toString(), 1);
    }
    this.frame.dia.setVisible(false);
    PMA.runPmaMainAndCleanUp();
  }

  @Override
  public final Object doInBackground() {
    // The archive is named by lastStatus.
    PMA.extractZip(PMA.lastStatus);
    return "ok";
  }

}
