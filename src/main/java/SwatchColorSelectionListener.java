/*
 * Copies each color reported by the chooser's selection model into the swatch's color field. The
 * swatch shows it on its next paint, where the alpha is rebuilt.
 */
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SwatchColorSelectionListener implements ChangeListener {
	private ColorSwatchPanel swatch;

	SwatchColorSelectionListener(ColorSwatchPanel swatch, PaintPalette paintPalette) {
		this.swatch = swatch;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		ColorSelectionModel model = (ColorSelectionModel) e.getSource();
		this.swatch.color = model.getSelectedColor();
	}
}
