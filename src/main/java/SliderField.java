/*
 * Text field followed by an icon label, whose press handler opens a popup menu holding the given
 * slider. The preferred size comes from the icon width plus the field's current width, so the
 * field should already have its size when passed in.
 */
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;

public final class SliderField extends JComponent {

  protected JTextField textField;

  protected JLabel iconLabel;

  protected JPopupMenu popupMenu;

  /**
   * This field's own icons. Index 0 is normal, 1 hover, 2 pressed, so at least three entries are
   * required.
   */
  ImageIcon[] icons;

  private static final long serialVersionUID = 42L;

  public SliderField( JTextField theField, JSlider theSlider, int cWidth,
                      int cHeight, ImageIcon[] icons ) {
    this.textField = theField;
    this.icons = icons;
    popupMenu = new JPopupMenu();
    iconLabel = new JLabel( this.icons[ 0 ] );
    iconLabel.addMouseListener( new SliderFieldMouseHandler( this ) );
    this.setPreferredSize( new Dimension(
        this.icons[ 0 ].getIconWidth()
            + this.textField.getWidth(),
        this.textField.getHeight() ) );
    this.setLayout( new BoxLayout( this, BoxLayout.LINE_AXIS ) );
    this.add( this.textField );
    this.add( this.iconLabel );
    // The popup is fixed at 100 pixels wide and cHeight tall, whatever size the slider has.
    popupMenu.setPopupSize( 100, cHeight );
    popupMenu.add( theSlider );
  }

  /**
   * Hides or shows the field and icon together; the component itself keeps its own visibility.
   */
  protected final void setControlsVisible( boolean visible ) {
    textField.setVisible( visible );
    iconLabel.setVisible( visible );
  }

}
