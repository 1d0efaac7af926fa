import javax.swing.SwingUtilities;

/**
 * Application entry point.
 */
public class MainAcop {

    // start the application on the event dispatch thread
    public static void main(String[] args) {
        // Startup runs on the event dispatch thread, where Swing components belong.
        SwingUtilities.invokeLater(new StartupTask());
    }
}
