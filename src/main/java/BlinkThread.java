/**
 * Toggles the owner's blinkOn flag every 500 ms until stopped is set. When the flag is on, the
 * first two action buttons show the blink and picker icons; when it is off, their icons are
 * cleared. Both buttons are repainted each turn.
 */
final class BlinkThread extends Thread {
	boolean stopped = false;
	private PaintPalette owner;

	BlinkThread(PaintPalette paintPalette) {
		super();
		this.owner = paintPalette;
	}

	@Override
	public final void run() {
		while (this.stopped == false) {
			if (this.owner.blinkOn) {
				this.owner.actionButtons[0].setIcon(Constants.blinkIcons[0]);
				this.owner.actionButtons[1].setIcon(Constants.pickerIcons[0][9]);
			} else {
				this.owner.actionButtons[0].setIcon(null);
				this.owner.actionButtons[1].setIcon(null);
			}

			this.owner.actionButtons[0].repaint();
			this.owner.actionButtons[1].repaint();
			this.owner.blinkOn = !this.owner.blinkOn;

			try {
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
