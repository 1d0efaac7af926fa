/*
 * Copies the second alpha slider's value into alphaValues[1], shows it in the value label and
 * repaints the preview so the swatch picks up the new alpha.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SecondSliderListener implements ChangeListener {
	private PaintPalette owner;

	SecondSliderListener(PaintPalette paintPalette) {
		this.owner = paintPalette;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		this.owner.alphaValues[1] = this.owner.alphaSliders[1].getValue();
		this.owner.alphaValueLabel.setText(this.owner.alphaValues[1]
			+ "");
		this.owner.preview.repaint();
	}
}
