final class RefreshThread extends Thread {
    
    boolean resetRequested = false;
    private Editor owner;
    
    RefreshThread(Editor owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // A reset run only rewinds the frame index and restores six saved colours, then ends.
        if (resetRequested) {
            owner.frameIndex = 0;
            
            for (int i = 0; i < 6; i++) {
                CanvasListener.savedState[i] = owner.savedColors[i];
            }
            
        } else {
            // The loop stops once the owner replaces or clears refreshThread, so starting a new
            // thread retires this one.
            while (owner.refreshThread == this) {
                try {
                    if (Globals.animating[0]) {
                        owner.drawBuffer();
                        sleep(owner.delay);
                    } else {
                        owner.updateState();
                        if (owner.sleepEnabled) {
                            sleep(owner.delay);
                        }
                    }
                } catch (Exception e) {
                    // a failed pass is ignored and the loop continues
                }
            }
        }
    }
}
