/*
 * When the colour tab changes, this shows only the alpha slider for the selected tab and puts that
 * tab's sliderMax in the value label.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

	private PaintPalette owner;
	
	TabChangeListener(PaintPalette owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		
		for(int i = 0; i < 2; i++)
			owner.alphaSliders[i].setVisible(false);
		owner.selectedTab = owner.colorTabs.getSelectedIndex();
		// The selected index picks both the slider and its sliderMax entry, so tab positions map
		// one to one onto the two sliders.
		owner.alphaSliders[owner.selectedTab].setVisible(true);
		owner.alphaValueLabel.setText(owner.sliderMax[owner.selectedTab] + "");
	}

}
