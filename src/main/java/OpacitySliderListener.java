/*
 * Copies the first alpha slider's value into alphaValues[0], shows it in the value label and
 * repaints the preview so the swatch picks up the new opacity.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OpacitySliderListener implements ChangeListener {
	private PaintPalette owner;

	OpacitySliderListener(PaintPalette paintPalette) {
		this.owner = paintPalette;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		this.owner.alphaValues[0] = this.owner.alphaSliders[0].getValue();
		this.owner.alphaValueLabel.setText(this.owner.alphaValues[0]
			+ "");
		this.owner.preview.repaint();
	}
}
