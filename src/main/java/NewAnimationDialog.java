/*
 * Builds a modal dialog where the user collects image files into an ordered frame list and hands
 * it to the editor. Under the list sits a strip of four icon labels: insert, delete, move up and
 * move down. The strip's mouse handlers edit the list model and record hover and pressed indices
 * here, and the strip panel reads those indices when painting. valueChanged, updateActionStates
 * and setActionEnabled keep the labels' enabled states in line with the selection and the list
 * size. OK passes control to loadFileList, and both OK and Cancel empty the model afterwards.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
final class NewAnimationDialog extends JDialog implements CanvasListener, Palette, Constants, ActionListener, ListSelectionListener {

	AnimationEditor parent;
	private JButton okButton, cancelButton;
	DefaultListModel frameModel;
	/**
	 * Indices 0-3 line up with actionNames and with the action index the strip handlers derive, so
	 * both arrays must keep this order.
	 */
	JLabel[] actionLabels = new JLabel[4];		// 0-3
	String[] actionNames = {"Insert Frames", "Delete Frames", "Move Up", "Move Down"};
	JList frameList;
	JPanel stripPanel;
	private JPanel buttonPanel;
	/**
	 * These hold raw component indices within stripPanel, not label indices, and -1 means none;
	 * the painter and the handlers convert them to labels.
	 */
	int hoverIndex = -1, pressedIndex = -1;		// strip components hovered & pressed on
	private static final long serialVersionUID = 42L;

	public NewAnimationDialog(AnimationEditor pEditor) {
		super(pEditor);

		parent = pEditor;
		setTitle("New Animation");

		JPanel panel = new JPanel();
		// With a null layout each child is placed by its own bounds, so setBounds supplies the
		// size and the following setLocation the position.
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(260, 245));
		panel.setBackground(backgroundColor);

		buildLayout(panel);

		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
				"From Existing Images"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// build button panel
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.setBackground(backgroundColor);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// set up dialog
		setModal(true);
		setSize(300, 300);
		setResizable(false);
		setLocationRelativeTo(parent);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	// build layout components
	private void buildLayout(JPanel pPanel) {
		// build list header label
		JLabel label;
		label = new JLabel("Animation Frames", JLabel.CENTER);
		label.setFont(new Font("Serif", Font.PLAIN, 20));
		label.setForeground(Color.blue);
		label.setBounds(0, 0, 200, 60);
		label.setLocation(20, 10);
		pPanel.add(label);

		// create a frame list to specify animation frames
		frameModel = new DefaultListModel();
		frameList = new JList(frameModel);
		frameList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		frameList.addListSelectionListener(this);
		frameList.setVisibleRowCount(-1);

		JScrollPane scrollPane;
		scrollPane = new JScrollPane(frameList);
		scrollPane.setBounds(0, 0, 250, 80);
		scrollPane.setLocation(20, 80);

		// create action strip
		stripPanel = new FrameStripPanel(this);
		stripPanel.setOpaque(false);
		stripPanel.setSize(200, 30);
		stripPanel.setLocation(20, 165);
		stripPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
		stripPanel.setLayout(new BoxLayout(stripPanel, BoxLayout.X_AXIS));
		// The leading spacer is component 0 and every label is followed by another spacer, so
		// label i lands at component index 2i+1, which the handlers and the painter rely on.
		stripPanel.add(Box.createRigidArea(new Dimension(20, 0)));

		for (int i=0; i<4; i++) {
			if (i == 0) actionLabels[0] = new JLabel(toolIcons[2][1]);	// insert
			if (i == 1) actionLabels[1] = new JLabel(toolIcons[2][3]);	// delete
			if (i == 2) actionLabels[2] = new JLabel(toolIcons[2][4]);	// move up
			if (i == 3) actionLabels[3] = new JLabel(toolIcons[2][5]);	// move down
			stripPanel.add(actionLabels[i]);
			stripPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		}

		stripPanel.addMouseMotionListener(new StripMouseMotionHandler(this));
		stripPanel.addMouseListener(new StripMouseHandler(this));

		pPanel.add(stripPanel);
		pPanel.add(scrollPane);
	}

	// reset action states and show the dialog
	protected final void openDialog() {
		// Disables delete and both move actions before the modal setVisible call, which blocks
		// until the dialog is hidden.
		setActionEnabled(false, -1);
		setVisible(true);
	}

	// enable/disable action button(s)
	final void setActionEnabled(boolean enabled, int index) {
		// A negative index ignores enabled and switches off labels 1-3 only, leaving insert
		// usable; setActionEnabled(true, -1) still disables them.
		if (index < 0)	// index < 0 for all actions
			for (int i=1; i<4; i++)	// only insert (i=0) stays activated
				actionLabels[i].setEnabled(false);
		else
			actionLabels[index].setEnabled(enabled);
	}

	// handle button clicks
	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (e.getSource() == cancelButton) {
			setVisible(false);
			frameModel.removeAllElements();
		}
		if (e.getSource() == okButton) {
			if (frameModel.getSize() == 0) {
				JOptionPane.showMessageDialog(this, "No frame is defined in frame list.",
						"Frame list is empty.", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The model is emptied only after loadFileList returns, so the frames are still in it
			// during that call.
			setVisible(false);
			parent.loadFileList();
			frameModel.removeAllElements();
		}
	}

	// update move actions when the list selection changes
	@Override
	public final void valueChanged(final ListSelectionEvent e) {
		int sel = frameList.getSelectedIndex();
		// Move up needs a selection below the top row, and move down needs one above the last row;
		// with 3 frames, selecting row 2 enables up and disables down, and no selection (-1)
		// disables both.
		if (sel <= 0)
			actionLabels[2].setEnabled(false);
		else
			actionLabels[2].setEnabled(true);
		if (sel < 0 || sel == frameModel.size()-1)
			actionLabels[3].setEnabled(false);
		else
			actionLabels[3].setEnabled(true);
	}

	// update activation of move actions for the given selection
	void updateActionStates(int pSel) {
		// Called by the strip handlers with the row they just selected; fewer than two frames
		// means nothing can move.
		if (frameModel.size() <= 1) {	// list is empty or has 1 frame
			setActionEnabled(false, 2);
			setActionEnabled(false, 3);
			return;
		}

		if (pSel == 0)
			setActionEnabled(false, 2);
		else
			setActionEnabled(true, 2);

		if (pSel == frameModel.size()-1)
			setActionEnabled(false, 3);
		else
			setActionEnabled(true, 3);
	}
}
