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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.w3c.dom.Node;

/**
 * The main window: menu bar, button tool bar, drawing option bar, the canvas with its selection
 * overlay, the frame list window with its frame control bar, and the status bar. It also floats
 * the tool palette and holds the state that the panels, dialogs and listeners share.
 */
public class AnimationEditor extends JFrame implements Constants, CanvasListener, IdConstants, ActionListener {

	private static final long serialVersionUID = 42L;

	/** file picked in the file chooser and its folder */
	static String chosenFile, resourceDir;
	/** path the current animation is saved to, and the folder last written */
	static String currentFilePath, lastDir;
	static Vector loadedImages = new Vector();
	/** swatch cell size in pixels */
	static int swatchSize = 20;

	/** menu titles, the help topics file .. help */
	static final String[] menuTitles = { "File", "Edit", "Frame", "View", "Animation", "Effects", "Tools", "Help" };
	/**
	 * Items per menu as "label:action"; "-" is a separator. Actions 0-12 are also the tool bar's
	 * buttons (ToolBar.tooltips), so both reach dispatchMenuAction with the same number.
	 */
	static final String[][] menuItems = {
		{ "New Animation:0", "New Blank Frame:1", "Open...:2", "Save:13", "Save As...:3", "-", "Export Movie...:60", "Zipped Html Bundle:61", "Open Output Folder:14", "-", "Exit:15" },
		{ "Undo:4", "Redo:5", "-", "Cut:6", "Copy:7", "Paste:8", "-", "Select All:9", "Deselect:10", "Invert Select:11" },
		{ "Insert Blank Frame:16", "Duplicate Multiple Frames:17", "Resize Animation Frames:18", "Set Frame Properties:19" },
		{ "Zoom In:20", "Zoom Out:21", "Actual Size:22", "-", "Show/Hide Rulers:23", "Show/Hide Grid:24" },
		{ "Set Animation Properties:25", "Set Default Properties:26", "-", "Animate:12" },
		{ "Repeat Last Effect:27", "Set Filter Brush:37", "Effect On New Frames:38", "Artistic Text:28" },
		{ "Screen Recorder:29", "Screen Capture:30", "Tool Palette:31", "Custom Color:32" },
		{ "Help Topics:33", "Download Help:34", "Check For Updates:35", "License:36" }
	};
	/** tooltips of the status bar's children: tool icon, gap, zoom out, zoom in, zoom, message */
	String[] menuLabels = { "Current Tool", "", "Zoom Out", "Zoom In", "Zoom", "" };

	// windows, panels and dialogs
	ImageCanvas canvas;
	SelectionMaskPanel selectionPanel;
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
	ListCellRenderer fontRenderer = new FontListRenderer();
	Font[] fonts;
	MemoryMonitor memoryMonitor;

	// the frames
	ImageFrame currentFrame;
	int frameCount, activeIndex = -1, pendingSteps = -1;
	int[] currentIndex = { -1, -1 }, statusIndex = { -1, -1 }, slotIndex = { -1, -1 },
		frameStates = new int[0], selectedFrames = { 0 };
	StampMarkers stampMarkers = new StampMarkers();
	PreviewControls previewControls = new PreviewControls();
	AnimationPanel playbackPanel;
	ColorMenus colorMenus = new ColorMenus();
	BusyState busyState = new BusyState();

	// tools and drawing state
	int tool = 100, drawMode = 100, gradientCycle, paletteMode, paintMode, fillMode, gradientType, cycleIndex,
		brushWidth = 10, brushHeight = 10, brushShape, brushEffectOptions, alphaValue,
		stampIndex, brushTip, tipSize = 10, cellWidth = 20, cellHeight = 20,
		textX, textY, selectedIndex, animationSpeed;
	/** stroke cap, line style, arrow and join, as the option bar sets them */
	int[] strokeOptions = new int[4];
	boolean addModifier, xorModifier, intersectModifier, subtractModifier, filterBrushSet, isDrawing,
		colorPickPending, popupPending, previewPlaying, hasProject, bundling, autoSave, canPaste, showGrid2, hasSound;
	/** key state kept by KeyShortcutDispatcher: Ctrl, Shift, Alt and Shift+Alt */
	boolean ctrlDown, shiftDown, altDown, shiftAltDown;
	double zoom = 1.0;
	Color foreColor = Color.black, fillColor = Color.white, bgColor = Color.white;
	Color[] stopColors, gradientColors;
	float[] stopFractions, gradientFractions;
	Paint backgroundPaint, bgPaint, gridPaint, linePaint = Color.black, patternPaint;
	TexturePaint checkerPaint;
	BufferedImage backImage, backupImage, brushEffect, loadedImage, shadowImage, originalImage, overlayImage;
	Image image, previewImage, logoImage;

	// files and background tasks; the site folder and update packages are the update task's
	String latestVersion, exportPath, lastExportPath, lastProjectPath, soundFileName;
	String[] fileNames = { "pma" }, savePaths = { "pmaUpdate.zip" }, altSavePaths = { "pmaUpdateJRE.zip" };
	int mode, lastIndex, filterIndex, downloadSize;
	boolean downloaded, converted;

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
		optionsMenu = colorPopup( false );
		colorMenu = colorPopup( true );
		addEffectItems( bar.getMenu( 5 ) );
	}

	/**
	 * The Effects menu's submenus: a group name, then "id:title" per effect of IdConstants.allIds.
	 * Ids under 100 open the dialog's option page, the others its slider page (Editor.setMode).
	 */
	static final String[][] effectMenus = {
		{ "Color", "99:Grayscale", "203:Brightness/Contrast", "100:Threshold", "102:Tint", "103:Reduce Bits", "131:Add Color",
			"132:Solarize", "133:Auto Levels", "300:Color Balance", "301:Hue/Saturation/Brightness", "302:Gamma", "303:Sepia Tone",
			"113:Quantize Colors", "212:Directional Light" },
		{ "Transform", "95:Flip", "205:Rotate and Zoom", "97:Mirror", "322:Offset", "202:Tile" },
		{ "Blur and Sharpen", "105:Box Blur", "106:Gaussian Blur", "310:Spin Blur", "311:Spin Smear", "312:Zoom Blur",
			"304:Motion Blur", "135:Sharpen", "110:Sharpen Edges", "323:Unsharp Mask", "114:Edge Enhance", "104:Find Edges" },
		{ "Noise", "117:Add Noise", "118:Salt and Pepper", "219:Color Noise", "121:Median", "119:Maximum", "115:Minimum",
			"108:Dilate", "109:Erode" },
		{ "Distort", "201:Stretch", "240:Diffuse", "122:Mosaic", "128:Sort Rows", "129:Sort Columns", "213:Repeat", "127:Jitter",
			"400:Twirl", "206:Wave", "232:Pinch", "233:Punch", "224:Magnify", "234:Shrink", "501:Whirl and Pinch", "227:Shake",
			"130:Corner Twirl", "237:Skew", "402:Sphere", "214:Lens", "217:Spin and Zoom", "229:Ripple", "230:Sine Warp",
			"600:Water Ripple", "241:Horizontal Wave", "242:Vertical Wave", "210:Slide Rows", "211:Slide Columns",
			"308:Row Waves", "309:Column Waves", "223:Sawtooth" },
		{ "Artistic", "116:Glass Tiles", "239:Color Fringe", "209:Oil Paint", "124:Soften Edges", "120:Pencil Sketch",
			"112:Scribble", "107:Scan Lines", "500:Border", "123:Posterize", "305:Contour", "134:Emboss", "324:Soft Glow" },
		{ "Light", "228:Light Rings", "403:Vignette", "314:Negative Circle", "602:Colored Glow", "404:Spotlight",
			"317:Lighting Emboss", "601:Light Rays", "407:Star Burst" },
		{ "Particles", "221:Stars", "208:Spiky Stars", "215:Ovals", "225:Rectangles", "238:Strokes", "326:Dots", "401:Rain",
			"405:Snow", "321:Sparkles", "325:Bubbles", "136:Fire" },
		{ "Texture", "125:Texture Blend", "327:Bump Map", "319:Texture Ripple", "231:Displace" },
		{ "Render", "307:Plasma", "406:Marble", "328:Wood Rings" } };

	/** the effect items after the menu's own; their actions are 1000 + the effect id */
	private void addEffectItems( JMenu menu ) {
		menu.addSeparator();
		for ( String[] group : effectMenus ) {
			JMenu sub = new JMenu( group[0] );
			for ( int j = 1; j < group.length; j++ ) {
				int colon = group[j].indexOf( ':' );
				JMenuItem item = new JMenuItem( group[j].substring( colon + 1 ) );
				item.setActionCommand( String.valueOf( 1000 + Integer.parseInt( group[j].substring( 0, colon ) ) ) );
				item.addActionListener( this );
				sub.add( item );
			}
			menu.add( sub );
		}
		// nothing to repeat before an effect is applied
		menuEntries[5][0].setEnabled( false );
	}

	/**
	 * a colour swatch menu: the animation options' background swatch (fillColor, kept on OK) or the
	 * preview's background colour (bgColor)
	 */
	private JPopupMenu colorPopup( boolean options ) {
		JColorChooser chooser = new JColorChooser();
		chooser.setChooserPanels( new javax.swing.colorchooser.AbstractColorChooserPanel[] { chooser.getChooserPanels()[0] } );
		chooser.setPreviewPanel( new JPanel() );
		chooser.getSelectionModel().addChangeListener( e -> {
			if ( options ) fillColor = chooser.getColor();
			else bgColor = chooser.getColor();
			if ( options && optionsDialog != null ) optionsDialog.previewLabel.repaint();
			if ( !options && playbackPanel != null ) playbackPanel.repaint();
		} );
		JPopupMenu menu = new JPopupMenu();
		menu.add( chooser );
		return menu;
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
		selectionPanel = new SelectionMaskPanel( this, 0, 0, 200, 200 );
		canvas = new ImageCanvas( this, selectionPanel, 0, 0, 200, 200 );
		backgroundCanvas = new BackgroundCanvas( this, 200, 200, 200, 200 );
		// the grid lies over the (opaque) image and under the selection, hidden until View shows it
		drawPanel.add( selectionPanel );
		drawPanel.add( backgroundCanvas );
		drawPanel.add( canvas );
		backgroundCanvas.setVisible( false );
		previewPanel = canvas;
		// the keys held decide how a new selection merges, read before the canvas takes the press
		selectionPanel.addMouseListener( new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed( MouseEvent e ) {
				syncModifiers();
			}
		} );
		selectionPanel.addMouseListener( new CanvasMouseAdapter( this ) );
		selectionPanel.addMouseMotionListener( new MouseMotionAdapter() {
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
		// only image files are previewed (the preview refuses other types with a message)
		fileChooser.getAccessory().setVisible( group == 1 );
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		dispatchMenuAction( Integer.parseInt( e.getActionCommand() ) );
	}

	/** the effects dialog, made on first use */
	Editor effectDialog;
	/** the effect the dialog shows, which exportDirect runs */
	int runEffect = -1;

	/** the full-screen window of the last screen recording or capture */
	ScreenRecorder recorder;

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
		case 2: openFile( chooseOpenFile( 1 ) ); break;
		case 3: saveAs( chosenFile, 0 ); break;
		case 4: case 5: undoRedo( action == 4 ); break;
		case 6: flattenLayers(); break;
		case 7: commitEdit( 1 ); break;
		case 8: commitPaste( 1 ); break;
		case 9: selectAll(); break;
		case 10: finishPending(); break;
		case 11: subtractMask(); break;
		case 12: // Animate: a new player each time, its close() disposes it
			previewDialog = new AnimationPreviewDialog( this );
			// it opens wide enough for its control bar and tall enough for the canvas under the bar
			sizeDefaults[0] = Math.max( canvasSize[0], previewDialog.width + 40 );
			sizeDefaults[1] = canvasSize[1] + 100;
			previewControls.controls = previewDialog.buttons;
			playbackPanel = previewDialog.frameView;
			previewDialog.setupForMode( 1 );
			previewDialog.dialog.setLocationRelativeTo( this );
			previewDialog.dialog.setVisible( true );
			// the player drew on the canvas's layer: once it is closed, the canvas shows the current frame again
			canvas.drawDocument();
			break;
		case 13: // Save: to the file last saved or opened, else as Save As
			if ( currentFilePath == null ) saveAs( chosenFile, 0 );
			else startTask( 14 );
			break;
		case 14: new LoaderThread( this ).start(); break;
		case 15: exitApplication(); break;
		case 60: // Export Movie: an AVI file chosen in group 3
			if ( chooseSaveFile( 3, lastExportPath ) ) {
				lastExportPath = chosenFile;
				startTask( 6 );
			}
			break;
		case 61: // Zipped Html Bundle: the gif or swf of the default properties, beside pathNames[4]
			bundling = true;
			startTask( 11 + saveOptions[11] );
			break;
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
		case 26: // the Encode tab's Original and Compressed previews show the current frame
			previewCurrentFrame();
			optionDialogs().showDialog( true, 2 );
			break;
		case 27: // Repeat Last Effect: the dialog again with the last applied effect and its values
			runEffect = effectDialog.savedEffectId;
			effectDialog.restoreAndShow();
			multiSelect[0] = false;
			break;
		case 37: // Set Filter Brush: the next effect chosen from this menu goes to the filter brush
			isDrawing = true;
			messageLabel.setText( "Choose the filter brush's effect from the Effects menu" );
			break;
		case 38: // Effect On New Frames: the next effect or artistic text takes the Begin/End/# Frames scope
			multiSelect[0] = true;
			messageLabel.setText( "Choose the effect for the new frames from the Effects menu" );
			break;
		case 28: showFrame( 0, "Artistic Text" ); break;
		case 29: case 30: // Screen Recorder, Screen Capture: the editor steps aside and the region is dragged
			setVisible( false ); // on a still of the screen, taken once the windows beneath have repainted
			if ( recorder != null ) recorder.dispose();
			recorder = new ScreenRecorder( this );
			recorder.phase = 30 - action;
			javax.swing.Timer still = new javax.swing.Timer( 300, e -> {
				recorder.frameImage = recorder.robot.createScreenCapture( new java.awt.Rectangle( canvasWidth, canvasHeight ) );
				recorder.setAlwaysOnTop( true );
				recorder.setVisible( true );
			} );
			still.setRepeats( false );
			still.start();
			break;
		case 31: palette.setVisible( true ); break;
		case 32:
			if ( colorChooser == null ) colorChooser = new CustomColorChooser( this );
			JColorChooser.createDialog( this, "Custom Color", false, colorChooser, null, null ).setVisible( true );
			break;
		case 33: // Help Topics
			if ( helpDialog == null ) helpDialog = new HelpDialog( this, new AlwaysShowingFrame( this ) );
			helpDialog.resetNavigation( true, 0 );
			break;
		case 36: // License: the licence file the user picks is checked (and, if accepted, copied to the working folder and home)
			JFileChooser licenseChooser = new JFileChooser( lastDir );
			if ( licenseChooser.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION ) break;
			LicenseChecker.setLicensePath( licenseChooser.getSelectedFile().getAbsolutePath() );
			LicenseChecker.checkLicense();
			javax.swing.JOptionPane.showMessageDialog( this, LicenseChecker.isLicensed() ? "This copy is licensed."
					: "The file is not a valid licence.", "License", javax.swing.JOptionPane.INFORMATION_MESSAGE );
			break;
		case 34: case 35: // Download Help (mode -1), Check For Updates (mode 0); finishTask takes the result
			mode = action == 34 ? -1 : 0;
			busyState.setBusy( true );
			new DownloadWorker( this ).execute();
			break;
		default:
			if ( action >= 1000 ) showEffect( action - 1000, actionTitle( action ) );
			break;
		}
	}

	/**
	 * opens the modal effect dialog for an effect of IdConstants.allIds; while isDrawing (Set Filter
	 * Brush) its Apply keeps the effect for the filter brush instead of running it
	 */
	protected final void showEffect( int id, String title ) {
		if ( effectDialog == null ) effectDialog = new Editor( this );
		// the texture effects start from the first built-in texture
		if ( loadedImage == null ) loadedImage = Globals.swatchImages[0];
		runEffect = id;
		// setMode's slider changes already redraw the preview from the current frame's part of its thumbnail
		System.arraycopy( currentFrame.imageBounds, 0, cropRect, 0, 4 );
		effectDialog.setMode( id < 100 ? 0 : 1, id );
		effectDialog.showEffect( title );
		isDrawing = multiSelect[0] = false;
	}

	/** the title of an effect item's action */
	private String actionTitle( int action ) {
		for ( String[] group : effectMenus ) {
			for ( int j = 1; j < group.length; j++ ) {
				if ( group[j].startsWith( ( action - 1000 ) + ":" ) ) return group[j].substring( group[j].indexOf( ':' ) + 1 );
			}
		}
		return "";
	}

	/**
	 * Opens an image as a one-frame animation, or a GIF as its frames with their delays, disposal
	 * and offsets. A file that is no image is refused with the chooser preview's message and
	 * changes nothing. Null (a cancelled chooser) does nothing.
	 */
	protected final void openFile( String path ) {
		if ( path == null ) return;
		java.util.Vector params = new java.util.Vector(), images = null;
		int[] size = new int[2];
		try {
			if ( isSupportedImage( IconLoader.getExtension( path ) ) ) images = readFrames( path, params, size );
		} catch ( Exception e ) {
			images = null;
		}
		if ( images == null || images.isEmpty() ) {
			javax.swing.JOptionPane.showMessageDialog( this, "Unable to Open File : " + path, "Error Open Image", javax.swing.JOptionPane.ERROR_MESSAGE );
			return;
		}
		prepareNewImage();
		for ( int i = 0; i < images.size(); i++ ) {
			ImageFrame frame = addFrame( (Image)images.get( i ), i );
			System.arraycopy( (int[])params.get( i ), 0, frame.params, 0, 4 );
		}
		imageSize[0] = canvasSize[0] = size[0];
		imageSize[1] = canvasSize[1] = size[1];
		currentFilePath = path.toLowerCase().endsWith( ".gif" ) ? path : null;
		lastDir = new java.io.File( path ).getParent();
		setTitle( "Acop - " + new java.io.File( path ).getName() );
		currentIndex[0] = pendingSteps = 0;
		showCurrentFrame();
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

	/**
	 * ends the program and removes the frames' pixel files; with unsaved work it first asks: Yes
	 * saves (Save's way) and ends when the save is done, No ends, Cancel goes back
	 */
	protected final void exitApplication() {
		if ( hasUnsavedWork() ) {
			int answer = javax.swing.JOptionPane.showConfirmDialog( this, "Save changes to the animation before exit?", "Exit",
				javax.swing.JOptionPane.YES_NO_CANCEL_OPTION );
			if ( answer == javax.swing.JOptionPane.CANCEL_OPTION || answer == javax.swing.JOptionPane.CLOSED_OPTION ) return;
			if ( answer == javax.swing.JOptionPane.YES_OPTION ) {
				if ( currentFilePath == null && chooseSaveFile( 0, chosenFile ) ) currentFilePath = chosenFile;
				if ( currentFilePath != null ) startTask( 15 );
				return;
			}
		}
		deleteFrameFiles();
		dispose();
		System.exit( 0 );
	}

	/** a frame was drawn on, frames were added, removed or resized, or animation or frame properties were set, since the last save */
	final boolean hasUnsavedWork() {
		for ( int i = 0; i < frames.size(); i++ ) {
			if ( ( (ImageFrame)frames.get( i ) ).changed ) return true;
		}
		return dirtyFlags[0];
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
			deleteFrameFiles( (ImageFrame)frames.get( i ) );
		}
	}

	/** the pixel files of every undo and redo state of one frame */
	private static void deleteFrameFiles( ImageFrame frame ) {
		for ( Object name : frame.frameData.undoNames ) new java.io.File( (String)name ).delete();
		for ( Object name : frame.frameData.redoNames ) new java.io.File( (String)name ).delete();
	}

	/**
	 * drops the current animation, its selection, file and sound, before a new image is made; the new
	 * one starts from the default properties (loop, transparency, direction and background colour)
	 */
	protected final void prepareNewImage() {
		finishPending();
		currentFilePath = null;
		System.arraycopy( animationOptions, 6, animationOptions, 0, 3 );
		backgroundColors[0] = bgColor = backgroundColors[1];
		soundFileName = null;
		hasSound = false;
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
		dims[0] = documentSize[0] = canvasSize[0] = imageSize[0];
		dims[1] = documentSize[1] = canvasSize[1] = imageSize[1];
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

	/** adds a frame made from the image at the given place in the frame list; the player draws it over its background (params[13]) */
	private ImageFrame addFrame( Image img, int at ) {
		int[] params = { 10, 0, 0, 0, 0, 0, 0, img.getWidth( null ), img.getHeight( null ), 0, 0, 0, 1, 1 };
		ImageFrame frame = new ImageFrame( this, img, params, false );
		frames.add( at, frame );
		contentPanel.add( frame.canvasPanel, at );
		renumberFrames();
		return frame;
	}

	/** after frames were added or removed: the count, the discard states and the titles follow */
	private void renumberFrames() {
		frameCount = frames.size();
		frameStates = new int[frameCount];
		for ( int i = 0; i < frameCount; i++ ) {
			( (ImageFrame)frames.get( i ) ).setTitle( "Frame " + ( i + 1 ) );
		}
		contentPanel.revalidate();
		contentPanel.repaint();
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
		// setScale redraws the outline of a frame with a selection; one without shows none
		canvas.setScale( zoom );
		if ( !currentFrame.hasSelection ) selectionPanel.clearSelection();
		fitCanvas();
		canvas.drawDocument();
		contentPanel.repaint();
		updateMenuEnabled();
		updateStampButtons();
		stampMarkers.refresh();
	}

	/** sizes the canvas stack to the image at the current zoom */
	private void fitCanvas() {
		int w = (int)( currentFrame.frameWidth * zoom ), h = (int)( currentFrame.frameHeight * zoom );
		canvas.setCanvasSize( w, h );
		selectionPanel.resize( w, h );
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

	/** a blank frame of the animation's size after the current one, with the dialog's background; it becomes the current frame */
	protected final void insertBlankFrame() {
		int at = frames.indexOf( currentFrame ) + 1;
		addFrame( blankImage( frameDialog == null ? 0 : frameDialog.backgroundType ), at );
		dirtyFlags[0] = true;
		currentIndex[0] = pendingSteps = at;
		showCurrentFrame();
	}

	/** duplicateParams: copies of the base frame [0], as many as [2], go after the end frame [1] */
	protected final void duplicateFrames( int mode ) {
		ImageFrame base = (ImageFrame)frames.get( duplicateParams[0] );
		for ( int i = 0; i < duplicateParams[2]; i++ ) {
			ImageFrame copy = new ImageFrame( this, base );
			frames.add( duplicateParams[1] + 1, copy );
			contentPanel.add( copy.canvasPanel, duplicateParams[1] + 1 );
		}
		renumberFrames();
		updateStampButtons();
		dirtyFlags[0] = true;
	}

	/** every frame scaled to resizeParams' width and height with its resampling (0 bicubic, 1 bilinear, 2 nearest) */
	protected final void resizeFrames( int mode ) {
		int w = resizeParams[0], h = resizeParams[1], oldW = dims[0], oldH = dims[1];
		Object[] hints = { java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR,
			java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR };
		for ( int i = 0; i < frames.size(); i++ ) {
			ImageFrame frame = (ImageFrame)frames.get( i );
			BufferedImage scaled = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint( java.awt.RenderingHints.KEY_INTERPOLATION, hints[resizeParams[2]] );
			g.drawImage( frame.renderFrame( 1 ), 0, 0, w, h, null );
			g.dispose();
			// a frame smaller than the animation keeps its share of the old size
			dims[0] = oldW;
			dims[1] = oldH;
			frame.resize( w, h );
			frame.frameData.addUndo( scaled.getRGB( 0, 0, w, h, null, 0, w ), w, w, h );
			frame.registerFrame();
			frame.setImage( scaled );
		}
		imageSize[0] = dims[0] = documentSize[0] = canvasSize[0] = w;
		imageSize[1] = dims[1] = documentSize[1] = canvasSize[1] = h;
		dirtyFlags[0] = true;
		showCurrentFrame();
	}

	/** the current frame's delay (1/100 s), disposal method and offset; a frame set off its place is no longer drawn as the whole canvas */
	protected final void updateFrameTiming( int delay, int disposal, int x, int y ) {
		currentFrame.setParams( new int[] { delay, disposal, x, y } );
		if ( x != 0 || y != 0 ) currentFrame.params[12] = 0;
	}

	/** one delay (1/100 s) for every frame */
	protected final void setFrameDelay( int delay ) {
		for ( int i = 0; i < frames.size(); i++ ) {
			( (ImageFrame)frames.get( i ) ).params[0] = delay;
		}
		animationSpeed = delay;
	}
	/**
	 * frame control bar slots 0-3 go to the first, previous, next and last frame, 4 adds a blank
	 * frame after the current one, 5 deletes the current frame. After the current frame, 8 adds a
	 * frame holding the selected pixels (transparent elsewhere), 21 (Shift+Z) one of the drawing
	 * buffer and 20 (Shift+A) one filled with the background colour.
	 */
	protected final void applyHistoryAction( int action ) {
		int at = frames.indexOf( currentFrame ), last = frames.size() - 1;
		int[] target = { 0, Math.max( 0, at - 1 ), Math.min( last, at + 1 ), last };
		if ( action < 4 && frames.size() > 0 && target[action] != at ) {
			currentIndex[0] = pendingSteps = target[action];
			showCurrentFrame();
		}
		if ( action == 4 ) insertBlankFrame();
		if ( action == 5 && last > 0 ) deleteCurrentFrame( at );
		if ( currentFrame == null || !( action == 20 || action == 21 || action == 8 && currentFrame.hasSelection ) ) return;
		commitFrame();
		BufferedImage img = new BufferedImage( documentSize[0], documentSize[1], BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = img.createGraphics();
		if ( action == 8 ) ImageFills.drawClipped( g, layers[0], currentFrame );
		if ( action == 21 ) g.drawImage( layers[0], 0, 0, null );
		if ( action == 20 ) {
			g.setColor( penColors[1] );
			g.fillRect( 0, 0, documentSize[0], documentSize[1] );
		}
		g.dispose();
		addFrame( img, at + 1 );
		dirtyFlags[0] = true;
		updateStampButtons();
	}

	/** removes the frame at the index with its pixel files; its neighbour becomes the current frame */
	private void deleteCurrentFrame( int at ) {
		deleteFrameFiles( (ImageFrame)frames.get( at ) );
		frames.remove( at );
		contentPanel.remove( at );
		renumberFrames();
		dirtyFlags[0] = true;
		currentIndex[0] = pendingSteps = Math.min( at, frames.size() - 1 );
		showCurrentFrame();
	}

	/** drops a lifted or pasted selection into the frame's pixels where it was moved to */
	protected final void commitFrame() {
		canvas.dropFloating( currentFrame.anchorX, currentFrame.anchorY );
	}
	/**
	 * New Animation: one frame per image of the dialog's list, in its order; an image larger than
	 * the largest size is fitted within it, and the first image gives the animation's size
	 */
	protected final void loadFileList() {
		Vector images = new Vector();
		for ( int i = 0; i < newDialog.frameModel.size(); i++ ) {
			Image img = null;
			try {
				img = IconLoader.loadImage( (String)newDialog.frameModel.get( i ) );
			} catch ( java.io.IOException e ) {
				ErrorLogger.logSevere( e.toString() + " :loadFileList:", 1 );
			}
			if ( img == null ) continue;
			int w = img.getWidth( null ), h = img.getHeight( null );
			if ( w > maxImageSize[0] || h > maxImageSize[1] ) {
				Dimension d = DrawingUtils.scaleToFit( w, h, maxImageSize[0], maxImageSize[1] );
				img = img.getScaledInstance( d.width, d.height, Image.SCALE_SMOOTH );
				img = new javax.swing.ImageIcon( img ).getImage();
			}
			images.add( img );
		}
		if ( images.isEmpty() ) return;
		prepareNewImage();
		imageSize[0] = dims[0] = documentSize[0] = canvasSize[0] = ( (Image)images.get( 0 ) ).getWidth( null );
		imageSize[1] = dims[1] = documentSize[1] = canvasSize[1] = ( (Image)images.get( 0 ) ).getHeight( null );
		for ( int i = 0; i < images.size(); i++ ) {
			addFrame( (Image)images.get( i ), i );
		}
		currentIndex[0] = pendingSteps = 0;
		showCurrentFrame();
	}
	/** the effect dialog Merge Frames opens, made on first use; merging is set while it shows */
	private Editor mergeDialog;
	private boolean merging;

	/** opens the effect dialog on an effect under a title: Merge Frames is effect 200 */
	protected final void setStatusMessage( int id, String title ) {
		if ( mergeDialog == null ) mergeDialog = new Editor( this );
		// setMode's slider changes already redraw the preview from the current frame's part of its thumbnail
		System.arraycopy( currentFrame.imageBounds, 0, cropRect, 0, 4 );
		mergeDialog.setMode( 1, id );
		merging = true;
		mergeDialog.showEffect( title );
		merging = false;
	}

	/**
	 * Apply of Merge Frames (effect 200): the current frame is drawn onto each other frame of the
	 * dialog's scope (settings[3]: 1 unlocked, 2 all) shifted by the X and Y values, with the
	 * dialog's blend mode and transparency; edge mode 1 pads the uncovered top and left strips
	 * from the frame's top-left, 2 wraps the frame round, as the dialog's preview draws them
	 */
	private void mergeFrames() {
		BufferedImage top = frameImage( currentFrame );
		int w = top.getWidth(), h = top.getHeight(), step = 0;
		for ( ImageFrame f : frames ) {
			if ( f == currentFrame || settings[3] == 0 || settings[3] == 1 && f.lockState != 1 ) continue;
			mergeDialog.applyValues( step++ );
			int dx = currentValues[0], dy = currentValues[1];
			BufferedImage img = frameImage( f );
			Graphics2D g = img.createGraphics();
			g.setComposite( blendComposites[1] );
			if ( extraValues[2] == 1 && dy > 0 ) g.drawImage( top.getSubimage( 0, 0, w, Math.min( dy, h ) ), 0, 0, null );
			if ( extraValues[2] == 1 && dx > 0 ) g.drawImage( top.getSubimage( 0, 0, Math.min( dx, w ), h ), 0, 0, null );
			if ( extraValues[2] == 2 ) {
				g.drawImage( top, dx - w, 0, null );
				g.drawImage( top, 0, dy - h, null );
			}
			g.drawImage( top, dx, dy, null );
			g.dispose();
			storeFrameImage( f, img );
		}
		canvas.drawDocument();
	}

	/** a copy of a frame's image, which renderFrame gives in a shared buffer */
	private static BufferedImage copyImage( BufferedImage src ) {
		BufferedImage img = new BufferedImage( src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB );
		img.setRGB( 0, 0, src.getWidth(), src.getHeight(), src.getRGB( 0, 0, src.getWidth(), src.getHeight(), null, 0, src.getWidth() ), 0, src.getWidth() );
		return img;
	}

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
		cycleIndex = gradientCycle;
		// the radial focus point set in the gradient dialog, 30,30 its centre; one never set is the centre
		for ( int i = 0; i < 2; i++ ) {
			radialFocus[i] = focusScale[i] == 0 ? 30 : focusScale[i];
		}
	}

	/** the palette's paint mode (colour, texture, gradient) for the canvas, and its preview in the header */
	protected final void renderPreview() {
		paintMode = paletteMode;
		Graphics2D g = ( (BufferedImage)previewImage ).createGraphics();
		fillRegion( g, 0, 0, 20, 20 );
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
	protected final boolean isModifierDown() { return ctrlDown || shiftDown || altDown || shiftAltDown; }

	/** the selection modifiers follow the keys held: Ctrl adds, Shift xors, Alt intersects, Shift+Alt subtracts */
	private void syncModifiers() {
		addModifier = ctrlDown;
		xorModifier = shiftDown && !shiftAltDown;
		intersectModifier = altDown && !shiftAltDown;
		subtractModifier = shiftAltDown;
	}

	/** the colour picker's place, shown in the status bar */
	protected final void trackPointer( int x, int y ) {
		messageLabel.setText( x + ", " + y );
	}

	/** a right press on the canvas: the selection menu (1) or the background menu (0) */
	protected final void moveCursor( int x, int y, int kind ) {
		// the background menu offers Paste while the clipboard holds an image
		canPaste = clipboardImage() != null;
		selectionPanel.showPopup( x, y, kind );
	}

	/** the system clipboard's image, null when it holds none */
	private Image clipboardImage() {
		try {
			java.awt.datatransfer.Transferable t = getToolkit().getSystemClipboard().getContents( null );
			if ( t != null && t.isDataFlavorSupported( java.awt.datatransfer.DataFlavor.imageFlavor ) )
				return (Image)t.getTransferData( java.awt.datatransfer.DataFlavor.imageFlavor );
		} catch ( java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException | IllegalStateException e ) {
			ErrorLogger.logSevere( e.toString() + " :clipboardImage:", 1 );
		}
		return null;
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
	protected final void setBrushTip( int tip ) {
		brushTip = tip;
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
	 * gradient), or from 50 on the image tip (gradientImage's top-left tipSize square) as it is;
	 * its pixels in brushPixels with rows 100 apart, and backImage the tip itself
	 */
	protected final void resizeBrush() {
		brushWidth = brushHeight = Math.max( 1, Math.min( 100, toolSettings[1] ) );
		BufferedImage tip = new BufferedImage( brushWidth, brushHeight, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = tip.createGraphics();
		if ( brushTip >= 50 ) {
			g.drawImage( gradientImage, 0, 0, brushWidth, brushHeight, 0, 0, tipSize, tipSize, null );
		} else {
			g.drawImage( brushItems[brushTip], 0, 0, brushWidth, brushHeight, null );
			g.setComposite( java.awt.AlphaComposite.SrcIn );
			g.setPaint( paintMode == 1 ? patternPaint : paintMode == 2
				? new java.awt.LinearGradientPaint( 0f, 0f, gradientType == 0 ? 0f : brushWidth, gradientType == 1 ? 0f : brushHeight, stopFractions, stopColors ) : penColors[0] );
			g.fillRect( 0, 0, brushWidth, brushHeight );
		}
		g.dispose();
		tip.getRGB( 0, 0, brushWidth, brushHeight, brushPixels, 0, 100 );
		backImage = tip;
	}
	/**
	 * At a press of the filter brush, its effect (kept by Set Filter Brush, with the effect
	 * texture) reads the picture as it is before the stroke
	 */
	protected final void prepareFilterBrush() {
		layers[0].getRGB( 0, 0, documentSize[0], documentSize[1], pixelBuffers[0], 0, bufferSize[0] );
		brushEffectOptions = alphaValue;
		if ( loadedImage != null ) brushEffect = loadedImage;
	}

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
	/** after an Apply: the effect can be repeated, and one applied while drawing is the filter brush's */
	protected final void enableReset() {
		menuEntries[5][0].setEnabled( true );
		filterBrushSet |= isDrawing;
	}

	/**
	 * Apply runs the dialog's effect on the frames of its scope (settings[3]: 0 the current
	 * frame, 1 unlocked, 2 all; or new frames, targetFrames); with Distribute Values each frame takes
	 * the next step of the values.
	 * Each result goes to the frame's undo history and thumbnail.
	 */
	protected final void exportDirect() {
		if ( merging ) {
			mergeFrames();
			return;
		}
		int step = 0;
		ImageFilters.setMode( settings[5], settings[6] );
		if ( settings[5] == 1 ) ImageFilters.setSlideRun( Math.max( 1, effectDialog.frameCount ), documentSize[0], documentSize[1] );
		for ( ImageFrame f : targetFrames( settings[3], settings[13] == 1 ) ) {
			if ( settings[5] == 1 ) ImageFilters.counter = step;
			// the option effects take currentValues as they are, the others step them per frame
			if ( ( multiSelect[0] || settings[3] != 0 ) && runEffect >= 100 ) effectDialog.applyValues( step );
			step++;
			// Ignore Non Current Frame Selection: the other frames take the effect whole
			ImageFrame clip = settings[12] == 1 && f != currentFrame ? null : f;
			BufferedImage img = new BufferedImage( f.imageWidth, f.imageHeight, BufferedImage.TYPE_INT_ARGB );
			Graphics2D g = img.createGraphics();
			g.drawImage( f.renderFrame( 1 ), 0, 0, null );
			int[] buffer = img.getRGB( 0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth() );
			if ( runEffect == 405 || runEffect == 321 || runEffect == 325 ) {
				// the particles are drawn with the dialog's blend mode and transparency, as its preview draws them
				g.setComposite( blendComposites[1] );
				ImageFilters.drawHighlights( img, g, img.getWidth(), currentValues, buffer, clip, runEffect == 405 ? 2 : runEffect == 321 ? 3 : 4 );
			} else {
				img = ImageOperator.applyOperation( img, loadedImage, runEffect, img.getWidth(), currentValues, buffer, clip );
			}
			g.dispose();
			storeFrameImage( f, img );
		}
		canvas.drawDocument();
	}

	/**
	 * the frames an effect or the artistic text works on: the current one (scope 0), the unlocked
	 * ones (1) or all (2), less those with lockState 0 when skipLocked; with Begin/End/# Frames
	 * (multiSelect), # Frames copies of the Begin frame put after the End frame
	 */
	private java.util.List<ImageFrame> targetFrames( int scope, boolean skipLocked ) {
		if ( multiSelect[0] ) {
			System.arraycopy( frameRange, 0, duplicateParams, 0, 3 );
			duplicateFrames( 0 );
			return new ArrayList<>( frames.subList( frameRange[1] + 1, frameRange[1] + 1 + frameRange[2] ) );
		}
		java.util.List<ImageFrame> out = new ArrayList<>();
		for ( ImageFrame f : frames ) {
			if ( scope == 0 ? f == currentFrame : ( scope != 1 || f.lockState == 1 ) && !( skipLocked && f.lockState == 0 ) ) out.add( f );
		}
		return out;
	}

	/** a frame's new image: a new undo state, the thumbnail and the frame list */
	private void storeFrameImage( ImageFrame f, BufferedImage img ) {
		int w = img.getWidth(), h = img.getHeight();
		f.frameData.addUndo( img.getRGB( 0, 0, w, h, null, 0, w ), w, w, h );
		f.setImage( img );
		f.canvasPanel.repaint();
		recordAction( 0, f );
	}

	/** "Load Texture" of the effect dialog: an image file becomes the effect texture */
	protected final boolean loadTextureFile() {
		BufferedImage img = chooseImage();
		if ( img == null ) return false;
		loadedImage = img;
		return true;
	}

	/** the artistic text dialog, made on first use */
	TextEffectDialog textDialog;

	/**
	 * OK of the artistic text dialog draws the text on the frames of its scope (options[1]:
	 * current, unlocked, all; or new frames, targetFrames), each frame with the next step of the
	 * dialog's values
	 */
	protected final void startTextEffect( int[] options, JTextArea text, Font font ) {
		int step = 0;
		for ( ImageFrame f : targetFrames( options[1], false ) ) {
			BufferedImage img = new BufferedImage( f.imageWidth, f.imageHeight, BufferedImage.TYPE_INT_ARGB );
			Graphics2D g = img.createGraphics();
			g.drawImage( f.renderFrame( 1 ), 0, 0, null );
			g.setRenderingHint( java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
			textDialog.drawOnFrame( g, step++ );
			g.dispose();
			storeFrameImage( f, img );
		}
		canvas.drawDocument();
	}

	/** the text's paint over its box: the foreground colour, the texture or the gradient across the box */
	protected final void fillRegion( Graphics2D g, int x, int y, int w, int h ) {
		g.setPaint( paintMode == 1 ? patternPaint
			: paintMode == 2 ? new java.awt.LinearGradientPaint( x, y, x + Math.max( 1, w ), y, stopFractions, stopColors ) : foreColor );
	}

	/** tool 33 and the Effects menu open the artistic text dialog */
	protected final void showFrame( int mode, String title ) {
		if ( textDialog == null ) textDialog = new TextEffectDialog( this );
		// the dialog previews on the current frame
		previewCurrentFrame();
		textDialog.open( false, mode, title );
		multiSelect[0] = false;
	}

	/** the current frame into images[0], which the artistic text dialog and the Encode previews (once loadedImages holds it) draw */
	private void previewCurrentFrame() {
		images[0].setRGB( 0, 0, documentSize[0], documentSize[1], layers[0].getRGB( 0, 0, documentSize[0], documentSize[1], null, 0, documentSize[0] ), 0, documentSize[0] );
		if ( loadedImages.isEmpty() ) loadedImages.add( images[0] );
	}

	/** the stamp drawn 1 + index / 4 times its size, index -3 to 4 */
	static void stepStamp( AnimationEditor editor, int index, int step ) {
		double factor = ToolOptionsPanel.toZoomFactor( index * step );
		stampSize[2] = Math.max( 1, (int)( stampSize[0] * factor ) );
		stampSize[3] = Math.max( 1, (int)( stampSize[1] * factor ) );
		toolSettings[13] = index;
	}
	/** the stamp images taken so far (Load Stamp, Use Selection As Stamp), and the one in use */
	static Vector stampImages = new Vector();
	static int stampChoice;

	/** the arrow keys in the stamp tool: the next (1) or previous (-1) stamp image, round the list */
	static void nudgeSelection( AnimationEditor editor, int delta ) {
		if ( stampImages.isEmpty() ) return;
		stampChoice = ( stampChoice + delta + stampImages.size() ) % stampImages.size();
		setStamp( editor, (BufferedImage)stampImages.get( stampChoice ) );
	}

	/** the stamp tool draws this image, at the stamp size the +/- keys chose (stepStamp) */
	static void setStamp( AnimationEditor editor, BufferedImage img ) {
		int w = Math.min( img.getWidth(), stampImage.getWidth() ), h = Math.min( img.getHeight(), stampImage.getHeight() );
		ImageFills.fillImage( stampImage, stampImage.getWidth(), stampImage.getHeight() );
		Graphics2D g = stampImage.createGraphics();
		g.drawImage( img, 0, 0, null );
		g.dispose();
		stampSize[0] = stampSize[2] = w;
		stampSize[1] = stampSize[3] = h;
		stepStamp( editor, editor.stampIndex, 1 );
	}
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
	/**
	 * Set Shape Path: the current frame's selection, or else the last shape drawn, moved to the
	 * origin becomes the text curve (0), the stamp shape of tool 20 (1) or the tween curve (2)
	 */
	static void createTransformedShapes( int slot ) {
		java.awt.Shape source = shapeSlots[0];
		for ( ImageFrame f : frames ) {
			if ( f.active && f.hasSelection ) {
				java.awt.geom.Area all = new java.awt.geom.Area();
				for ( Object a : f.areas ) all.add( (java.awt.geom.Area)a );
				source = all;
			}
		}
		if ( source == null ) return;
		java.awt.Rectangle r = source.getBounds();
		java.awt.Shape shape = java.awt.geom.AffineTransform.getTranslateInstance( -r.x, -r.y ).createTransformedShape( source );
		if ( slot == 0 ) textShapes[1] = shape;
		if ( slot == 1 ) shapeSlots[2] = shape;
		if ( slot == 2 ) textShapes[0] = shape;
	}

	// ---------------------------------------------------------------- selection and clipboard

	/** whether the current frame has a selection; a lifted or pasted one is dropped first */
	private boolean selectionReady() {
		if ( currentFrame == null || !currentFrame.hasSelection ) return false;
		commitFrame();
		currentFrame.recomputeBounds();
		return true;
	}

	/** Cut: the selected pixels go to the clipboard and become transparent in the frame */
	protected final void flattenLayers() {
		if ( !selectionReady() ) return;
		commitEdit( 1 );
		ImageFills.paintRegions( layers[0], null, null, currentFrame, 5 );
		canvas.commitPixels( 1 );
		canvas.repaint();
	}

	/** where the last copied pixels came from: Paste puts them back there */
	private int[] copyOrigin = { 0, 0 };

	/** Copy: the selected pixels, transparent around the selection's shape, to the system clipboard */
	protected final void commitEdit( int mode ) {
		if ( !selectionReady() ) return;
		copyOrigin[0] = currentFrame.boundsX;
		copyOrigin[1] = currentFrame.boundsY;
		final BufferedImage img = selectionImage();
		getToolkit().getSystemClipboard().setContents( new java.awt.datatransfer.Transferable() {
			public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
				return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported( java.awt.datatransfer.DataFlavor flavor ) {
				return java.awt.datatransfer.DataFlavor.imageFlavor.equals( flavor );
			}

			public Object getTransferData( java.awt.datatransfer.DataFlavor flavor ) throws java.awt.datatransfer.UnsupportedFlavorException {
				if ( !isDataFlavorSupported( flavor ) ) throw new java.awt.datatransfer.UnsupportedFlavorException( flavor );
				return img;
			}
		}, null );
	}

	/** the selected pixels in an image of the selection's bounds, transparent outside its areas */
	private BufferedImage selectionImage() {
		BufferedImage img = new BufferedImage( Math.max( 1, currentFrame.boundsWidth ), Math.max( 1, currentFrame.boundsHeight ),
			BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = img.createGraphics();
		g.translate( -currentFrame.boundsX, -currentFrame.boundsY );
		ImageFills.drawClipped( g, layers[0], currentFrame );
		g.dispose();
		return img;
	}

	/**
	 * Paste: the clipboard's image becomes a rectangular selection that floats over the frame,
	 * where it was copied from as far as it fits, until a press outside it or Deselect drops it
	 */
	protected final void commitPaste( int mode ) {
		Image clip = clipboardImage();
		if ( clip == null || currentFrame == null ) return;
		commitFrame();
		canvas.clearSelection( 1 );
		int w = Math.min( clip.getWidth( null ), currentFrame.frameWidth ), h = Math.min( clip.getHeight( null ), currentFrame.frameHeight );
		BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = img.createGraphics();
		g.drawImage( clip, 0, 0, null );
		g.dispose();
		int x = Math.max( 0, Math.min( copyOrigin[0], currentFrame.frameWidth - w ) );
		int y = Math.max( 0, Math.min( copyOrigin[1], currentFrame.frameHeight - h ) );
		java.awt.geom.Area area = new java.awt.geom.Area( new java.awt.Rectangle( x, y, w, h ) );
		currentFrame.areas.add( area );
		currentFrame.clipArea = area;
		currentFrame.wholeImage = false;
		java.awt.geom.Point2D at = canvas.toCanvasPoint( x, y );
		selectionPanel.commitImage( img, (int)at.getX(), (int)at.getY() );
		updateMenuEnabled();
	}

	/** Select All: the whole canvas becomes the selection */
	protected final void selectAll() {
		if ( currentFrame == null ) return;
		commitFrame();
		canvas.clearSelection( 1 );
		canvas.createSelection();
		currentFrame.wholeImage = true;
		currentFrame.setSelected( true );
		currentFrame.recomputeBounds();
		updateMenuEnabled();
		selectionPanel.startRefresh();
	}

	/** Deselect: a lifted or pasted selection is dropped, then the selection ends */
	protected final void finishPending() {
		if ( !selectionReady() ) return;
		canvas.clearSelection( 1 );
	}

	/** Invert Select: the frame outside the selection becomes the selection */
	protected final void subtractMask() {
		if ( !selectionReady() ) return;
		java.awt.geom.Area inverse = new java.awt.geom.Area( new java.awt.Rectangle( 0, 0, currentFrame.frameWidth, currentFrame.frameHeight ) );
		for ( Object a : currentFrame.areas ) inverse.subtract( (java.awt.geom.Area)a );
		selectionPanel.stopRefresh();
		currentFrame.areas.removeAllElements();
		if ( inverse.isEmpty() ) {
			canvas.clearSelection( 1 );
			return;
		}
		currentFrame.areas.add( inverse );
		currentFrame.clipArea = inverse;
		currentFrame.wholeImage = false;
		currentFrame.recomputeBounds();
		selectionPanel.startRefresh();
	}

	/** the current frame's selection is set on all other frames (0) or on the other unlocked ones (1) */
	protected final void copyToLayers( int which ) {
		if ( !selectionReady() ) return;
		for ( ImageFrame f : frames ) {
			if ( f == currentFrame || which == 1 && f.lockState != 1 ) continue;
			f.areas.removeAllElements();
			for ( Object a : currentFrame.areas ) f.areas.add( ( (java.awt.geom.Area)a ).clone() );
			f.clipArea = (java.awt.geom.Area)f.areas.lastElement();
			f.wholeImage = currentFrame.wholeImage;
			f.setSelected( true );
			f.recomputeBounds();
		}
	}

	/** the selection ends on all frames (0) or on the unlocked ones (1); lockState 1 is unlocked */
	protected final void clearLayers( int which ) {
		for ( ImageFrame f : frames ) {
			if ( which == 1 && f.lockState != 1 ) continue;
			if ( f == currentFrame ) {
				commitFrame();
				canvas.clearSelection( 1 );
				continue;
			}
			f.areas.removeAllElements();
			f.clipArea = null;
			f.setSelected( false );
		}
	}

	/** Fill Selection on Current Frame, with the palette's colour, texture or gradient */
	protected final void applyPaintStroke() {
		if ( !selectionReady() ) return;
		fillSelection( layers[0], 1 );
		canvas.commitPixels( 1 );
		canvas.repaint();
	}

	/**
	 * fills the current frame's selection in an image (1), or recolours the pixels there keeping
	 * their alpha (2), with the palette's paint mode: 0 colour, 1 texture, 2 gradient
	 */
	private void fillSelection( BufferedImage img, int mode ) {
		ImageFrame f = currentFrame;
		TexturePaint texture = paintMode == 1 && patternPaint instanceof TexturePaint ? (TexturePaint)patternPaint : null;
		if ( mode == 1 && paintMode == 2 ) {
			ImageFills.paintGradientRegions( img, f.boundsX, f.boundsY, f.boundsWidth, f.boundsHeight, f, gradientFractions,
				gradientColors, gradientType, cycleMethods[cycleIndex], radialFocus );
		} else if ( mode == 1 ) {
			ImageFills.paintRegions( img, penColors[0], texture, f, paintMode );
		} else {
			int w = f.frameWidth, h = f.frameHeight;
			BufferedImage copy = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
			copy.setRGB( 0, 0, w, h, img.getRGB( 0, 0, w, h, null, 0, w ), 0, w );
			if ( paintMode == 2 ) ImageFills.paintGradient( copy, gradientType, gradientFractions, gradientColors, cycleMethods[cycleIndex], radialFocus );
			else ImageFills.tintImage( copy, penColors[0], texture );
			Graphics2D g = img.createGraphics();
			g.setComposite( java.awt.AlphaComposite.Src );
			ImageFills.drawClipped( g, copy, f );
			g.dispose();
		}
	}

	/** Replace Color on Current Frame: the selected pixels take the palette's paint, keeping their alpha */
	protected final void applySelection() {
		if ( !selectionReady() ) return;
		fillSelection( layers[0], 2 );
		canvas.commitPixels( 1 );
		canvas.repaint();
	}

	/** Fill Selection (1) or Replace Color (2) on Unlocked Frames: the current frame's selection on each */
	protected final void startRender( int mode ) {
		if ( !selectionReady() ) return;
		for ( ImageFrame f : frames ) {
			if ( f.lockState != 1 ) continue;
			if ( f == currentFrame ) {
				fillSelection( layers[0], mode );
				canvas.commitPixels( 1 );
				continue;
			}
			BufferedImage img = f.renderFrame( 0 );
			fillSelection( img, mode );
			img.getRGB( 0, 0, f.imageWidth, f.imageHeight, pixels[1], 0, sizes[0] );
			f.frameData.addUndo( pixels[1], sizes[0], f.imageWidth, f.imageHeight );
			f.setImage( img );
			recordAction( 0, f );
		}
		canvas.repaint();
	}

	/**
	 * Use Selection As Brush Tip Shape (0): the selection's shape in the foreground colour; As
	 * Image Brush Tip (1): the selected pixels; both fitted into the 100 by 100 brush and kept in
	 * gradientImage as the image tip (brushTip 50). As Paint Texture (2): the selected pixels
	 * tile the texture paint.
	 */
	protected final void applyCanvasSize( int use ) {
		if ( !selectionReady() ) return;
		BufferedImage img = selectionImage();
		if ( use == 2 ) {
			patternPaint = checkerPaint = ImageFills.createTexturePaint( img );
			renderPreview();
			palette.repaint();
			return;
		}
		int w = img.getWidth(), h = img.getHeight();
		Dimension d = w > 100 || h > 100 ? DrawingUtils.scaleToFit( w, h, 100, 100 ) : new Dimension( w, h );
		tipSize = toolSettings[1] = Math.max( d.width, d.height );
		Graphics2D g = gradientImage.createGraphics();
		g.setBackground( new Color( 0, true ) );
		g.clearRect( 0, 0, 100, 100 );
		// the tip in the middle of the tipSize square, which the brush centres on the pointer
		g.translate( ( tipSize - d.width ) / 2, ( tipSize - d.height ) / 2 );
		if ( use == 1 ) g.drawImage( img, 0, 0, d.width, d.height, null );
		else {
			g.scale( d.getWidth() / w, d.getHeight() / h );
			g.translate( -currentFrame.boundsX, -currentFrame.boundsY );
			g.setColor( penColors[0] );
			for ( Object a : currentFrame.areas ) g.fill( (java.awt.geom.Area)a );
		}
		g.dispose();
		brushTip = 50;
		resizeBrush();
		palette.repaint();
	}

	/** Use Selection As Stamp: the selected pixels are the stamp tool's image */
	protected final void clearFrames() {
		if ( !selectionReady() ) return;
		stampImages.add( selectionImage() );
		stampChoice = stampImages.size() - 1;
		setStamp( this, (BufferedImage)stampImages.lastElement() );
	}

	/** Use Selection As Effect Texture: the selected pixels are the texture of the texture effects */
	protected final void startSoundTask() {
		if ( !selectionReady() ) return;
		loadedImage = selectionImage();
	}

	/** Crop As New Animation (30): every frame cut to the selection's bounds makes a new animation */
	protected final void startOperation( int op ) {
		if ( !selectionReady() ) return;
		java.awt.Rectangle r = new java.awt.Rectangle( currentFrame.boundsX, currentFrame.boundsY, currentFrame.boundsWidth, currentFrame.boundsHeight )
			.intersection( new java.awt.Rectangle( 0, 0, currentFrame.frameWidth, currentFrame.frameHeight ) );
		Vector crops = new Vector();
		for ( ImageFrame f : frames ) {
			BufferedImage img = new BufferedImage( r.width, r.height, BufferedImage.TYPE_INT_ARGB );
			img.setRGB( 0, 0, r.width, r.height, f.renderFrame( 0 ).getRGB( r.x, r.y, r.width, r.height, null, 0, r.width ), 0, r.width );
			crops.add( img );
		}
		canvas.clearSelection( 1 );
		prepareNewImage();
		dims[0] = documentSize[0] = r.width;
		dims[1] = documentSize[1] = r.height;
		for ( int i = 0; i < crops.size(); i++ ) {
			addFrame( (BufferedImage)crops.get( i ), i );
		}
		currentIndex[0] = pendingSteps = 0;
		showCurrentFrame();
	}

	// ---------------------------------------------------------------- files

	/** a path picked in the chooser from a group of file types; null when cancelled; sounds get no image preview */
	protected final String chooseOpenFile( int group ) {
		setFilterGroup( group );
		fileChooser.getAccessory().setVisible( group != 2 );
		if ( fileChooser.showOpenDialog( this ) != JFileChooser.APPROVE_OPTION ) return null;
		return fileChooser.getSelectedFile().getAbsolutePath();
	}

	/** Load Stamp: an image file becomes the stamp tool's image */
	protected final void openImageFile() {
		BufferedImage img = chooseImage();
		if ( img == null ) return;
		stampImages.add( img );
		stampChoice = stampImages.size() - 1;
		setStamp( this, img );
	}

	/** an image file picked in the chooser, as an ARGB image; null when cancelled or unreadable */
	private BufferedImage chooseImage() {
		String path = chooseOpenFile( 1 );
		if ( path == null ) return null;
		try {
			Image loaded = IconLoader.loadImage( path );
			if ( loaded == null ) return null;
			BufferedImage img = new BufferedImage( loaded.getWidth( null ), loaded.getHeight( null ), BufferedImage.TYPE_INT_ARGB );
			Graphics2D g = img.createGraphics();
			g.drawImage( loaded, 0, 0, null );
			g.dispose();
			return img;
		} catch ( java.io.IOException e ) {
			ErrorLogger.logSevere( e.toString() + " :chooseImage:", 1 );
			return null;
		}
	}

	/**
	 * Save As (mode 0): the chooser for an animation file (gif or swf), which is then written in
	 * the background and becomes the file Save writes to. Export Selection (mode 1): the chooser
	 * for an image file, which gets the selected pixels of the current frame. The chooser starts
	 * at path when that is a file of the group's types.
	 */
	protected final void saveAs( String path, int mode ) {
		if ( !chooseSaveFile( mode == 1 ? 1 : 0, path ) ) return;
		if ( mode == 1 ) {
			exportSelection( chosenFile );
			return;
		}
		currentFilePath = chosenFile;
		startTask( currentFilePath.endsWith( ".swf" ) ? 12 : 11 );
	}

	/** the save chooser for a group of file types; on approve FileChooserListener has put the path, with its extension, in chosenFile */
	private boolean chooseSaveFile( int group, String path ) {
		setFilterGroup( group );
		// a name of another group's type is not offered (the listener would add this group's extension to it): the name starts empty
		boolean fits = path != null && java.util.Arrays.asList( fileExtensions[group] ).contains( IconLoader.getExtension( path ) );
		fileChooser.setSelectedFile( new java.io.File( fits ? path : "" ) );
		return fileChooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION;
	}

	/** the last background task */
	DownloadWorker worker;

	/** runs a DownloadWorker mode: 6 export, 11/12 gif/swf, 14 save, 15 save and exit */
	final void startTask( int task ) {
		mode = task;
		busyState.setBusy( true );
		worker = new DownloadWorker( this );
		worker.target = this;
		worker.execute();
	}

	/**
	 * the selected pixels of the current frame, within the selection's bounds and clear outside
	 * it, as an image file of the path's type; types without alpha get them over the background
	 * colour, jpeg at the default properties' quality. The whole frame when nothing is selected.
	 */
	final void exportSelection( String path ) {
		BufferedImage frame = frameImage( currentFrame );
		java.awt.geom.Area area = new java.awt.geom.Area( new java.awt.Rectangle( 0, 0, frame.getWidth(), frame.getHeight() ) );
		if ( currentFrame.hasSelection && !currentFrame.selectionAreas.isEmpty() ) {
			java.awt.geom.Area selected = new java.awt.geom.Area();
			for ( Object a : currentFrame.selectionAreas ) selected.add( (java.awt.geom.Area)a );
			area.intersect( selected );
		}
		java.awt.Rectangle r = area.getBounds();
		if ( r.isEmpty() ) return;
		String ext = IconLoader.getExtension( path );
		boolean alpha = ext.equals( "png" ) || ext.equals( "gif" );
		BufferedImage out = new BufferedImage( r.width, r.height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB );
		Graphics2D g = out.createGraphics();
		if ( !alpha ) {
			g.setColor( backgroundColors[0] );
			g.fillRect( 0, 0, r.width, r.height );
		}
		g.translate( -r.x, -r.y );
		g.setClip( area );
		g.drawImage( frame, 0, 0, null );
		g.dispose();
		try {
			if ( ext.equals( "jpg" ) || ext.equals( "jpeg" ) ) {
				java.nio.file.Files.write( new java.io.File( path ).toPath(), IconLoader.compressImage( out, saveOptions[9] / 100.0F ) );
			} else {
				javax.imageio.ImageIO.write( out, ext, new java.io.File( path ) );
			}
			lastDir = new java.io.File( path ).getParent();
			messageLabel.setText( "Exported " + path );
		} catch ( java.io.IOException e ) {
			javax.swing.JOptionPane.showMessageDialog( this, "Unable to Save File : " + path, "Error Save Image", javax.swing.JOptionPane.ERROR_MESSAGE );
		}
	}
	/** the sound (wav, ogg, ...) kept with the animation; the animation options may then use it */
	protected final void loadSoundFile() {
		String path = chooseOpenFile( 2 );
		if ( path == null ) return;
		soundFileName = path;
		hasSound = true;
		if ( optionsDialog != null ) {
			optionsDialog.soundIconLabel.setToolTipText( soundFileName );
			optionsDialog.soundIconLabel.setVisible( true );
			optionsDialog.configureSoundControls();
		}
	}
	/**
	 * The recorder hands control back: after a recording the saved frames, named in
	 * textFrames, become the animation; after a single capture the grabbed region becomes the image.
	 * A cancelled drag, or a recording stopped before its first frame, brings the editor back
	 * unchanged. The recorder may call from its capture thread.
	 */
	protected final void setProcessingState( boolean done ) {
		if ( !javax.swing.SwingUtilities.isEventDispatchThread() ) {
			javax.swing.SwingUtilities.invokeLater( () -> setProcessingState( done ) );
			return;
		}
		if ( done && ( recorder.phase == 0 || !textFrames.isEmpty() ) ) {
			prepareNewImage();
			if ( recorder.phase == 0 ) addFrame( recorder.frameImage, 0 );
			for ( int i = 0; recorder.phase != 0 && i < textFrames.size(); i++ ) {
				BufferedImage img = new BufferedImage( captureSize[0], captureSize[1], BufferedImage.TYPE_INT_RGB );
				try {
					IconLoader.loadPixels( textFrames.get( i ), ( (java.awt.image.DataBufferInt)img.getRaster().getDataBuffer() ).getData() );
				} catch ( java.io.IOException e ) {
					ErrorLogger.logSevere( e.toString() + " :setProcessingState:", 1 );
				}
				new java.io.File( textFrames.get( i ) ).delete(); // the frame keeps its own pixel file
				addFrame( img, i );
			}
			currentIndex[0] = pendingSteps = 0;
			showCurrentFrame();
		}
		setVisible( true );
	}

	/**
	 * the help window's print button: the page shown goes to the printer chosen in the print dialog;
	 * the pane's own document, as HelpDialog.document still names the last page while the next loads
	 */
	protected final void updateHelpText() {
		new HtmlPrintable().printDocument( (javax.swing.text.html.HTMLDocument)helpDialog.editorPane.getDocument() );
	}

	/** whether a file of this extension is one of the image types (fileExtensions group 1) */
	static boolean isSupportedImage( String ext ) {
		return ext != null && java.util.Arrays.asList( fileExtensions[1] ).contains( ext.toLowerCase() );
	}

	static void collectGarbage() {
		System.gc();
	}

	// background tasks run by DownloadWorker; the save and export ones are below
	static void onTaskDone() {}
	// modes 3 and 4: no menu item or other code selects them
	static void runMode3Task( AnimationEditor editor ) {}
	static void runMode4Task( AnimationEditor editor ) {}

	/** whether the last save or export wrote its file */
	boolean saved;

	/** writes the animation to path as a GIF, or as a movie when the path ends in .swf */
	static void writeAnimation( AnimationEditor editor, String path ) {
		try {
			java.io.File file = new java.io.File( path );
			if ( path.toLowerCase().endsWith( ".swf" ) ) writeSwf( file, savedFrames(), editor.soundFileName );
			else writeGif( file, savedFrames() );
			if ( editor.bundling ) writeBundle( file );
			editor.saved = true;
		} catch ( Exception e ) {
			e.printStackTrace();
			editor.saved = false;
		}
	}

	/** after a background task: a save clears the unsaved marks, a save on exit ends the program */
	static void finishTask( AnimationEditor editor ) {
		if ( editor.mode == 6 || editor.mode > 10 && editor.mode < 16 && editor.mode != 13 ) editor.finishSave();
		if ( editor.mode >= -1 && editor.mode <= 2 ) editor.finishDownload();
	}

	/** export and bundle leave the animation's own file and its unsaved marks as they were */
	private void finishSave() {
		boolean bundle = bundling;
		String path = mode == 6 ? lastExportPath : bundle ? pathNames[4] + ".zip" : currentFilePath;
		lastDir = new java.io.File( path ).getParent();
		bundling = false;
		if ( !saved ) {
			javax.swing.JOptionPane.showMessageDialog( this, "Unable to Save File : " + path, "Error Save", javax.swing.JOptionPane.ERROR_MESSAGE );
			return;
		}
		messageLabel.setText( ( mode == 6 ? "Exported " : "Saved " ) + path );
		if ( mode == 6 || bundle ) return;
		for ( int i = 0; i < frames.size(); i++ ) ( (ImageFrame)frames.get( i ) ).changed = false;
		dirtyFlags[0] = false;
		if ( mode == 15 ) {
			deleteFrameFiles();
			dispose();
			System.exit( 0 );
		}
	}

	/** the download's progress in the status bar, while DownloadWorker runs */
	javax.swing.Timer refreshTimer;
	/** the version of this program, compared with the site's version page */
	static final String VERSION = "1.0";

	/**
	 * The help package's pages replace those in resources/ and the help window opens on them; an
	 * update is left in the working folder, where the update launcher (PMA) applies it at the next
	 * start, with the flag (third line of PMAnimation.ini) naming which package it is.
	 */
	private void finishDownload() {
		if ( refreshTimer != null ) refreshTimer.stop();
		messageLabel.setText( " " );
		if ( mode == -1 && downloaded ) {
			// a help package that cannot be unpacked (PMA logs why) is a failed download
			try {
				PMA.extractZip( "lhelp.zip" );
			} catch ( java.io.UncheckedIOException e ) {
				downloaded = false;
			}
			new java.io.File( "lhelp.zip" ).delete();
		}
		if ( mode == 0 ) {
			offerUpdate();
		} else if ( !downloaded ) {
			javax.swing.JOptionPane.showMessageDialog( this, "The download from the update site failed.", "Download Failed",
				javax.swing.JOptionPane.ERROR_MESSAGE );
		} else if ( mode == -1 ) {
			if ( helpDialog != null ) helpDialog.dispose();
			helpDialog = null;
			dispatchMenuAction( 33 );
		} else {
			java.io.File dir = new java.io.File( System.getProperty( "user.home" ), "MyPMAnimation" );
			dir.mkdirs();
			String ini = "version=" + VERSION + "\npath=" + new java.io.File( "" ).getAbsolutePath() + "\nflag=" + mode + "\n";
			try {
				java.nio.file.Files.write( new java.io.File( dir, "PMAnimation.ini" ).toPath(), ini.getBytes() );
				javax.swing.JOptionPane.showMessageDialog( this, "The update is downloaded. It is applied when the program starts next.",
					"Check For Updates", javax.swing.JOptionPane.INFORMATION_MESSAGE );
			} catch ( java.io.IOException e ) {
				ErrorLogger.logSevere( e.toString() + " :finishDownload:", 1 );
			}
		}
	}

	/** the version page read by mode 0: a newer version is offered as the update (mode 1) or with the Java runtime (mode 2) */
	private void offerUpdate() {
		String latest = latestVersion.trim();
		if ( latest.isEmpty() ) {
			javax.swing.JOptionPane.showMessageDialog( this, "Cannot connect to the update site.", "Check For Updates",
				javax.swing.JOptionPane.ERROR_MESSAGE );
			return;
		}
		if ( compareVersions( latest, VERSION ) <= 0 ) {
			javax.swing.JOptionPane.showMessageDialog( this, "You have the latest version (" + VERSION + ").", "Check For Updates",
				javax.swing.JOptionPane.INFORMATION_MESSAGE );
			return;
		}
		String[] choices = { "Update", "Update With Java Runtime", "Cancel" };
		int choice = javax.swing.JOptionPane.showOptionDialog( this, "Version " + latest + " is available. Download it now?", "Check For Updates",
			javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null, choices, choices[0] );
		if ( choice == 0 || choice == 1 ) {
			mode = choice + 1;
			busyState.setBusy( true );
			new DownloadWorker( this ).execute();
		}
	}

	/** compares dotted version numbers part by part, e.g. 1.10 after 1.9; only the digits of a part count */
	private static int compareVersions( String a, String b ) {
		String[] x = a.split( "\\." ), y = b.split( "\\." );
		for ( int i = 0; i < Math.max( x.length, y.length ); i++ ) {
			String p = i < x.length ? x[i].replaceAll( "\\D", "" ) : "", q = i < y.length ? y[i].replaceAll( "\\D", "" ) : "";
			int d = Integer.compare( p.isEmpty() ? 0 : Integer.parseInt( p ), q.isEmpty() ? 0 : Integer.parseInt( q ) );
			if ( d != 0 ) return d;
		}
		return 0;
	}

	/** from the size the site reports (downloadSize), the share of the file written so far */
	protected final void startRefreshTimer() {
		String name = mode == -1 ? "lhelp.zip" : mode == 1 ? savePaths[0] : altSavePaths[0];
		refreshTimer = new javax.swing.Timer( 200,
			e -> messageLabel.setText( "Downloading " + name + ": " + new java.io.File( name ).length() * 100 / downloadSize + "%" ) );
		refreshTimer.start();
	}
	// DownloadWorker modes 10, 20 and 30: no menu item or other code selects them, so they do nothing
	protected final void runFlaggedTask() {}
	protected final void runUnflaggedTask() {}
	protected final void runAuxiliaryTask() {}
	protected final void runExtraTask() {}

	/** stamp positions of the neighbour frames, refreshed when another frame is shown */
	final class StampMarkers {
		int[] neighbors = new int[4];

		void refresh() {
			selectionPanel.updateStampPositions();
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

		/** the text colour menu: a colour chooser that sets the foreground colour */
		void updateMenus() {
			if ( popupMenus[5].getComponentCount() > 0 ) return;
			JColorChooser chooser = new JColorChooser( foreColor );
			chooser.getSelectionModel().addChangeListener( e -> {
				setPrimaryColor( chooser.getColor() );
				if ( textDialog != null ) textDialog.repaint();
			} );
			popupMenus[5].add( chooser );
		}
	}

	/** the wait cursor while a background task runs */
	final class BusyState {
		void setBusy( boolean on ) {
			setCursor( Cursor.getPredefinedCursor( on ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR ) );
		}
	}

	// ---------------------------------------------------------------- the animation's files
	// An image or a GIF read as its frames with their delays, disposal and offsets; the frames
	// written as an animated GIF, as a movie of bitmap frames (.swf) and as a zipped html bundle
	// of one of them with a page that shows it. A frame's params are those of ImageFrame: 0 delay
	// (1/100 s), 1 disposal, 2 and 3 offsets.

	/**
	 * The images of a file, adding {delay, disposal, x, y} per image to params; size gets the
	 * width and height of the whole picture. Null when no reader knows the file.
	 */
	static Vector readFrames(String path, Vector params, int[] size) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(new File(path));
		Iterator readers = in == null ? null : ImageIO.getImageReaders(in);
		if (readers == null || !readers.hasNext()) {
			if (in != null) in.close();
			return null;
		}
		ImageReader reader = (ImageReader) readers.next();
		Vector images = new Vector();
		try {
			reader.setInput(in, false);
			size[0] = reader.getWidth(0);
			size[1] = reader.getHeight(0);
			String screen = attribute(reader.getStreamMetadata(), "LogicalScreenDescriptor", "logicalScreenWidth");
			if (screen != null) {
				size[0] = Integer.parseInt(screen);
				size[1] = Integer.parseInt(attribute(reader.getStreamMetadata(), "LogicalScreenDescriptor", "logicalScreenHeight"));
			}
			// a picture larger than the frame buffers is scaled down to fit them
			double scale = Math.min(1.0, Math.min((double) bufferSize[0] / size[0], (double) bufferSize[1] / size[1]));
			size[0] = (int) (size[0] * scale);
			size[1] = (int) (size[1] * scale);
			int count = reader.getNumImages(true);
			for (int i = 0; i < count; i++) {
				BufferedImage image = reader.read(i);
				IIOMetadata meta = reader.getImageMetadata(i);
				String delay = attribute(meta, "GraphicControlExtension", "delayTime");
				String disposal = attribute(meta, "GraphicControlExtension", "disposalMethod");
				String x = attribute(meta, "ImageDescriptor", "imageLeftPosition");
				String y = attribute(meta, "ImageDescriptor", "imageTopPosition");
				params.add(new int[] {delay == null ? animationOptions[9] : Math.max(1, Integer.parseInt(delay)),
						disposal == null ? 0 : Math.max(0, java.util.Arrays.asList(DISPOSALS).indexOf(disposal)),
						x == null ? 0 : (int) (Integer.parseInt(x) * scale), y == null ? 0 : (int) (Integer.parseInt(y) * scale)});
				images.add(scale < 1.0 ? scaled(image, scale) : image);
			}
		} finally {
			reader.dispose();
			in.close();
		}
		return images;
	}

	/** the GIF disposal names in the order of the frame properties' disposal list */
	static final String[] DISPOSALS = {"none", "doNotDispose", "restoreToBackgroundColor", "restoreToPrevious"};

	/** a node's attribute in the metadata's own format; null when there is no such node */
	private static String attribute(IIOMetadata meta, String node, String name) {
		if (meta == null) return null;
		for (Node n = meta.getAsTree(meta.getNativeMetadataFormatName()).getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(node)) return ((IIOMetadataNode) n).getAttribute(name);
		}
		return null;
	}

	private static BufferedImage scaled(BufferedImage image, double scale) {
		BufferedImage out = new BufferedImage(Math.max(1, (int) (image.getWidth() * scale)),
				Math.max(1, (int) (image.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
		g.dispose();
		return out;
	}

	// ---------------------------------------------------------------- the frames to save

	/**
	 * The frames saved, in playing order: locked frames are left out when the defaults say so
	 * ("Ignore Locked Frames When Saving"), Backward reverses them, Wrap plays them back again.
	 */
	static Vector savedFrames() {
		Vector out = new Vector();
		for (int i = 0; i < frames.size(); i++) {
			ImageFrame f = (ImageFrame) frames.get(i);
			if (!(saveOptions[14] == 1 && f.lockState == 0)) out.add(f);
		}
		Vector back = new Vector(out);
		java.util.Collections.reverse(back);
		if (animationOptions[2] == 1) return back;
		if (animationOptions[2] == 2 && back.size() > 2) out.addAll(back.subList(1, back.size() - 1));
		return out;
	}

	/** a copy of the frame's image (renderFrame gives a view of a shared buffer) */
	static BufferedImage frameImage(ImageFrame frame) {
		return copyImage(frame.renderFrame(1));
	}

	/** width and height the frames take with their offsets */
	static int[] movieSize(Vector list) {
		int[] size = {1, 1};
		for (int i = 0; i < list.size(); i++) {
			ImageFrame f = (ImageFrame) list.get(i);
			size[0] = Math.max(size[0], f.params[2] + f.imageWidth);
			size[1] = Math.max(size[1], f.params[3] + f.imageHeight);
		}
		return size;
	}

	/** the image over the background colour when the animation is not transparent */
	private static BufferedImage flatten(BufferedImage image, boolean transparent) {
		if (transparent) return image;
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setColor(backgroundColors[0]);
		g.fillRect(0, 0, out.getWidth(), out.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return out;
	}

	/**
	 * The frames as the player shows them, each at w x h: a frame is drawn at its offset over what
	 * the previous frame's disposal left (0 clears all, 1 keeps and remembers, 2 clears the
	 * previous frame's place, 3 goes back to what was remembered).
	 */
	static BufferedImage[] compose(Vector list, int w, int h, boolean transparent) {
		BufferedImage[] out = new BufferedImage[list.size()];
		BufferedImage kept = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		BufferedImage shown = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int mode = 0;
		int[] last = {0, 0, w, h};
		for (int i = 0; i < out.length; i++) {
			ImageFrame f = (ImageFrame) list.get(i);
			BufferedImage image = frameImage(f);
			Graphics2D g = shown.createGraphics();
			g.setComposite(java.awt.AlphaComposite.Clear);
			if (mode == 0 || mode == 3) g.fillRect(0, 0, w, h);
			if (mode == 2) g.fillRect(last[0], last[1], last[2], last[3]);
			g.setComposite(java.awt.AlphaComposite.SrcOver);
			if (mode == 3) g.drawImage(kept, 0, 0, null);
			g.drawImage(image, f.params[2], f.params[3], null);
			g.dispose();
			if (mode == 1) {
				Graphics2D k = kept.createGraphics();
				k.drawImage(image, f.params[2], f.params[3], null);
				k.dispose();
			}
			mode = f.params[1];
			last = new int[] {f.params[2], f.params[3], image.getWidth(), image.getHeight()};
			out[i] = transparent ? new BufferedImage(shown.getColorModel(), shown.copyData(null), false, null) : flatten(shown, false);
		}
		return out;
	}

	// ---------------------------------------------------------------- writers

	/**
	 * An animated GIF of the frames: each at its offset with its delay and disposal, the loop count
	 * of the animation options (0 loops forever) and, when the animation is transparent, the
	 * clear pixels transparent; otherwise the frames lie over the background colour.
	 */
	static void writeGif(File file, Vector list) throws IOException {
		int[] size = movieSize(list);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		file.delete();
		ImageOutputStream out = ImageIO.createImageOutputStream(file);
		try {
			writer.setOutput(out);
			IIOMetadata stream = writer.getDefaultStreamMetadata(null);
			IIOMetadataNode root = (IIOMetadataNode) stream.getAsTree(stream.getNativeMetadataFormatName());
			IIOMetadataNode screen = child(root, "LogicalScreenDescriptor");
			screen.setAttribute("logicalScreenWidth", "" + size[0]);
			screen.setAttribute("logicalScreenHeight", "" + size[1]);
			stream.setFromTree(stream.getNativeMetadataFormatName(), root);
			writer.prepareWriteSequence(stream);
			for (int i = 0; i < list.size(); i++) {
				ImageFrame f = (ImageFrame) list.get(i);
				BufferedImage image = flatten(frameImage(f), animationOptions[1] == 1);
				IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
				String format = meta.getNativeMetadataFormatName();
				root = (IIOMetadataNode) meta.getAsTree(format);
				IIOMetadataNode control = child(root, "GraphicControlExtension");
				control.setAttribute("delayTime", "" + f.params[0]);
				control.setAttribute("disposalMethod", DISPOSALS[f.params[1] & 3]);
				IIOMetadataNode place = child(root, "ImageDescriptor");
				place.setAttribute("imageLeftPosition", "" + f.params[2]);
				place.setAttribute("imageTopPosition", "" + f.params[3]);
				if (i == 0) {
					IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
					loop.setAttribute("applicationID", "NETSCAPE");
					loop.setAttribute("authenticationCode", "2.0");
					int count = Math.min(animationOptions[0], 0xFFFF);
					loop.setUserObject(new byte[] {1, (byte) count, (byte) (count >> 8)});
					child(root, "ApplicationExtensions").appendChild(loop);
				}
				meta.setFromTree(format, root);
				writer.writeToSequence(new IIOImage(image, null, meta), null);
			}
			writer.endWriteSequence();
		} finally {
			writer.dispose();
			out.close();
		}
	}

	/** the named child of a metadata tree, added when it is not there yet */
	private static IIOMetadataNode child(IIOMetadataNode root, String name) {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(name)) return (IIOMetadataNode) n;
		}
		IIOMetadataNode n = new IIOMetadataNode(name);
		root.appendChild(n);
		return n;
	}

	/**
	 * A movie of the frames as the player shows them: per frame a bitmap (lossless for png, JPEG
	 * at the quality for jpeg in the default properties), a rectangle filled with it and a place
	 * tag that puts it at depth 1, then the frame is shown. The rate follows the first frame's
	 * delay; a loaded sound starts with the first frame unless the Sound Option is None.
	 */
	static void writeSwf(File file, Vector list, String soundFile) throws IOException {
		int[] size = movieSize(list);
		BufferedImage[] images = compose(list, size[0], size[1], animationOptions[1] == 1);
		ArrayList tags = new ArrayList();
		int delay = list.isEmpty() ? animationOptions[9] : Math.max(1, ((ImageFrame) list.get(0)).params[0]);
		int rate = 256 * 100 / delay;
		double seconds = animationOptions[3] > 0 && soundFile != null && new File(soundFile).exists() ? addSound(tags, new File(soundFile)) : 0;
		// "Sync Sound": the frames last as long as the sound
		if (animationOptions[4] == 1 && seconds > 0) rate = (int) Math.max(1, 256 * images.length / seconds);
		for (int i = 0; i < images.length; i++) {
			int bitmap = 2 * i + 1, shape = 2 * i + 2, w = size[0] * 20, h = size[1] * 20;
			tags.add(new BitmapBox(bitmap, images[i], saveOptions[10] == 0, saveOptions[9]));
			ArrayList fills = new ArrayList();
			// the bitmap's pixels are 20 twips wide
			fills.add(new IdentifiedTransformBox(0x41, bitmap, new Affine(20 << 16, 20 << 16, 0, 0, 0, 0)));
			ShapeRecords records = new ShapeRecords();
			records.add(new ShapeWithStyle(Integer.MIN_VALUE, 1, 0, 0, 0));
			records.add(new StraightEdgeRecord(w, 0));
			records.add(new StraightEdgeRecord(0, h));
			records.add(new StraightEdgeRecord(-w, 0));
			records.add(new StraightEdgeRecord(0, -h));
			tags.add(new DefineShapeBox(shape, new RectBox(0, 0, w, h), fills, new ArrayList(), records));
			tags.add(new PlaceBox(1, shape, i > 0));
			tags.add(new MarkerBox(1));
		}
		tags.add(new MarkerBox(0));
		MovieBox movie = new MovieBox(6, new RectBox(0, 0, size[0] * 20, size[1] * 20), rate, images.length, tags);
		BitStream stream = new BitStream();
		movie.write(stream);
		Files.write(file.toPath(), stream.getData());
	}

	/**
	 * The sound as 16-bit samples at the nearest rate the movie knows, defined before the first
	 * frame and started there; a sound the system cannot decode is left out. Its length in seconds.
	 * Sound Option Continue starts it at each pass of the first frame, Start only when it is not
	 * playing yet (the start's no-multiple sync flag).
	 */
	private static double addSound(ArrayList tags, File file) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
			AudioFormat from = in.getFormat();
			int[] rates = {5512, 11025, 22050, 44100};
			int rate = 3;
			while (rate > 0 && rates[rate] > from.getSampleRate() * 1.2) rate--;
			int channels = Math.min(2, from.getChannels());
			AudioFormat to = new AudioFormat(rates[rate], 16, channels, true, false);
			byte[] data = AudioSystem.getAudioInputStream(to, in).readAllBytes();
			tags.add(new SoundDataBox(1000, rate, channels == 2, data.length / 2 / channels, data));
			tags.add(new SoundBox(new EnvelopeTrack(1000, animationOptions[3] - 1)));
			return (double) data.length / 2 / channels / rates[rate];
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The zipped html bundle: the movie file and a page of the same name that shows it (an img for
	 * a GIF, an embedded object for a movie), at the movie's size.
	 */
	static File writeBundle(File movie) throws IOException {
		String name = movie.getName(), base = name.substring(0, name.lastIndexOf('.'));
		int[] size = movieSize(savedFrames());
		String show = name.endsWith(".gif")
				? "<img src=\"" + name + "\" width=\"" + size[0] + "\" height=\"" + size[1] + "\" alt=\"" + base + "\">"
				: "<object type=\"application/x-shockwave-flash\" data=\"" + name + "\" width=\"" + size[0] + "\" height=\"" + size[1] + "\">"
						+ "<param name=\"movie\" value=\"" + name + "\"></object>";
		String page = "<!DOCTYPE html>\n<html>\n<head><title>" + base + "</title></head>\n<body>\n" + show + "\n</body>\n</html>\n";
		File zip = new File(movie.getParentFile(), base + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(name));
			out.write(Files.readAllBytes(movie.toPath()));
			out.putNextEntry(new ZipEntry(base + ".html"));
			out.write(page.getBytes("UTF-8"));
		}
		return zip;
	}
}//End Public Class AnimationEditor
