import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Wrapper around the JDK6 Desktop API for opening files with their default
 * native application and browsing URIs with the default web browser.
 */
public final class DesktopOpener {
	/**
	 * JDK6 desktop object.
	 */
	private static Desktop desktop = Desktop.getDesktop();

	public static void openFile(final String fileLoc) {
		final File toOpen = new File(fileLoc);

		try {
			DesktopOpener.desktop.open(toOpen);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public static void browseUri(final String location) {
		URI uriToBrowse = null;

		try {
			uriToBrowse = new URI(location);
			DesktopOpener.desktop.browse(uriToBrowse);
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
