/*
 * Builds a modal preview dialog in which an AnimationPanel plays the editor's frames under a
 * floating tool bar of icon labels, a delay spinner and a keep-default checkbox. setupForMode
 * sizes the view and loads the order, delay and background defaults. play and stop flip
 * editor.previewPlaying and refresh the button states. Popup menu items and the checkbox arrive
 * through actionPerformed, and spinner edits arrive through stateChanged, which forwards each
 * delay to the panel. Closing the window goes through close, which stops playback first.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * AnimationPreviewDialog is a dialog menu that lets the user preview the
 * animation.
 *
 */
final class AnimationPreviewDialog implements Constants, ActionListener, ChangeListener {

	AnimationEditor editor;
	AnimationPanel frameView;
	JDialog dialog;
	private JButton scrollButton;
	int width = 375;
	JPanel toolBar;
	JScrollPane scrollPane;
	private DraggableLabel playbackBar;

	/**
	 * Index order matches toolTips: play, order, rewind, previous, next, end, background color,
	 * transparent background, save settings or discard, close.
	 */
	JLabel[] buttons = new JLabel[10];
	/**
	 * -1 means none; ControlBarPanel reads these as tool bar child indices, where button i sits at
	 * child 2 + 2i.
	 */
	int hoverIndex = -1, selectedIndex = -1; // for mouse gestures
	/**
	 * Delay the spinner returns to when keep-default is unchecked; stateChanged refreshes it from
	 * user edits.
	 */
	private int savedDelay;
	JPopupMenu orderMenu, discardMenu;
	private String[] orderLabels = { "Forward", "Backward", "Wrap" };
	private JMenuItem orderItems[] = new JMenuItem[orderLabels.length];
	String toolTips[] = { "Play", "Order", "Rewind", "Previous", "Next", "End", "Background Color", "Transparent Background",
			"Save Settings", "Close" };
	BoundedIntSpinner delaySpinner;
	JCheckBox keepDefaultCheck;
	boolean transparentBackground = false;
	int orderIndex = 0;
	/**
	 * True means spinner changes count as user edits and are stored in savedDelay; actionPerformed
	 * clears it just before setting the frame's own delay, and stateChanged sets it back.
	 */
	private boolean ignoreChange = true;
	/**
	 * Last frame argument given to play or stop; ControlBarPanel shows "Discard Frames" for button
	 * 8 when this is 0, otherwise "Save Settings".
	 */
	int frameIndex = 1;

	// discardFrames
	private JMenuItem discardItems[] = new JMenuItem[6];
	private String[] discardOptions = { "discard current frame", "discard all frames before", "discard all frames after",
			"keep current frame", "keep all frames before", "keep all frames after" };
	/**
	 * Loaded from c0.gif to c4.gif: the first four go on buttons 2 to 5, and the fifth replaces
	 * buttons[8]'s icon outside mode 1.
	 */
	private ImageIcon[] icons = new ImageIcon[5];

	public AnimationPreviewDialog(AnimationEditor editor) {
		this.editor = editor;
		for (int i = 0; i < 5; i++) {
			String name = "c" + i + ".gif";
			icons[i] = IconLoader.loadIcon("icon", name, this);
		}
		buildUi();
	}

	@SuppressWarnings("serial")
	private void buildUi() {
		dialog = new JDialog(editor);
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowCloseListener(this));
		dialog.setTitle("Animation Preview");
		scrollButton = new JButton("Close");
		frameView = new AnimationPanel(editor);
		frameView.setPreferredSize(new Dimension(200, 200));

		orderMenu = new JPopupMenu();
		for (int i = 0; i < orderLabels.length; i++) {
			orderItems[i] = new JMenuItem(orderLabels[i]);
			orderItems[i].addActionListener(this);
			orderMenu.add(orderItems[i]);
		}

		discardMenu = new JPopupMenu();
		for (int i = 0; i < discardOptions.length; i++) {
			discardItems[i] = new JMenuItem(discardOptions[i]);
			discardItems[i].addActionListener(this);
			discardMenu.add(discardItems[i]);
		}

		// Only the selected order item carries previewIcons[5]; the others are cleared whenever the
		// order changes.
		orderItems[0].setIcon(previewIcons[5]);

		// Range 1 to 500 in steps of 1; the panel starts at the same default speed, so both agree
		// before any change event arrives.
		delaySpinner = new BoundedIntSpinner(intDefaults[5], 1, 500, 1);
		frameView.setSpeed(intDefaults[5]);
		delaySpinner.setBounds(0, 0, 50, 20);
		delaySpinner.addChangeListener(this);

		keepDefaultCheck = new JCheckBox();
		keepDefaultCheck.setToolTipText("Keep Default Frame Delay");
		keepDefaultCheck.setOpaque(false);
		keepDefaultCheck.addActionListener(this);
		if (flags[0] == 1) {
			keepDefaultCheck.setSize(30, 20);
		} else {
			keepDefaultCheck.setSize(20, 20);
		}

		dialog.setLayout(new BorderLayout());
		scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(320, 320));
		scrollPane.setViewportView(frameView);
		frameView.revalidate();
		dialog.add(scrollPane, BorderLayout.CENTER);
		scrollButton.setPreferredSize(new Dimension(40, 20));

		for (int i = 0; i < 2; i++) {
			buttons[i] = new JLabel(buttonImages[4][i]);
		}
		for (int i = 2; i < 6; i++) {
			buttons[i] = new JLabel(icons[i - 2]);
		}
		buttons[6] = new JLabel(buttonImages2[4][1]);
		buttons[7] = new JLabel(previewIcons[6]);
		buttons[8] = new JLabel(previewIcons[9]);
		buttons[9] = new JLabel(buttonImages[0][9]);
		toolBar = new ControlBarPanel(this);
		// Connect listeners to bar
		toolBar.addMouseMotionListener(new ControlBarMouseTracker(this));
		toolBar.addMouseListener(new ControlMouseListener(this));
		// Set panel attributes
		toolBar.setSize(width, 30);
		toolBar.setLocation(20, 20);
		toolBar.setOpaque(false);
		// lay out components horizontally
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
		// Children go in as playbackBar, a gap, then each button followed by a gap, so button i is
		// child 2 + 2i and the spinner panel is child 22; ControlBarPanel undoes this with (index
		// - 2) / 2.
		playbackBar = new DraggableLabel(dialog, toolBar, frameView, 10, 29, null, 2);
		toolBar.add(playbackBar);
		toolBar.add(Box.createRigidArea(new Dimension(10, 0)));
		for (int i = 0; i < 10; i++) {
			toolBar.add(buttons[i]);
			buttons[i].setOpaque(false);
			toolBar.add(Box.createRigidArea(new Dimension(10, 10)));
		}
		// A null layout keeps the delay spinner and checkbox at the locations set here inside a
		// 100x20 box.
		JPanel spinner = new JPanel(null);
		delaySpinner.setLocation(5, 5);
		delaySpinner.setToolTipText("Frame Delay (1/100th sec)");
		keepDefaultCheck.setLocation(60, 5);
		spinner.setPreferredSize(new Dimension(100, 20));
		spinner.setOpaque(false);
		spinner.add(delaySpinner);
		spinner.add(keepDefaultCheck);
		toolBar.add(spinner);
		toolBar.setOpaque(false);
		frameView.setLayout(null);
		// The tool bar goes inside the animation panel, which has no layout manager, so it floats
		// at (20, 20) over the frames with the size set above.
		frameView.add(toolBar);
		dialog.addComponentListener(new ResizeListener2(this));
		dialog.setSize(360, 320);
	}

	/**
	 * Playback stops before disposal so editor.previewPlaying is cleared.
	 */
	public final void close() {
		stop(frameIndex);
		dialog.setVisible(false);
		dialog.dispose();
	}

	private void updatePlayButtons() {
		// Buttons 2 to 5 (rewind, previous, next, end) stay disabled while playing; toolTips[0] is
		// the text ControlBarPanel shows when the play button is hovered.
		if (editor.previewPlaying) {
			buttons[0].setIcon(previewIcons[7]);
			toolTips[0] = "Stop";
		} else {
			buttons[0].setIcon(buttonImages[4][0]);
			toolTips[0] = "Play";
		}
		for (int i = 2; i < 6; i++) {
			buttons[i].setEnabled(!editor.previewPlaying);
		}

	}

	protected final void setupForMode(int mode) {
		// Sizes below 300 by 200 are raised to that minimum; for example, sizeDefaults of 250 by
		// 400 give a 300x400 view in a 360x460 dialog.
		int newWidth = 300, newHeight = 200;
		if (sizeDefaults[0] > 300) {
			newWidth = sizeDefaults[0];
		}
		if (sizeDefaults[1] > 200) {
			newHeight = sizeDefaults[1];
		}

		frameView.setPreferredSize(new Dimension(newWidth, newHeight));
		dialog.setSize(newWidth + 60, newHeight + 60);

		orderIndex = intDefaults[2];
		orderItems[orderIndex].setIcon(previewIcons[5]);
		frameView.mode = orderIndex;
		editor.showGrid2 = true;

		keepDefaultCheck.setSelected(true);
		// Mode 1 starts from the current frame's first delay and enables the color and
		// transparency buttons; any other mode disables both, uses intDefaults[12] as the delay
		// and puts the fifth loaded icon on buttons[8].
		if (mode == 1) {
			savedDelay = editor.currentFrame.delays[0];
			buttons[6].setEnabled(true);
			buttons[7].setEnabled(true);
			buttons[8].setIcon(previewIcons[9]);
		} else {
			buttons[6].setEnabled(false);
			buttons[7].setEnabled(false);
			buttons[8].setIcon(icons[4]);
			savedDelay = intDefaults[12];
		}
		delaySpinner.setValue(savedDelay);
		// The spinner is locked because keep-default was checked just above; unchecking it in
		// actionPerformed unlocks it.
		delaySpinner.setEnabled(false);
		for (int idx = 0; idx < 3; idx++) {
			orderItems[idx].setIcon(null);
		}
		orderItems[orderIndex].setIcon(previewIcons[5]);

		frameView.setPreferredSize(new Dimension(newWidth, newHeight));
		frameView.revalidate();
		// Mode 0 skips the background defaults below, so transparentBackground and editor.bgColor
		// keep their earlier values.
		if (mode == 0) {
			return;
		}
		// The transparent background and a chosen color exclude each other, so the color button is
		// disabled while the transparent background is on.
		if (intDefaults[1] == 1) {
			transparentBackground = true;
			buttons[7].setIcon(previewIcons[5]);
			buttons[6].setEnabled(false); // cant choose color
		} else {
			buttons[7].setIcon(previewIcons[6]);
			buttons[6].setEnabled(true);
			transparentBackground = false;
		}
		frameView.transparentBackground = transparentBackground;
		buttons[7].repaint();
		editor.bgColor = colorDefaults[0];
	}

	protected final void play(int frame) {
		frameIndex = frame;
		// Only a start from frame 1 leaves buttons[8] enabled while playing; stop re-enables it in
		// every case.
		if (frame == 1) {
			buttons[8].setEnabled(true);
		} else {
			buttons[8].setEnabled(false);
		}
		editor.previewPlaying = true;
		frameView.setPlaying(true, frame);
		updatePlayButtons();
	}

	protected final void stop(int frame) {
		buttons[8].setEnabled(true);
		frameIndex = frame;
		editor.previewPlaying = false;
		frameView.setPlaying(false, frame);
		updatePlayButtons();
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		for (int i = 0; i < 3; i++) {
			// The chosen order index becomes both orderIndex and the panel's mode, and the mark
			// icon moves to that item alone.
			if (e.getSource() == orderItems[i]) {
				frameView.mode = (orderIndex = i);
				for (int idx = 0; idx < 3; idx++) {
					orderItems[idx].setIcon(null);
				}
				orderItems[i].setIcon(previewIcons[5]);
			}
		}
		if (e.getSource() == keepDefaultCheck) {
			// Selecting it restores the frame's own first delay and locks the spinner; clearing
			// ignoreChange first keeps that value out of savedDelay.
			if (keepDefaultCheck.isSelected()) {
				ignoreChange = false;
				delaySpinner.setValue(editor.currentFrame.delays[0]);

				delaySpinner.setEnabled(false);
			} else {
				// Unchecking returns to the last user-chosen delay; with ignoreChange true, the
				// resulting event stores the same value back.
				delaySpinner.setValue(savedDelay);
				delaySpinner.setEnabled(true);
			}
		}
		for (int i = 0; i < 6; i++) {
			// Discard item i (0 to 5, in discardOptions order) is passed unchanged to applyLock
			// and marks the editor as having a project.
			if (e.getSource() == discardItems[i]) {
				editor.hasProject = true;
				frameView.applyLock(i);
				return;
			}
		}
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		if (e.getSource() == delaySpinner) {
			Integer value;
			value = (Integer) delaySpinner.getValue();
			int delay = value.intValue();
			// Example: a user sets 20 while ignoreChange is true, so savedDelay becomes 20; a
			// value set by keep-default arrives with the flag false, is only played and re-arms
			// the flag.
			if (ignoreChange) {
				savedDelay = delay;
			} else {
				ignoreChange = true;
			}
			frameView.setSpeed(delay);
		}
	}
}
