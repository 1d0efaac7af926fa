/*
 * Launches an upgrade-and-start sequence for a desktop program. main sets up a file logger, then
 * schedules an UpdateLauncher on the Swing event thread. A PMA instance owns a small undecorated
 * progress dialog, which startUpgrade shows while an UpdateWorker runs. Static helpers read a flag
 * from an ini file in the user's home and unpack zip archives into the working directory. Another
 * helper starts PmaMain.exe, deletes a directory named in jsctmp and exits. Screen bounds, home
 * path and separator are read once at class load.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class PMA {
	// the editor, which unpacks its help package here, logs through it without main's file handler
	private static Logger logger = Logger.getLogger("com.nexpixel.pma");
	private static GraphicsEnvironment env = GraphicsEnvironment
			.getLocalGraphicsEnvironment();
	private static GraphicsDevice gd = env.getDefaultScreenDevice();
	static {
		gd.getDefaultConfiguration();
	}
	/**
	 * These are the usable window bounds, which can be smaller than the screen when desktop bars
	 * take space; they are used only to centre the dialog.
	 */
	private static Rectangle rect = env.getMaximumWindowBounds();
	private static int screenWidth = rect.width;
	private static int screenHeight = rect.height;
	private static String userHome = System.getProperty("user.home");
	private static String fs = System.getProperty("file.separator");
	static String updateName = null;
	static File updateFile = null;

	JDialog dialog;

	public PMA() {
		this.dialog = new JDialog();
		dialog.setUndecorated(true);
		// The range and value have no effect while the bar is indeterminate, because it only
		// animates.
		JProgressBar bar = new JProgressBar(0, 200);
		bar.setPreferredSize(new Dimension(200, 25));
		bar.setBounds(0, 0, 200, 25);
		bar.setValue(0);
		bar.setIndeterminate(true);
		dialog.getContentPane().setLayout(new BorderLayout());
		JLabel label = new JLabel(" Upgrade PM Animation,  Please Wait ....");
		label.setOpaque(true);
		label.setBorder(BorderFactory.createRaisedBevelBorder());
		label.setBackground(new Color(0x66, 0x66, 0x00));
		dialog.getContentPane().add(label, BorderLayout.CENTER);
		dialog.getContentPane().add(bar, BorderLayout.SOUTH);
		dialog.setSize(210, 60);
		// The offsets are half the 210x60 dialog size, so the dialog is centred: on a 1920x1040
		// area it sits at (855, 490).
		dialog.setLocation(screenWidth / 2 - 105, screenHeight / 2 - 30);
		dialog.setVisible(false);

	}

	/**
	 * Level 0 logs a warning and level 1 a severe message; any other level is silently dropped.
	 */
	public static void log(String msg, int level) {
		if (level == 0)
			logger.log(Level.WARNING, msg);
		if (level == 1)
			logger.log(Level.SEVERE, msg);
	}

	private static void copyStream(InputStream in, OutputStream out)
			throws IOException
	// Pre: in and out are open streams.
	// Post: in and out are both closed.
	// All bytes from in have been copied to out.
	{
		byte[] buf = new byte[1024];

		int count;
		try {
			// read returns -1 only at end of stream, so a zero-byte read keeps the loop going.
			while ((count = in.read(buf)) >= 0) {
				out.write(buf, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Returns the integer after the first '=' on the third line of
	 * ~/MyPMAnimation/PMAnimation.ini. For example, "mode=2" yields 2 and "mode=7" yields 0. A
	 * file with fewer lines, a missing file or an unparsable number also yields 0, and the last
	 * two are logged as severe.
	 */
	final static int readFlag() {
		String iniPath = userHome
				+ fs
				+ "MyPMAnimation"
				+ fs
				+ "PMAnimation.ini";
		int flag = 0;
		String lineString = null;

		try (BufferedReader bfr = new BufferedReader(new FileReader(iniPath))) {
			int lineNumber = 0;
			while ((lineString = bfr.readLine()) != null) {
				int start = lineString.indexOf("=", 0);
				String content = null;
				if (start != -1) {
					content = lineString.substring(start + 1);
					if (lineNumber == 2) {
						flag = Integer.parseInt(content);
						if (flag < 0 || flag > 2)
							return 0;
						else
							return flag;
					}
				}
				// Every line is counted, with or without '=', so the flag always comes from the
				// third physical line.
				lineNumber++;
			}
		} catch (Exception e) {
			log("getFlag:" + e.toString(), 1);
		}
		return flag;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, against the working
	 * directory plus a trailing separator. The separator stops a sibling such as /app2 from
	 * matching the base /app.
	 */
	private static boolean isInsideWorkingDir(File file) throws IOException {
		String base = new File(".").getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	public final static void extractZip(String zipFileName) {
		try (ZipFile zipFile = new ZipFile(zipFileName)) {
			for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				// Entry names are resolved against the current working directory, not against the
				// zip's location.
				File target = new File(entry.getName());
				if (!isInsideWorkingDir(target)) {
					log("unZip: skipped entry outside target directory: "
							+ entry.getName(), 0);
					continue;
				}
				if (entry.isDirectory()) {
					System.err.println("Extracting directory: "
							+ entry.getName());
					// mkdir creates one level only, so a nested directory is created only if its
					// parent already exists or came from an earlier entry.
					target.mkdir();
					continue;
				}
				// A file entry's parent directory must already exist, or FileOutputStream throws;
				// copyStream closes both streams when it finishes.
				copyStream(zipFile.getInputStream(entry),
						new BufferedOutputStream(
								new FileOutputStream(
										target)));
			}
		} catch (IOException e) {
			log("unZip:" + e.toString(), 1);
			// The failure is logged and then rethrown unchecked, so the caller still sees it.
			throw new java.io.UncheckedIOException(e);
		}

	}

	public static void main(String[] args) {
		String logPath = "StartPMA.log";
		try {
			// The log goes to ~/MyPMA/StartPMA.log, and the directory is created if it is absent;
			// if creation fails, StartPMA.log is written in the working directory.
			String dirPath = userHome + fs + "MyPMA";
			File dir = new File(dirPath);
			if (dir.exists() && dir.isDirectory()) {
				logPath = dirPath + fs + "StartPMA.log";
			} else {
				if (dir.mkdir()) {
					logPath = dirPath + fs + "StartPMA.log";
				}
			}
			logger = Logger.getLogger("com.nexpixel.pma");
			FileHandler fh = new FileHandler(logPath);
			fh.setFormatter(new SimpleFormatter());
			logger.addHandler(fh);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The launcher runs on the Swing event thread, where Swing components must be created and
		// changed.
		SwingUtilities.invokeLater(new UpdateLauncher());
	}

	/**
	 * Children are deleted before the directory itself, because File.delete removes only empty
	 * directories. The results for the children are ignored, and only the top-level delete result
	 * is returned.
	 */
	private static boolean deleteRecursively(File path) {
		if (path.isDirectory()) {
			String[] files = path.list();
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(new File(path, files[i]));
			}
		}
		return path.delete();
	}

	public static void runPmaMainAndCleanUp() {
		try {
			// invoke PMA_main
			File mainProgram = new File("PmaMain.exe");
			// If the executable is missing, a message is shown and the process ends at once, so no
			// cleanup runs.
			if (!mainProgram.exists()) {
				JOptionPane
						.showMessageDialog(
								null,
								"Can not find PelScreen components. Please reinstall the software using the download copy.",
								"Failed To Locate PelScreen",
								JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			} else {
				// exec starts the program and returns without waiting for it to finish.
				Runtime.getRuntime().exec("PmaMain.exe");
			}
			// clean up
			File cleanupFile = new File("jsctmp");
			// The first line of jsctmp names a directory to delete, and the marker file itself is
			// removed only when such a line was read.
			if (cleanupFile.exists()) {
				BufferedReader br = null;
				String path = null;
				try {
					br = new BufferedReader(new FileReader("jsctmp"));
					path = br.readLine();
					br.close();
				} catch (IOException e) {
					System.out.println(e.toString());
				}
				if (path != null) {
					deleteRecursively(new File(path));
					cleanupFile.delete();
				}

			}
		} catch (Exception e) {
			log("invoke:" + e.toString(), 0);
		}
		// This line ends the JVM, even after a logged exception, so this method never returns to
		// its caller.
		System.exit(0);

	}

	// Starts the upgrade worker and shows the progress dialog.
	static void startUpgrade(PMA launcher) {
		// The worker is started before the dialog is shown, so the background task is already
		// running when the dialog appears.
		new UpdateWorker(launcher).execute();
		launcher.dialog.setVisible(true);
	}

}
