/*
 * Mouse listener for the stop icon that ends recording on any mouse press; entering and leaving
 * the icon do nothing.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StopRecordingListener extends MouseAdapter{
	private ScreenRecorder owner;
    StopRecordingListener(ScreenRecorder parent){
        super();
        owner = parent;
    }
    
    public final void mousePressed(MouseEvent mouseevent){
        owner.stopRecording();
    }

    public final void mouseExited(MouseEvent mouseevent){ }

    public final void mouseEntered(MouseEvent mouseevent){ }
}
