import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Sizes, settings and images of the draw-option bar. Interface fields are implicitly public
 * static final, but the array contents are the shared, changeable state.
 */
public interface UiResources {

    /**
     * Control sizes per look: [0] text field width, [1] combo and spinner height, [2] text field
     * height. The column is picked by displaySettings[0].
     */
    int[][] componentSizes = {{30, 36}, {20, 24}, {18, 22}};

    /** [0] size column of componentSizes, [1] 1 when the option bar shows its extra row. */
    int[] displaySettings = {0, 0};

    /** Normal, hover and pressed icon of the small popup arrows. */
    ImageIcon[] controlStyle = {IconLoader.loadIcon("icon", "arrow0.gif", null),
        IconLoader.loadIcon("icon", "arrow0.gif", null), IconLoader.loadIcon("icon", "arrow0.gif", null)};

    /** Drawn over the selected and the flagged swatch cells. */
    Image selectionOverlay = IconLoader.loadImage("icon", "sheet.png", null);
    Image highlightOverlay = IconLoader.loadImage("icon", "sheet.png", null);

    /** Width and height of a new image. */
    int[] imageSize = {400, 300};

    /**
     * Tool settings, by index: 0 opacity, 1 brush size, 2 stroke size, 3 brush spacing (1 = off),
     * 4 spray intensity, 5 font size, 6 tolerance %, 9 corners or points, 10 shadow, 11 corner
     * arc, 12 star inner radius (20 = outer), 13 zoom step or colour item, 15, 16, 21 and 23
     * mode flags, 17 sparkle size, 18 sparkle spacing, 19 sparkle angles, 22 smear amount,
     * 24 brush texture.
     */
    int[] toolSettings = {100, 25, 2, 1, 20, 20, 10, 0, 0, 5, 0, 20, 10, 0, 0, 0, 1, 40, 5, 10, 0, 1, 5, 0, 0};
}
