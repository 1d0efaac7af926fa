import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window: menu bar, button tool bar, drawing option bar, the canvas with its selection
 * overlay, the frame list window with its frame control bar, and the status bar. It also floats
 * the tool palette and holds the state that the panels, dialogs and listeners share.
 */
public class AnimationEditor extends JFrame implements Constants, CanvasListener, IdConstants, ActionListener {

	private static final long serialVersionUID = 42L;

	/** file picked in the file chooser and its folder */
	static String currentFile2, resourceDir;
	/** path the current animation is saved to, and the folder last written */
	static String currentFilePath, lastDir;
	static Vector loadedImages = new Vector();
	/** swatch cell size in pixels */
	static int defaultDelay = 20;

	/** menu titles, the help topics file .. help */
	static final String[] menuTitles = { "File", "Edit", "Frame", "View", "Animation", "Effects", "Tools", "Help" };
	/**
	 * Items per menu as "label:action"; "-" is a separator. Actions 0-12 are also the tool bar's
	 * buttons (ToolBar.tooltips), so both reach dispatchMenuAction with the same number.
	 */
	static final String[][] menuItems = {
		{ "New Animation:0", "New Blank Frame:1", "Open...:2", "Save:13", "Save As...:3", "-", "Open Output Folder:14", "-", "Exit:15" },
		{ "Undo:4", "Redo:5", "-", "Cut:6", "Copy:7", "Paste:8", "-", "Select All:9", "Deselect:10", "Invert Select:11" },
		{ "Insert Blank Frame:16", "Duplicate Multiple Frames:17", "Resize Animation Frames:18", "Set Frame Properties:19" },
		{ "Zoom In:20", "Zoom Out:21", "Actual Size:22", "-", "Show/Hide Rulers:23", "Show/Hide Grid:24" },
		{ "Set Animation Properties:25", "Set Default Properties:26", "-", "Animate:12" },
		{ "Repeat Last Effect:27", "Set Filter Brush:37", "Artistic Text:28" },
		{ "Screen Recorder:29", "Screen Capture:30", "Tool Palette:31", "Custom Color:32" },
		{ "Help Topics:33", "Download Help:34", "Check For Updates:35", "License:36" }
	};
	/** tooltips of the status bar's children: tool icon, gap, zoom out, zoom in, zoom, message */
	String[] menuLabels = { "Current Tool", "", "Zoom Out", "Zoom In", "Zoom", "" };

	// windows, panels and dialogs
	ImageCanvas canvas;
	SelectionMaskPanel controlPanel;
	BackgroundCanvas backgroundCanvas;
	RulerScrollPane canvasScroll;
	JPanel canvasPanel, contentPanel, toolPanel, drawPanel;
	JComponent previewPanel;
	JScrollPane frameScroll;
	JSplitPane splitPane;
	ToolBar toolBar;
	ToolOptionsPanel optionsPanel;
	PaintPalette palette;
	FrameOptionsDialog frameDialog;
	AnimationOptionsDialog optionsDialog;
	AnimationPreviewDialog previewDialog;
	NewAnimationDialog newDialog;
	HelpDialog helpDialog;
	CustomColorChooser colorChooser;
	JFileChooser fileChooser;
	FileFilter[][] fileFilters;
	JMenuItem[][] menuEntries = new JMenuItem[menuItems.length][];
	JPopupMenu contextMenu, optionsMenu, colorMenu;
	JLabel statusLabel, zoomLabel, messageLabel;
	JLabel[] arrowLabels = new JLabel[4], frameLabels = new JLabel[6];
	ListCellRenderer fontRenderer = new FontListRenderer(), canvasHolder = fontRenderer;
	Font[] fonts;
	MemoryMonitor memoryMonitor;

	// the frames
	ImageFrame currentFrame;
	int frameCount, activeIndex = -1, pendingSteps = -1;
	int[] currentIndex = { -1, -1 }, cursorIndex = { -1, -1 }, bounds = { -1, -1 }, selection = { -1, -1 },
		frameStates = new int[0], selectedFrames = { 0 };
	StampMarkers animator = new StampMarkers();
	PreviewControls foreColorPanel = new PreviewControls();
	AnimationPanel playState;
	ColorMenus canvasView = new ColorMenus();
	BusyState strokeCanvas = new BusyState();

	// tools and drawing state
	int tool = 100, drawMode = 100, activeTool, activeTool2, paintMode, fillMode, gradientType, cycleIndex,
		brushWidth = 10, brushHeight = 10, brushShape, brushEffectOptions, alphaValue,
		stampIndex, frameIndex, rowCount = 10, cellWidth = 20, cellHeight = 20,
		dirtyRegionX, dirtyRegionY, selectedIndex, selectedValue, animationSpeed;
	/** stroke cap, line style, arrow and join; the option bar writes them as clipBounds */
	int[] strokeOptions = new int[4], clipBounds = strokeOptions;
	boolean addModifier, xorModifier, intersectModifier, subtractModifier, filterBrushSet, isDrawing,
		colorPickPending, popupPending, playing, hasPreview, hasProject, animating, autoSave, showGrid, showGrid2, snd;
	/** key state kept by KeyShortcutDispatcher: Ctrl, Shift, Alt and Shift+Alt */
	boolean hasSelection, hasChanges, busy, isRotating;
	double zoom = 1.0;
	Color foreColor = Color.black, fillColor = Color.white, bgColor = Color.white;
	Color[] stopColors, gradientColors;
	float[] stopFractions, gradientFractions;
	Paint backgroundPaint, bgPaint, gridPaint, linePaint = Color.black, patternPaint;
	TexturePaint checkerPaint;
	BufferedImage backImage, backupImage, brushEffect, loadedImage, shadowImage, originalImage, overlayImage;
	Image image, previewImage, logoImage;

	// files and background tasks; the site folder and update packages are the update job's (54)
	String currentFile, exportPath, lastExportPath, lastProjectPath, soundFileName;
	String[] fileNames = { "pma" }, savePaths = { "pmaUpdate.zip" }, altSavePaths = { "pmaUpdateJRE.zip" };
	int mode, lastIndex, filterIndex, cursorY;
	boolean isDirty, busy2;

	public AnimationEditor() {
		super( "Acop" );
		new ErrorLogger();
		LicenseChecker.checkLicense();
		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
		lastDir = System.getProperty( "user.home" );
		prepareImages();
		rebuildPalette();
		String[] family = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		fonts = new Font[family.length];
		for ( int i = 0; i < family.length; i++ ) {
			fonts[i] = new Font( family[i], Font.PLAIN, 12 );
		}
		buildMenus();
		buildLayout();
		buildFileChooser();

		addWindowListener( new MainWindowCloser( this ) );
		addWindowStateListener( new MainWindowStateListener( this ) );
		addComponentListener( new ResizeListener( this ) );
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( new KeyShortcutDispatcher( this ) );
		memoryMonitor = new MemoryMonitor();
		memoryMonitor.addListener( new MemoryWarningListener( this ) );

		setSize( 1000, 720 );
		setLocation( 90, 20 );
		setVisible( true );
		splitPane.setDividerLocation( getWidth() - 240 );
		// a new blank image of the default size, so the canvas shows an empty picture from the
		// start; the canvas draws through its screen graphics, so this follows setVisible
		createNewImage();
		palette = new PaintPalette( this );
		// the tools window floats at the main window's left edge
		palette.setLocation( Math.max( 0, getX() - 70 ), getY() + 130 );
	}//End Public Class Constructor AnimationEditor

	/** brush, texture and preview images the panels draw from; blank until a tool fills them */
	private void prepareImages() {
		backImage = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_ARGB );
		brushEffect = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_ARGB );
		backupImage = new BufferedImage( 75, 20, BufferedImage.TYPE_INT_ARGB );
		image = new BufferedImage( 75, 20, BufferedImage.TYPE_INT_ARGB );
		overlayImage = new BufferedImage( 375, 75, BufferedImage.TYPE_INT_ARGB );
		// the texture patterns (15 x 3 cells of 25 px) and the ten 30 px brush tips
		overlayImage.createGraphics().drawImage( IconLoader.loadImage( "icon", "patterns.png", null ), 0, 0, null );
		BufferedImage tips = IconLoader.loadImage( "icon", "brushtips.png", null );
		for ( int i = 0; i < brushItems.length; i++ ) {
			brushItems[i] = toolImages[i] = tips.getSubimage( i * 30, 0, 30, 30 );
		}
		previewImage = new BufferedImage( 20, 20, BufferedImage.TYPE_INT_ARGB );
		logoImage = new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB );
		checkerPaint = ImageFills.createTexturePaint( checkerImage );
		gridPaint = bgPaint = backgroundPaint = patternPaint = checkerPaint;
	}

	private void buildMenus() {
		JMenuBar bar = new JMenuBar();
		for ( int i = 0; i < menuItems.length; i++ ) {
			JMenu menu = new JMenu( menuTitles[i] );
			menuEntries[i] = new JMenuItem[menuItems[i].length];
			for ( int j = 0; j < menuItems[i].length; j++ ) {
				if ( menuItems[i][j].equals( "-" ) ) {
					menu.addSeparator();
					continue;
				}
				int colon = menuItems[i][j].lastIndexOf( ':' );
				menuEntries[i][j] = new JMenuItem( menuItems[i][j].substring( 0, colon ) );
				menuEntries[i][j].setActionCommand( menuItems[i][j].substring( colon + 1 ) );
				menuEntries[i][j].addActionListener( this );
				menu.add( menuEntries[i][j] );
			}
			bar.add( menu );
		}
		setJMenuBar( bar );
		// the frame menu again, on a right press in the frame list
		contextMenu = new JPopupMenu();
		for ( int j = 0; j < menuItems[2].length; j++ ) {
			JMenuItem item = new JMenuItem( menuEntries[2][j].getText() );
			item.setActionCommand( menuEntries[2][j].getActionCommand() );
			item.addActionListener( this );
			contextMenu.add( item );
		}
		optionsMenu = new JPopupMenu();
		colorMenu = new JPopupMenu();
	}

	private void buildLayout() {
		// button tool bar over the drawing option bar
		JPanel top = new JPanel();
		top.setLayout( new BoxLayout( top, BoxLayout.Y_AXIS ) );
		IconPanel buttonBar = new IconPanel( this, new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		toolBar = new ToolBar( this, true );
		toolBar.setOpaque( false );
		buttonBar.add( toolBar );
		buttonBar.setAlignmentX( 0f );
		top.add( buttonBar );
		optionsPanel = new ToolOptionsPanel( this );
		// the bar hides itself for some tools; its place keeps its height so the canvas stays put
		JPanel optionBar = new JPanel( new BorderLayout() );
		optionBar.add( optionsPanel, BorderLayout.CENTER );
		optionBar.setPreferredSize( new Dimension( 200, optionsPanel.getPreferredSize().height ) );
		optionBar.setAlignmentX( 0f );
		top.add( optionBar );
		HeaderPanel header = new HeaderPanel( this );
		header.setPreferredSize( new Dimension( 200, 20 ) );
		header.setAlignmentX( 0f );
		top.add( header );

		// the canvas: image, grid and selection overlay stacked in a ruler scroll pane
		drawPanel = new JPanel( null );
		drawPanel.setOpaque( false );
		controlPanel = new SelectionMaskPanel( this, 0, 0, 200, 200 );
		canvas = new ImageCanvas( this, controlPanel, 0, 0, 200, 200 );
		backgroundCanvas = new BackgroundCanvas( this, 200, 200, 200, 200 );
		// the grid lies over the (opaque) image and under the selection, hidden until View shows it
		drawPanel.add( controlPanel );
		drawPanel.add( backgroundCanvas );
		drawPanel.add( canvas );
		backgroundCanvas.setVisible( false );
		previewPanel = canvas;
		// the keys held decide how a new selection merges, read before the canvas takes the press
		controlPanel.addMouseListener( new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed( MouseEvent e ) {
				syncModifiers();
			}
		} );
		controlPanel.addMouseListener( new CanvasMouseAdapter( this ) );
		controlPanel.addMouseMotionListener( new MouseMotionAdapter() {
			@Override
			public void mouseDragged( MouseEvent e ) {
				canvas.onMouseDragged( e.getX(), e.getY() );
			}
		} );
		canvasScroll = new RulerScrollPane();
		canvasScroll.setViewportView( drawPanel );

		// the frame list window: frame control bar over the rows of frames
		canvasPanel = new SlotOverlayPanel( this );
		// the overlay paints only its highlights, so the window's background shows beneath it
		canvasPanel.setOpaque( false );
		canvasPanel.setLayout( new BoxLayout( canvasPanel, BoxLayout.X_AXIS ) );
		// a gap before each slot: slot i is child 2i+1, and no child comes after the last slot
		for ( int i = 0; i < frameLabels.length; i++ ) {
			canvasPanel.add( Box.createRigidArea( new Dimension( i == 0 ? 6 : 10, 24 ) ) );
			frameLabels[i] = new JLabel( frameIcons[i] );
			canvasPanel.add( frameLabels[i] );
		}
		canvasPanel.addMouseMotionListener( new SlotHoverListener( this ) );
		canvasPanel.addMouseListener( new SlotPressListener( this ) );
		contentPanel = new HighlightPanel( this );
		contentPanel.setLayout( new BoxLayout( contentPanel, BoxLayout.Y_AXIS ) );
		contentPanel.addMouseListener( new ListPressListener( this ) );
		contentPanel.addMouseMotionListener( new ListMoveListener( this ) );
		frameScroll = new JScrollPane( contentPanel );
		frameScroll.setPreferredSize( new Dimension( 200, 200 ) );
		frameScroll.getVerticalScrollBar().setUnitIncrement( 17 );
		JPanel frameWindow = new JPanel( new BorderLayout() );
		frameWindow.add( canvasPanel, BorderLayout.NORTH );
		frameWindow.add( frameScroll, BorderLayout.CENTER );
		frameWindow.setMinimumSize( new Dimension( 150, 100 ) );
		splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, canvasScroll, frameWindow );
		splitPane.setResizeWeight( 1.0 );

		// the status bar: child 0 the current tool, child 1 an empty place that takes no pointer,
		// then arrowLabels from child 2 on: zoom out, zoom in, the zoom, the message
		toolPanel = new ToolbarOverlayPanel( this );
		toolPanel.setLayout( new BoxLayout( toolPanel, BoxLayout.X_AXIS ) );
		statusLabel = new JLabel( cellIcons[2][0] );
		statusLabel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 20 ) );
		toolPanel.add( statusLabel );
		toolPanel.add( Box.createRigidArea( new Dimension( 0, 0 ) ) );
		for ( int i = 0; i < 2; i++ ) {
			arrowLabels[i] = new JLabel( i == 0 ? "-" : "+", JLabel.CENTER );
			arrowLabels[i].setFont( new Font( "SansSerif", Font.BOLD, 14 ) );
			arrowLabels[i].setPreferredSize( new Dimension( 22, 20 ) );
			arrowLabels[i].setMaximumSize( new Dimension( 22, 20 ) );
		}
		arrowLabels[2] = zoomLabel = new JLabel( "100%", JLabel.CENTER );
		zoomLabel.setPreferredSize( new Dimension( 60, 20 ) );
		arrowLabels[3] = messageLabel = new JLabel( " " );
		for ( int i = 0; i < arrowLabels.length; i++ ) {
			toolPanel.add( arrowLabels[i] );
		}
		toolPanel.setBorder( BorderFactory.createEmptyBorder( 1, 4, 1, 4 ) );
		toolPanel.addMouseListener( new BoardMouseListener( this ) );
		toolPanel.addMouseMotionListener( new TooltipMotionListener( this ) );

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( top, BorderLayout.NORTH );
		getContentPane().add( splitPane, BorderLayout.CENTER );
		getContentPane().add( toolPanel, BorderLayout.SOUTH );
	}

	/** the open/save chooser, one filter per extension of each group in fileExtensions */
	private void buildFileChooser() {
		fileChooser = new JFileChooser();
		fileChooser.setAccessory( new ImagePreviewPanel( this, fileChooser ) );
		fileChooser.addActionListener( new FileChooserListener( this ) );
		fileFilters = new FileFilter[fileExtensions.length][];
		for ( int i = 0; i < fileExtensions.length; i++ ) {
			fileFilters[i] = new FileFilter[fileExtensions[i].length];
			for ( int j = 0; j < fileExtensions[i].length; j++ ) {
				fileFilters[i][j] = new FileNameExtensionFilter( fileExtensions[i][j].toUpperCase() + " File", fileExtensions[i][j] );
			}
		}
	}

	/** prepares the chooser for a group of file types */
	private void setFilterGroup( int group ) {
		lastIndex = group;
		filterIndex = 0;
		fileChooser.resetChoosableFileFilters();
		fileChooser.setAcceptAllFileFilterUsed( false );
		for ( int j = 0; j < fileFilters[group].length; j++ ) {
			fileChooser.addChoosableFileFilter( fileFilters[group][j] );
		}
		fileChooser.setFileFilter( fileFilters[group][0] );
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		dispatchMenuAction( Integer.parseInt( e.getActionCommand() ) );
	}

	/**
	 * Runs a menu or tool bar action. 0-12 are the tool bar buttons in ToolBar.tooltips order; the
	 * higher numbers are the menu items of menuItems.
	 */
	protected final void dispatchMenuAction( int action ) {
		switch ( action ) {
		case 0: // New Animation
			if ( newDialog == null ) newDialog = new NewAnimationDialog( this );
			newDialog.openDialog();
			break;
		case 1: frameDialogs().showDialog( 1, 0, true ); break;
		case 2: openImageFile(); break;
		case 3: saveAs( currentFile2, 0 ); break;
		case 4: case 5: undoRedo( action == 4 ); break;
		case 6: flattenLayers(); break;
		case 7: commitEdit( 1 ); break;
		case 8: commitPaste( 1 ); break;
		case 9: selectAll(); break;
		case 10: finishPending(); break;
		case 11: subtractMask(); break;
		case 12: // Animate: a new player each time, its close() disposes it
			previewDialog = new AnimationPreviewDialog( this );
			foreColorPanel.controls = previewDialog.buttons;
			playState = previewDialog.frameView;
			previewDialog.setupForMode( 1 );
			previewDialog.dialog.setLocationRelativeTo( this );
			previewDialog.dialog.setVisible( true );
			break;
		case 13: saveAs( currentFilePath, 0 ); break;
		case 14: new LoaderThread( this ).start(); break;
		case 15: exitApplication(); break;
		case 16: frameDialogs().showDialog( 0, 0, false ); break;
		case 17: frameDialogs().showDialog( 3, 2, false ); break;
		case 18: frameDialogs().showDialog( 2, 1, true ); break;
		case 19: optionDialogs().showDialog( false, 1 ); break;
		case 20: stepZoom( 1 ); break;
		case 21: stepZoom( 0 ); break;
		case 22: resetZoom(); break;
		case 23:
			canvasScroll.setHeadersVisible( canvasScroll.getColumnHeader() == null || canvasScroll.getColumnHeader().getView() == null );
			canvasScroll.revalidate();
			break;
		case 24:
			backgroundCanvas.setVisible( !backgroundCanvas.isVisible() );
			break;
		case 25: optionDialogs().showDialog( false, 0 ); break;
		case 26: optionDialogs().showDialog( true, 2 ); break;
		case 27: case 37: // Repeat Last Effect, Set Filter Brush: jobs 31-33, a later issue
			break;
		case 28: showFrame( 0, "Artistic Text" ); break;
		case 29: case 30: // Screen Recorder / Screen Capture: jobs 56-57, a later issue
			break;
		case 31: palette.setVisible( true ); break;
		case 32:
			if ( colorChooser == null ) colorChooser = new CustomColorChooser( this );
			JColorChooser.createDialog( this, "Custom Color", false, colorChooser, null, null ).setVisible( true );
			break;
		case 33: case 36: // Help Topics, License
			if ( helpDialog == null ) helpDialog = new HelpDialog( this, new AlwaysShowingFrame( this ) );
			helpDialog.resetNavigation( true, 0 );
			break;
		case 34: case 35: // Download Help / Check For Updates: jobs 53-54, a later issue
			break;
		default:
			break;
		}
	}

	/**
	 * Undo (true) steps the current frame back to its state before the last stroke, redo steps it
	 * forward again; the canvas reloads that state's pixel file
	 */
	private void undoRedo( boolean undo ) {
		UndoHistory history = currentFrame.frameData;
		if ( undo ) {
			if ( history.popName( true ) == null ) return;
			history.selectName( 1 );
		} else {
			if ( history.redoNames.isEmpty() ) return;
			history.undoNames.push( history.redoNames.pop() );
			history.selectName( 0 );
		}
		canvas.loadImage( pixelBuffers[0], 1 );
		layers[0].setRGB( 0, 0, documentSize[0], documentSize[1], pixelBuffers[0], 0, bufferSize[0] );
		updateThumbnail();
		canvas.repaint();
		undoEdit();
	}

	private FrameOptionsDialog frameDialogs() {
		if ( frameDialog == null ) frameDialog = new FrameOptionsDialog( this );
		return frameDialog;
	}

	private AnimationOptionsDialog optionDialogs() {
		if ( optionsDialog == null ) optionsDialog = new AnimationOptionsDialog( this );
		return optionsDialog;
	}

	/** ends the program and removes the frames' pixel files; asking to save unsaved work is a later issue's */
	protected final void exitApplication() {
		deleteFrameFiles();
		dispose();
		System.exit( 0 );
	}

	/**
	 * the window's layout after a resize: the frame list window keeps room for a frame row; a
	 * maximised window is laid out by MainWindowStateListener
	 */
	protected final void handleResize( Component c ) {
		if ( c == this && splitPane != null && getExtendedState() != JFrame.MAXIMIZED_BOTH && getWidth() > 400 ) {
			splitPane.setDividerLocation( getWidth() - 240 );
		}
	}

	// ---------------------------------------------------------------- frames

	/** the pixel files of every undo and redo state of the frames */
	private void deleteFrameFiles() {
		for ( int i = 0; i < frames.size(); i++ ) {
			UndoHistory history = ( (ImageFrame)frames.get( i ) ).frameData;
			for ( Object name : history.undoNames ) new java.io.File( (String)name ).delete();
			for ( Object name : history.redoNames ) new java.io.File( (String)name ).delete();
		}
	}

	/** drops the current animation before a new image is made */
	protected final void prepareNewImage() {
		deleteFrameFiles();
		frames.removeAllElements();
		contentPanel.removeAll();
		contentPanel.repaint();
		frameCount = 0;
		currentFrame = null;
		currentIndex[0] = currentIndex[1] = pendingSteps = -1;
	}

	/** replaces the animation by one frame of imageSize with the chosen background */
	protected final void createNewImage() {
		prepareNewImage();
		dims[0] = documentSize[0] = imageSize[0];
		dims[1] = documentSize[1] = imageSize[1];
		addFrame( blankImage( frameDialog == null ? 0 : frameDialog.backgroundType ), 0 );
		currentIndex[0] = pendingSteps = 0;
		showCurrentFrame();
	}

	/**
	 * an image of imageSize: 0 white, 1 texture, 2 gradient, 3 transparent, 4 foreground colour,
	 * 5 background colour
	 */
	private BufferedImage blankImage( int background ) {
		BufferedImage img = new BufferedImage( imageSize[0], imageSize[1], BufferedImage.TYPE_INT_ARGB );
		Paint[] paints = { Color.white, patternPaint,
			new java.awt.LinearGradientPaint( 0f, 0f, imageSize[0], 0f, stopFractions, stopColors ), null, penColors[0], penColors[1] };
		if ( paints[background] != null ) {
			Graphics2D g = img.createGraphics();
			g.setPaint( paints[background] );
			g.fillRect( 0, 0, imageSize[0], imageSize[1] );
			g.dispose();
		}
		return img;
	}

	/** adds a frame made from the image at the given place in the frame list */
	private ImageFrame addFrame( Image img, int at ) {
		int[] params = { 10, 0, 0, 0, 0, 0, 0, img.getWidth( null ), img.getHeight( null ), 0, 0, 0, 1, 0 };
		ImageFrame frame = new ImageFrame( this, img, params, false );
		frames.add( at, frame );
		contentPanel.add( frame.canvasPanel, at );
		frameCount = frames.size();
		frameStates = new int[frameCount];
		for ( int i = 0; i < frameCount; i++ ) {
			( (ImageFrame)frames.get( i ) ).setTitle( "Frame " + ( i + 1 ) );
		}
		contentPanel.revalidate();
		return frame;
	}

	/** shows the frame of the pressed frame list row on the canvas */
	protected final void showCurrentFrame() {
		if ( currentIndex[0] < 0 || currentIndex[0] >= frames.size() ) return;
		currentFrame = (ImageFrame)frames.get( currentIndex[0] );
		selectedFrames[0] = currentIndex[0];
		for ( int i = 0; i < frames.size(); i++ ) {
			( (ImageFrame)frames.get( i ) ).setActive( i == currentIndex[0] );
		}
		documentSize[0] = dims[0] = currentFrame.frameWidth;
		documentSize[1] = dims[1] = currentFrame.frameHeight;
		canvas.setScale( zoom );
		fitCanvas();
		canvas.drawDocument();
		contentPanel.repaint();
		updateMenuEnabled();
		updateStampButtons();
	}

	/** sizes the canvas stack to the image at the current zoom */
	private void fitCanvas() {
		int w = (int)( currentFrame.frameWidth * zoom ), h = (int)( currentFrame.frameHeight * zoom );
		canvas.setCanvasSize( w, h );
		controlPanel.resize( w, h );
		backgroundCanvas.setBounds( 0, 0, w, h );
		backgroundCanvas.width = w;
		backgroundCanvas.height = h;
		drawPanel.setPreferredSize( new Dimension( w, h ) );
		drawPanel.revalidate();
		drawPanel.repaint();
		canvasScroll.repaint();
		zoomLabel.setText( Math.round( zoom * 100 ) + "%" );
	}

	/** redraws the current frame's thumbnail from the main layer */
	protected final void updateThumbnail() {
		currentFrame.setImage( layers[0].getSubimage( 0, 0, documentSize[0], documentSize[1] ) );
		currentFrame.canvasPanel.repaint();
	}

	/** after a redraw: Undo and Redo follow the current frame's history */
	protected final void undoEdit() {
		boolean undo = currentFrame != null && currentFrame.frameData.undoNames.size() > 1;
		boolean redo = currentFrame != null && !currentFrame.frameData.redoNames.isEmpty();
		menuEntries[1][0].setEnabled( undo );
		menuEntries[1][1].setEnabled( redo );
		toolBar.setItemEnabled( 4, undo );
		toolBar.setItemEnabled( 5, redo );
	}

	/** a stroke was committed to the frame */
	protected final void recordAction( int kind, ImageFrame frame ) {
		frame.changed = true;
		undoEdit();
	}

	/** selection items follow whether the current frame has a selection */
	protected final void updateMenuEnabled() {
		boolean on = currentFrame != null && currentFrame.hasSelection;
		menuEntries[1][3].setEnabled( on );
		menuEntries[1][4].setEnabled( on );
		menuEntries[1][8].setEnabled( on );
		menuEntries[1][9].setEnabled( on );
		toolBar.setItemEnabled( 6, on );
		toolBar.setItemEnabled( 7, on );
		toolBar.setItemEnabled( 10, on );
		toolBar.setItemEnabled( 11, on );
	}

	/**
	 * frame control bar: first and previous need a frame before the current one, next and last one
	 * after it, delete a second frame
	 */
	protected final void updateStampButtons() {
		int at = frames.indexOf( currentFrame ), last = frames.size() - 1;
		boolean[] on = { at > 0, at > 0, at >= 0 && at < last, at >= 0 && at < last, at >= 0, last > 0 };
		for ( int i = 0; i < frameLabels.length; i++ ) {
			frameLabels[i].setEnabled( on[i] );
		}
	}

	/**
	 * stamp positions on the previous and next frame as {x0, y0, x1, y1} in view coordinates; 0
	 * where that frame has none
	 */
	protected final int[] getNeighborOffsets() {
		int[] out = new int[4];
		int at = frames.indexOf( currentFrame );
		for ( int i = 0; i < 2 && at >= 0; i++ ) {
			int n = at + ( i == 0 ? -1 : 1 );
			if ( n >= 0 && n < frames.size() ) {
				ImageFrame f = (ImageFrame)frames.get( n );
				out[2 * i] = (int)( f.stampPoint[0] * zoom );
				out[2 * i + 1] = (int)( f.stampPoint[1] * zoom );
			}
		}
		return out;
	}

	protected final void insertBlankFrame() {} // job 21: Insert Blank Frame, a later issue
	protected final void duplicateFrames( int mode ) {} // job 22: Duplicate Multiple Frames, a later issue
	protected final void resizeFrames( int mode ) {} // job 23: Resize Animation Frames, a later issue
	protected final void updateFrameTiming( int delay, int disposal, int x, int y ) {} // job 24: frame properties, a later issue
	protected final void setFrameDelay( int delay ) {} // job 27: animation properties, a later issue
	/**
	 * frame control bar slots 0-3 go to the first, previous, next and last frame; 4 and 5 (new,
	 * delete), 8 (frame from selection), 20 and 21 (Shift+A, Shift+Z) are jobs 17 and 26, a later issue
	 */
	protected final void applyHistoryAction( int action ) {
		int at = frames.indexOf( currentFrame ), last = frames.size() - 1;
		int[] target = { 0, Math.max( 0, at - 1 ), Math.min( last, at + 1 ), last };
		if ( action < 4 && frames.size() > 0 && target[action] != at ) {
			currentIndex[0] = pendingSteps = target[action];
			showCurrentFrame();
		}
	}
	protected final void commitFrame() {} // job 20: drop the moved selection, a later issue
	protected final void loadFileList() {} // job 1: New Animation from images, a later issue
	protected final void setStatusMessage( int id, String title ) {} // job 18: Merge Frames, a later issue

	// ---------------------------------------------------------------- view

	/** zoom out (0) or in (1) by a factor of two, 1/8 to 8 */
	protected final void stepZoom( int direction ) {
		double z = direction == 1 ? zoom * 2 : zoom / 2;
		if ( z < 0.125 || z > 8 || currentFrame == null ) return;
		zoom = z;
		canvas.setScale( zoom );
		fitCanvas();
	}

	protected final void resetZoom() {
		zoom = 0.5;
		stepZoom( 1 );
	}

	// ---------------------------------------------------------------- tools and colours

	/** the tool chosen in the palette; the canvas and the option bar follow it */
	protected final void setTool( int t ) {
		tool = drawMode = t;
		canvas.setTool( t );
		// the sliders take the tool's settings before the bar's layout for the tool narrows their ranges
		optionsPanel.configureSliders( t );
		optionsPanel.setMode( t );
		messageLabel.setText( t >= 0 && t < ResourceProvider.TOOL_DESCRIPTIONS.length ? ResourceProvider.TOOL_DESCRIPTIONS[t] : " " );
	}

	/** an option bar slider: alpha, stroke size, space, arc size, shape size, tolerance, font size */
	protected final void applySetting( int id, int value ) {
		int t = drawMode;
		// the setting each slider holds for the tool, as configureSliders loads them
		int[][] slots = { { 0 }, { t > 9 && t <= 20 ? 2 : t == 29 ? 17 : 1 },
			{ t == 24 ? 22 : t == 2 ? 4 : t >= 16 && t <= 19 ? 9 : t == 22 || t == 31 || t == 32 ? 6 : t == 29 ? 18 : 3 },
			{ t == 17 ? 12 : t == 29 ? 19 : 11 }, { 13 }, { 5 } };
		toolSettings[slots[id][0]] = value;
		if ( id == 0 ) canvas.setOpacity( value / 100f );
		if ( id == 4 && t == 30 ) stepStamp( this, stampIndex = value, 1 );
	}

	/** gradient stops of the default gradient, the ones flagged in PaletteDefaults */
	protected final void rebuildPalette() {
		int n = 0;
		for ( int i = 0; i < PaletteDefaults.defaultFlags.length; i++ ) {
			if ( PaletteDefaults.defaultFlags[i] ) n++;
		}
		stopColors = new Color[n];
		stopFractions = new float[n];
		n = 0;
		for ( int i = 0; i < PaletteDefaults.defaultFlags.length; i++ ) {
			if ( PaletteDefaults.defaultFlags[i] ) {
				stopColors[n] = PaletteDefaults.presetColors[i];
				stopFractions[n++] = PaletteDefaults.fractions[i];
			}
		}
		prepareGradient();
	}

	/** the canvas paints its gradients with the palette's stops and cycle method */
	protected final void prepareGradient() {
		gradientColors = stopColors;
		gradientFractions = stopFractions;
		cycleIndex = activeTool;
		// the radial focus point set in the gradient dialog, 30,30 its centre; one never set is the centre
		for ( int i = 0; i < 2; i++ ) {
			radialFocus[i] = focusScale[i] == 0 ? 30 : focusScale[i];
		}
	}

	/** the palette's paint mode (colour, texture, gradient) for the canvas, and its preview in the header */
	protected final void renderPreview() {
		paintMode = activeTool2;
		Graphics2D g = ( (BufferedImage)previewImage ).createGraphics();
		g.setPaint( activeTool2 == 1 ? patternPaint
			: activeTool2 == 2 ? new java.awt.LinearGradientPaint( 0f, 0f, 20f, 0f, stopFractions, stopColors ) : foreColor );
		g.fillRect( 0, 0, 20, 20 );
		g.dispose();
		// the palette's two colour swatches, and the brush tip in the new paint
		PaletteDefaults.emptyColors[0] = penColors[0];
		PaletteDefaults.emptyColors[1] = penColors[1];
		resizeBrush();
		repaint();
	}

	protected final void setPrimaryColor( Color c ) {
		foreColor = c;
		penColors[0] = c;
		linePaint = c;
		renderPreview();
	}

	protected final void setPrimaryColor( int r, int g, int b, int a ) {
		setPrimaryColor( new Color( r, g, b, a ) );
	}

	/**
	 * a colour from the palette (0) for its back swatch (mode 0) or front swatch (1), or picked
	 * from the image (1), which becomes the foreground
	 */
	protected final void applyColor( int source, int mode, Color c ) {
		if ( source == 0 && mode == 0 ) {
			penColors[1] = c;
			renderPreview();
		} else {
			setPrimaryColor( c );
		}
	}

	/** the palette's two swatches change places and become the foreground and background colour */
	protected final void swapColors() {
		Color[] swatches = PaletteDefaults.emptyColors;
		Color c = swatches[0];
		swatches[0] = swatches[1];
		penColors[1] = swatches[1] = c;
		setPrimaryColor( swatches[0] );
	}

	protected final void pickColor( Color c ) { setPrimaryColor( c ); }

	/**
	 * a key that keeps the selection for merging, or makes the oval and rectangle tools draw
	 * circles and squares: Ctrl, Shift, Alt or Shift+Alt
	 */
	protected final boolean isShiftDown() { return hasSelection || hasChanges || busy || isRotating; }

	/** the selection modifiers follow the keys held: Ctrl adds, Shift xors, Alt intersects, Shift+Alt subtracts */
	private void syncModifiers() {
		addModifier = hasSelection;
		xorModifier = hasChanges && !isRotating;
		intersectModifier = busy && !isRotating;
		subtractModifier = isRotating;
	}

	/** the colour picker's place, shown in the status bar */
	protected final void trackPointer( int x, int y ) {
		messageLabel.setText( x + ", " + y );
	}

	/** a right press on the canvas: the selection menu (1) or the background menu (0) */
	protected final void moveCursor( int x, int y, int kind ) {
		controlPanel.showPopup( x, y, kind );
	}

	/** a cell of the pattern grid becomes the texture, and texture the paint */
	protected final void markCell( int x, int y, int w, int h, int cell ) {
		setTexture( overlayImage.getSubimage( x, y, w, h ) );
	}

	/** the texture slot's paint, and the paint of the tools in texture mode */
	private void setTexture( BufferedImage tile ) {
		BufferedImage copy = new BufferedImage( tile.getWidth(), tile.getHeight(), BufferedImage.TYPE_INT_ARGB );
		copy.createGraphics().drawImage( tile, 0, 0, null );
		checkerPaint = ImageFills.createTexturePaint( copy );
		patternPaint = checkerPaint;
		palette.setMode( 1 );
	}

	/** the brush tip picked in the palette's tip grid */
	protected final void setFrame2( int tip ) {
		frameIndex = tip;
		resizeBrush();
	}

	/** tool 7: the square of the size setting around the point becomes the texture */
	protected final void setBrushSize( int x, int y ) {
		int s = Math.max( 1, toolSettings[1] );
		x = Math.max( 0, Math.min( x - s / 2, documentSize[0] - s ) );
		y = Math.max( 0, Math.min( y - s / 2, documentSize[1] - s ) );
		setTexture( layers[0].getSubimage( x, y, Math.min( s, documentSize[0] ), Math.min( s, documentSize[1] ) ) );
	}

	/**
	 * the brush as the size setting wide: the tip's shape in the current paint (colour, texture or
	 * gradient), or from 50 on the image tip (gradientImage's top-left rowCount square) as it is;
	 * its pixels in brushPixels with rows 100 apart
	 */
	protected final void resizeBrush() {
		brushWidth = brushHeight = Math.max( 1, Math.min( 100, toolSettings[1] ) );
		BufferedImage tip = new BufferedImage( brushWidth, brushHeight, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = tip.createGraphics();
		if ( frameIndex >= 50 ) {
			g.drawImage( gradientImage, 0, 0, brushWidth, brushHeight, 0, 0, rowCount, rowCount, null );
		} else {
			g.drawImage( brushItems[frameIndex], 0, 0, brushWidth, brushHeight, null );
			g.setComposite( java.awt.AlphaComposite.SrcIn );
			g.setPaint( paintMode == 1 ? patternPaint : paintMode == 2
				? new java.awt.LinearGradientPaint( 0f, 0f, gradientType == 0 ? 0f : brushWidth, gradientType == 1 ? 0f : brushHeight, stopFractions, stopColors ) : penColors[0] );
			g.fillRect( 0, 0, brushWidth, brushHeight );
		}
		g.dispose();
		tip.getRGB( 0, 0, brushWidth, brushHeight, brushPixels, 0, 100 );
	}
	protected final void prepareFilterBrush() {} // job 33: filter brush, a later issue

	/**
	 * what the erasers rub in: nothing for the transparent eraser (0), the frame's first saved
	 * state for the eraser back to the original image (1)
	 */
	protected final void prepareRubSource( int which ) {
		int w = currentFrame.frameWidth, h = currentFrame.frameHeight;
		originalImage = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		if ( which == 1 ) {
			int[] pixels = new int[w * h];
			try {
				IconLoader.loadPixels( (String)currentFrame.frameData.undoNames.get( 0 ), pixels, w, h, w );
			} catch ( java.io.IOException e ) {
				ErrorLogger.logSevere( e.toString() + " :prepareRubSource:", 1 );
			}
			originalImage.setRGB( 0, 0, w, h, pixels, 0, w );
		}
		currentFrame.rubSourceLoaded[which] = true;
		currentFrame.rubSourceLoaded[1 - which] = false;
	}

	/** before the first magic wand fill: the original image, and a clear overlay to mark the fill in */
	protected final void loadOriginalImage() {
		prepareRubSource( 1 );
		ImageFills.clearRegion( layerGraphics[1], bufferSize[0], bufferSize[1] );
		layers[1].getRGB( 0, 0, bufferSize[0], bufferSize[1], pixelBuffers[1], 0, bufferSize[0] );
	}

	/** Ctrl with the fill tool: the same fill at the same point on every frame */
	protected final void alternateFill( int mode ) {
		int at = currentIndex[0], x = canvas.startX, y = canvas.startY;
		boolean held = addModifier;
		addModifier = false;
		for ( int i = 0; i < frames.size(); i++ ) {
			currentIndex[0] = i;
			showCurrentFrame();
			canvas.applyToolAt( (int)( x * zoom ), (int)( y * zoom ) );
		}
		addModifier = held;
		currentIndex[0] = at;
		showCurrentFrame();
	}

	/** a stamp press before any stamp was taken from a selection stamps the star shape in the current paint */
	protected final void undoDraft() {
		if ( stampSize[0] > 1 || stampSize[1] > 1 ) return;
		if ( shapeSlots[2] == null ) createCustomShape( 2 );
		java.awt.Rectangle r = shapeSlots[2].getBounds();
		Graphics2D g = stampImage.createGraphics();
		g.setRenderingHint( java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON );
		g.translate( -r.x, -r.y );
		g.setPaint( paintMode == 1 ? patternPaint : penColors[0] );
		g.fill( shapeSlots[2] );
		g.dispose();
		stampSize[0] = r.width + 1;
		stampSize[1] = r.height + 1;
		stepStamp( this, stampIndex, 1 );
	}
	protected final void enableReset() {} // job 33: filter brush, a later issue
	protected final void exportDirect() {} // job 31: apply an effect, a later issue
	protected final boolean openImageFile2() { return false; } // job 34: effect texture, a later issue
	protected final void startTextEffect( int[] options, JTextArea text, Font font ) {} // job 35: artistic text, a later issue
	protected final void fillRegion( Graphics2D g, int x, int y, int w, int h ) {} // job 35: artistic text, a later issue

	/** tool 33 and the Effects menu open the artistic text dialog */
	protected final void showFrame( int mode, String title ) {} // job 35: artistic text, a later issue

	/** the stamp drawn 1 + index / 4 times its size, index -3 to 4 */
	static void stepStamp( AnimationEditor editor, int index, int step ) {
		double factor = ToolOptionsPanel.toZoomFactor( index * step );
		stampSize[2] = Math.max( 1, (int)( stampSize[0] * factor ) );
		stampSize[3] = Math.max( 1, (int)( stampSize[1] * factor ) );
		toolSettings[13] = index;
	}
	static void nudgeSelection( AnimationEditor editor, int delta ) {} // job 20: move the selection, a later issue
	/** the circle the curved text runs along, until a selection gives another curve */
	static void createCircleShape( int slot ) {
		textShapes[slot] = new Ellipse2D.Double( 0, 0, 200, 200 );
	}

	/** the stamp shape before one is taken from a selection: a five-pointed star 50 pixels wide */
	static void createCustomShape( int slot ) {
		GeneralPath star = new GeneralPath();
		for ( int i = 0; i < 10; i++ ) {
			double r = i % 2 == 0 ? 25 : 10, a = Math.PI * i / 5 - Math.PI / 2;
			if ( i == 0 ) star.moveTo( 25 + r * Math.cos( a ), 25 + r * Math.sin( a ) );
			else star.lineTo( 25 + r * Math.cos( a ), 25 + r * Math.sin( a ) );
		}
		star.closePath();
		shapeSlots[slot] = star;
	}
	static void createTransformedShapes( int slot ) {} // job 16: shape from the selection, a later issue

	// ---------------------------------------------------------------- selection and clipboard

	protected final void flattenLayers() {} // job 11: Cut, a later issue
	protected final void commitEdit( int mode ) {} // job 11: Copy, a later issue
	protected final void commitPaste( int mode ) {} // job 11: Paste, a later issue
	protected final void selectAll() {} // job 12: Select All, a later issue
	protected final void finishPending() {} // job 12: Deselect, a later issue
	protected final void subtractMask() {} // job 12: Invert Select, a later issue
	protected final void copyToLayers( int which ) {} // job 13: selection on all frames, a later issue
	protected final void clearLayers( int which ) {} // job 13: deselect on all frames, a later issue
	protected final void applyPaintStroke() {} // job 14: fill selection, a later issue
	protected final void applySelection() {} // job 14: replace colour, a later issue
	protected final void startRender( int mode ) {} // job 14: on unlocked frames, a later issue
	protected final void applyCanvasSize( int use ) {} // job 15: selection as brush/texture, a later issue
	protected final void clearFrames() {} // job 15: selection as stamp, a later issue
	protected final void startSoundTask() {} // job 15: selection as effect texture, a later issue
	protected final void startOperation( int op ) {} // job 7: crop as new animation, a later issue

	// ---------------------------------------------------------------- files

	/** a path picked in the chooser from a group of file types; null when cancelled */
	protected final String chooseOpenFile( int group ) {
		setFilterGroup( group );
		if ( fileChooser.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION ) return null;
		return fileChooser.getSelectedFile().getAbsolutePath();
	}

	protected final void openImageFile() {} // job 3: open an image or animation, a later issue
	protected final void saveAs( String path, int mode ) {} // jobs 4 and 6: save, a later issue
	protected final void loadSoundFile() {} // job 30: load a sound, a later issue
	protected final void setProcessingState( boolean done ) {} // job 56: screen recorder, a later issue
	protected final void updateHelpText() {} // job 52: print a help page, a later issue

	/** whether a file of this extension is one of the image types (fileExtensions group 1) */
	static boolean isSupportedImage( String ext ) {
		return ext != null && java.util.Arrays.asList( fileExtensions[1] ).contains( ext.toLowerCase() );
	}

	static void collectGarbage() {
		System.gc();
	}

	// background tasks run by DownloadWorker (jobs 4, 5, 53, 54, 62), a later issue
	static void onTaskDone() {}
	static void access$800( AnimationEditor editor ) {}
	static void access$900( AnimationEditor editor ) {}
	static void access$1000( AnimationEditor editor, String path ) {}
	static void access$1100( AnimationEditor editor ) {}
	protected final void startRefreshTimer() {}
	protected final void runFlaggedTask() {}
	protected final void runUnflaggedTask() {}
	protected final void runAuxiliaryTask() {}
	protected final void runExtraTask() {}

	/** stamp positions of the neighbour frames, refreshed when another frame is shown */
	final class StampMarkers {
		int[] neighbors = new int[4];

		void refresh() {
			controlPanel.updateStampPositions();
		}
	}

	/** the preview dialog's control buttons that playback enables and disables */
	static final class PreviewControls {
		Component[] controls;
	}

	/** the colour menus the text dialog shows */
	final class ColorMenus {
		boolean fromDialog;
		JPopupMenu[] popupMenus = new JPopupMenu[6];

		ColorMenus() {
			for ( int i = 0; i < popupMenus.length; i++ ) popupMenus[i] = new JPopupMenu();
		}

		void updateMenus() {} // job 35: text colour, a later issue
	}

	/** the wait cursor while a background task runs */
	final class BusyState {
		void setBusy( boolean on ) {
			setCursor( Cursor.getPredefinedCursor( on ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR ) );
		}
	}
}//End Public Class AnimationEditor
