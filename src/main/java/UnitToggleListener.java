/*
 * Each click advances the unit index through 0, 1, 2 and back to 0, passes it to both rulers, and
 * shows the matching label and tooltip on the button.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitToggleListener implements ActionListener {
	private RulerScrollPane owner;
	UnitToggleListener(RulerScrollPane owner) {
		this.owner = owner;
	}
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.unitIndex ++;
        if (owner.unitIndex > 2) owner.unitIndex = 0;

        owner.rowHeader.setUnit(owner.unitIndex);
        owner.columnHeader.setUnit(owner.unitIndex);
        owner.unitButton.setText(owner.unitLabels[owner.unitIndex]);
        owner.unitButton.setToolTipText(owner.unitTooltips[owner.unitIndex]);
    }
}
