import java.awt.Color;

/**
 * Default colour, flag and fraction tables.
 */
public interface PaletteDefaults {

    // array of three colour slots
    Color[] emptyColors = { Color.white, Color.black, null };

    // boolean defaults
    boolean[] defaultFlags = {
            true, false, false, false, false, false, false, false, false, false,
            true
        };

    // preset colors and matching fractions
    Color[] presetColors = {
            Color.black, Color.red, Color.blue, Color.green, Color.yellow,
            Color.gray, Color.red, Color.yellow, Color.green, Color.blue,
            Color.white
        };

    /**
     * There are eleven entries from 0 to 1 in steps of 0.1, one per preset colour and one per
     * default flag.
     */
    float[] fractions = {
            0F, 0.1F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1F
        };
}
