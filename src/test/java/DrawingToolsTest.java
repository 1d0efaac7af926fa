/*
 * Drives the editor with mouse events dispatched to its selection panel and palette components,
 * then checks pixels of the first layer image, 400 by 300, after tool, colour, blend, zoom and
 * undo steps. All tests share the one editor from EditorFixture, so reset runs on the event thread
 * before and after each test to clear the selection, modifier flags, zoom, image, fill mode,
 * colours and palette mode; tests that change other shared settings put them back themselves.
 * Tests that open dialogs send the press with invokeLater and poll from the test thread, as a
 * dialog may hold the event thread while it shows.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drawing on a new blank image with the tools as the palette, option bar and canvas take them. */
class DrawingToolsTest {
	private AnimationEditor ed;
	private BufferedImage img;

	@BeforeEach
	void blankImage() throws Exception {
		ed = EditorFixture.editor();
		img = CanvasListener.layers[0]; // the canvas made it
		EditorFixture.onEdt(this::reset);
	}

	@AfterEach
	void restore() throws Exception {
		EditorFixture.onEdt(this::reset);
	}

	private void reset() {
		ed.canvas.clearSelection(1);
		ed.ctrlDown = ed.shiftDown = ed.altDown = ed.shiftAltDown = false;
		// stepZoom(1) zooms in and 0 out, so each pass moves toward 1; the loop ends only when
		// zoom is exactly 1.0.
		while (ed.zoom != 1.0)
			ed.stepZoom(ed.zoom > 1 ? 0 : 1);
		ed.createNewImage();
		ed.fillMode = 0;
		CanvasListener.penColors[1] = Color.white;
		ed.setPrimaryColor(Color.black);
		ed.palette.setMode(0);
	}

	// presses, drags and releases the left button on the canvas, as the pointer would
	private void drag(int x1, int y1, int x2, int y2) {
		Component c = ed.selectionPanel;
		c.dispatchEvent(new MouseEvent(c, MOUSE_PRESSED, 0, BUTTON1_DOWN_MASK, x1, y1, 1, false, BUTTON1));
		// Ten drag events at evenly spaced, integer-divided points, the tenth on x2,y2; from 20 to
		// 300 the steps are 28 pixels.
		for (int i = 1; i <= 10; i++)
			c.dispatchEvent(new MouseEvent(c, MOUSE_DRAGGED, 0, BUTTON1_DOWN_MASK, x1 + (x2 - x1) * i / 10,
					y1 + (y2 - y1) * i / 10, 0, false, BUTTON1));
		// Released with no modifiers, as no button is down any more.
		c.dispatchEvent(new MouseEvent(c, MOUSE_RELEASED, 0, 0, x2, y2, 1, false, BUTTON1));
	}

	/**
	 * Press only, with no release; the palette grids and strips act on the press.
	 */
	private static void press(Component c, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, MOUSE_PRESSED, 0, BUTTON1_DOWN_MASK, x, y, 1, false, BUTTON1));
	}

	// the showing window with a button of this text
	private static java.awt.Window dialogWith(String text) throws Exception {
		// Polls from the test thread up to 100 times, 50 ms apart, about five seconds, for a
		// showing window holding a JButton of exactly this text.
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && !FramesTest.all(w, javax.swing.JButton.class, b -> text.equals(b.getText())).isEmpty())
					return w;
		throw new AssertionError("no window with " + text);
	}

	// the option bar's blend mode list, the one combo box with over 30 items
	private javax.swing.JComboBox<?> blendModes() {
		// get(0) throws when no such box is showing.
		return FramesTest.all(ed.optionsPanel, javax.swing.JComboBox.class,
				c -> ((javax.swing.JComboBox<?>) c).getItemCount() > 30).get(0);
	}

	/**
	 * Scans the whole 400 by 300 image, so 120000 means every pixel.
	 */
	private int count(int rgb) {
		int n = 0;
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 400; x++)
				if (img.getRGB(x, y) == rgb)
					n++;
		return n;
	}

	@Test
	void aToolPickedInThePaletteDrawsAndUndoRedoFollowTheStroke() throws Exception {
		EditorFixture.onEdt(() -> {
			press(ed.palette.toolGrids[2], 22, 10 + 35 + 12); // paint tools, item 1: pencil
			assertEquals(1, ed.tool);
			drag(20, 50, 300, 50);
			// The image after the stroke, for comparing with what redo brings back.
			int[] stroke = img.getRGB(0, 0, 400, 300, null, 0, 400);
			assertEquals(0xff000000, img.getRGB(150, 50));
			// Action 4 undoes the stroke: afterwards every pixel is white.
			ed.dispatchMenuAction(4);
			assertEquals(0xffffffff, img.getRGB(150, 50));
			assertEquals(0, 120000 - count(0xffffffff));
			ed.dispatchMenuAction(4); // nothing before the blank image
			assertEquals(0xffffffff, img.getRGB(150, 50));
			// Action 5 redoes it, giving back every pixel of the stroke.
			ed.dispatchMenuAction(5);
			assertArrayEquals(stroke, img.getRGB(0, 0, 400, 300, null, 0, 400));
			ed.dispatchMenuAction(5); // nothing left to redo
			assertArrayEquals(stroke, img.getRGB(0, 0, 400, 300, null, 0, 400));
		});
	}

	@Test
	void theStrokeSizeSliderSetsTheLineWidth() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(12);
			// Slider 1 sets the stroke size, setting 2, which the line tool draws with.
			ed.applySetting(1, 9);
			assertEquals(9, UiResources.toolSettings[2]);
			drag(20, 100, 300, 100);
			int n = 0;
			// Counts black pixels down column 150 across the line at row 100; width 9 may come out
			// one pixel either way.
			for (int y = 80; y < 120; y++)
				if (img.getRGB(150, y) == 0xff000000)
					n++;
			assertTrue(n >= 8 && n <= 10, "width " + n);
			// Puts the stroke size back, then checks that spacing 1 shown under the brush leaves
			// the polygon's corner count, setting 9, at 5.
			ed.applySetting(1, 2);
			ed.setTool(0); // brush spacing 1 on the slider that holds the polygon's corners
			ed.setTool(16);
			assertEquals(5, UiResources.toolSettings[9]);
		});
	}

	@Test
	void theBrushsBackgroundBoxKeepsItsOwnTickAcrossToolChanges() throws Exception {
		EditorFixture.onEdt(() -> {
			press(ed.palette.toolGrids[2], 22, 22); // paint tools, item 0: brush
			javax.swing.JCheckBox box = FramesTest.all(ed.optionsPanel, javax.swing.JCheckBox.class,
					c -> "Background".equals(c.getToolTipText())).get(0);
			// Ticks Background under the brush; the same box then shows the line's Shadow, off,
			// and the brush's tick returns with the brush.
			box.doClick();
			ed.setTool(12); // the line's Shadow stays off
			assertFalse(box.isSelected());
			press(ed.palette.toolGrids[2], 22, 22);
			assertTrue(box.isSelected());
			// Unticked so setting 23 is back at 0 for later tests.
			box.doClick();
			assertEquals(0, UiResources.toolSettings[23]);
		});
	}

	@Test
	void swatchSwapAndDefaultColoursPaintTheBrush() throws Exception {
		EditorFixture.onEdt(() -> {
			// applyColor(0, 1) sets the foreground and (0, 0) the background, as the asserts after
			// the swap show.
			ed.applyColor(0, 1, Color.red);
			ed.applyColor(0, 0, Color.blue);
			assertEquals(Color.blue, CanvasListener.penColors[1]);
			java.awt.Rectangle swap = ed.palette.arrowLabels[5].getBounds();
			// The swap arrow exchanges the two colours, so the brush then paints blue.
			press(ed.palette.arrowStrip, swap.x + 5, swap.y + 5);
			assertEquals(Color.blue, CanvasListener.penColors[0]);
			assertEquals(Color.red, CanvasListener.penColors[1]);
			ed.setTool(0);
			drag(20, 60, 200, 60);
			assertEquals(0xff0000ff, img.getRGB(100, 60));
			// the option bar's Multiply blends the brush with the pixels under it, blue and white
			javax.swing.JComboBox<?> blend = blendModes();
			blend.setSelectedItem("Multiply");
			ed.setPrimaryColor(new Color(255, 128, 128));
			drag(100, 60, 100, 290);
			// Multiply matches (a * b) >> 8 per channel: blue 255 by 128 gives 0x7f with red and
			// green 0, and white gives 255 * 255 >> 8 = 0xfe and 255 * 128 >> 8 = 0x7f.
			assertEquals(0xff00007f, img.getRGB(100, 60));
			assertEquals(0xfffe7f7f, img.getRGB(100, 290));
			blend.setSelectedItem("Normal");
			java.awt.Rectangle def = ed.palette.arrowLabels[6].getBounds();
			// The default-colours arrow restores black on white.
			press(ed.palette.arrowStrip, def.x + 5, def.y + 5);
			assertEquals(Color.black, CanvasListener.penColors[0]);
			assertEquals(Color.white, CanvasListener.penColors[1]);
		});
	}

	@Test
	void theAppliedGradientPaintsAFilledRectangle() throws Exception {
		EditorFixture.onEdt(() -> {
			for (int i = 0; i < 11; i++) { // as the gradient slot opens the dialog
				ed.palette.swatchColors[i] = PaletteDefaults.presetColors[i];
				ed.palette.usedSwatches[i] = PaletteDefaults.defaultFlags[i];
			}
			ed.palette.typeTabs[0] = 1; // horizontal
			// Applies the horizontal gradient as the paint: paintMode 2, gradientType 1.
			ed.palette.actionButtons[0].doClick();
			assertEquals(2, ed.paintMode);
			assertEquals(1, ed.gradientType);
			ed.setTool(14);
			ed.fillMode = 1;
			drag(50, 50, 250, 150);
			int left = img.getRGB(60, 100) & 0xff, right = img.getRGB(240, 100) & 0xff;
			// Blue runs from under 40 near the left edge to over 215 near the right, and rows 60
			// and 140 match, so the gradient does not change vertically.
			assertTrue(left < 40 && right > 215, left + " " + right);
			assertEquals(img.getRGB(150, 60), img.getRGB(150, 140));
			// Applied again with type 0 before leaving, as reset does not touch the gradient.
			ed.palette.typeTabs[0] = 0;
			ed.palette.actionButtons[0].doClick();
		});
	}

	@Test
	void aGradientSwatchOpensTheColourDialogOnItsOwnColour() throws Exception {
		Rectangle more = ed.palette.arrowLabels[8].getBounds();
		// Sent later and polled from the test thread for up to five seconds, since the press opens
		// the gradient dialog.
		javax.swing.SwingUtilities.invokeLater(() -> press(ed.palette.arrowStrip, more.x + 5, more.y + 5));
		for (int i = 0; i < 100 && !ed.palette.gradientDialog.isShowing(); i++)
			Thread.sleep(50);
		EditorFixture.onEdt(() -> {
			press(ed.palette.gradientTopPanel, 25, 8); // swatch 1, red
			// Also sent later, so the colour dialog it opens is found and closed with Ok from the
			// test thread.
			javax.swing.SwingUtilities.invokeLater(() -> press(ed.palette.rampBar, 5, 50)); // the colour dialog
		});
		FramesTest.click(dialogWith("Ok"), "Ok");
		EditorFixture.onEdt(() -> {
			// The swatch keeps red, the colour the dialog opened on.
			assertEquals(Color.red, ed.palette.swatchColors[1]);
			ed.palette.actionButtons[1].doClick();
		});
	}

	@Test
	void aPatternCellAndABrushTipMakeTheBrush() throws Exception {
		EditorFixture.onEdt(() -> {
			// Tips are picked by x in the grid: 45 gives tip 1 and 15 gives tip 0, which puts the
			// default back.
			press(ed.palette.brushGrid, 45, 15); // tip 1
			assertEquals(1, ed.brushTip);
			press(ed.palette.textureGrid, 12, 12); // first pattern (its placeholder is plain grey)
			// A pattern cell switches the paint to a texture, paintMode 1.
			assertEquals(1, ed.paintMode);
			ed.setTool(0);
			drag(20, 150, 300, 150);
			assertTrue(count(0xff808080) > 100);
			press(ed.palette.brushGrid, 15, 15);
			assertEquals(0, ed.brushTip);
		});
	}

	@Test
	void selectionsMergeByTheKeysHeld() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(3);
			drag(50, 50, 150, 150);
			ed.setTool(4);
			ed.ctrlDown = true; // Ctrl: union
			drag(120, 120, 220, 220);
			// Ctrl joins the two squares: 50 to 220 both ways, 170 across.
			assertEquals(new Rectangle(50, 50, 170, 170), ed.currentFrame.clipArea.getBounds());
			ed.ctrlDown = false;
			ed.altDown = true; // Alt: intersection
			ed.setTool(3);
			drag(100, 10, 300, 300);
			// Alt keeps only the overlap with 100..300 by 10..300: x 100 to 220, y 50 to 220.
			assertEquals(new Rectangle(100, 50, 120, 170), ed.currentFrame.clipArea.getBounds());
			ed.altDown = false;
			ed.setTool(32);
			drag(110, 60, 110, 60); // fill inside the selection only
			// 110,60 lies inside the selection and is filled, while 60,60 was in the first square
			// but not in the intersection, so it stays white.
			assertEquals(0xff000000, img.getRGB(110, 60));
			assertEquals(0xffffffff, img.getRGB(60, 60));
		});
	}

	@Test
	void theMagicWandSelectsTheRegionOfTheSeedColour() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(14);
			ed.fillMode = 1;
			drag(100, 100, 200, 180);
			ed.setTool(31);
			drag(150, 140, 150, 140);
		});
		// The wand's selection arrives later, so hasSelection is polled off the event thread for
		// up to five seconds.
		for (int i = 0; i < 50 && !ed.currentFrame.hasSelection; i++)
			Thread.sleep(100);
		// The bounds include both drag corners: 200 - 100 + 1 = 101 wide and 180 - 100 + 1 = 81
		// high.
		EditorFixture.onEdt(() -> assertEquals(new Rectangle(100, 100, 101, 81), ed.currentFrame.clipArea.getBounds()));
	}

	@Test
	void theErasersClearToTransparentAndBackToTheOriginal() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(8);
			drag(50, 50, 250, 50);
			// Tool 8 leaves pixel value 0, fully transparent; tool 9 then brings back the original
			// white.
			assertEquals(0, img.getRGB(150, 50));
			ed.setTool(9);
			drag(50, 50, 250, 50);
			assertEquals(0xffffffff, img.getRGB(150, 50));
		});
	}

	@Test
	void fillAndCtrlFillPaintTheForeground() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setPrimaryColor(Color.green);
			ed.setTool(32);
			drag(10, 10, 10, 10);
			// A fill with no selection covers all 120000 pixels.
			assertEquals(120000, count(0xff00ff00));
			ed.setPrimaryColor(Color.red);
			ed.ctrlDown = true; // Ctrl: fill the frames
			drag(10, 10, 10, 10);
			assertEquals(120000, count(0xffff0000));
			// Ctrl is still down after the fill; reset clears it.
			assertTrue(ed.ctrlDown);
		});
	}

	@Test
	void thePickersTakeColourAndTextureFromTheImage() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setPrimaryColor(Color.magenta);
			ed.setTool(32);
			drag(10, 10, 10, 10);
			ed.setPrimaryColor(Color.black);
			ed.setTool(6);
			drag(30, 30, 30, 30);
			// Tool 6 takes the fill's magenta as the foreground; tool 7 takes a texture from the
			// image, making paintMode 1.
			assertEquals(Color.magenta, ed.foreColor);
			ed.setTool(7);
			drag(30, 30, 30, 30);
			assertEquals(1, ed.paintMode);
			assertEquals(0xffff00ff, ed.checkerPaint.getImage().getRGB(0, 0));
		});
	}

	@Test
	void replaceColourTurnsTheForegroundIntoTheBackground() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(0);
			drag(20, 100, 300, 100);
			ed.setTool(22);
			drag(150, 80, 150, 120);
			// Dragging across the brush line at x 150 turns its black into the background white
			// only there; x 100 keeps its black.
			assertEquals(0xffffffff, img.getRGB(150, 100));
			assertEquals(0xff000000, img.getRGB(100, 100));
		});
	}

	@Test
	void theWarpPushesThePictureAlongTheDrag() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(0);
			drag(200, 20, 200, 280);
			ed.setTool(34);
			drag(200, 150, 240, 150);
			// The warp moves the line's black from x 200 toward x 225 along the drag, leaving
			// white behind, while row 30, away from the drag, keeps its black.
			assertEquals(0xffffffff, img.getRGB(200, 150));
			assertEquals(0xff000000, img.getRGB(225, 150));
			assertEquals(0xff000000, img.getRGB(200, 30));
		});
	}

	@Test
	void theContiguousBucketFillReachesTheLastRow() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(32);
			javax.swing.JCheckBox contiguous = FramesTest.all(ed.optionsPanel, javax.swing.JCheckBox.class,
					c -> "Bucket Fill".equals(c.getToolTipText())).get(0);
			// Ticked only for this fill and unticked after, so later tests see the box as before.
			contiguous.doClick();
			ed.setPrimaryColor(Color.green);
			drag(10, 10, 10, 10);
			contiguous.doClick();
			// Every pixel turns green, the last row included.
			assertEquals(120000, count(0xff00ff00));
		});
	}

	@Test
	void softLightDarkensTheDarkPixelsTowardsTheBrushColour() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(0);
			drag(20, 60, 300, 60);
			javax.swing.JComboBox<?> blend = blendModes();
			blend.setSelectedItem("Soft Light");
			ed.setPrimaryColor(new Color(100, 100, 100));
			drag(100, 60, 100, 290);
			blend.setSelectedItem("Normal");
			// black under grey 100: 100 - 128 * (16384 - sqrt(28)) / 32768; white is left as it is
			assertEquals(0xff252525, img.getRGB(100, 60));
			assertEquals(0xffffffff, img.getRGB(100, 290));
		});
	}

	@Test
	void theSmearBlendsTransparencyAsItBlendsColour() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(3);
			drag(0, 0, 400, 150);
			ed.flattenLayers(); // Cut: the top half clear, its edge sharp
			ed.canvas.clearSelection(1);
			ed.setTool(24);
			ed.applySetting(1, 40); // the brush size, which other tests change
			drag(200, 130, 200, 170);
			int partial = 0;
			for (int y = 100; y < 200; y++)
				for (int x = 150; x < 250; x++)
					partial += (img.getRGB(x, y) >>> 24) % 255 != 0 ? 1 : 0;
			assertTrue(partial > 50, "" + partial);
		});
	}

	@Test
	void theStampLandsUnderThePointerWhenZoomed() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.setTool(14);
			ed.fillMode = 1;
			// A black square from 10 to 30 is filled, then selected and made the stamp.
			drag(10, 10, 30, 30);
			ed.setTool(3);
			drag(10, 10, 30, 30);
			ed.clearFrames(); // Use Selection As Stamp: a black square
			ed.canvas.clearSelection(1);
			ed.stepZoom(1);
			ed.setTool(30);
			drag(400, 300, 400, 300); // image point 200,150, the stamp centred on it
			assertEquals(0xff000000, img.getRGB(200, 150));
			// A point away from the stamp stays white.
			assertEquals(0xffffffff, img.getRGB(100, 75));
		});
	}

	@Test
	void aGradientRunsAcrossAFreehandShapeFromItsLeftEdgeToItsRight() throws Exception {
		EditorFixture.onEdt(() -> {
			for (int i = 0; i < 11; i++) { // as the gradient slot opens the dialog
				ed.palette.swatchColors[i] = PaletteDefaults.presetColors[i];
				ed.palette.usedSwatches[i] = PaletteDefaults.defaultFlags[i];
			}
			ed.palette.typeTabs[0] = 1; // horizontal
			ed.palette.actionButtons[0].doClick();
			// Tool 10 draws through 50,50, 250,50 and 250,250, a triangle whose left edge on row
			// 55 is at x 55.
			ed.setTool(10);
			ed.fillMode = 1;
			Component c = ed.selectionPanel;
			press(c, 50, 50);
			c.dispatchEvent(new MouseEvent(c, MOUSE_DRAGGED, 0, BUTTON1_DOWN_MASK, 250, 50, 0, false, BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MOUSE_DRAGGED, 0, BUTTON1_DOWN_MASK, 250, 250, 0, false, BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MOUSE_RELEASED, 0, 0, 250, 250, 1, false, BUTTON1));
			// Gradient type back to 0; the shape is already drawn.
			ed.palette.typeTabs[0] = 0;
			ed.palette.actionButtons[0].doClick();
			// The samples sit just inside the left edge on row 55 and the right edge on row 150,
			// so the ramp spans the shape's own width, 50 to 250.
			int left = img.getRGB(60, 55) & 0xff, right = img.getRGB(240, 150) & 0xff;
			assertTrue(left < 40 && right > 215, left + " " + right);
		});
	}

	@Test
	void theOpacityIsSetOnACanvasNotYetShown() throws Exception {
		EditorFixture.onEdt(() -> {
			// a new canvas makes the shared layers anew; the editor's are put back after
			BufferedImage[] layers = CanvasListener.layers.clone();
			java.awt.Graphics2D[] graphics = CanvasListener.layerGraphics.clone();
			try {
				new ImageCanvas(ed, ed.selectionPanel, 0, 0, 200, 200).setOpacity(0.5f);
				// setOpacity sets the alpha of the first layer's composite.
				assertEquals(0.5f, ((java.awt.AlphaComposite) CanvasListener.layerGraphics[0].getComposite()).getAlpha());
			} finally {
				System.arraycopy(layers, 0, CanvasListener.layers, 0, layers.length);
				System.arraycopy(graphics, 0, CanvasListener.layerGraphics, 0, graphics.length);
			}
		});
	}

	@Test
	void zoomScalesTheCanvasAndTheRulersFollow() throws Exception {
		EditorFixture.onEdt(() -> {
			ed.canvasScroll.setHeadersVisible(true);
			// The ruler width at zoom 1, which zoom 2 must double, as the canvas grows from 400 to
			// 800.
			int ruler = ed.canvasScroll.columnHeader.getPreferredSize().width;
			ed.stepZoom(1);
			assertEquals(2.0, ed.canvas.scale);
			assertEquals(800, ed.canvas.getWidth());
			assertEquals(2 * ruler, ed.canvasScroll.columnHeader.getPreferredSize().width);
			ed.setTool(1);
			drag(20, 40, 400, 40); // image row 20, columns 10 to 200
			assertEquals(0xff000000, img.getRGB(100, 20));
			// Headers hidden again; reset brings the zoom back to 1.
			ed.canvasScroll.setHeadersVisible(false);
		});
	}
}
