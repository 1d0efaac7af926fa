/*
 * Help viewer that shows local HTML pages in an editor pane beside a contents tree, with a toolbar
 * for hiding the tree and going back and forward. Page URLs are built once from pageIds, and
 * currentPage, an index into them, is the shared position used by the initial load, navigation and
 * tree clicks. Back and forward history are two stacks of page indices, and whether they are empty
 * switches toolbar items 1 and 2. Activated links load through a PageLoadWorker, except those
 * matching certain names, which go to the desktop browser.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

final class HelpDialog extends JDialog implements Constants, HyperlinkListener, TreeSelectionListener {

	/**
	 * Index i loads resources/pageIds[i].htm relative to the working directory. The 28 entries
	 * must stay in the order of the flattened sectionTopics, which also hold 28 names.
	 */
	private static String[] pageIds = { "overview", "file", "edit", "frame", "view", "animation", "effects", "tools", "help", "move", "select", "paint",
			"shape", "picker", "color", "gradient", "texture", "fmenu", "bmenu", "framemenu", "buttonbar", "drawoptionbar", "framebar", "frmlistwin",
			"smenu", "statusbar", "license", "credit" };
	private AnimationEditor app;

	public HelpDialog(AnimationEditor window, JFrame helpFrame) {
		super(helpFrame);
		this.app = window;
		helpFrame.setIconImage(window.logoImage);
		helpFrame.setTitle("Acop Help");
		this.pendingIndex[1] = this.pendingIndex[0] = -1;

		// A path that fails to become a URL leaves its slot null.
		for (int i = 0; i < pageIds.length; i++) {
			try {
				File file = new File("resources/" + pageIds[i] + ".htm");
				URI uri = file.toURI();
				this.pageUrls[i] = uri.toURL();
			} catch (Exception e) {
				// do nothing
			}
		}

		this.navigator = new ToolBar(this);
		this.setLocation(300, 80);
		this.setSize(new Dimension(800, 600));
		this.buildPane();
		this.buildTree();

		JScrollPane sp = new JScrollPane(this.tree);
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(sp, BorderLayout.CENTER);
		leftPanel.setOpaque(false);
		leftPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		this.tabs = new JTabbedPane();
		JScrollPane scrollPane = new JScrollPane(this.editorPane);

		this.tabs.addTab("Contents", null, leftPanel, "Does nothing");
		this.tabs.setSelectedIndex(0);
		this.tabs.setPreferredSize(new Dimension(210, 400));
		// The editor pane asks for two thirds of the dialog width set above: 2 * 800 / 3 = 533
		// pixels.
		scrollPane.setPreferredSize(new Dimension(2 * this.getWidth() / 3, 400));
		this.contentPanel = new HelpBackgroundPanel(this, new BorderLayout());
		this.contentPanel.add(this.tabs, BorderLayout.WEST);
		this.contentPanel.add(scrollPane, BorderLayout.CENTER);

		Container contentPane = this.getContentPane();
		contentPane.add(this.navigator, BorderLayout.NORTH);
		contentPane.add(this.contentPanel, BorderLayout.CENTER);
	}

	/**
	 * One top-level tree entry per row of sectionTopics. A section with a single topic becomes a
	 * leaf named by its title.
	 */
	static String[] titles = { "Overview", "Menu", "Tools Window", "Popup Menus", "Tools Bar", "Frame List Window", "Menu Bar", "Status Bar", "License", "Credit" };

	/**
	 * Read in order, these rows give each topic its page index, so they must stay aligned with
	 * pageIds.
	 */
	static String[][] sectionTopics = { { "Overview" }, { "File", "Edit", "Frame", "View", "Animation", "Effects", "Tools", "Help" }, { "Move Tools", "Selection Tools",
			"Paint Tools", "Shape Tools", "Color/Texture Picker", "Color Selection", "Gradient Selection", "Texture Selection" },
			{ "Menu On Selection", "Menu On Background", "Frame Menu" }, { "Button Tools Bar", "Drawing Option Bar", "Frame Control Bar" },
			{ "Frame List Window" }, { "Menu Bar" }, { "Status Bar" }, { "License" }, { "Credit" } };

	URL[] pageUrls = new URL[pageIds.length];

	JPanel contentPanel;

	JEditorPane editorPane;
	JTree tree;
	JTabbedPane tabs;
	ToolBar navigator;

	private DefaultMutableTreeNode rootNode;

	private int[] pendingIndex = new int[2];

	/**
	 * Index into pageIds of the page shown; it is pushed on the history stacks as an Integer.
	 */
	int currentPage = 0;

	private HyperlinkEvent lastEvent;

	HTMLDocument document;
	Stack backStack = new Stack();
	private Stack forwardStack = new Stack();

	/**
	 * Called from PageLoadWorker's background thread. It loads the URL of the last activated link
	 * and returns "ok" or "failed", and it leaves currentPage and both stacks unchanged. The
	 * end-of-line property makes the document write line ends as a newline.
	 */
	public final String followLink() {
		try {
			this.editorPane.setPage(this.lastEvent.getURL());
			this.document = (HTMLDocument) this.editorPane.getDocument();
			this.document.putProperty("__EndOfLine__", "\n");
			return "ok";
		} catch (IOException e) {
			System.out.println("Can't follow link to " + this.lastEvent.getURL().toExternalForm() + ": " + e);
			return "failed";
		}
	}

	/**
	 * Only activations count. A description containing any of the three names after its first
	 * character opens in the desktop browser. Every other link is kept in lastEvent and loaded off
	 * the event thread.
	 */
	public final void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String link;
			if ((((link = e.getDescription()).indexOf("famfam") <= 0) && (link.indexOf("ffmpeg") <= 0))
					&& (link.indexOf("lame") <= 0)) {
				this.lastEvent = e;
				PageLoadWorker plw = new PageLoadWorker(this);
				plw.execute();
			} else {
				DesktopOpener.browseUri(link);
			}
		}
	}

	/**
	 * Negative goes back and positive goes forward: the current page is pushed on the opposite
	 * stack and the top of the requested stack becomes current. If the requested stack is empty,
	 * the push still happens and the same page reloads. Example: current 9, back stack [0]; back
	 * pushes 9 as forward, makes 0 current and disables item 1.
	 */
	private void navigate(int direction) {
		if (direction < 0) {
			this.forwardStack.push(new Integer(this.currentPage));
			this.navigator.setItemEnabled(2, true);
			if (!this.backStack.isEmpty()) {
				this.currentPage = (Integer) this.backStack.pop();
				if (this.backStack.size() <= 0) {
					this.navigator.setItemEnabled(1, false);
				}
			}
		}

		if (direction > 0) {
			this.backStack.push(new Integer(this.currentPage));
			this.navigator.setItemEnabled(1, true);
			if (!this.forwardStack.isEmpty()) {
				this.currentPage = (Integer) this.forwardStack.pop();
				if (this.forwardStack.size() <= 0) {
					this.navigator.setItemEnabled(2, false);
				}
			}
		}

		// Checks the index before it is used to read pageUrls.
		if ((this.currentPage >= 0) && (this.currentPage < pageIds.length)) {
			try {
				this.editorPane.setPage(this.pageUrls[this.currentPage]);
				this.document = (HTMLDocument) this.editorPane.getDocument();
			} catch (IOException e) {
				System.out.println("Can't build HTML pane for " + e);
			}
		}
	}

	/**
	 * Builds root, section nodes and topic leaves, then expands the fifth visible row and allows a
	 * single selection. Page loads come from HelpTreeClickListener, not from valueChanged.
	 */
	private void buildTree() {
		this.rootNode = new DefaultMutableTreeNode("Table Contents");

		for (int s = 0; s < titles.length; s++) {
			if (sectionTopics[s].length > 1) {
				DefaultMutableTreeNode sectionNode = new DefaultMutableTreeNode(titles[s]);
				this.rootNode.add(sectionNode);

				for (int t = 0; t < sectionTopics[s].length; t++) {
					sectionNode.add(new DefaultMutableTreeNode(sectionTopics[s][t]));
				}
			} else {
				DefaultMutableTreeNode seNode = new DefaultMutableTreeNode(titles[s]);
				this.rootNode.add(seNode);
			}
		}
		this.tree = new JTree(this.rootNode);
		this.tree.addMouseListener(new HelpTreeClickListener(this));
		this.tree.expandRow(4);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setOpenIcon(helpIcons[0][8]);
		renderer.setClosedIcon(helpIcons[0][2]);
		renderer.setLeafIcon(treeIcons[3]);

		this.tree.setCellRenderer(renderer);
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.tree.addTreeSelectionListener(this);
	}

	public final void valueChanged(TreeSelectionEvent e) {
	}

	/**
	 * Shows page 0 at startup; a load failure is only printed.
	 */
	private void buildPane() {
		try {
			this.editorPane = new JEditorPane();
			this.editorPane.setEditable(false);
			this.editorPane.addHyperlinkListener(this);
			this.editorPane.setPage(this.pageUrls[0]);
			this.document = (HTMLDocument) this.editorPane.getDocument();
		} catch (IOException e) {
			System.out.println("Can't build HTML pane for " + e);
		}
	}

	/**
	 * Toolbar action codes: 0 shows or hides the contents tabs, 1 goes back, 2 goes forward, 3
	 * calls the application's updateHelpText.
	 */
	protected final void handleAction(int action) {
		if (action == 0) {
			if (this.tabs.isVisible()) {
				this.tabs.setVisible(false);
			} else {
				this.tabs.setVisible(true);
			}
		}

		if (action == 1) {
			navigate(-1);
		}
		if (action == 2) {
			navigate(1);
		}
		if (action == 3) {
			this.app.updateHelpText();
		}
	}

	/**
	 * Empties both stacks, disables back and forward, then shows the dialog; neither argument is
	 * used. Hiding and re-showing the content panel makes Swing lay it out and repaint it again.
	 */
	public final void resetNavigation(boolean status, int button) {
		this.backStack.removeAllElements();
		this.forwardStack.removeAllElements();

		this.navigator.setItemEnabled(1, false);
		this.navigator.setItemEnabled(2, false);
		this.contentPanel.setVisible(false);
		this.contentPanel.setVisible(true);
		this.setVisible(true);
	}
}
