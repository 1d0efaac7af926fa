import java.awt.Color;

/**
 * Colour constants shared by the UI.
 */
public interface Palette {

    // arrays of three colours each
    Color[] panelColors = new Color[3];
    /**
     * Interface fields are implicitly public static final. These arrays start with null slots.
     */
    Color[] frameColors = new Color[3];

    // basic app colors
    Color backgroundColor = new Color(232, 232, 232);
    Color borderColor = new Color(150, 150, 150);
    /**
     * Shadow and light currently share the same value.
     */
    Color shadowColor = new Color(200, 200, 200);
    Color lightColor = new Color(200, 200, 200);
    Color highlightColor = new Color(250, 250, 250);

    // runs initialize() when the interface is initialized
    boolean initialized = initialize();

    /**
     * Creates further colours without storing them.  This is invoked
     * automatically when the interface is initialized.
     * @return always true; used only to trigger initialization.
     */
    static boolean initialize() {
        // These colours are created and discarded. Only the returned true is kept, in initialized.
        new Color(129, 141, 151);
        new Color(240, 240, 240);
        new Color(88, 118, 150);
        new Color(160, 200, 230);
        return true;
    }
}
