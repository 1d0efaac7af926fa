import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Switches the icon for hover, press and release; pressing also opens the slider popup.
 */
final class SliderFieldMouseHandler extends MouseAdapter {

  private SliderField editor;

  SliderFieldMouseHandler( SliderField e ) {
    editor = e;
  }

  @Override
  public final void mouseReleased( MouseEvent e ) {
    editor.iconLabel.setIcon( editor.icons[ 0 ] );
  }

  @Override
  public final void mouseEntered( MouseEvent e ) {
    editor.iconLabel.setIcon( editor.icons[ 1 ] );
  }

  @Override
  public final void mouseExited( MouseEvent e ) {
    editor.iconLabel.setIcon( editor.icons[ 0 ] );
  }

  @Override
  public final void mousePressed( MouseEvent e ) {
    editor.iconLabel.setIcon( editor.icons[ 2 ] );
    // The popup opens relative to the text field, at the icon's x and the icon's height below.
    editor.popupMenu.show( editor.textField, editor.iconLabel.getX(),
        editor.iconLabel.getHeight() );
  }

}
