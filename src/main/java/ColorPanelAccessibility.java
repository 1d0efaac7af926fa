/*
 * Gives a ColorPanel Swing's standard component accessibility, bound to that panel.
 */
import javax.swing.JComponent;

public final class ColorPanelAccessibility extends JComponent.AccessibleJComponent {

	private static final long serialVersionUID = 42L;

	protected ColorPanelAccessibility(final ColorPanel panel) {
		 // The superclass is an inner class, so this qualified call makes the panel its enclosing
		 // instance.
		 panel.super();
	}

}
