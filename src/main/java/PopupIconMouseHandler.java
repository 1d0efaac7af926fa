/*
 * Mouse handler for a PopupIconPanel that reads the panel's fields directly. Entering and exiting
 * swap its icon label between icons 1 and 0. A press shows icon 2 and opens the popup below the
 * text label when one exists, otherwise below the icon.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupIconMouseHandler extends MouseAdapter {

  private PopupIconPanel panel;

  PopupIconMouseHandler( PopupIconPanel iconPanel ) {
    panel = iconPanel;
  }

  @Override
  public final void mousePressed( MouseEvent e ) {
    if ( panel.labelFlag > 0 ) {
      panel.popupMenu.show( panel.textLabel,
          0, panel.textLabel.getHeight() );
    } else {
      panel.popupMenu.show( panel.iconLabel, 0,
          panel.iconLabel.getHeight() );
    }
    panel.iconLabel.setIcon( panel.icons[ 2 ] );
  }

  @Override
  public final void mouseEntered( MouseEvent e ) {
    panel.iconLabel.setIcon( panel.icons[ 1 ] );
  }

  @Override
  public final void mouseExited( MouseEvent e ) {
    panel.iconLabel.setIcon( panel.icons[ 0 ] );
  }

}
