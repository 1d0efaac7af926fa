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
		File info = owner.fileChooser.getSelectedFile();
		FileFilter filter = owner.fileChooser.getFileFilter();
		// filterIndex changes only when the active filter is in the current group; otherwise it
		// keeps its last value.
		for(int n2 = 0; n2 < owner.fileFilters[owner.lastIndex].length; n2++)
		{
			if(owner.fileFilters[owner.lastIndex][n2] == filter)
			{
				owner.filterIndex = n2;
				break;
			}
		}
		// Only an approved choice becomes the current file; Cancel leaves both paths as they were.
		if(info != null && JFileChooser.APPROVE_SELECTION.equals(event.getActionCommand()))
		{
			AnimationEditor.resourceDir = info.getParent();
			AnimationEditor.currentFile2 = info.getAbsolutePath();
			owner.fileChooser.setSelectedFile(info);
			boolean force = true;
			// The extension is the text after the last dot, e.g. "a.XYZ" gives "xyz"; a trailing
			// dot gives no extension.
			if(AnimationEditor.currentFile2.lastIndexOf(".") > 0)
			{
				String s1 = AnimationEditor.currentFile2;
				String name = null;
				int s0 = 0;
				if((s0 = s1.lastIndexOf('.')) > 0 && s0 < s1.length() - 1)
				{
					name = s1.substring(s0 + 1).toLowerCase();
				}
				// A known extension overrides the chosen filter; scanning from the end means the
				// last duplicate entry wins.
				for(int n3 = Constants.fileExtensions[owner.lastIndex].length - 1; n3 >= 0; n3--)
				{
					if(Constants.fileExtensions[owner.lastIndex][n3].equals(name))
					{
						owner.filterIndex = n3;
						force = false;
						break;
					}
				}
			}
			if(force)
			{
				// No known extension means the filter's extension is appended, e.g. "clip" or
				// "clip.abc" gets "." plus that extension.
				AnimationEditor.currentFile2 += "." + Constants.fileExtensions[owner.lastIndex][owner.filterIndex];
			}
		}
	}
}
