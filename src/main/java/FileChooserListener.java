import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Implements an action listener interface for {@link AnimationEditor}.
 */
final class FileChooserListener implements ActionListener
{
	/**
	 * Main {@link AnimationEditor} instance.
	 */
	private AnimationEditor owner;

	/**
	 * Constructs a new {@link FileChooserListener} instance.
	 * @param ref Editor instance.
	 */
	FileChooserListener(final AnimationEditor ref)
	{
		super();
		owner = ref;
	}

	/**
	 * Invoked when the user clicks the OK or Cancel button.
	 * @param event Action event instance.
	 */
	@Override public final void actionPerformed(final ActionEvent event)
	{
		File file = owner.fileChooser.getSelectedFile();
		FileFilter filter = owner.fileChooser.getFileFilter();
		// filterIndex changes only when the active filter is in the current group; otherwise it
		// keeps its last value.
		for(int i = 0; i < owner.fileFilters[owner.lastIndex].length; i++)
		{
			if(owner.fileFilters[owner.lastIndex][i] == filter)
			{
				owner.filterIndex = i;
				break;
			}
		}
		// Only an approved choice becomes the current file; Cancel leaves both paths as they were.
		if(file != null && JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand()))
		{
			AnimationEditor.resourceDir = file.getParent();
			AnimationEditor.chosenFile = file.getAbsolutePath();
			owner.fileChooser.setSelectedFile(file);
			boolean force = true;
			// The extension is the text after the last dot, e.g. "a.XYZ" gives "xyz"; a trailing
			// dot gives no extension.
			if(AnimationEditor.chosenFile.lastIndexOf(".") > 0)
			{
				String path = AnimationEditor.chosenFile;
				String name = null;
				int dot = 0;
				if((dot = path.lastIndexOf('.')) > 0 && dot < path.length() - 1)
				{
					name = path.substring(dot + 1).toLowerCase();
				}
				// A known extension overrides the chosen filter; scanning from the end means the
				// last duplicate entry wins.
				for(int i = Constants.fileExtensions[owner.lastIndex].length - 1; i >= 0; i--)
				{
					if(Constants.fileExtensions[owner.lastIndex][i].equals(name))
					{
						owner.filterIndex = i;
						force = false;
						break;
					}
				}
			}
			if(force)
			{
				// No known extension means the filter's extension is appended, e.g. "clip" or
				// "clip.abc" gets "." plus that extension.
				AnimationEditor.chosenFile += "." + Constants.fileExtensions[owner.lastIndex][owner.filterIndex];
			}
		}
	}
}
