/*
 * Fills its whole area with one fixed colour and gives assistive tools an accessibility context
 * that is created on first request.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;

public final class ColorPanel extends JComponent implements Accessible {

	private static final long serialVersionUID = 42L;

	@Override
	public final void paintComponent(final Graphics g) {
		g.setColor(new Color(230, 163, 4));
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}

	@Override
	public final AccessibleContext getAccessibleContext() {
		// The context is built only on the first call and kept in the inherited field, so every
		// later call returns the same object.
		if (accessibleContext == null) {
			accessibleContext = new ColorPanelAccessibility(this);
		}
		return accessibleContext;
	}

}
