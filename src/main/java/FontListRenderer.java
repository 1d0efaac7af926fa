/*
 * Renders combo box entries, which must be Font objects, as the font's name drawn in that same
 * font at 12 points.
 */
import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

final class FontListRenderer extends BasicComboBoxRenderer {
    private static final long serialVersionUID = 42L;

    @Override
    public final Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Any value that is not a Font fails this cast.
        Font font = (Font) value;
        setFont(font.deriveFont(12.0f));
        setText(font.getName());

        return this;
    }
}
