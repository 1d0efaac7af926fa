/*
 * Row with an optional text label, a 5-pixel gap and an icon label, whose handler opens the given
 * popup menu; icons needs at least three entries for the normal, hover and pressed states.
 */
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public final class PopupIconPanel extends JPanel {

  JLabel textLabel;

  JLabel iconLabel;

  JPopupMenu popupMenu;

  /**
   * 1 when a text label was given and 0 otherwise; this decides the layout, the height and the
   * popup anchor.
   */
  int labelFlag;

  private static final long serialVersionUID = 42L;

  private int totalWidth = 0;

  ImageIcon[] icons;

  public PopupIconPanel( JPopupMenu popupMenu, JLabel label, ImageIcon[] icons ) {
    this.icons = icons;
    totalWidth = this.icons[ 0 ].getIconWidth();
    if ( label == null ) {
      labelFlag = 0;
    } else {
      labelFlag = 1;
      textLabel = label;
      // Reads the label's current width, so a label not yet sized adds nothing to the preferred
      // width.
      totalWidth += textLabel.getWidth();
    }
    this.popupMenu = popupMenu;
    iconLabel = new JLabel( this.icons[ 0 ] );
    iconLabel.addMouseListener( new PopupIconMouseHandler( this ) );
    this.setOpaque( false );
    this.setPreferredSize(
        new Dimension( totalWidth,
            labelFlag > 0 ? textLabel.getHeight() : this.icons[ 0 ].getIconHeight() ) );
    this.setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
    if ( labelFlag > 0 ) {
      this.add( textLabel );
    }
    this.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
    this.add( iconLabel );
  }

  /**
   * Needs a panel built with a text label, since textLabel stays null otherwise.
   */
  protected final void setExtraIcon( ImageIcon icon ) {
    textLabel.setIcon( icon );
  }

}
