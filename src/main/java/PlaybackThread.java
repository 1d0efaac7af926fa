/**
 * Background thread responsible for driving playback of animations.  The
 * animation panel instance coordinates frame selection and painting; this
 * thread simply calls the appropriate methods and sleeps for the configured
 * delay.
 */
final class PlaybackThread extends Thread {

    // flag used to halt playback
    boolean stopRequested = false;

    // unused private flag
    private boolean idle = false;

    // owning panel reference
    private AnimationPanel panel;

    // simple constructor
    PlaybackThread(AnimationPanel panel) {
        this.panel = panel;
    }

    // thread run method executed when start() called
    @Override
    public final void run() {
        // if stop has been requested before the thread even started, do nothing
        if (stopRequested) {
            return;
        }
        // continue looping while this thread is still the current playback thread
        while (panel.playbackThread == this) {
            // An exception, including an interrupted sleep, ends only the current iteration, and
            // the loop keeps running.
            try {
                // draw either text or image content depending on mode
                if (panel.textMode) {
                    panel.showTextFrame();
                } else {
                    panel.showFrame();
                }
                // sleep for the configured animation delay if still playing
                if (AnimationPanel.playing) {
                    // Skipped frames do not sleep, so they pass at once.
                    Thread.sleep(panel.delay);
                }
                // advance the index (direction updated by the panel)
                panel.currentIndex += panel.direction;
            } catch (Exception e) {
                // swallow exceptions; nothing we can do here
            }
            synchronized (this) {
                // empty synchronized block
            }
        }
    }
}
