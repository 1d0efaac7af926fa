/*
 * Drives the editor's frame and animation features through its menus and modal dialogs, much as a
 * user would. Helpers start an action with invokeLater, because a modal dialog would block the
 * event thread. They then poll open windows for the dialog by title, find components by type and
 * predicate, and click buttons on the event thread. newAnimation writes four PNGs and inserts them
 * through the New Animation strip, so most tests start from four 40x30 frames. After each test,
 * startOver resets the editor to one 400x300 frame. Preview tests press toolbar buttons by index
 * and sample colours by painting components into off-screen images.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Frames and animation (jobs 1, 2, 21-30), driven through the menus and their dialogs. */
class FramesTest {
	/**
	 * Opaque ARGB red, green, blue and yellow, in the order the images are written.
	 */
	static final int[] COLORS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00 };
	@TempDir
	File dir;
	AnimationEditor editor;

	// opens a menu action's modal dialog and waits for it
	Dialog open(int action, String title) throws Exception {
		// The editor is fetched on every open, so helpers and @AfterEach see it.
		editor = EditorFixture.editor();
		SwingUtilities.invokeLater(() -> editor.dispatchMenuAction(action));
		return waitFor(title);
	}

	static Dialog waitFor(String title) throws Exception {
		// Up to 100 passes, 50 ms apart (about 5 seconds). The sleep runs in the update clause
		// after each pass.
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return (Dialog) w;
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Depth-first and in component order, so get(0) is the first visible match. Hidden containers
	 * are skipped together with all their children.
	 */
	static <T> List<T> all(Container c, Class<T> type, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isVisible() && p.test(type.cast(child)))
				out.add(type.cast(child));
			if (child instanceof Container && child.isVisible())
				out.addAll(all((Container) child, type, p));
		}
		return out;
	}

	static void click(Container c, String text) throws Exception {
		// Clicks the first visible button whose text matches exactly; get(0) throws when there is
		// none.
		EditorFixture.onEdt(() -> all(c, AbstractButton.class, b -> text.equals(b.getText())).get(0).doClick());
	}

	static void closeChooser(File file) throws Exception {
		// The chooser lives inside a dialog titled "Open". Approving it returns the chosen file to
		// the code that showed it.
		JFileChooser chooser = all(waitFor("Open"), JFileChooser.class, x -> true).get(0);
		EditorFixture.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static void press(JComponent bar, Component target) throws Exception {
		EditorFixture.onEdt(() -> pressNow(bar, target));
	}

	static void pressNow(Component bar, Component target) {
		// The target's x,y are used as bar coordinates, so the target must be a direct child of
		// bar; the press lands 2 pixels inside its corner.
		bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, target.getX() + 2, target.getY() + 2, 1,
				false, MouseEvent.BUTTON1));
	}

	// the spinner of a dialog whose largest value is max
	static JSpinner spinner(Container c, int max) {
		// Spinners are told apart by their maximum, for example 800 for width, 600 for height, 50
		// for copies and 200 for percent.
		return all(c, JSpinner.class, s -> ((SpinnerNumberModel) s.getModel()).getMaximum().equals(max)).get(0);
	}

	// the colour the preview shows in its middle
	static int shown(AnimationPreviewDialog p) throws Exception {
		int[] rgb = new int[1];
		// painted on the event thread, after the events the step queued
		EditorFixture.onEdt(() -> {
			// The preview's frame view is painted off-screen at its own size, and its centre pixel
			// is read.
			BufferedImage img = new BufferedImage(p.frameView.getWidth(), p.frameView.getHeight(), BufferedImage.TYPE_INT_ARGB);
			p.frameView.paint(img.getGraphics());
			rgb[0] = img.getRGB(img.getWidth() / 2, img.getHeight() / 2);
		});
		return rgb[0];
	}

	// back to one white 400x300 frame, as the program starts
	@AfterEach
	void startOver() throws Exception {
		EditorFixture.onEdt(() -> {
			Constants.imageSize[0] = 400;
			Constants.imageSize[1] = 300;
			// The background choice persists between dialogs, so it is set back to 0 before the
			// new image.
			if (editor.frameDialog != null)
				editor.frameDialog.backgroundType = 0;
			editor.createNewImage();
		});
	}

	int pixel(int frame) {
		// Frame pixel (1,1) as rendered with argument 1; 0 means transparent.
		return ((ImageFrame) Constants.frames.get(frame)).renderFrame(1).getRGB(1, 1);
	}

	// four 40x30 images, inserted with the strip's Insert, the last moved up: D comes before C
	void newAnimation() throws Exception {
		newAnimation(40, 30);
	}

	// as above, the second image w x h
	void newAnimation(int w, int h) throws Exception {
		Dialog d = open(0, "New Animation");
		NewAnimationDialog dialog = (NewAnimationDialog) d;
		for (int i = 0; i < 4; i++) {
			// Every image is filled over 40x30, so an image of another size is filled only as far
			// as it reaches.
			BufferedImage img = new BufferedImage(i == 1 ? w : 40, i == 1 ? h : 30, BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new java.awt.Color(COLORS[i], true));
			g.fillRect(0, 0, 40, 30);
			File f = new File(dir, "f" + i + ".png");
			ImageIO.write(img, "png", f);
			// Insert opens a file chooser that blocks, so the press is queued and closeChooser
			// answers it.
			SwingUtilities.invokeLater(() -> pressNow(dialog.stripPanel, dialog.actionLabels[0]));
			closeChooser(f);
		}
		// actionLabels[2] moves the last strip entry up, which puts yellow before blue.
		press(dialog.stripPanel, dialog.actionLabels[2]);
		click(d, "OK");
	}

	@Test
	void aNewAnimationFromFourImagesHasTheirFramesInTheOrderChosen() throws Exception {
		newAnimation();
		EditorFixture.onEdt(() -> {
			assertEquals(4, Constants.frames.size());
			// The order after the move: red, green, yellow, blue.
			int[] order = { 0, 1, 3, 2 };
			for (int i = 0; i < 4; i++)
				assertEquals(COLORS[order[i]], pixel(i));
			assertEquals(40, Constants.canvasSize[0]);
			assertEquals(editor.currentFrame, Constants.frames.get(0));
		});
	}

	@Test
	void aNewBlankImageHasTheSizeAndBackgroundChosen() throws Exception {
		Dialog d = open(1, "New Blank Frame");
		click(d, "Perserve Aspect  Ratio");
		click(d, "Foreground Color");
		EditorFixture.onEdt(() -> {
			// Width and height spinners, found by their maxima 800 and 600.
			spinner(d, 800).setValue(120);
			spinner(d, 600).setValue(70);
		});
		click(d, "OK");
		EditorFixture.onEdt(() -> {
			assertEquals(1, Constants.frames.size());
			assertEquals(120, editor.currentFrame.frameWidth);
			assertEquals(70, Constants.canvasSize[1]);
			// "Foreground Color" fills the frame with the first pen colour.
			assertEquals(CanvasListener.penColors[0].getRGB(), pixel(0));
		});
	}

	@Test
	void cancelKeepsTheBackgroundChosenAndUntickingMaximumSizeGivesTheEarlierSizeBack() throws Exception {
		Dialog d = open(1, "New Blank Frame");
		click(d, "Transparent");
		click(d, "OK");
		d = open(16, "Insert Blank Frame");
		click(d, "White");
		click(d, "Cancel");
		click(open(16, "Insert Blank Frame"), "OK");
		// The new frame is transparent: the White picked in the cancelled dialog did not stick.
		assertEquals(0, pixel(1));
		d = open(1, "New Blank Frame");
		click(d, "Foreground Color");
		JSpinner width = spinner(d, 800), height = spinner(d, 600);
		EditorFixture.onEdt(() -> width.setValue(150));
		// Size recorded before Maximum Size, which sets the width to its 800 maximum.
		Object[] size = { width.getValue(), height.getValue() };
		click(d, "Maximum Size");
		assertEquals(800, width.getValue());
		click(d, "Maximum Size");
		assertEquals(size[0], width.getValue());
		assertEquals(size[1], height.getValue());
		click(d, "Cancel");
		click(open(1, "New Blank Frame"), "OK");
		// After the cancelled dialog, the background is still Transparent.
		assertEquals(0, pixel(0));
	}

	@Test
	void resizeCancelPutsTheModeBackAndAPresetKeepsTheAspectRatioWhenTicked() throws Exception {
		Dialog d = open(18, "Resize Animation Frames");
		Predicate<AbstractButton> selected = b -> b instanceof javax.swing.JRadioButton && b.isSelected();
		// Remembers which mode radio is selected; a cancelled change must restore it.
		String mode = all(d, AbstractButton.class, selected).get(0).getText();
		click(d, "Use Preset".equals(mode) ? "By Size" : "Use Preset");
		click(d, "Cancel");
		d = open(18, "Resize Animation Frames");
		assertEquals(mode, all(d, AbstractButton.class, selected).get(0).getText());
		click(d, "Use Preset");
		click(d, "Perserve Aspect Ratio");
		click(d, "OK");
		// 400x300 fitted into the iPhone's 188x284
		assertEquals(188, editor.canvas.imageWidth);
		// Width is the limit: 188 / 400 = 0.47, and 300 × 0.47 = 141, which fits within 284.
		assertEquals(141, editor.canvas.imageHeight);
	}

	@Test
	void insertDuplicateAndResizeChangeTheFramesAsAsked() throws Exception {
		newAnimation();
		// Action 2 is the frame bar's Next, so the current frame becomes green and the blank frame
		// is inserted after it, at index 2.
		EditorFixture.onEdt(() -> editor.applyHistoryAction(2));
		click(open(16, "Insert Blank Frame"), "Transparent");
		// The dialog stays open after the radio click, so it is looked up again by title.
		click(waitFor("Insert Blank Frame"), "OK");
		EditorFixture.onEdt(() -> {
			assertEquals(5, Constants.frames.size());
			assertEquals(Constants.frames.get(2), editor.currentFrame);
			assertEquals(0, pixel(2));
			assertEquals(COLORS[1], pixel(1));
		});
		Dialog d = open(17, "Duplicate Multiple Frames");
		JSpinner copies = spinner(d, 50);
		EditorFixture.onEdt(() -> {
			javax.swing.JFormattedTextField field = ((JSpinner.DefaultEditor) copies.getEditor()).getTextField();
			// 60 is above the maximum of 50, so commitEdit refuses it and the value stays 4.
			field.setText("60");
			try {
				field.commitEdit();
			} catch (java.text.ParseException refused) {
			}
			assertEquals(4, copies.getValue());
			copies.setValue(6);
		});
		click(d, "OK");
		EditorFixture.onEdt(() -> {
			// 5 frames plus 6 copies. The copies of the blank frame fill indices 3 to 8, which
			// leaves yellow at 9 and blue at 10.
			assertEquals(11, Constants.frames.size());
			assertEquals(0, pixel(3));
			assertEquals(COLORS[3], pixel(9));
			// Frame labels are numbered from 1, so the eleventh reads "Frame 11".
			assertEquals("Frame 11", all(editor.contentPanel, javax.swing.JLabel.class, l -> l.getText() != null
					&& l.getText().startsWith("Frame")).get(10).getText());
		});
		d = open(18, "Resize Animation Frames");
		click(d, "By Percentage");
		JSpinner percent = spinner(d, 200);
		// Only the text is set, with no commitEdit. The check below expects it to take effect: 40
		// × 50% = 20 wide and 30 × 50% = 15 high.
		EditorFixture.onEdt(() -> ((JSpinner.DefaultEditor) percent.getEditor()).getTextField().setText("50"));
		click(d, "OK");
		EditorFixture.onEdt(() -> {
			for (int i = 0; i < Constants.frames.size(); i++)
				assertEquals(20, ((ImageFrame) Constants.frames.get(i)).renderFrame(1).getWidth());
			assertEquals(15, editor.canvas.imageHeight);
			assertEquals(COLORS[2], pixel(10));
		});
		// the frame bar's delete takes the current frame away
		EditorFixture.onEdt(() -> editor.applyHistoryAction(5));
		// The delete takes 11 frames down to 10.
		assertEquals(10, Constants.frames.size());
	}

	@Test
	void framePropertiesAndAnimationPropertiesAreWhatThePreviewPlaysWith() throws Exception {
		newAnimation();
		Dialog d = open(19, "Set Frame Properties");
		EditorFixture.onEdt(() -> {
			// Delay 37 for the current frame. The preview plays it at 370, ten times the stored
			// value.
			spinner(d, 1000).setValue(37);
			// The disposal combo is the one whose second item is "Do Not Disposal"; index 2 is
			// stored as params[1] = 2.
			all(d, JComboBox.class, c -> "Do Not Disposal".equals(c.getItemAt(1))).get(0).setSelectedIndex(2);
		});
		click(d, "OK");
		assertEquals(37, editor.currentFrame.params[0]);
		assertEquals(2, editor.currentFrame.params[1]);
		AnimationPreviewDialog preview = preview();
		assertEquals(370, preview.frameView.delay);
		// buttons[9] is pressed last in each preview test, after its checks.
		press(preview.toolBar, preview.buttons[9]);

		Dialog a = open(25, "Set Animation Properties");
		click(a, "Frame Delay");
		click(a, "Loop Forever");
		EditorFixture.onEdt(() -> {
			// The spinner with maximum 65536 sets animationOptions[0] to 3. The one with maximum
			// 500 gives every frame delay 25, which the preview plays at 250.
			spinner(a, 65536).setValue(3);
			spinner(a, 500).setValue(25);
			// The three-item direction combo starting with "Forward"; index 1 gives preview mode
			// 1.
			all(a, JComboBox.class, c -> c.getItemCount() == 3 && "Forward".equals(c.getItemAt(0))).get(0).setSelectedIndex(1);
			((javax.swing.JColorChooser) editor.colorMenu.getComponent(0)).setColor(java.awt.Color.red);
		});
		click(a, "OK");
		try {
			assertEquals(3, Constants.animationOptions[0]);
			assertEquals(java.awt.Color.red, Constants.backgroundColors[0]);
			assertEquals(25, ((ImageFrame) Constants.frames.get(3)).params[0]);
			preview = preview();
			assertEquals(1, preview.frameView.mode);
			assertEquals(250, preview.frameView.delay);
			// playing backward: 3, 2, 1, 0, 3 ...
			press(preview.toolBar, preview.buttons[0]);
			List<Integer> seen = new ArrayList<>();
			// Samples for 1.4 s, about five steps at 250 ms. An index is recorded only when it
			// changes.
			for (long end = System.currentTimeMillis() + 1400; System.currentTimeMillis() < end; Thread.sleep(2)) {
				int i = preview.frameView.currentIndex;
				if (i >= 0 && i < 4 && (seen.isEmpty() || seen.get(seen.size() - 1) != i))
					seen.add(i);
			}
			assertTrue(seen.size() >= 4 && seen.get(0) == 3, seen.toString());
			for (int k = 1; k < seen.size(); k++)
				assertEquals((seen.get(k - 1) + 3) % 4, seen.get(k));
			assertTrue(editor.previewPlaying);
			press(preview.toolBar, preview.buttons[0]);
			assertTrue(!editor.previewPlaying);
			press(preview.toolBar, preview.buttons[9]);
		} finally {
			// These statics and the editor's colour are shared by later tests.
			Constants.animationOptions[0] = Constants.animationOptions[2] = 0;
			Constants.backgroundColors[0] = editor.bgColor = java.awt.Color.white;
		}
	}

	AnimationPreviewDialog preview() throws Exception {
		open(12, "Animation Preview");
		return editor.previewDialog;
	}

	// Set Frame Properties on the current frame, then the frame bar's Next
	void frameProperties(int disposal, int x, int y) throws Exception {
		Dialog d = open(19, "Set Frame Properties");
		EditorFixture.onEdt(() -> {
			all(d, JComboBox.class, c -> "Do Not Disposal".equals(c.getItemAt(1))).get(0).setSelectedIndex(disposal);
			// The offset spinners are found by maxima 40 and 30, the frame size.
			spinner(d, 40).setValue(x);
			spinner(d, 30).setValue(y);
		});
		click(d, "OK");
		EditorFixture.onEdt(() -> editor.applyHistoryAction(2));
	}

	@Test
	void restoreToBackgroundClearsOnlyThePlaceOfTheFrameBefore() throws Exception {
		// The green frame is 10x10, so at offset 5,5 it covers 5 to 14 on each axis.
		newAnimation(10, 10);
		frameProperties(1, 1, 1); // red kept
		frameProperties(2, 5, 5); // the 10x10 green one at 5,5 restored to background
		frameProperties(0, 30, 20); // yellow down in the corner
		AnimationPreviewDialog p = preview();
		// First, then Next twice, shows frame 2, yellow, on the layer.
		press(p.toolBar, p.buttons[2]);
		press(p.toolBar, p.buttons[4]);
		press(p.toolBar, p.buttons[4]);
		EditorFixture.onEdt(() -> {
			// (10,10) lies in the green frame's area and is cleared. (17,17) lies outside it, so
			// red stays. Yellow at 30,20 covers (35,25).
			assertEquals(0, CanvasListener.layers[0].getRGB(10, 10));
			assertEquals(COLORS[0], CanvasListener.layers[0].getRGB(17, 17));
			assertEquals(COLORS[3], CanvasListener.layers[0].getRGB(35, 25));
		});
		press(p.toolBar, p.buttons[9]);
	}

	@Test
	void aFrameWhosePixelFileCannotBeReadShowsNoneOfTheFramesReadBefore() throws Exception {
		newAnimation();
		File missing = new File(dir, "missing");
		EditorFixture.onEdt(() -> {
			ImageFrame red = Constants.frames.get(0);
			assertEquals(COLORS[0], pixel(0));
			// Both constructors are given a path that does not exist: the thumbnail comes out
			// transparent, and frame 0 still renders red.
			assertEquals(0, new ImageFrame(new int[20], missing.getPath(), Constants.names[0]).thumbnail.getRGB(60, 60));
			assertEquals(COLORS[0], pixel(0));
			assertEquals(0, new ImageFrame(editor, red, missing.getPath()).thumbnail.getRGB(60, 60));
			// With frame 1's pixel file deleted, frame 1 renders transparent while frame 0 is
			// unaffected.
			new File(Constants.frames.get(1).getFilePath()).delete();
			assertEquals(COLORS[0], pixel(0));
			assertEquals(0, pixel(1));
		});
	}

	@Test
	void thePreviewShowsItsControlsAndTheCanvasAndATransparentFrameOverTheChosenColour() throws Exception {
		Dialog d = open(1, "New Blank Frame");
		click(d, "Transparent");
		click(d, "OK");
		AnimationPreviewDialog p = preview();
		EditorFixture.onEdt(() -> {
			java.awt.Rectangle seen = p.frameView.getVisibleRect();
			// The keep-default checkbox's bounds, converted to frame-view coordinates, must lie in
			// its visible area.
			assertTrue(seen.contains(SwingUtilities.convertRectangle(p.keepDefaultCheck.getParent(), p.keepDefaultCheck.getBounds(), p.frameView)));
			assertTrue(seen.width >= Constants.canvasSize[0] && seen.height >= Constants.canvasSize[1], seen.toString());
		});
		// buttons[6] shows optionsMenu, whose first component is a colour chooser; the red set
		// there shows behind the transparent frame.
		press(p.toolBar, p.buttons[6]);
		EditorFixture.onEdt(() -> {
			((javax.swing.JColorChooser) editor.optionsMenu.getComponent(0)).setColor(java.awt.Color.red);
			editor.optionsMenu.setVisible(false);
		});
		press(p.toolBar, p.buttons[2]);
		assertEquals(0xffff0000, shown(p));
		press(p.toolBar, p.buttons[9]);
	}

	@Test
	void thePreviewStepsThroughTheFramesAndSkipsALockedOneWhenTheOptionsSaySo() throws Exception {
		newAnimation();
		ImageFrame third = (ImageFrame) Constants.frames.get(2);
		// A press on the lock label sets lockState to 0.
		EditorFixture.onEdt(() -> third.lockLabel.dispatchEvent(new MouseEvent(third.lockLabel,
				MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertEquals(0, third.lockState);
		// Tab 4 holds the "Ignore Locked Frames When Playing" box.
		Dialog d = defaults(4);
		click(d, "Ignore Locked Frames When Playing");
		EditorFixture.onEdt(() -> {
			all(d, javax.swing.JTabbedPane.class, t -> true).get(0).setSelectedIndex(0);
			// On tab 0, the combo whose third item is "Wrap" is set to index 1.
			all(d, JComboBox.class, c -> "Wrap".equals(c.getItemAt(2))).get(0).setSelectedIndex(1);
		});
		click(d, "OK");
		try {
			AnimationPreviewDialog p = preview();
			// First shows red, then Next stays on green once before blue, so the locked yellow
			// frame at index 2 never shows.
			int[] expect = { COLORS[0], COLORS[1], COLORS[1], COLORS[2] };
			for (int i = 0; i < 4; i++) {
				press(p.toolBar, p.buttons[i == 0 ? 2 : 4]);
				assertEquals(expect[i], shown(p));
			}
			press(p.toolBar, p.buttons[2]);
			assertEquals(0, p.frameView.currentIndex);
			// the order chosen in the preview is saved with the animation; a new one takes the default
			EditorFixture.onEdt(() -> all(p.orderMenu, AbstractButton.class, b -> "Wrap".equals(b.getText())).get(0).doClick());
			// Save in the toolbar asks with a modal dialog, so the press is queued and Yes is
			// clicked. animationOptions[2] is then polled for up to 2 seconds to become 2, the
			// Wrap index.
			SwingUtilities.invokeLater(() -> pressNow(p.toolBar, p.buttons[8]));
			click(waitFor("Save Animation Settings ? "), "Yes");
			for (int i = 0; i < 40 && Constants.animationOptions[2] != 2; i++)
				Thread.sleep(50);
			assertEquals(2, Constants.animationOptions[2]);
			press(p.toolBar, p.buttons[0]);
			press(p.toolBar, p.buttons[0]);
			press(p.toolBar, p.buttons[9]);
			// the player draws on the canvas's layer; closed after playing, the canvas shows the current frame again
			EditorFixture.onEdt(() -> assertEquals(editor.currentFrame.renderFrame(1).getRGB(1, 1), CanvasListener.layers[0].getRGB(1, 1)));
			EditorFixture.onEdt(() -> editor.createNewImage());
			// A new image takes the default order set in the dialog, index 1.
			assertEquals(1, Constants.animationOptions[2]);
		} finally {
			// Statics changed through the defaults dialog and the preview, put back for other
			// tests.
			Constants.saveOptions[13] = Constants.animationOptions[8] = Constants.animationOptions[2] = 0;
		}
	}

	@Test
	void playingOneFrameInWrapOrderStaysOnIt() throws Exception {
		// Runs on the single frame left by startOver.
		AnimationPreviewDialog p = preview();
		EditorFixture.onEdt(() -> all(p.orderMenu, AbstractButton.class, b -> "Wrap".equals(b.getText())).get(0).doClick());
		press(p.toolBar, p.buttons[0]);
		java.util.TreeSet<Integer> seen = new java.util.TreeSet<>();
		// Waits 300 ms for playback to start, then samples the index for 400 ms.
		Thread.sleep(300);
		for (long end = System.currentTimeMillis() + 400; System.currentTimeMillis() < end; Thread.sleep(2))
			seen.add(p.frameView.currentIndex);
		press(p.toolBar, p.buttons[0]);
		press(p.toolBar, p.buttons[9]);
		// shown between steps: frame 0, not an index past the one frame
		assertTrue(seen.contains(0) && seen.last() <= 1, seen.toString());
	}

	@Test
	void withNoFramesThePlayingPreviewAndTheTextFramesViewShowNothing() throws Exception {
		AnimationPreviewDialog p = preview();
		List<ImageFrame> kept = new ArrayList<>(Constants.frames);
		List<String> texts = new ArrayList<>(Constants.textFrames);
		try {
			EditorFixture.onEdt(() -> {
				// Emptied on the event thread, so the player sees no frames at all; nothing here
				// should throw.
				Constants.frames.clear();
				Constants.textFrames.clear();
				// playing, the index wraps round to 0
				editor.previewPlaying = true;
				p.frameView.showFrame();
				p.stop(0); // the text frames' view
			});
			// Next with nothing to show.
			press(p.toolBar, p.buttons[4]); // Next
		} finally {
			EditorFixture.onEdt(() -> {
				// The kept frames go back before the closing press, and before later tests.
				Constants.frames.addAll(kept);
				Constants.textFrames.addAll(texts);
			});
			press(p.toolBar, p.buttons[9]);
		}
	}

	// the Set Default Properties dialog on one of its tabs
	Dialog defaults(int tab) throws Exception {
		// Action 26 opens the defaults dialog; its tabs are chosen by index.
		Dialog d = open(26, "Set Default Properties");
		EditorFixture.onEdt(() -> all(d, javax.swing.JTabbedPane.class, t -> true).get(0).setSelectedIndex(tab));
		return d;
	}

	@Test
	void theEncodePreviewsShowTheCurrentFrameAndItsJpegAtTheChosenQuality() throws Exception {
		newAnimation();
		Dialog d = defaults(3);
		click(d, "jpeg");
		int[] rgb = new int[2];
		EditorFixture.onEdt(() -> {
			// The quality slider set to 1, its lowest setting here.
			all(d, javax.swing.JSlider.class, s -> true).get(0).setValue(1);
			// The two previews in component order: the original first, then the compressed one.
			// Each is painted into 160x180 and sampled near the centre.
			List<javax.swing.JLabel> shown = all(d, javax.swing.JLabel.class, l -> l instanceof ImagePreview || l instanceof ThumbnailLabel);
			for (int i = 0; i < 2; i++) {
				BufferedImage img = new BufferedImage(160, 180, BufferedImage.TYPE_INT_ARGB);
				shown.get(i).paint(img.getGraphics());
				rgb[i] = img.getRGB(80, 95);
			}
		});
		click(d, "Cancel");
		// Original shows the current (red) frame, Compressed its jpeg at quality 1
		assertEquals(COLORS[0], rgb[0]);
		assertNotEquals(COLORS[0], rgb[1]);
	}

	@Test
	void withIgnoreNonCurrentFrameSelectionAnEffectOnAllFramesCoversTheOtherFramesWhole() throws Exception {
		newAnimation();
		ImageFrame second = (ImageFrame) Constants.frames.get(1);
		second.hasSelection = true;
		// A 10x10 selection on green at 20,15, leaving (1,1) outside it.
		second.selectionAreas.add(new java.awt.geom.Area(new java.awt.Rectangle(20, 15, 10, 10)));
		Dialog d = defaults(4);
		click(d, "Ignore Non Current Frame Selection");
		click(d, "OK");
		try {
			// Action 1100 opens the Threshold filter, applied to all frames.
			Dialog e = open(1100, "Effect Filter - Threshold");
			click(e, "All Frames");
			click(e, "Apply");
			// green, outside the frame's own selection, turned white
			assertEquals(0xffffffff, pixel(1));
		} finally {
			// The static option the defaults dialog set.
			Constants.saveOptions[12] = 0;
		}
	}

	// the frame control bar's slots that its overlay boxes
	List<Integer> boxed() {
		// The bar is painted off-screen. A slot counts as boxed when the pixel 18,8 inside its
		// label is not fully transparent.
		BufferedImage img = new BufferedImage(editor.canvasPanel.getWidth(), editor.canvasPanel.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		editor.canvasPanel.paint(img.getGraphics());
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			if (img.getRGB(editor.frameLabels[i].getX() + 18, editor.frameLabels[i].getY() + 8) != 0)
				out.add(i);
		return out;
	}

	@Test
	void theFrameControlBarActsOnAndBoxesOnlyTheSlotUnderThePointer() throws Exception {
		editor = EditorFixture.editor();
		EditorFixture.onEdt(() -> {
			javax.swing.JPanel bar = editor.canvasPanel;
			java.awt.Rectangle first = editor.frameLabels[0].getBounds();
			// frameLabels[4] is New; the release ends the press before the next events.
			pressNow(bar, editor.frameLabels[4]); // New: a second frame, the current one
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false));
			// just above First is no slot: nothing is done or boxed
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_MOVED, 0, 0, first.x + 2, first.y - 2, 0, false));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, first.x + 2, first.y - 2, 1, false));
			assertEquals(1, Constants.frames.indexOf(editor.currentFrame));
			assertEquals(List.of(), boxed());
			pressNow(bar, editor.frameLabels[0]);
			assertEquals(0, Constants.frames.indexOf(editor.currentFrame));
			assertEquals(List.of(0), boxed());
			// the gap before a slot is the slot's, as the listeners take it
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_MOVED, 0, 0, first.x + first.width + 2, 10, 0, false));
			assertEquals(List.of(0, 1), boxed());
		});
	}

	@Test
	void aLoadedSoundIsKeptWithTheAnimation() throws Exception {
		File wav = new File(dir, "beep.wav");
		javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(8000, 8, 1, true, false);
		javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(
				new byte[800]), format, 800), javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
		Dialog d = open(25, "Set Animation Properties");
		// The load button has no text and is found by its tooltip. Its chooser is modal, so the
		// click is queued.
		AbstractButton load = all(d, AbstractButton.class, b -> "Load Sound".equals(b.getToolTipText())).get(0);
		SwingUtilities.invokeLater(load::doClick);
		closeChooser(wav);
		EditorFixture.onEdt(() -> {
			assertEquals(wav.getAbsolutePath(), editor.soundFileName);
			assertTrue(editor.optionsDialog.soundIconLabel.isVisible());
			// Loading enables the sound combo, the one whose first item is "None".
			assertTrue(all(d, JComboBox.class, c -> "None".equals(c.getItemAt(0))).get(0).isEnabled());
		});
		// Cancel closes the dialog; the test makes no claim about the sound fields afterwards.
		click(d, "Cancel");
	}
}
