import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * There is no release handler, so the pressed icon stays until the mouse exits.
 */
final class PopupIconMouseHandler extends MouseAdapter {

  private PopupIconPanel label;

  PopupIconMouseHandler( PopupIconPanel l ) {
    label = l;
  }

  @Override
  public final void mousePressed( MouseEvent e ) {
    // The popup opens under the text label when there is one, otherwise under the icon.
    if ( label.labelFlag > 0 ) {
      label.popupMenu.show( label.textLabel,
          0, label.textLabel.getHeight() );
    } else {
      label.popupMenu.show( label.iconLabel, 0,
          label.iconLabel.getHeight() );
    }
    label.iconLabel.setIcon( label.icons[ 2 ] );
  }

  @Override
  public final void mouseEntered( MouseEvent e ) {
    label.iconLabel.setIcon( label.icons[ 1 ] );
  }

  @Override
  public final void mouseExited( MouseEvent e ) {
    label.iconLabel.setIcon( label.icons[ 0 ] );
  }

}
