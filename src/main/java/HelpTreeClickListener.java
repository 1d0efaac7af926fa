/*
 * Loads the help page for a clicked contents row. The row text is matched against sectionTopics.
 * The page index is the number of topics in earlier sections plus the topic's position, and the
 * previous page is pushed onto the back stack.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreePath;

final class HelpTreeClickListener extends MouseAdapter {

	private HelpDialog owner;

	HelpTreeClickListener(HelpDialog source) {
		super();
		this.owner = source;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		int selRow = this.owner.tree.getRowForLocation(e.getX(), e.getY());
		TreePath selPath = this.owner.tree.getPathForLocation(e.getX(), e.getY());
		// Clicks outside any row do nothing. A title that is no topic name, such as "Menu",
		// matches nothing and just reloads the current page without a push.
		if (selRow != -1) {
			String selText = selPath.getLastPathComponent().toString();

			for (int section = 0; section < HelpDialog.titles.length; section++) {
				int topic = 0;

				while (topic < HelpDialog.sectionTopics[section].length) {
					if (!selText.equals(HelpDialog.sectionTopics[section][topic])) {
						topic++;
					} else {

						this.owner.backStack.push(new Integer(this.owner.currentPage));
						int page = 0;

						// Example: "Move Tools" is topic 0 of section 2, and sections 0 and 1 hold
						// 1 and 8 topics, so the page is 9, which is "move" in pageIds.
						for (int i = 0; i < section; i++) {
							page += HelpDialog.sectionTopics[i].length;
						}
						this.owner.currentPage = (page + topic);

						if (this.owner.backStack.size() > 0) {
							this.owner.navigator.setItemEnabled(1, true);
						}
						// This break only leaves the while loop, so the remaining sections are
						// still scanned.
						break;
					}
				}
			}

			try {
				this.owner.editorPane.setPage(this.owner.pageUrls[this.owner.currentPage]);
				this.owner.document = (HTMLDocument) this.owner.editorPane.getDocument();
			} catch (IOException e2) {
				System.out.println("Can't build HTML pane for " + e2);
			}
		}
	}

}
