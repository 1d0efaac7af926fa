/*
 * Carries out the frame strip's actions on a mouse press: it turns the pressed strip component
 * into an action index, edits the dialog's frame model and selection, then refreshes the enabled
 * states. Releasing the mouse clears the pressed highlight.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StripMouseHandler extends MouseAdapter {
	private NewAnimationDialog owner;

	StripMouseHandler(NewAnimationDialog dialog) {
		super();

		owner = dialog;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		owner.pressedIndex = Archive.indexAt(owner.stripPanel, e.getX(), e.getY());
		// Index 0 or below has no label behind it, so the handler only repaints and stops.
		if (owner.pressedIndex <= 0) {
			owner.stripPanel.repaint();
			return;
		}
		// strip components alternate with spacers, labels sit at odd indices
		int index = (owner.pressedIndex-1) / 2;

		// insert frame(s)
		if (index == 0) {
			// choose open file name to load
			String file;
			// Insert is not gated by isEnabled; a chosen file is appended and selected, and delete
			// is enabled.
			if ((file = owner.parent.chooseOpenFile(1))
					!= null) {
				owner.frameModel.addElement(file);
				int sel = owner.frameModel.size()-1;
				owner.frameList.setSelectedIndex(sel);
				owner.setActionEnabled(true, 1);
				owner.updateActionStates(sel);
			}
			owner.hoverIndex = -1;
			owner.pressedIndex = -1;
			owner.stripPanel.repaint();
		}

		// delete frame(s)
		if (index == 1 && owner.actionLabels[1].isEnabled()) {
			int sel;
			// if no selection, return
			if ((sel = owner.frameList.getSelectedIndex()) < 0)
				return;
			// After row sel is deleted, the previous row is selected, or row 0; for example,
			// deleting row 0 of 3 leaves 2 rows with row 0 selected.
			owner.frameModel.remove(sel);
			if (owner.frameModel.isEmpty()) {	// no frames left, disable actions
				owner.setActionEnabled(false, -1);
				return;
			}
			else
				owner.frameList.setSelectedIndex(Math.max(sel-1, 0));
			owner.updateActionStates(Math.max(sel-1, 0));
		}

		// move up order
		if (index == 2 && owner.actionLabels[2].isEnabled()) {
			int sel, newIndex;
			// if no selection, return
			if ((sel = owner.frameList.getSelectedIndex()) < 0)
				return;
			String name = (String) owner.frameModel.elementAt(sel);
			owner.frameModel.remove(sel);
			// The enabled check keeps sel at 1 or more here, so newIndex is never negative.
			newIndex = sel - 1;
			owner.frameModel.insertElementAt(name, newIndex);
			owner.frameList.setSelectedIndex(newIndex);
			owner.updateActionStates(newIndex);
		}

		// move down order
		if (index == 3 && owner.actionLabels[3].isEnabled()) {
			int sel, newIndex;
			// if no selection, return
			if ((sel = owner.frameList.getSelectedIndex()) < 0)
				return;
			String name = (String) owner.frameModel.elementAt(sel);
			owner.frameModel.remove(sel);
			// Move down is enabled only above the last row, so sel+1 is at most the reduced size
			// and add may append at the end.
			newIndex = sel + 1;
			owner.frameModel.add(newIndex, name);
			owner.frameList.setSelectedIndex(newIndex);
			owner.updateActionStates(newIndex);
		}

		owner.stripPanel.repaint();
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		owner.pressedIndex = -1;
		owner.stripPanel.repaint();
	}
}
