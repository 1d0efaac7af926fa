/**
 * Animation loop that draws a frame, then sleeps for the owner's duration in milliseconds, for as
 * long as the owner's animator field refers to this thread.
 */
final class UpdateThread extends Thread {
    boolean stopRequested = false;

    private TextEffectDialog owner;

    UpdateThread(TextEffectDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The flag is checked only once, before the loop starts.
        if (stopRequested) {
            owner.setAnimateIcons(0);
            return;
        }
        while (owner.animator == this) {
            try {
                // animateFlags[0] selects frame 0 when set and frame 1 otherwise; any exception,
                // interruption included, is ignored and the loop goes on.
                if (Constants.animateFlags[0])
                    owner.drawFrame(0);
                else
                    owner.drawFrame(1);
                Thread.sleep(owner.duration);
            } catch (Exception ex) {
                }
        }
    }
}
