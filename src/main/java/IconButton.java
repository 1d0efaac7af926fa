import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Icon-only button sized to its icon, for panels without a layout manager.
 */
final class IconButton extends JButton {
  private static final long serialVersionUID = 42L;

  IconButton(ImageIcon icon) {
    super(icon);
    setSize(icon.getIconWidth(), icon.getIconHeight());
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
  }
}
