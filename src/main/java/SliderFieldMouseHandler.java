/*
 * Mouse handler for a SliderField that moves its icon label through normal, hover and pressed
 * icons and opens the slider popup when pressed.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SliderFieldMouseHandler extends MouseAdapter {

  private SliderField sliderField;

  SliderFieldMouseHandler( SliderField field ) {
    sliderField = field;
  }

  @Override
  public final void mouseReleased( MouseEvent e ) {
    sliderField.iconLabel.setIcon( sliderField.icons[ 0 ] );
  }

  @Override
  public final void mouseEntered( MouseEvent e ) {
    sliderField.iconLabel.setIcon( sliderField.icons[ 1 ] );
  }

  @Override
  public final void mouseExited( MouseEvent e ) {
    sliderField.iconLabel.setIcon( sliderField.icons[ 0 ] );
  }

  @Override
  public final void mousePressed( MouseEvent e ) {
    sliderField.iconLabel.setIcon( sliderField.icons[ 2 ] );
    // Anchored to the text field with x set to the icon label's position, which puts the popup
    // under the icon because the field sits first in the same row.
    sliderField.popupMenu.show( sliderField.textField, sliderField.iconLabel.getX(),
        sliderField.iconLabel.getHeight() );
  }

}
