/*
 * Drives the editor's selection actions on the event thread and checks pixels, selection flags,
 * frame counts and sizes afterwards. Before each test, layer 0 is filled red and committed,
 * Shift+Z is pressed twice through the key dispatcher, and a selection is dragged from 10,10 to
 * 50,40. Layers and frames are static and shared with other test classes, so the teardown finishes
 * pending work, resets tool, colour and brush tip, and creates a new image. Pixels are read either
 * from the live layer or from a rendered stored frame, and the button helper walks a dialog's
 * component tree to click a button or set a slider.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The selection and background menus on three red frames with the rectangle 10,10 40x30 selected. */
class SelectionMenuTest {
	/**
	 * ARGB ints as BufferedImage.getRGB returns them; CLEAR is a fully transparent pixel, which
	 * cut or unselected areas are compared against.
	 */
	static final int RED = 0xffff0000, BLUE = 0xff0000ff, CLEAR = 0;
	AnimationEditor ed;

	@BeforeEach
	void threeRedFramesWithASelection() throws Exception {
		// The editor comes from a shared fixture, so state left by one test reaches the next
		// unless the teardown resets it.
		ed = EditorFixture.editor();
		// Every editor call runs on the event thread through onEdt, because Swing components and
		// the shared canvas are touched.
		EditorFixture.onEdt(() -> {
			Graphics2D g = CanvasListener.layers[0].createGraphics();
			g.setColor(Color.red);
			g.fillRect(0, 0, 400, 300);
			g.dispose();
			// The fill is drawn straight into layer 0 rather than with a canvas tool, so it is
			// committed before the shortcuts act on the frame.
			ed.canvas.commitPixels(1);
			key(KeyEvent.VK_Z, KeyEvent.SHIFT_DOWN_MASK);
			key(KeyEvent.VK_Z, KeyEvent.SHIFT_DOWN_MASK);
			// Corners 10,10 and 50,40 give the 40x30 rectangle that later tests rely on, such as
			// the 40x30 crop and the 40-wide stamp.
			select(10, 10, 50, 40);
		});
	}

	@AfterEach
	void oneWhiteFrame() throws Exception {
		EditorFixture.onEdt(() -> {
			// Pending work is finished first so that nothing floating is dropped into the new
			// image, then settings go back to their defaults.
			ed.finishPending();
			ed.setTool(100);
			ed.setPrimaryColor(Color.black);
			ed.setBrushTip(0);
			ed.createNewImage();
		});
	}

	// a key pressed in the main window, as KeyShortcutDispatcher sees it
	void key(int code, int modifiers) {
		// Builds a KEY_PRESSED event with the editor as its source, no character and the given
		// modifier mask, and hands it to a new dispatcher.
		new KeyShortcutDispatcher(ed).dispatchKeyEvent(new KeyEvent(ed, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	void select(int x0, int y0, int x1, int y1) {
		// Tool 3 with a press, drag and release; the release is at the same point as the drag, so
		// the rectangle ends at x1,y1.
		ed.setTool(3);
		ed.canvas.onMousePressed(x0, y0, false);
		ed.canvas.onMouseDragged(x1, y1);
		ed.canvas.onMouseReleased(x1, y1);
	}

	/**
	 * Reads layer 0, the pixels being edited now, whereas the three-argument form renders a stored
	 * frame.
	 */
	static int pixel(int x, int y) {
		return CanvasListener.layers[0].getRGB(x, y);
	}

	static int pixel(int frame, int x, int y) {
		// Renders the stored frame at that index, so the result shows frames other than the one on
		// the canvas.
		return Constants.frames.get(frame).renderFrame(0).getRGB(x, y);
	}

	@Test
	void cutClearsTheSelectionAndPasteFloatsItBackUntilDropped() throws Exception {
		EditorFixture.onEdt(() -> {
			// flattenLayers is expected to empty the selected area (20,20 lies inside it) and
			// leave 5,5 outside it red.
			ed.flattenLayers();
			assertEquals(CLEAR, pixel(20, 20));
			assertEquals(RED, pixel(5, 5));
			// The pixel at 20,20 stays clear after the paste because the pasted piece floats above
			// the layer until it is dropped.
			ed.commitPaste(1);
			assertTrue(ed.currentFrame.needsRedraw);
			assertEquals(CLEAR, pixel(20, 20));
			ed.setTool(101);
			// Dragging from 20,20 to 120,20 moves the piece 100 pixels right, so its x range
			// 10..50 becomes 110..150 and 115,15 falls inside it.
			ed.canvas.onMousePressed(20, 20, false);
			ed.canvas.onMouseDragged(120, 20);
			ed.canvas.onMouseReleased(120, 20);
			// Dropping the float ends the selection and writes the moved pixels into the layer,
			// while the old place stays clear.
			ed.finishPending();
			assertFalse(ed.currentFrame.hasSelection);
			assertEquals(RED, pixel(115, 15));
			assertEquals(CLEAR, pixel(20, 20));
		});
	}

	@Test
	void selectAllInvertAndDeselect() throws Exception {
		EditorFixture.onEdt(() -> {
			// Inverts the selection: the clip area then holds 5,5 from outside the rectangle but
			// not 20,20 from inside it.
			ed.subtractMask();
			assertTrue(ed.currentFrame.clipArea.contains(5, 5));
			assertFalse(ed.currentFrame.clipArea.contains(20, 20));
			// After select all the bounds start at x 0, so the fill reaches the far corner 399,299
			// of the 400x300 frame.
			ed.selectAll();
			assertEquals(0, ed.currentFrame.boundsX);
			ed.setPrimaryColor(Color.blue);
			ed.startRender(1);
			assertEquals(BLUE, pixel(399, 299));
			ed.finishPending();
			assertFalse(ed.currentFrame.hasSelection);
			// Without a selection, a second inversion is expected to leave none instead of
			// selecting everything.
			ed.subtractMask();
			assertFalse(ed.currentFrame.hasSelection);
		});
	}

	@Test
	void fillAndReplaceColourOnUnlockedFramesSkipTheLockedOne() throws Exception {
		EditorFixture.onEdt(() -> {
			// These tests treat lockState 0 as the locked state, so frame 2 must keep its red
			// through fills.
			Constants.frames.get(2).lockState = 0;
			ed.setPrimaryColor(Color.blue);
			ed.startRender(1);
			assertEquals(BLUE, pixel(20, 20));
			// The fill covers the selected area on the current frame and on frame 1, but not 5,5
			// outside it, and not frame 2.
			assertEquals(BLUE, pixel(1, 20, 20));
			assertEquals(RED, pixel(1, 5, 5));
			assertEquals(RED, pixel(2, 20, 20));
			// Cutting first clears the current frame's selected pixels, so the replace pass leaves
			// them clear while frame 1's blue turns green.
			ed.flattenLayers();
			ed.setPrimaryColor(Color.green);
			ed.startRender(2);
			assertEquals(CLEAR, pixel(20, 20));
			assertEquals(0xff00ff00, pixel(1, 20, 20));
			assertEquals(RED, pixel(2, 20, 20));
		});
	}

	@Test
	void theSelectionIsSetAndEndedOnOtherFrames() throws Exception {
		EditorFixture.onEdt(() -> {
			Constants.frames.get(2).lockState = 0;
			// copyToLayers(1) sets the selection on frame 1 but not on the locked frame 2;
			// copyToLayers(0) reaches frame 2 as well.
			ed.copyToLayers(1);
			assertTrue(Constants.frames.get(1).hasSelection);
			assertFalse(Constants.frames.get(2).hasSelection);
			ed.copyToLayers(0);
			assertTrue(Constants.frames.get(2).clipArea.contains(20, 20));
			// clearLayers(1) ends only the current frame's selection and leaves frame 2's, while
			// clearLayers(0) ends frame 2's too.
			ed.clearLayers(1);
			assertFalse(ed.currentFrame.hasSelection);
			assertTrue(Constants.frames.get(2).hasSelection);
			ed.clearLayers(0);
			assertFalse(Constants.frames.get(2).hasSelection);
		});
	}

	@Test
	void theSelectionsShapeAsBrushTipPaintsThatShape() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setPrimaryColor(Color.blue);
			// The selection's shape becomes the brush tip; the palette press at 22,22 on the paint
			// tool grid then picks the brush.
			ed.applyCanvasSize(0);
			ed.finishPending();
			java.awt.Component tools = ed.palette.toolGrids[2]; // paint tools, item 0: brush
			tools.dispatchEvent(new MouseEvent(tools, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 22, 22, 1, false,
					MouseEvent.BUTTON1));
			// A 40x30 tip stamped along the stroke from 200,200 to 202,200 covers about x 180..222
			// and y 185..215, so 182,186 and 220,214 turn blue while 224,200 and 200,217 stay red.
			ed.canvas.onMousePressed(200, 200, false);
			ed.canvas.onMouseDragged(202, 200);
			ed.canvas.onMouseReleased(202, 200);
			assertEquals(BLUE, pixel(182, 186));
			assertEquals(BLUE, pixel(220, 214));
			assertEquals(RED, pixel(224, 200));
			assertEquals(RED, pixel(200, 217));
		});
	}

	@Test
	void aNewFrameHoldsTheSelectedPixels() throws Exception {
		EditorFixture.onEdt(() -> {
			// History action 8 is expected to insert a fourth frame at index 1 that holds only the
			// selected pixels: 20,20 red and 5,5 clear.
			ed.applyHistoryAction(8);
			assertEquals(4, Constants.frames.size());
			assertEquals(RED, pixel(1, 20, 20));
			assertEquals(CLEAR, pixel(1, 5, 5));
			ed.setPrimaryColor(Color.blue);
			ed.swapColors();
			// After blue is set and the colours swapped, action 20 is expected to turn the clear
			// pixel 5,5 of that frame blue.
			ed.applyHistoryAction(20);
			assertEquals(BLUE, pixel(1, 5, 5));
		});
	}

	@Test
	void mergeFramesDrawsTheCurrentFrameShiftedOntoUnlockedFrames() throws Exception {
		EditorFixture.onEdt(() -> {
			Constants.frames.get(2).lockState = 0;
			ed.setPrimaryColor(Color.blue);
			ed.applyPaintStroke();
		});
		// The dialog is posted with invokeLater rather than onEdt so that this thread goes on; the
		// loop then polls up to 100 times, 100 ms apart, for a showing Editor window.
		javax.swing.SwingUtilities.invokeLater(() -> ed.setStatusMessage(200, "Merge Frames"));
		javax.swing.JDialog[] dialog = new javax.swing.JDialog[1];
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(100);
			EditorFixture.onEdt(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof Editor && w.isShowing()) dialog[0] = (Editor) w;
			});
		}
		EditorFixture.onEdt(() -> {
			assertEquals("Effect Filter - Merge Frames", dialog[0].getTitle());
			// An X-Offset of 100 draws the current frame's blue selection at 120,20 on frame 1,
			// while frame 1 keeps red at 20,20 and the locked frame 2 stays red.
			button(dialog[0].getContentPane(), "X-Offset", 100);
			button(dialog[0].getContentPane(), "Apply", 0);
		});
		EditorFixture.onEdt(() -> {
			assertEquals(BLUE, pixel(1, 120, 20));
			assertEquals(RED, pixel(1, 20, 20));
			assertEquals(RED, pixel(2, 120, 20));
		});
	}

	@Test
	void mergeFramesPlaysItsPreviewThroughWithPaddedEdges() throws Exception {
		// The dialog is set to Pad, both offsets are set to 100 and All Frames is picked, then the
		// IconButton starts the preview.
		Editor dialog = (Editor) EffectsTest.open(() -> ed.setStatusMessage(200, "Merge Frames"), Editor.class);
		EditorFixture.onEdt(() -> {
			EffectsTest.select(dialog, "Pad");
			button(dialog.getContentPane(), "X-Offset", 100);
			button(dialog.getContentPane(), "Y-Offset", 100);
			EffectsTest.find(dialog, javax.swing.AbstractButton.class, "All Frames").doClick();
			EffectsTest.find(dialog, IconButton.class, null).doClick();
		});
		// Waits up to 100 times 50 ms for the preview animator to clear; ended is read before
		// Cancel closes the dialog, so it reflects the preview alone.
		for (int i = 0; i < 100 && dialog.animator != null; i++)
			Thread.sleep(50);
		boolean ended = dialog.animator == null;
		EditorFixture.onEdt(() -> button(dialog.getContentPane(), "Cancel", 0));
		assertTrue(ended);
	}

	// clicks the button of that label, or sets the slider that follows a label of that text
	static boolean button(java.awt.Container c, String label, int value) {
		// A JSlider matches only as a later sibling of the label in the same container, because
		// each recursive call starts with after false; buttons match by their own text.
		boolean after = false;
		for (java.awt.Component k : c.getComponents()) {
			if (after && k instanceof javax.swing.JSlider) {
				((javax.swing.JSlider) k).setValue(value);
				return true;
			}
			after |= k instanceof javax.swing.JLabel && label.equals(((javax.swing.JLabel) k).getText());
			if (k instanceof javax.swing.JButton && label.equals(((javax.swing.JButton) k).getText())) {
				((javax.swing.JButton) k).doClick();
				return true;
			}
			// Nested containers are searched depth first; false means nothing matched anywhere
			// below c.
			if (k instanceof java.awt.Container && button((java.awt.Container) k, label, value))
				return true;
		}
		return false;
	}

	@Test
	void withoutASelectionTheSelectionItemsChangeNothing() throws Exception {
		EditorFixture.onEdt(() -> {
			// With the selection ended by Escape, each selection action that follows must leave
			// the red pixels, the three frames and the 400 width as they were.
			key(KeyEvent.VK_ESCAPE, 0);
			assertFalse(ed.currentFrame.hasSelection);
			ed.flattenLayers();
			ed.applyPaintStroke();
			ed.startRender(1);
			ed.applyHistoryAction(8);
			ed.startOperation(30);
			assertEquals(RED, pixel(20, 20));
			assertEquals(RED, pixel(1, 20, 20));
			assertEquals(3, Constants.frames.size());
			assertEquals(400, ed.currentFrame.frameWidth);
		});
	}

	@Test
	void cropMakesAnAnimationOfTheSelectionsSize() throws Exception {
		EditorFixture.onEdt(() -> {
			// Crop is expected to cut every frame to 40x30, so 39,29 is the last pixel of frame 2
			// and still red.
			ed.startOperation(30);
			assertEquals(3, Constants.frames.size());
			assertEquals(40, ed.currentFrame.frameWidth);
			assertEquals(30, ed.currentFrame.frameHeight);
			assertEquals(RED, pixel(2, 39, 29));
		});
	}

	@Test
	void theSelectionBecomesStampAndShapes() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.clearFrames();
			select(100, 100, 110, 150);
			ed.clearFrames();
			ed.setTool(30);
			key(KeyEvent.VK_LEFT, 0);
			// The stamp must be 40 wide and red at 39,29, which matches the first 40x30 selection
			// and not the 10x50 one made in between.
			assertEquals(40, CanvasListener.stampSize[2]);
			assertEquals(RED, CanvasListener.stampImage.getRGB(39, 29));
			select(10, 10, 50, 40);
			// The selection's outline must land in shape slot 2, moved to start at 0,0 with its
			// 40x30 size.
			AnimationEditor.createTransformedShapes(1);
			assertEquals(new java.awt.Rectangle(0, 0, 40, 30), Constants.shapeSlots[2].getBounds());
			// startSoundTask is expected to load the selection as an image 40 pixels wide.
			ed.startSoundTask();
			assertEquals(40, ed.loadedImage.getWidth());
		});
	}
}
