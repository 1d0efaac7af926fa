final class RefreshThread extends Thread {
    
    boolean resetRequested = false;
    private Editor owner;
    
    RefreshThread(Editor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // A reset run only rewinds the frame index and restores the six slide start values, then
        // ends.
        if (resetRequested) {
            owner.frameIndex = 0;
            
            for (int i = 0; i < 6; i++) {
                CanvasListener.slideCurrent[i] = owner.startValues[i];
            }
            
        } else {
            // The loop stops once the owner replaces or clears animator, so starting a new
            // thread retires this one.
            while (owner.animator == this) {
                try {
                    if (Globals.animating[0]) {
                        owner.renderCurrentFrame();
                        sleep(owner.frameDuration);
                    } else {
                        owner.renderFrame();
                        if (owner.busy) {
                            sleep(owner.frameDuration);
                        }
                    }
                } catch (Exception e) {
                    // a failed pass is ignored and the loop continues
                }
            }
        }
    }
}
