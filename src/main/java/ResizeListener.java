import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Adapter to react to the user resizing a panel; simply forwards the event
 * to the editor's central layout routine.
 */
final class ResizeListener extends ComponentAdapter {

    // owning editor
    private AnimationEditor owner;

    // constructor
    ResizeListener(AnimationEditor editor) {
        owner = editor;
    }

    // called when a component is resized
    @Override
    public final void componentResized(ComponentEvent e) {
        // The resized component is passed on, so one handler can serve several panels and tell
        // them apart.
        Component component = e.getComponent();
        owner.handleResize(component);
    }
}
