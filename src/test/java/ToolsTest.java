/*
 * Runs the editor's tool jobs end to end: a screen recorder dragged over a window of one colour,
 * the help window and its topic history, a licence import, update and help downloads from a local
 * HTTP server on loopback port 80, the memory warning and the error log. Menu actions run on the
 * event thread, and the test thread then polls with waitFor, because recordings, downloads and
 * dialogs finish later. Shared static settings and user.home are changed only inside try blocks
 * whose finally sets them back. The teardown disposes the target window, hides help, shows the
 * editor again and recreates the image when a test left anything but one default-width frame.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Jobs 51-57, 60, 61: screen recorder and capture, help window, downloads, memory warning, error log. */
class ToolsTest {
	/**
	 * Kept in a field so the teardown can dispose it even when a test fails partway.
	 */
	private JWindow target;

	@AfterEach
	void restore() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		EditorFixture.onEdt(() -> {
			if (target != null) target.dispose();
			if (editor.helpDialog != null) editor.helpDialog.setVisible(false);
			// Recreates the image only when a test left more than one frame or a width other than
			// imageSize's, such as the 120-wide recording.
			if (Constants.frames.size() != 1 || editor.currentFrame.frameWidth != Constants.imageSize[0]) editor.createNewImage();
			// Recording hides the editor, so it is shown again in case a failed test left it
			// hidden.
			editor.setVisible(true);
		});
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 200 times, 50 ms apart, which is about 10 seconds; the closing assert fails
		// the test when the condition is still false.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	// A window of one colour at 100,100 (120x80); the recorder's region is dragged on it.
	private void showTarget(Color c) throws Exception {
		EditorFixture.onEdt(() -> {
			target = new JWindow();
			target.getContentPane().setBackground(c);
			// At 100,100 with size 120x80 the window spans screen x 100..219 and y 100..179, and
			// the drags below use the same coordinates.
			target.setBounds(100, 100, 120, 80);
			target.setVisible(true);
		});
	}

	private void paintTarget(Color c) throws Exception {
		EditorFixture.onEdt(() -> target.getContentPane().setBackground(c));
	}

	// Opens the recorder from the Tools menu item and drags from (x0,y0) to (x1,y1) on it.
	private ScreenRecorder drag(int action, int x0, int y0, int x1, int y1) throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		EditorFixture.onEdt(() -> editor.dispatchMenuAction(action));
		// The menu action only starts the recorder, so whether it is showing is polled from this
		// thread.
		waitFor(() -> editor.recorder != null && editor.recorder.isShowing());
		ScreenRecorder r = editor.recorder;
		EditorFixture.onEdt(() -> {
			// The recorder's listener methods are called directly instead of posting events, so
			// the whole drag happens in one event-thread task.
			r.mousePressed(new MouseEvent(r, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, 1, false));
			r.mouseDragged(new MouseEvent(r, MouseEvent.MOUSE_DRAGGED, 0, 0, x1, y1, 0, false));
			r.mouseReleased(new MouseEvent(r, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false));
		});
		return r;
	}

	private static int rgbAt(int x, int y) {
		// Masks off alpha so that colours compare as 0xRRGGBB.
		return CanvasListener.layers[0].getRGB(x, y) & 0xffffff;
	}

	// The frame limit (captureSize[2], here 3) ends the recording from the capture thread.
	@Test
	void aRecordingGivesOneFramePerChangeOfTheRegionsSize() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		showTarget(Color.red);
		// With a limit of 3 the third captured change ends the recording; the finally sets the
		// limit back to 200 for later tests.
		Constants.captureSize[2] = 3;
		try {
			// Dragging from 100,100 to 220,180 gives a 120x80 region that matches the target
			// window.
			drag(29, 100, 100, 220, 180);
			assertFalse(editor.isVisible());
			// Captures are counted in textFrames while recording; they appear in frames only once
			// the editor is shown again.
			waitFor(() -> Constants.textFrames.size() == 1);
			paintTarget(Color.green);
			waitFor(() -> Constants.textFrames.size() == 2);
			Thread.sleep(300); // unchanged ticks save nothing
			assertEquals(2, Constants.textFrames.size());
			paintTarget(Color.blue);
			waitFor(() -> editor.isVisible() && Constants.frames.size() == 3);
		} finally {
			Constants.captureSize[2] = 200;
		}
		EditorFixture.onEdt(() -> {
			assertEquals(120, editor.currentFrame.frameWidth);
			assertEquals(80, editor.currentFrame.frameHeight);
			assertEquals(0xff0000, rgbAt(60, 40));
			// The first frame reads red at its centre; after history action 3 the same pixel reads
			// blue, the third colour captured.
			editor.applyHistoryAction(3);
			assertEquals(0x0000ff, rgbAt(60, 40));
		});
	}

	@Test
	void aDragOfTenPixelsOrLessCancels() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		ImageFrame before = editor.currentFrame;
		// A 10x10 drag is within the cancel limit, so the recorder hides and the editor comes back
		// with its frame and frame count untouched.
		ScreenRecorder r = drag(29, 100, 100, 110, 110);
		waitFor(editor::isVisible);
		assertFalse(r.isVisible());
		assertTrue(editor.currentFrame == before && Constants.frames.size() == 1);
	}

	@Test
	void aSingleCaptureBecomesTheImage() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		showTarget(Color.magenta);
		// 110,105 to 210,165 is 100x60 and lies wholly inside the magenta window, so the single
		// capture becomes a 100x60 image.
		drag(30, 110, 105, 210, 165);
		waitFor(() -> editor.isVisible() && editor.currentFrame.frameWidth == 100);
		EditorFixture.onEdt(() -> {
			assertEquals(1, Constants.frames.size());
			assertEquals(60, editor.currentFrame.frameHeight);
			assertEquals(0xff00ff, rgbAt(50, 30));
		});
	}

	// Dragged up and left past the largest region (maxSize, here 50x40), the region ends up and left of the start.
	@Test
	void aCaptureDraggedUpAndLeftPastTheLargestSizeStaysOnTheDraggedSide() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		showTarget(Color.cyan);
		// With the region capped at 50x40, a drag from 215,175 back to 20,20 is expected to give
		// about x 165..214 and y 135..174, still inside the cyan window, so both corners read
		// cyan.
		Constants.maxSize[0] = 50;
		Constants.maxSize[1] = 40;
		try {
			drag(30, 215, 175, 20, 20);
			waitFor(() -> editor.isVisible() && editor.currentFrame.frameWidth == 50);
		} finally {
			// Sets the caps back to 800x600 even when the wait fails.
			Constants.maxSize[0] = 800;
			Constants.maxSize[1] = 600;
		}
		EditorFixture.onEdt(() -> {
			assertEquals(40, editor.currentFrame.frameHeight);
			assertEquals(0x00ffff, rgbAt(0, 0));
			assertEquals(0x00ffff, rgbAt(49, 39));
		});
	}

	private static String title(AnimationEditor editor) {
		// A help page's title is read from the document's TitleProperty; an empty string is
		// returned when the page sets none.
		Object t = editor.helpDialog.editorPane.getDocument().getProperty(Document.TitleProperty);
		return t == null ? "" : t.toString();
	}

	@Test
	void theHelpWindowShowsEveryTopicAndFollowsItsHistory() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		// Action 33 opens help, and its first page is titled Overview.
		EditorFixture.onEdt(() -> editor.dispatchMenuAction(33));
		waitFor(() -> title(editor).equals("Overview"));
		List<String> topics = new ArrayList<>();
		EditorFixture.onEdt(() -> {
			// getRowCount is read again on each pass and expanding adds rows below, so nested
			// folders are reached and expanded too.
			for (int row = 0; row < editor.helpDialog.tree.getRowCount(); row++) editor.helpDialog.tree.expandRow(row);
		});
		// Row 0 is skipped; folder rows return early with name left null, and leaf rows are
		// pressed at their middle, with the title awaited before the next row.
		for (int row = 1; row < editor.helpDialog.tree.getRowCount(); row++) {
			int r = row;
			String[] name = new String[1];
			EditorFixture.onEdt(() -> {
				javax.swing.JTree tree = editor.helpDialog.tree;
				if (!tree.getModel().isLeaf(tree.getPathForRow(r).getLastPathComponent())) return;
				name[0] = tree.getPathForRow(r).getLastPathComponent().toString();
				java.awt.Rectangle b = tree.getRowBounds(r);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, b.x + 5, b.y + b.height / 2, 1, false));
			});
			if (name[0] == null) continue;
			topics.add(name[0]);
			waitFor(() -> title(editor).equals(name[0]));
		}
		// 28 leaf topics; going back twice from the last one gives indices 26 and 25, and going
		// forward once returns to 26.
		assertEquals(28, topics.size());
		EditorFixture.onEdt(() -> editor.helpDialog.handleAction(1));
		waitFor(() -> title(editor).equals(topics.get(26)));
		EditorFixture.onEdt(() -> editor.helpDialog.handleAction(1));
		waitFor(() -> title(editor).equals(topics.get(25)));
		EditorFixture.onEdt(() -> editor.helpDialog.handleAction(2));
		waitFor(() -> title(editor).equals(topics.get(26)));
	}

	@Test
	void aFileThatIsNoLicenceIsRefusedThroughHelpLicenseAndLeavesNoCopy() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		// A .px temp file of plain text, which the licence check should reject.
		File notLicence = Files.createTempFile("licence", ".px").toFile();
		Files.write(notLicence.toPath(), "not a licence".getBytes());
		// The last menu's fourth item must read License; it is clicked through invokeLater because
		// it opens a file chooser, which FramesTest.closeChooser then answers with the file.
		javax.swing.JMenuItem item = editor.menuEntries[editor.menuEntries.length - 1][3];
		assertEquals("License", item.getText());
		javax.swing.SwingUtilities.invokeLater(item::doClick);
		FramesTest.closeChooser(notLicence);
		JOptionPane answer = pane("License");
		assertEquals("The file is not a valid licence.", answer.getMessage());
		FramesTest.click(answer, "OK");
		assertFalse(LicenseChecker.isLicensed());
		// After the refusal no copy may be left in the working directory or in the user's home.
		assertFalse(new File("license.px").exists());
		assertFalse(new File(System.getProperty("user.home"), "license.px").exists());
	}

	// The option pane of the showing dialog with this title, once it is open.
	static JOptionPane pane(String title) throws Exception {
		// Polled with waitFor; the pane is the first component of the dialog's content pane, which
		// is where JOptionPane.createDialog puts it.
		JOptionPane[] found = new JOptionPane[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					found[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			return found[0] != null;
		});
		return found[0];
	}


	@Test
	void withTheSiteRunningTheUpdateIsLeftForTheLauncherAndTheHelpPackageIsShown() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		List<String> served = new ArrayList<>();
		// Serves files from stubs/site by request path on loopback port 80 and records each path;
		// a missing file gets a 404 with no body, since the length is -1.
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		site.createContext("/", x -> {
			File f = new File("stubs/site" + x.getRequestURI().getPath());
			served.add(x.getRequestURI().getPath());
			x.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? f.length() : -1);
			if (f.isFile()) Files.copy(f.toPath(), x.getResponseBody());
			x.close();
		});
		site.start();
		String home = System.getProperty("user.home");
		// user.home points at a fresh temp folder, so the settings file written by the update can
		// be read back while the real home stays untouched.
		File tmp = Files.createTempDirectory("home").toFile();
		try {
			System.setProperty("user.home", tmp.getPath());
			EditorFixture.onEdt(() -> editor.dispatchMenuAction(35));
			JOptionPane offer = pane("Check For Updates");
			// The offer must name 1.1; after Update and OK the package must be left as
			// pmaUpdate.zip in the working directory and the settings file's third line must be
			// flag=1.
			assertTrue(offer.getMessage().toString().contains("1.1"));
			FramesTest.click(offer, "Update");
			FramesTest.click(pane("Check For Updates"), "OK");
			assertTrue(new File("pmaUpdate.zip").isFile());
			assertEquals("flag=1", Files.readAllLines(new File(tmp, "MyPMAnimation/PMAnimation.ini").toPath()).get(2));
			// Action 34 fetches the help package; the server must have served it, yet no lhelp.zip
			// may remain once help shows Overview.
			EditorFixture.onEdt(() -> editor.dispatchMenuAction(34));
			waitFor(() -> editor.helpDialog != null && editor.helpDialog.isShowing() && title(editor).equals("Overview"));
			assertTrue(served.contains("/pmahelp/lhelp.zip") && !new File("lhelp.zip").exists());
		} finally {
			System.setProperty("user.home", home);
			new File("pmaUpdate.zip").delete();
			site.stop(0);
		}
	}

	@Test
	void withTheSiteStoppedTheCheckAndTheDownloadFail() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		// With nothing listening, the update check must report that it cannot connect, and the
		// help download must fail without leaving a file.
		EditorFixture.onEdt(() -> editor.dispatchMenuAction(35));
		JOptionPane check = pane("Check For Updates");
		assertEquals("Cannot connect to the update site.", check.getMessage());
		FramesTest.click(check, "OK");
		EditorFixture.onEdt(() -> editor.dispatchMenuAction(34));
		FramesTest.click(pane("Download Failed"), "OK");
		assertFalse(new File("lhelp.zip").exists());
	}

	@Test
	void aHelpPackageThatCannotBeUnpackedIsAFailedDownload() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		site.createContext("/", x -> {
			// Every path gets the 9 bytes of not a zip, so the transfer succeeds but unpacking
			// fails.
			x.sendResponseHeaders(200, 9);
			x.getResponseBody().write("not a zip".getBytes());
			x.close();
		});
		site.start();
		try {
			EditorFixture.onEdt(() -> editor.dispatchMenuAction(34));
			FramesTest.click(pane("Download Failed"), "OK");
			assertFalse(new File("lhelp.zip").exists());
		} finally {
			site.stop(0);
		}
	}

	@Test
	void aHeapThresholdCrossedShowsTheMemoryWarning() throws Exception {
		EditorFixture.editor();
		// A threshold this low should be crossed at the next collection, so System.gc is expected
		// to raise the warning dialog.
		MemoryMonitor.setThreshold(0.0001);
		System.gc();
		JOptionPane warning = pane("Memory Usage Low !!!");
		assertTrue(warning.getMessage().toString().startsWith("Please Save Your Work"));
		FramesTest.click(warning, "OK");
		// After OK the pool threshold must be reset to 80% of its maximum; setting it to 0
		// afterwards turns usage-threshold checking off, as MemoryPoolMXBean defines.
		waitFor(() -> MemoryMonitor.tenuredPool.getUsageThreshold() == (long) (MemoryMonitor.tenuredPool.getUsage().getMax() * 0.8));
		MemoryMonitor.tenuredPool.setUsageThreshold(0);
	}

	@Test
	void errorsGoToTheLogInTheUsersFolder() throws Exception {
		EditorFixture.editor();
		String home = System.getProperty("user.home");
		File tmp = Files.createTempDirectory("home").toFile();
		java.util.logging.Logger logger = java.util.logging.Logger.getLogger("com.nexpixel.Acop");
		try {
			// The logger is created after user.home is redirected, so its log file lands under the
			// temp folder, and the entry must appear there with its SEVERE prefix.
			System.setProperty("user.home", tmp.getPath());
			new ErrorLogger();
			ErrorLogger.logSevere("test entry 61", 1);
			assertTrue(new String(Files.readAllBytes(new File(tmp, "MyAcop/Acop.log").toPath())).contains("SEVERE: test entry 61"));
		} finally {
			System.setProperty("user.home", home);
			// The logger's last handler is taken to be the one just added; removing and closing it
			// releases the temp log file and keeps later logs out of it.
			java.util.logging.Handler last = logger.getHandlers()[logger.getHandlers().length - 1];
			logger.removeHandler(last);
			last.close();
		}
	}
}
