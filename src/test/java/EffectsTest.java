import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 31-34: the Effects menu's dialog on an animation of three frames, driven through its own controls. */
class EffectsTest {
	static AnimationEditor editor;

	/** three frames of a grey ramp, the first one shown, as the frame list holds frames built from images */
	@BeforeEach
	void threeFrames() throws Exception {
		editor = EditorFixture.editor();
		EditorFixture.onEdt(() -> {
			editor.createNewImage();
			BufferedImage ramp = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
			for (int x = 0; x < 400; x++)
				for (int y = 0; y < 300; y++)
					ramp.setRGB(x, y, 0xff000000 | (x * 255 / 399) * 0x010101);
			Constants.frames.clear();
			editor.contentPanel.removeAll();
			for (int i = 0; i < 3; i++) {
				ImageFrame f = new ImageFrame(editor, ramp, new int[] { 10, 0, 0, 0, 0, 0, 0, 400, 300, 0, 0, 0, 1, 0 }, false);
				Constants.frames.add(f);
				editor.contentPanel.add(f.canvasPanel);
			}
			editor.currentIndex[0] = 0;
			editor.showCurrentFrame();
		});
	}

	@AfterEach
	void oneFrameAgain() throws Exception {
		EditorFixture.onEdt(() -> {
			editor.createNewImage();
			editor.setPrimaryColor(java.awt.Color.black);
		});
	}

	/** runs a menu action that opens a modal dialog, and returns that dialog once it shows */
	static Window open(int action, Class<? extends Window> type) throws Exception {
		return open(() -> editor.dispatchMenuAction(action), type);
	}

	static Window open(Runnable action, Class<? extends Window> type) throws Exception {
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return w;
			Thread.sleep(25);
		}
		throw new AssertionError("no dialog");
	}

	/** the first showing component of a type with a text, or of the type if text is null */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing()
					&& (text == null || child instanceof AbstractButton && (text.equals(((AbstractButton) child).getText())
							|| text.equals(((AbstractButton) child).getToolTipText()))))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** presses the named buttons in turn, the last closing the dialog, and waits for the menu action to end */
	static void press(Window dialog, String... names) throws Exception {
		EditorFixture.onEdt(() -> {
			for (String name : names)
				find(dialog, AbstractButton.class, name).doClick();
		});
		EditorFixture.onEdt(() -> {});
	}

	static int pixel(int frame, int x) {
		return Constants.frames.get(frame).renderFrame(1).getRGB(x, 150);
	}

	static int level(int frame) {
		int n = 0;
		for (int x = 0; x < 400; x += 4)
			n += pixel(frame, x) & 0xff;
		return n;
	}

	@Test
	void anEffectOnTheCurrentFrameChangesOnlyIt() throws Exception {
		Window dialog = open(1100, Editor.class); // Color > Threshold
		assertEquals("Effect Filter - Threshold", ((Editor) dialog).getTitle());
		press(dialog, "Current Frame", "Apply");
		assertEquals(0xff000000, pixel(0, 100));
		assertEquals(0xffffffff, pixel(0, 300));
		assertEquals(level(1), level(2));
		assertNotEquals(level(0), level(1));
		assertEquals(0xff3f3f3f, pixel(1, 100));
		// the channel boxes of Solarize, all unticked, leave every channel as it is after a three-slider effect
		Window balance = open(1300, Editor.class); // Color > Color Balance
		EditorFixture.onEdt(() -> FramesTest.all(balance, JSlider.class, s -> true).forEach(s -> s.setValue(50)));
		press(balance, "Cancel");
		int white = pixel(0, 300);
		Window solarize = open(1132, Editor.class);
		press(solarize, "Current Frame", "Apply");
		assertEquals(white, pixel(0, 300));
	}

	@Test
	void fireOnAClearFrameKeepsTheColoursOfItsFlames() throws Exception {
		EditorFixture.onEdt(() -> {
			Constants.frames.get(0).frameData.addUndo(new int[400 * 300], 400, 400, 300);
			editor.showCurrentFrame();
		});
		press(open(1136, Editor.class), "Current Frame", "Apply"); // Particles > Fire
		// a flame of heat h has alpha 2h and red 3h up to h 85, over nothing it stays so
		int seen = 0;
		BufferedImage img = Constants.frames.get(0).renderFrame(1);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 400; x++) {
				int c = img.getRGB(x, y), a = c >>> 24;
				if (a > 0 && a < 170) {
					assertEquals(3 * a / 2, c >> 16 & 0xff, x + "," + y);
					seen++;
				}
			}
		assertTrue(seen > 100, "" + seen);
	}

	@Test
	void distributedValuesChangeEachFrameByADifferentAmount() throws Exception {
		Window dialog = open(1100, Editor.class);
		press(dialog, "All Frames", "Distribute Values", "Apply");
		// thresholds 0, 85 and 170: all white, then less and less
		int[] white = new int[3];
		for (int f = 0; f < 3; f++)
			for (int x = 0; x < 400; x++)
				white[f] += pixel(f, x) == 0xffffffff ? 1 : 0;
		assertEquals(400, white[0]);
		assertTrue(white[0] > white[1] && white[1] > white[2] && white[2] > 0, java.util.Arrays.toString(white));
	}

	@Test
	void stepsBelowOneStillAddUpAndWithoutDistributionTheTickedChannelsStay() throws Exception {
		Window dialog = open(1103, Editor.class); // Color > Reduce Bits, from 0 to 2 over the three frames
		press(dialog, "Current Frame", "All Frames", "Distribute Values");
		EditorFixture.onEdt(() -> {
			JSlider bits = find(dialog, JSlider.class, null);
			bits.setValue(0);
			find(dialog, AbstractButton.class, "Set Slide Start Value").doClick();
			bits.setValue(2);
			find(dialog, AbstractButton.class, "Set Slide End Value").doClick();
		});
		press(dialog, "Apply");
		assertTrue(level(2) < level(0), level(0) + " " + level(2));
		// Add Color 50 on the red channel alone, with the values not distributed
		int before = pixel(1, 300);
		Window add = open(1131, Editor.class);
		EditorFixture.onEdt(() -> find(add, JSlider.class, null).setValue(50));
		press(add, "Current Frame", "All Frames", "Red", "Apply");
		assertEquals(before + 0x320000, pixel(1, 300));
		press(open(1131, Editor.class), "Red", "Cancel");
	}

	@Test
	void anEffectOnNewFramesPutsThatManyStepsOfTheBeginFrameAfterTheEndFrame() throws Exception {
		EditorFixture.onEdt(() -> {
			Constants.frames.get(1).frameData.addUndo(new int[400 * 300], 400, 400, 300);
			editor.dispatchMenuAction(38); // Effect On New Frames
		});
		Window dialog = open(1100, Editor.class);
		EditorFixture.onEdt(() -> {
			// Begin 1 and End 0 are swapped: the copies of frame 0 go after frame 1
			int[] values = { 1, 0, 5 };
			java.util.List<BoundedIntSpinner> spinners = FramesTest.all(dialog, BoundedIntSpinner.class, Component::isShowing);
			for (int i = 0; i < 3; i++)
				spinners.get(i).setValue(values[i]);
		});
		press(dialog, "Distribute Values", "Apply");
		assertFalse(Constants.multiSelect[0]);
		assertEquals(8, Constants.frames.size());
		assertEquals(0, pixel(1, 300));
		int[] white = new int[8];
		for (int f = 0; f < 8; f++)
			for (int x = 0; x < 400; x++)
				white[f] += pixel(f, x) == 0xffffffff ? 1 : 0;
		assertEquals(400, white[2]);
		assertTrue(white[2] > white[3] && white[3] > white[6] && white[6] > 0, java.util.Arrays.toString(white));
		assertEquals(level(0), level(7));
		assertEquals(1, white[0]);
	}

	@Test
	void cancelChangesNothingAndRepeatAppliesTheLastEffectAgain() throws Exception {
		int before = pixel(0, 100) & 0xff;
		Window dialog = open(1203, Editor.class); // Color > Brightness/Contrast
		EditorFixture.onEdt(() -> find(dialog, JSlider.class, null).setValue(100));
		press(dialog, "Current Frame", "Cancel");
		assertEquals(before, pixel(0, 100) & 0xff);
		Window twice = open(1203, Editor.class);
		EditorFixture.onEdt(() -> find(twice, JSlider.class, null).setValue(100));
		press(twice, "Current Frame", "Apply");
		int once = pixel(0, 100) & 0xff;
		assertEquals(2 * before, once, 2);
		assertTrue(editor.menuEntries[5][0].isEnabled());
		Window again = open(27, Editor.class); // Repeat Last Effect
		assertEquals("Effect Filter - Brightness/Contrast", ((Editor) again).getTitle());
		press(again, "Apply");
		assertEquals(2 * once, pixel(0, 100) & 0xff, 2);
	}

	@Test
	void theFilterBrushPaintsWithTheEffectSetForIt() throws Exception {
		EditorFixture.onEdt(() -> editor.dispatchMenuAction(37)); // Set Filter Brush
		press(open(1100, Editor.class), "Apply"); // then Threshold: kept for the brush, the frames stay
		assertEquals(0xff3f3f3f, pixel(0, 100));
		assertTrue(editor.filterBrushSet);
		EditorFixture.onEdt(() -> {
			editor.setTool(35);
			editor.canvas.onMousePressed(100, 150, false);
			editor.canvas.onMouseReleased(100, 150);
			editor.setTool(100);
		});
		assertEquals(0xff000000, CanvasListener.layers[0].getRGB(100, 150));
		assertEquals(0xff000000, pixel(0, 100));
		assertEquals(0xff3f3f3f, CanvasListener.layers[0].getRGB(100, 120));
		assertEquals(0xffbfbfbf, CanvasListener.layers[0].getRGB(300, 150) | 0x030303);
	}

	@Test
	void aBuiltInOrLoadedTextureIsTheEffectsTextureAndCancelKeepsTheOldOne() throws Exception {
		java.io.File file = java.io.File.createTempFile("checker", ".png");
		file.deleteOnExit();
		BufferedImage checker = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++)
			checker.setRGB(i % 16, i / 16, (i % 16 < 8) == (i / 16 < 8) ? 0xffffff : 0);
		javax.imageio.ImageIO.write(checker, "png", file);
		Editor dialog = (Editor) open(1125, Editor.class); // Texture > Texture Blend
		BufferedImage old = editor.loadedImage;
		EditorFixture.onEdt(() -> dialog.textureLabel.dispatchEvent(new java.awt.event.MouseEvent(dialog.textureLabel,
				java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
		EditorFixture.onEdt(() -> dialog.textureList.dispatchEvent(new java.awt.event.MouseEvent(dialog.textureList,
				java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 45, 5, 1, false)));
		assertEquals(Globals.swatchImages[2], editor.loadedImage);
		press(dialog, "Cancel");
		assertEquals(old, editor.loadedImage);
		Editor again = (Editor) open(1125, Editor.class);
		SwingUtilities.invokeLater(() -> find(again, AbstractButton.class, "Load Texture").doClick());
		for (int i = 0; i < 200 && !editor.fileChooser.isShowing(); i++)
			Thread.sleep(25);
		EditorFixture.onEdt(() -> {
			editor.fileChooser.setSelectedFile(file);
			editor.fileChooser.approveSelection();
		});
		EditorFixture.onEdt(() -> {});
		assertEquals(16, editor.loadedImage.getWidth());
		press(again, "Current Frame", "Apply");
		// the checker's black and white cells darken and lighten the ramp in turn
		assertTrue(Math.abs((pixel(0, 204) & 0xff) - (pixel(0, 212) & 0xff)) > 40);
		assertTrue(Math.abs((pixel(1, 204) & 0xff) - (pixel(1, 212) & 0xff)) < 10);
	}

	/** counts the red (text) and black (shadow) pixels of a frame outside the ramp's dark left edge, and the text's height and left edge */
	static int[] inks(int frame) {
		int[] n = new int[4];
		n[3] = 400;
		BufferedImage img = Constants.frames.get(frame).renderFrame(1);
		int top = 300, bottom = 0;
		for (int y = 0; y < 300; y++)
			for (int x = 30; x < 400; x++) {
				int c = img.getRGB(x, y), r = c >> 16 & 0xff, g = c >> 8 & 0xff;
				if (r - g > 100) {
					n[0]++;
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
					n[3] = Math.min(n[3], x);
				}
				n[1] += (c & 0xf8f8f8) == 0 ? 1 : 0;
			}
		n[2] = bottom - top;
		return n;
	}

	/** selects the item in the combo box of the container that lists it */
	static void select(Container c, String item) {
		for (Component child : c.getComponents())
			if (child instanceof javax.swing.JComboBox
					&& ((javax.swing.DefaultComboBoxModel<?>) ((javax.swing.JComboBox<?>) child).getModel()).getIndexOf(item) >= 0)
				((javax.swing.JComboBox<?>) child).setSelectedItem(item);
			else if (child instanceof Container)
				select((Container) child, item);
	}

	/** Artistic Text from a click of the text tool: types the text, picks the style and frames, presses Ok or Cancel */
	static void artisticText(int x, int y, String text, String style, String frames, String button) throws Exception {
		artisticText(x, y, text, style, frames, () -> {}, button);
	}

	/** the same, running then before the button is pressed */
	static void artisticText(int x, int y, String text, String style, String frames, EditorFixture.Job then, String button) throws Exception {
		EditorFixture.onEdt(() -> {
			editor.setPrimaryColor(java.awt.Color.red);
			// the background colour is the shadow's
			editor.applyColor(0, 0, java.awt.Color.black);
			editor.setTool(33);
		});
		Window dialog = open(() -> editor.canvas.onMousePressed(x, y, false), TextEffectDialog.class);
		assertEquals("Artistic Text", ((TextEffectDialog) dialog).getTitle());
		EditorFixture.onEdt(() -> {
			find(dialog, javax.swing.JTextArea.class, null).setText(text);
			select(dialog, style);
			select(dialog, frames);
		});
		then.run();
		press(dialog, button);
		EditorFixture.onEdt(() -> {
			editor.canvas.onMouseReleased(x, y);
			editor.applyColor(0, 0, java.awt.Color.white);
			editor.setTool(100);
		});
	}

	@Test
	void artisticTextDrawsOnTheChosenFramesInTheChosenStyleAndEmptyTextDrawsNothing() throws Exception {
		artisticText(40, 120, "Hello", "Shadow", "All Frames", "Ok");
		for (int f = 0; f < 3; f++)
			assertTrue(inks(f)[0] > 50 && inks(f)[1] > 50, java.util.Arrays.toString(inks(f)));
		threeFrames();
		artisticText(40, 120, "Hello", "Normal", "Current Frame", "Ok");
		assertTrue(inks(0)[0] > 50 && inks(0)[2] < 30);
		assertEquals(0, inks(0)[1]);
		assertEquals(0, inks(1)[0]);
		int before = level(0);
		artisticText(40, 200, "  ", "Normal", "Current Frame", "Ok");
		assertEquals(before, level(0));
		artisticText(40, 200, "Hello", "Outline", "All Frames", "Cancel");
		assertEquals(before, level(0));
		assertEquals(0, inks(1)[0]);
	}

	@Test
	void distributedTextValuesGiveEachFrameItsShareOfTheRange() throws Exception {
		// X from 40 to 45 over three frames: 40, 41 and 43
		try {
			artisticText(40, 120, "Hello", "Normal", "All Frames", () -> {
				press(editor.textDialog, "Distribute Values", "Set Slide Start Value");
				EditorFixture.onEdt(() -> FramesTest.all(editor.textDialog, JSlider.class, s -> s.getMaximum() == 400).get(0).setValue(45));
				press(editor.textDialog, "Set Slide End Value");
			}, "Ok");
		} finally {
			editor.textDialog.effectOptions[2] = 0;
		}
		assertEquals(1, inks(1)[3] - inks(0)[3]);
		assertEquals(3, inks(2)[3] - inks(0)[3]);
	}

	@Test
	void curvedTextFollowsACurveDrawnWithTheCurveTool() throws Exception {
		EditorFixture.onEdt(() -> {
			editor.setTool(19);
			editor.canvas.onMousePressed(60, 260, false);
			editor.canvas.onMouseDragged(360, 60);
			editor.canvas.onMouseReleased(360, 60);
			// a press away from the curve's handles ends it
			editor.canvas.onMousePressed(395, 295, false);
			editor.canvas.onMouseReleased(395, 295);
			// the curve as the selection menu's Set Shape Path > As Text Curve keeps it (job 16)
			Constants.textShapes[1] = Constants.shapeSlots[0];
		});
		assertTrue(Constants.shapeSlots[0].getBounds().width > 250, "" + Constants.shapeSlots[0].getBounds());
		threeFrames();
		artisticText(60, 60, "Along the curve", "Curve", "Current Frame", "Ok");
		assertTrue(inks(0)[0] > 50 && inks(0)[2] > 80, java.util.Arrays.toString(inks(0)));
	}
}
