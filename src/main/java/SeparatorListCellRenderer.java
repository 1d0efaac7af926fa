/*
 * Draws list entries as labels, except that an entry whose string form is "SEPARATOR" is drawn as
 * a separator line. One label and one separator are reused for every cell.
 */
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * A list cell renderer that shows a horizontal separator for entries whose
 * text is "SEPARATOR" and a plain label for all other entries.
 */
final class SeparatorListCellRenderer extends JLabel implements ListCellRenderer {

	private JSeparator separatorComponent;

	public SeparatorListCellRenderer() {
		this.setOpaque(true);
		this.setBorder(new EmptyBorder(1, 1, 1, 1));
		this.separatorComponent = new JSeparator(
				SwingConstants.HORIZONTAL);
	}

	@Override
	public final Component getListCellRendererComponent(final JList list,
			final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		final String text;
		// A null entry is drawn as empty text instead of failing in toString.
		if (value == null) {
			text = "";
		} else {
			text = value.toString();
		}
		if ("SEPARATOR".equals(text)) {
			// The separator ignores selection and focus, so it is never drawn highlighted.
			return this.separatorComponent;
		} else {
			// Colours are set on every call because the same label is reused; otherwise a selected
			// cell's colours would carry over to the next cell drawn.
			if (isSelected) {
				this.setBackground(list.getSelectionBackground());
				this.setForeground(list.getSelectionForeground());
			} else {
				this.setBackground(list.getBackground());
				this.setForeground(list.getForeground());
			}
			this.setFont(list.getFont());
			this.setText(text);
			return this;
		}		
	}
}
