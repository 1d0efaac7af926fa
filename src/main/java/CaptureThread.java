/**
 * Repeatedly calls the recorder's captureTick and sleeps frameDelay ms, exiting once stopRequested
 * is set or the recorder holds another thread; exceptions are swallowed.
 */
final class CaptureThread extends Thread{
	boolean stopRequested = false;
	private ScreenRecorder owner;
    CaptureThread(ScreenRecorder owner){
        super();
        this.owner = owner;
    }

    public final void run(){
        do{
            if(owner.captureThread != this)
                break;
            if(stopRequested)
                break;
            try{
                owner.captureTick();
                Thread.sleep((int)owner.frameDelay);
            }catch(Exception _ex) { }
        }while(true);
    }
}
