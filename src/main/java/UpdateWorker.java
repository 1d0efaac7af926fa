import javax.swing.SwingWorker;

final class UpdateWorker extends SwingWorker {
  private PMA frame;

  UpdateWorker(PMA frame) {
    this.frame = frame;
  }

  /**
   * Runs on the event thread after extraction: it deletes the archive, hides the progress dialog
   * and finishes.
   */
  @Override
  protected final void done() {
    if (PMA.tempFile.exists()) {
      System.out.println(PMA.tempFile.delete());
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
