/*
 * Drives an AnimationEditor through saving, reopening and exporting, then checks the written files
 * byte by byte. Before each test, three 40x30 solid frames are built on the event thread. After
 * each test, the shared Constants sizes are reset and a new image is created, because
 * Constants.frames and the option arrays are static and outlive each test. The save helper starts
 * a numbered task and waits on the editor's worker. It then waits for the cursor to reset, so
 * done() has run before any assertion. SWF and AVI files are parsed by hand as little-endian
 * buffers, and the GIF is read back both with ImageIO and with openFile.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3-9: open, save as GIF and SWF, the zipped bundle, export, export selection. */
class FilesTest {
	/**
	 * Indexed by frame position, so assertions can check each frame's colour by the same index.
	 */
	static final Color[] COLORS = { Color.red, Color.green, Color.blue };
	@TempDir
	Path dir;
	AnimationEditor editor;

	/** three 40x30 frames of red, green and blue, delays 10, 20, 30, the second at 5,6 */
	@BeforeEach
	void threeFrames() throws Exception {
		editor = EditorFixture.editor();
		EditorFixture.onEdt(() -> {
			editor.prepareNewImage();
			for (int i = 0; i < 3; i++) {
				BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor(COLORS[i]);
				g.fillRect(0, 0, 40, 30);
				g.dispose();
				// Only the first four entries are compared after reopening. The 40 and 30 at
				// indices 7 and 8 match the image size.
				int[] p = { 10 * (i + 1), 1, i == 1 ? 5 : 0, i == 1 ? 6 : 0, 0, 0, 0, 40, 30, 0, 0, 0, 1, 0 };
				Constants.frames.add(new ImageFrame(editor, img, p, false));
				// Each frame's canvasPanel goes into the editor's content panel next to its entry
				// in Constants.frames, as the editor's own frames have them.
				editor.contentPanel.add(Constants.frames.get(i).canvasPanel);
			}
			// currentIndex is an array; its element 0 is set before showCurrentFrame so the red
			// frame is the current one.
			editor.currentIndex[0] = 0;
			editor.showCurrentFrame();
		});
	}

	@AfterEach
	void oneBlankFrame() throws Exception {
		EditorFixture.onEdt(() -> {
			// Puts back 400x300 because an opened file can leave the canvas 45 wide.
			// currentFilePath is cleared so the next test starts with no file.
			Constants.imageSize[0] = Constants.canvasSize[0] = 400;
			Constants.imageSize[1] = Constants.canvasSize[1] = 300;
			AnimationEditor.currentFilePath = null;
			editor.createNewImage();
		});
	}

	/**
	 * Task 14 writes whichever format the path's extension gives (a.gif, a.swf). Task 6 exports to
	 * lastExportPath and is called with a null path.
	 */
	private void save(int task, String path) throws Exception {
		EditorFixture.onEdt(() -> {
			AnimationEditor.currentFilePath = path;
			editor.startTask(task);
		});
		// Blocks until the background work ends and rethrows any failure it had.
		editor.worker.get();
		// done() ends the task on the event thread, the wait cursor going first
		for (int i = 0; i < 100 && editor.getCursor().getType() != java.awt.Cursor.DEFAULT_CURSOR; i++)
			Thread.sleep(20);
		// An empty event-thread call drains the queue, so anything done() queued has run before
		// the caller checks files or state.
		EditorFixture.onEdt(() -> {});
	}

	@Test
	void aSavedGifReopensWithItsFramesDelaysAndOffsets() throws Exception {
		String gif = dir.resolve("a.gif").toString();
		save(14, gif);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new File(gif)));
		assertEquals(3, reader.getNumImages(true));
		EditorFixture.onEdt(() -> {
			editor.openFile(gif);
			assertEquals(3, Constants.frames.size());
			for (int i = 0; i < 3; i++) {
				ImageFrame f = Constants.frames.get(i);
				// The first four parameters survive the round trip: delay, the second value 1, and
				// the x,y offsets.
				assertArrayEquals(new int[] { 10 * (i + 1), 1, i == 1 ? 5 : 0, i == 1 ? 6 : 0 }, java.util.Arrays.copyOf(f.params, 4));
				assertEquals(COLORS[i].getRGB(), AnimationEditor.frameImage(f).getRGB(20, 15));
			}
			// The canvas is widened to hold the offset frame: the second frame is 40 wide at x 5,
			// so 5 + 40 = 45.
			assertEquals(45, Constants.canvasSize[0]);
			assertEquals(gif, AnimationEditor.currentFilePath);
		});
	}

	@Test
	void aSavedSwfHasOneBitmapShapePlaceAndShowFramePerFrame() throws Exception {
		File swf = dir.resolve("a.swf").toFile();
		save(14, swf.toString());
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(swf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("FWS", new String(b.array(), 0, 3));
		assertEquals(swf.length(), b.getInt(4));
		// The movie's rectangle starts at byte 8; its top 5 bits give the field size n, and the
		// rectangle takes 5 + 4n bits rounded up to bytes. For n = 15, that is 65 bits, or 9
		// bytes.
		int rectBytes = (5 + 4 * ((b.get(8) & 0xFF) >> 3) + 7) / 8;
		b.position(8 + rectBytes);
		// The rate is 8.8 fixed point, so 10 frames a second is stored as 2560.
		assertEquals(10 * 256, b.getShort() & 0xFFFF); // 100 / delay 10 frames a second
		// Frame count, one per editor frame.
		assertEquals(3, b.getShort());
		// Each of the three frames gives the four tags the test name lists, and the final 0 ends
		// the movie.
		assertEquals(List.of(36, 2, 26, 1, 36, 2, 26, 1, 36, 2, 26, 1, 0), tags(swf));
	}

	// the codes of a movie's tags, a start sound (15) followed by its sync flags
	static List<Integer> tags(File swf) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(swf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Skips 8 header bytes, the rectangle, and the 4 bytes of rate and frame count.
		b.position(12 + (5 + 4 * ((b.get(8) & 0xFF) >> 3) + 7) / 8);
		List<Integer> tags = new ArrayList<>();
		while (b.hasRemaining()) {
			// The upper 10 bits of the header are the code and the low 6 bits the length. A length
			// of 0x3F means a 32-bit length follows.
			int header = b.getShort() & 0xFFFF, length = header & 0x3F;
			if (length == 0x3F) length = b.getInt();
			tags.add(header >> 6);
			// An absolute get, so the position is untouched and the skip below still uses the
			// tag's full length.
			if (header >> 6 == 15) tags.add(b.get(b.position() + 2) & 0xFF);
			b.position(b.position() + length);
		}
		return tags;
	}

	@Test
	void aLoadedSoundIsSavedOnlyWithASoundOptionAndStartStartsItOnce() throws Exception {
		File wav = dir.resolve("beep.wav").toFile();
		javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(8000, 8, 1, true, false);
		javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(
				new byte[800]), format, 800), javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
		// as Load Sound leaves it
		editor.soundFileName = wav.toString();
		// Set directly, so no chooser dialog is needed.
		editor.hasSound = true;
		File swf = dir.resolve("s.swf").toFile();
		List<List<Integer>> first = new ArrayList<>();
		try {
			for (String option : new String[] { "None", "Start" }) {
				// invokeLater, because the modal dialog would block onEdt until it closes.
				SwingUtilities.invokeLater(() -> editor.dispatchMenuAction(25));
				java.awt.Dialog d = FramesTest.waitFor("Set Animation Properties");
				// The sound combo is the one whose first item is "None".
				EditorFixture.onEdt(() -> FramesTest.all(d, javax.swing.JComboBox.class, c -> "None".equals(c.getItemAt(0))).get(0).setSelectedItem(option));
				FramesTest.click(d, "OK");
				save(14, swf.toString());
				// Only the first four tags differ between the two options, so only they are
				// compared.
				first.add(tags(swf).subList(0, 4));
			}
			// None: the first frame's bitmap comes first; Start: the sound is defined, and started with the
			// no-multiple sync flag (0x10), before it
			assertEquals(List.of(List.of(36, 2, 26, 1), List.of(14, 15, 0x10, 36)), first);
		} finally {
			// These static option and sound fields outlive the test, so they are put back even on
			// failure.
			Constants.animationOptions[3] = 0;
			editor.soundFileName = null;
			editor.hasSound = false;
		}
	}

	@Test
	void theJpegEncodingGivesJpegBitmapsAndAMotionJpegAvi() throws Exception {
		// A static save option, reset in finally so other tests keep the default encoding.
		Constants.saveOptions[10] = 1;
		try {
			save(14, dir.resolve("j.swf").toString());
			editor.lastExportPath = dir.resolve("j.avi").toString();
			save(6, null);
		} finally {
			Constants.saveOptions[10] = 0;
		}
		byte[] swf = Files.readAllBytes(dir.resolve("j.swf"));
		int rectBytes = (5 + 4 * ((swf[8] & 0xFF) >> 3) + 7) / 8;
		// Builds the first tag header from two little-endian bytes after the 12 + rectangle header
		// bytes, then shifts off the 6 length bits to get the code.
		assertEquals(21, (swf[12 + rectBytes] & 0xFF | (swf[13 + rectBytes] & 0xFF) << 8) >> 6);
		// ISO-8859-1 maps each byte to one char, so text search matches raw bytes.
		assertTrue(new String(Files.readAllBytes(dir.resolve("j.avi")), "ISO-8859-1").contains("vidsMJPG"));
	}

	@Test
	void theZippedBundleHoldsTheMovieAndAPageNamingIt() throws Exception {
		String saved = Constants.pathNames[4];
		// The bundle's base path; the zip is expected at this path plus ".zip".
		Constants.pathNames[4] = dir.resolve("anim").toString();
		try {
			EditorFixture.onEdt(() -> editor.dispatchMenuAction(61));
			editor.worker.get();
			// A fixed wait after the worker, in place of save's cursor poll.
			Thread.sleep(300);
			try (ZipFile zip = new ZipFile(dir.resolve("anim.zip").toFile())) {
				// The movie's entry name follows saveOptions[11]: gif for 0, swf otherwise.
				String movie = Constants.saveOptions[11] == 0 ? "anim.gif" : "anim.swf";
				assertNotNull(zip.getEntry(movie));
				assertTrue(new String(zip.getInputStream(zip.getEntry("anim.html")).readAllBytes()).contains("\"" + movie + "\""));
			}
		} finally {
			Constants.pathNames[4] = saved;
		}
	}

	@Test
	void exportWritesAnAviOfThreeFramesOfTheAnimationsSize() throws Exception {
		Path avi = dir.resolve("a.avi");
		editor.lastExportPath = avi.toString();
		save(6, null);
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(avi)).order(ByteOrder.LITTLE_ENDIAN);
		String text = new String(b.array(), "ISO-8859-1");
		assertEquals("RIFF", text.substring(0, 4));
		// The RIFF size excludes its own 8-byte id and size field.
		assertEquals(b.capacity() - 8, b.getInt(4));
		assertEquals("AVI LIST", text.substring(8, 16));
		// indexOf gives the start of "avih"; 8 more skips the id and size to the header data.
		int avih = text.indexOf("avih") + 8;
		assertEquals(3, b.getInt(avih + 16));
		// 45 = 40 wide plus the second frame's x offset 5, and 36 = 30 plus its y offset 6.
		assertEquals(45, b.getInt(avih + 32));
		assertEquals(36, b.getInt(avih + 36));
		// Six "00dc" markers give seven split pieces; 7 - 1 - 3 = 3 chunks.
		assertEquals(3, text.split("00dc", -1).length - 1 - 3); // three chunks and their three index entries
		assertTrue(text.contains("idx1"));
	}

	@Test
	void exportSelectionWritesOnlyTheSelectedPixels() throws Exception {
		File png = dir.resolve("sel.png").toFile();
		EditorFixture.onEdt(() -> {
			editor.currentFrame.hasSelection = true;
			// An 8x4 selection at 10,5, so the output is 8x4 and (7,3) is its last pixel, still
			// red.
			editor.currentFrame.selectionAreas.add(new Area(new Rectangle(10, 5, 8, 4)));
			editor.exportSelection(png.toString());
		});
		BufferedImage out = ImageIO.read(png);
		assertEquals(8, out.getWidth());
		assertEquals(4, out.getHeight());
		assertEquals(Color.red.getRGB(), out.getRGB(7, 3));
	}

	@Test
	void openingAFileThatIsNoImageShowsTheMessageAndChangesNothing() throws Exception {
		File bad = dir.resolve("bad.png").toFile();
		Files.writeString(bad.toPath(), "no image");
		// openFile shows a modal error dialog, so it runs later and the dialog is polled for up to
		// about 5 seconds.
		SwingUtilities.invokeLater(() -> editor.openFile(bad.toString()));
		JDialog shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Error Open Image".equals(((JDialog) w).getTitle()))
					shown = (JDialog) w;
		}
		assertNotNull(shown);
		// The option pane is the dialog's first content component.
		JOptionPane pane = (JOptionPane) shown.getContentPane().getComponent(0);
		assertEquals("Unable to Open File : " + bad, pane.getMessage());
		JDialog close = shown;
		EditorFixture.onEdt(() -> close.dispose());
		// Still the three frames from setup.
		EditorFixture.onEdt(() -> assertEquals(3, Constants.frames.size()));
	}

	@Test
	void lockedFramesAreLeftOutWhenTheDefaultsSaySoAndBackwardReverses() throws Exception {
		Constants.saveOptions[14] = 1;
		Constants.animationOptions[2] = 1;
		try {
			// lockState 0 marks the frame locked. With the two options set, frame 1 is left out
			// and the others are returned in reverse.
			Constants.frames.get(1).lockState = 0;
			java.util.Vector saved = AnimationEditor.savedFrames();
			assertEquals(List.of(Constants.frames.get(2), Constants.frames.get(0)), saved);
		} finally {
			Constants.saveOptions[14] = 0;
			Constants.animationOptions[2] = 0;
		}
	}

	@Test
	void saveClearsTheUnsavedMarks() throws Exception {
		Constants.frames.get(0).changed = true;
		assertTrue(editor.hasUnsavedWork());
		save(14, dir.resolve("b.gif").toString());
		assertFalse(editor.hasUnsavedWork());
	}

	@Test
	void anInsertedFrameMakesExitAsk() throws Exception {
		save(14, dir.resolve("b.gif").toString());
		SwingUtilities.invokeLater(() -> editor.dispatchMenuAction(16));
		FramesTest.click(FramesTest.waitFor("Insert Blank Frame"), "OK");
		EditorFixture.onEdt(() -> assertEquals(4, Constants.frames.size()));
		assertTrue(editor.hasUnsavedWork()); // else Exit would end the tests
		SwingUtilities.invokeLater(() -> editor.dispatchMenuAction(15));
		FramesTest.click(ToolsTest.pane("Exit"), "Cancel");
	}

	@Test
	void saveAfterNewAsksForANameInsteadOfOverwritingTheLastFile() throws Exception {
		File gif = dir.resolve("a.gif").toFile();
		save(14, gif.toString());
		long saved = gif.length();
		// Action 1 opens New Blank Frame. With the new image, Save (action 13) shows a chooser
		// instead of writing to a.gif; cancelling it leaves the file's length unchanged.
		SwingUtilities.invokeLater(() -> editor.dispatchMenuAction(1));
		FramesTest.click(FramesTest.waitFor("New Blank Frame"), "OK");
		SwingUtilities.invokeLater(() -> editor.dispatchMenuAction(13));
		javax.swing.JFileChooser chooser = FramesTest.all(FramesTest.waitFor("Save"), javax.swing.JFileChooser.class, x -> true).get(0);
		EditorFixture.onEdt(chooser::cancelSelection);
		EditorFixture.onEdt(() -> assertEquals(1, Constants.frames.size()));
		assertEquals(saved, gif.length());
	}
}
