import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog listens to every button, combo box, slider and spinner it creates, so actionPerformed
 * and stateChanged both dispatch by comparing the event source against the stored component
 * fields.
 */
final class Editor extends JDialog implements CanvasListener, Palette, IdConstants, Constants, ActionListener, ChangeListener {
   
	
	/**
	 * Owning editor: it supplies currentFrame, loadedImage, previewImage, isDrawing and
	 * currentIndex, and receives exportDirect, enableReset and alphaValue when Apply runs.
	 */
	AnimationEditor editor;
	/**
	 * buildSeparatedList flattens these groups with a "SEPARATOR" entry between each pair, and
	 * those entries count as combo box indices. Group 0 fills indices 0 to 7, the first separator
	 * is 8 and "Normal" is 9, which is why updateBlendComposite subtracts 9. Each later separator
	 * also takes an index, so "Reflect" sits at 20 and maps to blend index 11, not 10.
	 */
	private static String[][] blendModeNames = { { "Soure Over", "Destination Over", "Source", "Clear", "Soure In", "Souce Out", "Destination In", "Destination Out" }, { "Normal", "Average", "Stamp", "Overlay", "Soft Light", "Hard Light", "Pin Light", "Interpolation", "Soft Dodge", "Soft Burn" }, { "Reflect", "Glow", "Freeze", "Heat" }, { "Multiply", "Darken", "Color Burn", "Inverse Burn", "Subtractive" }, { "Screen", "Lighten", "Color Dodge", "Inverse Dodge", "Additive" }, { "Difference", "Negation", "Exclusion" }, { "Red", "Green", "Blue" }, { "Hue", "Saturation", "Color", "Lumniosity" }, { "XOR" } };
	/**
	 * Range 0 to 255; updateBlendComposite divides the value by 255 to get the composite alpha.
	 */
	private JSlider opacitySlider;
	/**
	 * Bordered panels: [0] holds the before/after images, [1] the animation preview and its play
	 * button, [2] the frame range and distribution options.
	 */
	private JPanel[] tabPanels = new JPanel[3];
	private JButton applyButton;
	private JButton cancelButton;
	private JLabel beforeLabel;
	private JLabel afterLabel;
	private JLabel previewLabel;
	JLabel textureLabel;
	private JLabel colorLabel;
	/**
	 * [0] and [1] are the titles of the blend box and opacity slider; [2] shows the slider's
	 * number and is rewritten by stateChanged on every move.
	 */
	private JLabel[] blendLabels = new JLabel[3];
	

	/**
	 * Toggled by the animation play button; it is true while a RefreshThread plays, and both
	 * renderers set it false after the last frame.
	 */
	private boolean previewing = false;
	/**
	 * All three preview images are 120x120 ARGB, matching the 120-wide scanline stride used with
	 * the pixel buffers. afterImage is rebuilt from beforeImage on every renderPreview.
	 */
	BufferedImage afterImage;
	/**
	 * Holds the current frame thumbnail, drawn once by showEffect; renderPreview copies it into
	 * afterImage so effects never stack.
	 */
	BufferedImage beforeImage;
	/**
	 * Used only by effect 200 as a separate copy of beforeImage, so the shifted crop is drawn from
	 * a different image than the one being drawn into.
	 */
	private BufferedImage secondaryImage;
	/**
	 * [0] draws into beforeImage; [1] draws into afterImage and carries the chosen blend
	 * composite, which Apply and Cancel reset to blendComposites[0].
	 */
	private Graphics2D previewGraphics[] = new Graphics2D[2];

	/**
	 * [0] plays or pauses the animation preview in tab 1; [1] is the one-shot preview button in
	 * tab 0, shown only in dialogMode 0.
	 */
	private IconButton[] playButtons = new IconButton[2];
	
	
	/**
	 * [0] captures the slide start value, [1] the end value, [2] applies the chosen distribution
	 * method to the selected slider or to all of them.
	 */
	private JButton[] slideButtons = new JButton[3];
	private JButton loadTextureButton;
	
	private JLayeredPane colorLayer;
	
	
	private JLayeredPane paramLayer;
	private JPanel contentPanel;
	
	JPanel textureList;
	
	private JPanel stampPanel;
	private JPanel slidePanel;
	private JComboBox slideControlBox;
	private JComboBox blendModeBox;
	private JComboBox colorModeBox;
	private JComboBox edgeActionBox;
	/**
	 * Image selection, orientation and start image for stamps; their indices are mirrored in
	 * layerSelections and written to stampOptions[7..9] on Apply for effects 320 and 325.
	 */
	private JComboBox[] stampBoxes = new JComboBox[3];
	/**
	 * The index of [0] becomes distributeModes (0 linear, 1 random); the index of [1] is saved to
	 * settings[6] and passed to ImageFilters.setMode.
	 */
	private JComboBox[] distributionBoxes = new JComboBox[2];//Distribution method and slide mode
	

	
	/**
	 * Read while the instance tables below are built, so changing it changes every table entry
	 * written as defaultMax.
	 */
	private static int defaultMax = 1000;

	static final long serialVersionUID = -1600135205756904045L;
	/**
	 * 14400 = 120 * 120, room for a full thumbnail at a scanline of 120; a crop is read with the
	 * same 120 stride, so it fits as well. Both buffers are static and so shared by every Editor.
	 */
	private static int[] pixelBufferA = new int[14400];
	private static int[] pixelBufferB = new int[14400];


	
	/**
	 * Step counter for playback: renderFrame uses it as the frame to draw, both renderers pass it
	 * to applyValues, and endPlayback and the play button reset it to 0.
	 */
	int frameIndex = 0;
	


	

	/**
	 * Number of pagePanels; dialogMode indexes pagePanels, so only modes 0 and 1 are valid.
	 */
	private int panelCount = 2;

	/**
	 * Stays -1 until setMode runs; every table lookup is by effectId minus the start of its
	 * hundred range.
	 */
	private int effectId = -1;
	/**
	 * Effect last applied, set only on the non-stamp Apply path; restoreAndShow reopens it.
	 */
	int savedEffectId = -1;
	
	/**
	 * Index of the last mode radio clicked; copied into currentValues[0] when dialogMode is 0, in
	 * saveSettings and by the preview button.
	 */
	private int selectedOption = 0;

	/**
	 * Set from the frame's params[0] times 10, e.g. 5 becomes 50.
	 */
	int frameDuration;
	/**
	 * Set to -1 after a texture is loaded from file; savedSwatchIndex keeps the old value so
	 * Cancel can put it back.
	 */
	int swatchIndex;
	private int savedSwatchIndex;
	/**
	 * Index of the last visible slider row, so the loops that run to lastSliderIndex + 1 cover
	 * exactly the visible rows: 0 for the 100s, 1 to 5 for the 200s to the 600s.
	 */
	private int lastSliderIndex;
	private int colorMode;
	/**
	 * Combo index minus 9: -9 to -2 choose an AlphaComposite rule, 0 and up go to
	 * RuleComposite.create, and -1 (the first separator) matches neither.
	 */
	private int blendIndex;

	/**
	 * 1 shows the slider page (pagePanels[1]), 0 the mode radio page (pagePanels[0]).
	 */
	private int dialogMode = 1;
	/**
	 * Written by findRegionIndex; computeOffsets may overwrite it with an index into
	 * dedicatedModes.
	 */
	private int regionIndex = -1;
	
	/**
	 * Number of frames a run covers, set in saveSettings; slide steps are only computed when it is
	 * above 1.
	 */
	int frameCount = 1;
	boolean busy;

	/**
	 * [0] holds the mode radios; [1] holds sliders, channel boxes, texture controls, blend
	 * controls and the edge action box. Both are stacked in paramLayer and setMode shows one of
	 * them.
	 */
	private JPanel[] pagePanels = new JPanel[panelCount];
	/**
	 * Up to four radios in one group; setModeRadioCount shows the first three or four, and their
	 * texts come from the name arrays below.
	 */
	private JRadioButton[] modeRadios = new JRadioButton[4];
	private JRadioButton[] frameRadios = new JRadioButton[3];
	
	private JCheckBox[] channelBoxes = new JCheckBox[3];
	/**
	 * [0] Distribute Values, [1] Slide Mode, [2] Bound, [4] Smooth; buildLayout fills slots 0 to 2
	 * and 4.
	 */
	private JCheckBox[] optionBoxes = new JCheckBox[5];
	/**
	 * Mode radio texts: orientations for effect 95, directions for 97, sort orders for 99.
	 */
	private String[] orientationNames = { "Horizontal", "Vertical", "Diagonal" };
	private String[] directionNames = { "Left -> Right", "Right -> Left", "Top -> Bottom", "Bottom -> Top" };
	private String[] sortNames = { "By Intensity", "By Hue", "By Saturation" };
	private String[] colorNames = { "Red", "Green", "Blue" };
	/**
	 * Cropped view of the frame being rendered; getSubimage shares pixels with its parent image,
	 * so writing to it changes workImage.
	 */
	BufferedImage currentImage = null;
	/**
	 * Scratch 120x120 image for playback; workGraphics gets blendComposites[1] when playback
	 * starts, so stamps drawn onto it use the chosen blend.
	 */
	private BufferedImage workImage;
	private Graphics2D workGraphics;
	/**
	 * Running playback thread or null; endPlayback sets resetRequested on it and drops the
	 * reference, so each play press creates a new one.
	 */
	RefreshThread animator;

	/**
	 * Copy of extraValues[0..3] taken by showEffect for effects 322, 200 and 202; Cancel writes it
	 * back.
	 */
	private int[] savedOptions = new int[4];
	/**
	 * Each shows "(start,end)" for one visible slider; refreshSlideRows rewrites them and hides
	 * the unused rows.
	 */
	private JLabel[] pointLabels = new JLabel[6];
	private JPanel[] colorRows = new JPanel[2];
	/**
	 * 30x30 tiles: [0] is drawn into the after preview, [1] into workImage during playback;
	 * drawPreviewTile fills a previewWidth x previewHeight corner of each.
	 */
	private BufferedImage[] stampImages = new BufferedImage[2];
	private Graphics2D[] stampGraphics = new Graphics2D[2];
	/**
	 * Edge action choices for effects 322, 202 and 200 in that row order; showEffect keeps the
	 * shared "Default" entry and swaps in entries 1 and 2 of the matching row.
	 */
	private String[][] edgeNames = { { "Default", "Warp", "Clamp" }, { "Default", "Pad", "Warp" }, { "Default", "Pad", "Warp" } };
	private JLabel edgeLabel;
	/**
	 * False while showEffect rebuilds edgeActionBox, so the combo events fired by removing and
	 * adding items are not written into extraValues.
	 */
	private boolean edgeListReady = true;
	/**
	 * Holds a scroll pane around textureList.
	 */
	protected JPopupMenu texturePopup;
	private JSlider[] valueSliders = new JSlider[6];
	private JLabel[] nameLabels = new JLabel[6];
	private JLabel[] valueTexts = new JLabel[6];
	/**
	 * Slider values rescaled by computeOffsets to the cropped preview size; this, not
	 * currentValues, is what most filter calls receive.
	 */
	private int[] offsets = new int[6];
	/**
	 * Value last set by the user on each slider; applyValues copies it into currentValues when
	 * Distribute Values is off.
	 */
	private int[] baseValues = new int[6];
	private int[] minValues = new int[6];
	private int[] maxValues = new int[6];
	/**
	 * Start and end of each slider's slide range, loaded from the saved tables by setMode, set by
	 * the slide buttons and stored back on Apply.
	 */
	int[] startValues = new int[6];
	private int[] endValues = new int[6];
	/**
	 * Slider value setMode starts from, taken from the saved tables.
	 */
	private int[] defaultValues = new int[6];
	private String[] paramLabels = new String[6];
	/**
	 * Single-slider table for effects 100 to 199, indexed by effectId - 100 together with
	 * minLimits, maxLimits and initialValues; all four hold 38 entries, covering ids 100 to 137.
	 * Example: effect 134 reads index 34, labelled "Angle", range -180 to 180, starting at 0.
	 */
	private String[] paramNames = { "Threshold", "xxxAmount", "Tint Angle", "Size", "Threshold", "Radius", "Radius", "Space", "Threshold", "Threshold", "Threshold", "Threshod", "Strength", "Seed", "Amount", "Window", "Block Size", "Amount", "Amount", "Window", "Pencil Tip", "Window", "Tile Size", "Amount", "Fade Amount", "Transparency", "xxxLight", "Amount", "Randomness", "Randomness", "Amount", "Amount", "Threshold", "Pixels %", "Angle", "Level", "Amount", "xxxAmount" };
	private int[] minLimits = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -180, 0, 1, 0 };
	private int[] maxLimits = { 255, 2000, 360, 8, 10, 20, 100, 20, 4, 4, 100, 255, 360, 20, 20, 5, 100, 20, 200, 5, 10, 9, 360, 255, 50, 255, 255, 256, 600, 600, 360, 255, 255, 100, 180, 10, 20, 5000 };
	private int[] initialValues = { 127, 0, 10, 0, 2, 1, 8, 8, 1, 1, 2, 127, 0, 1, 5, 1, 50, 4, 10, 1, 2, 0, 5, 0, 3, 0, 0, 0, 0, 0, 0, 0, 255, 0, 0, 0, 5, 0 };
	/**
	 * Working copies of initialValues, minLimits and maxLimits; copyDefaults seeds them, setMode
	 * reads them as default, start and end values, and Apply overwrites them.
	 */
	private int[] savedInitial = new int[initialValues.length];
	private int[] savedMin = new int[initialValues.length];
	private int[] savedMax = new int[initialValues.length];
	
	/**
	 * Slider labels for effects 200 to 299: row 0 for slider 0, row 1 for slider 1, column
	 * effectId - 200. Example: effect 205 gives "Rotate" and "Zoom".
	 */
	private String[][] axisNames = new String[][] {
   
		{
			"X-Offset", "X-Amount", "X-Offset", "Brightness", "Amount", "Rotate", "X-Amount", "Power", "X-Amount",
			"Brush Size", "Frequency", "Frequency", "Direction", "Width", "X-Amout", "Width", "Holder", "Spin Amount",
			"Distribute", "Variance", "Variance", "Size", "X-Amount", "X-Amount", "X-Amount", "Width",
			"Horiontal Amount", "Horiontal Amount", "Size", "Amplitude", "X-Amount", "Scale-X", "Power", "Power",
			"X-Amount", "XXXRadius", "XXXEdge Thershold", "X-Amount", "X-Amount", "Size", "X-Amount", "Amplitude",
			"Amplitude"
   
		},
   
		{
			"Y-Offset", "Y-Amount", "Y-Offset", "Contrast", "Direction", "Zoom", "Y-Amount", "Size", "Y-Amount",
			"Smooth", "Amplitude", "Amplitude", "Amount", "Height", "Y-Amount", "Height", "Holder", "Zoom Amount",
			"Amount", "Mean", "Mean", "Rate", "Y-Amount", "Y-Amount", "Y-Amount", "Height", "Vertical Amount",
			"Vertical Amount", "Zoom", "Wave Length", "Y-Amount", "Scale-Y", "Scale", "Scale", "Y-Amount",
			"XXXThreshold", "XXXXBlur Amount", "Y-Amount", "Y-Amount", "Opacity", "Y-Amount", "Waves", "Waves"
   
		}
   
	};
	
	
	/**
	 * Minimum, maximum and default per slider and effect for the 200s, in the same row and column
	 * layout as axisNames. Effect 205 reads -10 to 10 with default 0 for both sliders.
	 */
	private int[][] minTable = new int[][] {
   
		{
			0, 0, 0, 0, 0, -10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			-200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, -100, 0, -10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -200,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
   
		}
   
	};
	private int[][] maxTable = new int[][] {
   
		{
			defaultMax, 100, defaultMax, 200, 100, 10, 50, 100, 50, 8, 100, 100, 8, defaultMax, 87, 100, 100, 100, 87, 20, 20, 20,
			100, 87, 255, 60, 200, 87, 100, 200, defaultMax, 200, 255, 255, 250, 100, 256, 87, 60, 60, 100, 100, 100
   
		},
   
		{
			defaultMax, 100, defaultMax, 100, 8, 10, 50, 100, 50, 255, 100, 100, 100, 255, 87, 100, 100, 100, 97, 20, 20, 20, 100,
			87, 255, 60, 200, 87, 100, 200, 200, 200, 10, 10, 250, 100, 9, 87, 60, 60, 100, 50, 50
   
		}
   
	};
	private int[][] defaultTable = new int[][] {
   
		{
			0, 0, 0, 50, 0, 0, 0, 50, 0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0, 5, 50, 5, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 10, 0, 0, 0, 0, 0, 0, 0
   
		}
   
	};
	/**
	 * Working copies of the 200s tables; setMode reads them and Apply writes them, so the built-in
	 * tables stay untouched.
	 */
	private int[][] savedDefaults = new int[2][defaultTable[0].length];
	private int[][] savedStarts = new int[2][defaultTable[0].length];
	private int[][] savedEnds = new int[2][defaultTable[0].length];
	/**
	 * Three slider labels per effect for 300 to 399, column effectId - 300. Effect 303 reads
	 * "Red", "Green", "Blue", each 0 to 255 with defaults 240, 200 and 140 from the tables below.
	 */
	private String[][] paramNameTable = new String[][] {
   
		{
			"Red", "Hue", "Red", "Red", "Size", "Levels", "Red", "Hue", "Amplitude", "Amplitude", "Center-X",
			"Center-X", "Center-X", "Mo", "Center-X", "Mo", "Mo", "Center-X", "Mo", "Shfit-X", "X-Offset", "Amount",
			"X-Amount", "Amount", "Radius", "Offset-X", "Offset-X", "Light", "Rings", "xxxxX-Offset"
   
		},
   
		{
			"Blue", "Saturation", " Blue", "Green", "Scale", "Offset", "Green", "Scale", "Wavelength", "Wavelength",
			"Center-Y", "Center-Y", "Center-Y", "Mo", "Center-Y", "Mo", "Mo", "Center-Y", "Mo", "Shift-Y", "Y-Offset",
			"Minimum Size", "Y-Amount", "Radius", "Brightness", "Offset-Y", "Offset-Y", "Shift-X", "Turbulence Power",
			"xxxY-Offset"
   
		},
   
		{
			"Green", "Brightness", "Green", "Blue", "Direction", "Scale", "Blue", "Turbulence", "Turbulence",
			"Turbulence", "Amount", "Amount", "Amount", "Mo", "Radius", "Mo", "Mo", "Light Vector", "Mo",
			"Turbulence", "Stamp Size %", "Minumum Angle", "Anchor", "Threshold", "Contrast", "Amount", "Amount",
			"Shift-Y", "Turbulence Size", "xxxAmount"
   
		}
   
	};
	private int[][] minTable2 = new int[][] {
   
		{
			-125, -10, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, -125, -125, -125, -125, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0
   
		},
   
		{
			-125, -10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -125, -125, -125, -125, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0
   
		},
   
		{
			-125, -10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -125, -125, -125, -125, 0, 0, 0, -5, 0, 0, 0, 0, 0, 0, 0,
			0, 0
   
		}
   
	};
	/**
	 * showEffect replaces column 27 of rows 1 and 2 with the loaded image's width and height for
	 * effect 327, and that change stays in this table.
	 */
	private int[][] maxTable2 = new int[][] {
   
		{
			125, 10, 50, 255, 100, 30, 255, 255, 100, 100, defaultMax, defaultMax, defaultMax, 125, defaultMax, 125, 125, defaultMax, 125, 255, defaultMax, 800,
			100, 10, 20, defaultMax, defaultMax, 255, 100, defaultMax
   
		},
   
		{
			125, 10, 50, 255, 20, 100, 255, 255, 100, 100, 200, 200, 200, 125, defaultMax, 125, 125, 125, 400, 255, defaultMax, 20,
			100, 100, 200, defaultMax, defaultMax, defaultMax, 100, defaultMax
   
		},
   
		{
			125, 10, 50, 255, 360, 20, 255, 255, 100, 100, 200, 100, 100, 125, 125, 125, 125, 360, 100, 255, 5, 10,
			1, 255, 100, 800, 5000, defaultMax, 100, 100
   
		}
   
	};
	private int[][] defaultTable2 = new int[][] {
   
		{
			0, 0, 0, 240, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 140, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
   
		}
   
	};
	/**
	 * Working copies of the 300s tables, three rows for the three sliders.
	 */
	private int[][] savedDefaults2 = new int[3][defaultTable2[0].length];
	private int[][] savedStarts2 = new int[3][defaultTable2[0].length];
	private int[][] savedEnds2 = new int[3][defaultTable2[0].length];
	/**
	 * Four slider labels per effect for 400 to 499, column effectId - 400. Effect 407 reads
	 * "Center-X", "Center-Y", "Radius", "Rays" with minimums 10, 10, 10, 3 and defaults 10, 10,
	 * 10, 3.
	 */
	private String[][] labelTable = new String[][] {
   
		{
			"Center-X", "Offset-X", "Center-X", "Center-X", "Center-X", "X-Offset", "X-Direction", "Center-X"
   
		},
   
		{
			"Center-Y", "Offset-Y", "Center-Y", "Center-Y", "Center-Y", "Y-Offset", "Y-Direction", "Center-Y"
   
		},
   
		{
			"Radius", "Amount", "Radius", "Radius", "Radius", "Amount", "Turbulence Power", "Radius"
   
		},
   
		{
			"Angle", "Wind", "Refraction", "Fade Amount", "Intensity", "Random Size", "Turbulence Size", "Rays"
   
		}
   
	};
	private int[][] minTable3 = new int[][] {
   
		{
			0, 0, 0, 0, 0, 0, 0, 10
   
		},
   
		{
			0, 0, 0, 0, 0, 0, 0, 10
   
		},
   
		{
			0, 0, 0, 0, 0, 0, 0, 10
   
		},
   
		{
			0, -6, 0, 1, 0, 0, 0, 3
   
		}
   
	};
	private int[][] maxTable3 = new int[][] {
   
		{
			defaultMax, defaultMax, defaultMax, defaultMax, defaultMax, defaultMax, 100, defaultMax
   
		},
   
		{
			defaultMax, defaultMax, defaultMax, defaultMax, defaultMax, defaultMax, 100, defaultMax
   
		},
   
		{
			125, 5000, 1, 1, 1, 5000, 100, defaultMax
   
		},
   
		{
			100, 6, 3, 10, 10, 20, 100, 100
   
		}
   
	};
	private int[][] defaultTable3 = new int[][] {
   
		{
			0, 0, 0, 0, 0, 0, 0, 10
   
		},
   
		{
			0, 0, 0, 0, 0, 0, 0, 10
   
		},
   
		{
			0, 0, 0, 0, 0, 0, 0, 10
   
		},
   
		{
			0, 0, 0, 1, 1, 0, 0, 3
   
		}
   
	};
	/**
	 * Working copies of the 400s tables.
	 */
	private int[][] savedDefaults3 = new int[4][defaultTable3[0].length];
	private int[][] savedStarts3 = new int[4][defaultTable3[0].length];
	private int[][] savedEnds3 = new int[4][defaultTable3[0].length];
	/**
	 * Five slider labels per effect for 500 to 599. Effect 500 reads "Width", "Opacity", "Red",
	 * "Green", "Blue" with minimums 2, 1, 0, 0, 0, maximums 800, 100, 255, 255, 255 and defaults
	 * 5, 125, 0, 0, 0.
	 */
	private String[][] labelTable2 = new String[][] {
   
		{
			"Width", "Center-X", "Center-X", "Center-X", "Center-X", "Center-X"
   
		},
   
		{
			"Opacity", "Center-Y", "Center-Y", "Center-Y", "Center-Y", "Center-Y"
   
		},
   
		{
			"Red", "Radius", "Radius", "Radius", "Radius", "Radius"
   
		},
   
		{
			"Green", "Whirl Amount", "Intensity", "Intensity", "Intensity", "Intensity"
   
		},
   
		{
			"Blue", "Pinch Amount", "Intensity", "Intensity", "Intensity", "Intensity"
   
		}
   
	};
	private int[][] minTable4 = new int[][] {
   
		{
			2, 1, 0, 0, 0, 0
   
		},
   
		{
			1, 1, 0, 0, 0, 0
   
		},
   
		{
			0, 1, 0, 0, 0, 0
   
		},
   
		{
			0, -90, 0, 0, 0, 0
   
		},
   
		{
			0, -100, 0, 0, 0, 0
   
		}
   
	};
	private int[][] maxTable4 = new int[][] {
   
		{
			800, defaultMax, 1, 1, 1, 1
   
		},
   
		{
			100, defaultMax, 1, 1, 1, 1
   
		},
   
		{
			255, 1, 1, 1, 1, 1
   
		},
   
		{
			255, 90, 5, 5, 5, 5
   
		},
   
		{
			255, 100, 5, 5, 5, 5
   
		}
   
	};
	private int[][] defaultTable4 = new int[][] {
   
		{
			5,  0, 0, 0, 0, 0
   
		},
   
		{
			125, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		}
   
	};
	/**
	 * Working copies of the 500s tables.
	 */
	private int[][] savedDefaults4 = new int[5][defaultTable4[0].length];
	private int[][] savedStarts4 = new int[5][defaultTable4[0].length];
	private int[][] savedEnds4 = new int[5][defaultTable4[0].length];
	/**
	 * Six slider labels per effect for 600 to 699, column effectId - 600.
	 */
	private String[][] labelTable3 = new String[][] {
   
		{
			"Center-X", "Center-X", "Center-X", "Center-X", "Center-X", "Center-X"
   
		},
   
		{
			"Center-Y", "Center-Y", "Center-Y", "Center-Y", "Center-Y", "Center-Y"
   
		},
   
		{
			"Radius", "Radius", "Radius", "Radius", "Radius", "Radius"
   
		},
   
		{
			"Wavelength", "Rays", "Red", "Intensity", "Intensity", "Intensity"
   
		},
   
		{
			"Amplitude", "Shine", "Green", "Intensity", "Intensity", "Intensity", "Intensity"
   
		},
   
		{
			"Phase", "Randomness", "Blue", "Intensity", "Intensity", "Intensity"
   
		}
   
	};
	private int[][] minTable5 = new int[][] {
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		}
   
	};
	private int[][] maxTable5 = new int[][] {
   
		{
			125, defaultMax, defaultMax, defaultMax, 1, 1
   
		},
   
		{
			125, defaultMax, defaultMax, defaultMax, 1, 1
   
		},
   
		{
			125, 87, 1, 1, 1, 1
   
		},
   
		{
			200, 300, 255, 5, 5, 5
   
		},
   
		{
			100, 100, 255, 5, 5, 5
   
		},
   
		{
			360, 50, 255, 5, 5, 5
   
		}
   
	};
	private int[][] defaultTable5 = new int[][] {
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 0, 0, 0, 0
   
		},
   
		{
			0, 0, 150, 0, 0, 0
   
		},
   
		{
			0, 0, 220, 0, 0, 0
   
		},
   
		{
			0, 0, 150, 0, 0, 0
   
		}
   
	};
	/**
	 * Working copies of the 600s tables.
	 */
	private int[][] savedDefaults5 = new int[6][defaultTable5[0].length];
	private int[][] savedStarts5 = new int[6][defaultTable5[0].length];
	private int[][] savedEnds5 = new int[6][defaultTable5[0].length];
	/**
	 * findRegionIndex returns the row that holds an effect id, or -1. computeOffsets scales only
	 * slider 0 for row 0, sliders 0 and 1 for rows above 0, and slider 2 as well for the dedicated
	 * ids and rows 2 and up; clampLimits caps slider bounds to imageSize for rows above 0.
	 */
	private int[][] modeGroups = {
   
		{
			122
   
		},
   
		{
			213, 230, 202, 317, 310, 311, 312, 200, 320, 601, 326, 401, 405, 325, 136
   
		},
   
		{
			400, 501, 600, 402, 403, 314, 602, 404, 407
   
		},
   
		{
			999
   
		},
   
		{
			9999
   
		},
   
		{
			9999
   
		}
   
	};
	
	
	/**
	 * Row-1 ids whose third value is scaled by the area ratio in computeOffsets; there regionIndex
	 * is reused to hold the position in this array.
	 */
	private int[] dedicatedModes = new int[] { 326, 401, 405, 325, 136 };
	Color swatchFrameColor = accentColor;

	private String lastTitle, currentTitle;
	/**
	 * Frame radio selected at the last Apply; showEffect selects it again before settings[3] is
	 * applied.
	 */
	private int frameSourceIndex = 0;
	/**
	 * Current stamp box indices; [1] picks the tile orientation in drawPreviewTile.
	 */
	private int[] layerSelections = new int[] { 0, 0, 0 };
	/**
	 * Size of the stamp tile drawn by drawPreviewTile, kept within 10 to 30 and always equal to
	 * each other.
	 */
	private int previewWidth = 20, previewHeight = 20;
	
	/**
	 * Value of slider 2 for effect 320, which drawPreviewTile uses to size the tile.
	 */
	private int sliderPreviewValue = 0;
	/**
	 * [0] holds the three frame radios; [1] holds the Begin, End and # Frames spinners, shown
	 * instead when multiSelect[0] is set.
	 */
	private JPanel[] distributePanels = new JPanel[2];
	private BoundedIntSpinner[] frameSpinners = new BoundedIntSpinner[3];
    /**
     * Three rows of 14400 ints, handed to ImageFilters.setFireHistory for effect 136; the play
     * button clears the first 120 of each row.
     */
    private int[][] pixelHistory = new int[3][14400];
    
    
	/**
	 * Builds the images, graphics and pages before any control, since buildSliders and
	 * buildModeRadios add to pagePanels and buildLayout puts pagePanels into paramLayer.
	 */
	public Editor( final AnimationEditor parent ) {
		super( parent );
		editor = parent;
		// Modal, so while the dialog is open, input to the parent editor is blocked.
		setModal( true );
		beforeImage = new BufferedImage( 120, 120, BufferedImage.TYPE_INT_ARGB );
		afterImage = new BufferedImage( 120, 120, BufferedImage.TYPE_INT_ARGB );
		secondaryImage = new BufferedImage( 120, 120, BufferedImage.TYPE_INT_ARGB );

		
		// Two stamp tiles: one for the after preview, one for playback.
		for ( int i = 0; i < 2; i++ ) {
			//Stamp Images
			stampImages[i] = new BufferedImage( 30, 30, BufferedImage.TYPE_INT_ARGB );
			stampGraphics[i] = stampImages[i].createGraphics();
		}
		previewGraphics[0] = beforeImage.createGraphics();
		previewGraphics[1] = afterImage.createGraphics();
		workImage = new BufferedImage( 120, 120, BufferedImage.TYPE_INT_ARGB );
		workGraphics = workImage.createGraphics();
		
		//Blend Method Change
		blendComposites[0] = blendComposites[1] = workGraphics.getComposite();
		for ( int i = 0; i < panelCount; i++ ) {
			pagePanels[i] = new JPanel();
			pagePanels[i].setOpaque( false );
			pagePanels[i].setLayout( null );
			// setBounds fixes the 220x360 size; setLocation then moves the page to (10,14) inside
			// paramLayer.
			pagePanels[i].setBounds( 0, 0, 220, 360 );
			pagePanels[i].setLocation( 10, 14 );
		}//End For Loop
		// Must run before setMode is ever called, since setMode reads only the saved copies.
		copyDefaults();
		buildSliders();
		buildModeRadios();
		buildLayout();
	}//End Public Class Constructor Editor
	
	/**
	 * Copies each built-in table into its saved counterpart so Apply can change what an effect
	 * opens with without touching the defaults. The loop counts 2, 3, 4, 5 and 6 match the slider
	 * counts of the 200s to 600s ranges.
	 */
	private void copyDefaults() {
		for ( int i = 0; i < initialValues.length; i++ ) {
			savedInitial[i] = initialValues[i];
			savedMin[i] = minLimits[i];
			savedMax[i] = maxLimits[i];
		}
		for ( int i = 0; i < 2; i++ ) {
			for ( int idx1 = 0; idx1 < defaultTable[0].length; idx1++ ) {
				savedDefaults[i][idx1] = defaultTable[i][idx1];
				savedStarts[i][idx1] = minTable[i][idx1];
				savedEnds[i][idx1] = maxTable[i][idx1];
			}//End For Loop
			
		}
		for ( int i = 0; i < 3; i++ ) {
			for ( int idx1 = 0; idx1 < defaultTable2[0].length; idx1++ ) {
				savedDefaults2[i][idx1] = defaultTable2[i][idx1];
				savedStarts2[i][idx1] = minTable2[i][idx1];
				savedEnds2[i][idx1] = maxTable2[i][idx1];
			}//End For Loop
			
		}
		for ( int i = 0; i < 4; i++ ) {
			for ( int idx1 = 0; idx1 < defaultTable3[0].length; idx1++ ) {
				savedDefaults3[i][idx1] = defaultTable3[i][idx1];
				savedStarts3[i][idx1] = minTable3[i][idx1];
				savedEnds3[i][idx1] = maxTable3[i][idx1];
			}//End For Loop
			
		}
		for ( int i = 0; i < 5; i++ ) {
			for ( int idx1 = 0; idx1 < defaultTable4[0].length; idx1++ ) {
				savedDefaults4[i][idx1] = defaultTable4[i][idx1];
				savedStarts4[i][idx1] = minTable4[i][idx1];
				savedEnds4[i][idx1] = maxTable4[i][idx1];
			}//End For Loop
			
		}
		for ( int i = 0; i < 6; i++ ) {
			for ( int idx1 = 0; idx1 < defaultTable5[0].length; idx1++ ) {
				savedDefaults5[i][idx1] = defaultTable5[i][idx1];
				savedStarts5[i][idx1] = minTable5[i][idx1];
				savedEnds5[i][idx1] = maxTable5[i][idx1];
			}//End For Loop
			
		}
	}//end void copyDefaults
	
	/**
	 * Picks the parameter values for frame step i. When Distribute Values is on, each active
	 * slider follows its distribute mode: 0 is linear, adding slideSteps on every step after the
	 * first; 1 picks a random value between start and end; 2 leaves currentValues as they are.
	 * When the option is off, every frame uses the plain slider values; the slots past the last
	 * slider (the channel flags of 131 to 133) keep what their controls set.
	 */
	protected final void applyValues( int i ) {
		
		if ( optionBoxes[0].isSelected() ) {
			// Only the visible sliders are stepped; the slots past lastSliderIndex keep their
			// values.
			for ( int idx1 = 0; idx1 < lastSliderIndex + 1; idx1++ ) {
				// Linear: with start 0, end 100 and frameCount 4, slideSteps is 25, so steps 0 to
				// 3 give 0, 25, 50, 75; step 0 uses slideCurrent as the play button or
				// saveSettings left it at the start value.
				if ( distributeModes[idx1] == 0 && i > 0 ) {
					slideCurrent[idx1] = slideCurrent[idx1] + slideSteps[idx1];
				}
				// Random: a new value between the smaller and larger of start and end for each
				// step after the first.
				if ( distributeModes[idx1] == 1 && i > 0 ) {
					int min = Math.min( startValues[idx1], endValues[idx1] );
					int max = Math.max( startValues[idx1], endValues[idx1] );
					slideCurrent[idx1] = ImageFilters.randomInRange( min, max );
				}
				// Caps the float sum at the end value when rounding pushes it past, for falling
				// and rising ranges alike; with a step of 0 neither check runs.
				if ( ( slideSteps[idx1] < 0 ) && slideCurrent[idx1] < endValues[idx1] ) {
					slideCurrent[idx1] = endValues[idx1];
				}
				if ( slideSteps[idx1] > 0 && slideCurrent[idx1] > endValues[idx1] ) {
					slideCurrent[idx1] = endValues[idx1];
				}
				if ( distributeModes[idx1] < 2 ) {
					// Mode 2 (start equals end, or distribution off) leaves currentValues as the
					// slider set them.
					currentValues[idx1] = Math.round( slideCurrent[idx1] );
				}//End If
				 
			}//End For Loop
			
		} else {
			for ( int idx1 = 0; idx1 < lastSliderIndex + 1; idx1++ ) {
				currentValues[idx1] = baseValues[idx1];
			}//End For Loop
			
		}//End If Else
	}//End protected final void applyValues
	
	/**
	 * Draws frame frameIndex into workImage for the animation preview, then advances frameIndex.
	 * The frame radios decide which frames get the effect: [0] only editor.currentFrame, [1] only
	 * frames with lockState 1, [2] every frame; other frames are shown unchanged. Effects 200 and
	 * 320 draw images into workImage instead of filtering it.
	 */
	protected final void renderFrame() {
		ImageFrame frame;
		if ( ( frame = (ImageFrame) frameList.get( frameIndex ) ) == null )
			return;
		busy = true;
		// With settings[13] set, frames whose lockState is 0 are skipped entirely: nothing is
		// drawn and frameIndex moves on, ending playback at the end of the list.
		if ( settings[13] == 1 && frame.lockState == 0 ) {
			frameIndex++;
			if ( frameIndex >= frameList.size() ) {
				previewing = false;
				setButtonIcons( 0, 0 );
				endPlayback();
			}//End If	           
			busy = false;
			return;
		}
		ImageFills.clearRegion( workGraphics, 120, 120 );
		// setRGB overwrites every pixel including alpha, so the composite held by workGraphics
		// does not affect this copy.
		frame.thumbnail.getRGB( 0, 0, 120, 120, pixelBufferB, 0, 120 );
		workImage.setRGB( 0, 0, 120, 120, pixelBufferB, 0, 120 );
		cropRect[0] = frame.imageBounds[0];
		cropRect[1] = frame.imageBounds[1];
		cropRect[2] = frame.imageBounds[2];
		cropRect[3] = frame.imageBounds[3];
		// The subimage shares pixels with workImage, so a filter that writes into currentImage
		// changes what the preview shows.
		currentImage = workImage.getSubimage( cropRect[0], cropRect[1], cropRect[2], cropRect[3] );
		// The crop is read with the full 120 stride, so pixelBufferB keeps the layout the filters
		// are called with (width argument 120).
		currentImage.getRGB( 0, 0, cropRect[2], cropRect[3], pixelBufferB, 0, 120 );
		frameDuration = frame.params[0] * 10;
		if ( effectId != 200 && effectId != 320 ) {
			if ( frameRadios[0].isSelected() && frame == editor.currentFrame ) {
				computeOffsets( cropRect[2], cropRect[3] );
				currentImage = ImageOperator.applyOperation( currentImage, editor.loadedImage, effectId, 120, offsets, pixelBufferB, null );
			}//End If
			if ( ( frameRadios[1].isSelected() && frame.lockState == 1 ) || frameRadios[2].isSelected() ) {
				if ( settings[5] == 1 ) {
					// In slide mode the filters receive the frame index through
					// ImageFilters.counter.
					ImageFilters.counter = frameIndex;
				}//End if
				// Effects 95, 97 and 99 take currentValues unscaled; their first value is the
				// chosen mode index, not a coordinate.
				if ( effectId == 95 || effectId == 97 || effectId == 99 ) {
					currentImage = ImageOperator.applyOperation( currentImage, editor.loadedImage, effectId, 120, currentValues, pixelBufferB, null );
				} else {
					// applyValues must run before computeOffsets, because the offsets are scaled
					// from the per-frame values it writes.
					applyValues( frameIndex );
					computeOffsets( cropRect[2], cropRect[3] );
					currentImage = ImageOperator.applyOperation( currentImage, editor.loadedImage, effectId, 120, offsets, pixelBufferB, null );
				}//End If Else
				 
			}//End If
			
		}//End If
		BufferedImage img;
		if ( effectId == 200 || effectId == 320 ) {
			if ( frameRadios[0].isSelected() && frame == editor.currentFrame ) {
				computeOffsets( cropRect[2], cropRect[3] );
				// On the current-frame path only effect 320 draws; effect 200 draws nothing here.
				if ( effectId == 320 ) {
					drawPreviewTile( 1 );
					workGraphics.drawImage( stampImages[1].getSubimage( 0, 0, previewWidth, previewHeight ), cropRect[0] + offsets[0], cropRect[1] + offsets[1], null );
				}//End if
				 
			}//End If
			if ( ( frameRadios[1].isSelected() && frame.lockState == 1 ) || frameRadios[2].isSelected() ) {
				if ( settings[5] == 1 ) {
					ImageFilters.counter = frameIndex;
				}//End if
				applyValues( frameIndex );
				computeOffsets( cropRect[2], cropRect[3] );
				if ( effectId == 200 ) {
					// Effect 200 pastes the current frame's crop, moved by the offsets, onto every
					// other frame; the current frame itself is left as it is.
					if ( frame != editor.currentFrame ) {
						img = editor.currentFrame.thumbnail.getSubimage( editor.currentFrame.imageBounds[0], editor.currentFrame.imageBounds[1], editor.currentFrame.imageBounds[2], editor.currentFrame.imageBounds[3] );
						// extraValues[2] is the edge action index for effect 200. With 1, the
						// strip of height offsets[1] at the top and of width offsets[0] at the
						// left are filled from the unshifted image, covering the area the shift
						// leaves empty.
						if ( extraValues[2] == 1 ) {
							if ( offsets[1] > 0 ) {
								workGraphics.drawImage( img.getSubimage( 0, 0, img.getWidth(), offsets[1] ), 0, 0, null );
							}//End If
							if ( offsets[0] > 0 ) {
								workGraphics.drawImage( img.getSubimage( 0, 0, offsets[0], img.getHeight() ), 0, 0, null );
							}//End If
							
						}//End If
						// With 2, extra copies are drawn one thumbnail (120 pixels) to the left
						// and above, so the part moved off one edge comes back in at the other.
						if ( extraValues[2] == 2 ) {
							workGraphics.drawImage( img, -120 + editor.currentFrame.imageBounds[0] + offsets[0], editor.currentFrame.imageBounds[1], null );
							workGraphics.drawImage( img, editor.currentFrame.imageBounds[0], -120 + editor.currentFrame.imageBounds[1] + offsets[1], null );
							
						}//End If
						workGraphics.drawImage( img, editor.currentFrame.imageBounds[0] + offsets[0], editor.currentFrame.imageBounds[1] + offsets[1], null );
					}//End if
					
				} else {
					// Effect 320 stamps the tile at the crop origin plus the offsets, using
					// whatever composite workGraphics holds.
					drawPreviewTile( 1 );
					workGraphics.drawImage( stampImages[1].getSubimage( 0, 0, previewWidth, previewHeight ), cropRect[0] + offsets[0], cropRect[1] + offsets[1], null );
				}//End If Else
				 
			}//End If
			
		}//End If
		previewLabel.repaint();
		// Playback ends once every frame in the list has been visited; endPlayback also resets
		// frameIndex to 0.
		frameIndex++;
		if ( frameIndex >= frameList.size() ) {
			previewing = false;
			setButtonIcons( 0, 0 );
			endPlayback();
		}
	}//End protected final void renderFrame
	
	/**
	 * Playback for a frame range chosen with multiSelect: it always renders frame frameRange[0]
	 * and only frameIndex changes, so each step shows the same frame with the values applyValues
	 * computes for that step. It stops when frameIndex reaches frameRange[2], the # Frames spinner
	 * value.
	 */
	protected final void renderCurrentFrame() {
		ImageFrame frame;
		if ( ( frame = (ImageFrame) frameList.get( frameRange[0] ) ) == null )
			return;
		ImageFills.clearRegion( workGraphics, 120, 120 );
		frame.thumbnail.getRGB( 0, 0, 120, 120, pixelBufferB, 0, 120 );
		workImage.setRGB( 0, 0, 120, 120, pixelBufferB, 0, 120 );
		cropRect[0] = frame.imageBounds[0];
		cropRect[1] = frame.imageBounds[1];
		cropRect[2] = frame.imageBounds[2];
		cropRect[3] = frame.imageBounds[3];
		currentImage = workImage.getSubimage( cropRect[0], cropRect[1], cropRect[2], cropRect[3] );
		currentImage.getRGB( 0, 0, cropRect[2], cropRect[3], pixelBufferB, 0, 120 );
		frameDuration = frame.params[0] * 10;
		if ( settings[5] == 1 ) {
			ImageFilters.counter = frameIndex;
		}//End if
		if ( effectId != 200 && effectId != 320 ) {
			if ( effectId == 95 || effectId == 97 || effectId == 99 ) {
				currentImage = ImageOperator.applyOperation( currentImage, editor.loadedImage, effectId, 120, currentValues, pixelBufferB, null );
			} else {
				applyValues( frameIndex );
				computeOffsets( cropRect[2], cropRect[3] );
				currentImage = ImageOperator.applyOperation( currentImage, editor.loadedImage, effectId, 120, offsets, pixelBufferB, null );
			}//End If Else
			 
		}//End If
		// Effect 320 is the only stamp effect drawn here; effect 200 draws nothing on this path.
		if ( effectId == 320 ) {
			applyValues( frameIndex );
			computeOffsets( cropRect[2], cropRect[3] );
			drawPreviewTile( 1 );
			workGraphics.drawImage( stampImages[1].getSubimage( 0, 0, previewWidth, previewHeight ), cropRect[0] + offsets[0], cropRect[1] + offsets[1], null );
			
		}//End If
		
		previewLabel.repaint();
		frameIndex++;
		if ( frameIndex >= frameRange[2] ) {
			previewing = false;
			setButtonIcons( 0, 0 );
			endPlayback();
		}
	}//End protected final void renderCurrentFrame
	
	/**
	 * Does not join or interrupt the thread; it signals through resetRequested and forgets it, so
	 * the next play press starts a fresh one.
	 */
	private void endPlayback() {
		if ( animator != null ) {
			animator.resetRequested = true;
			animator = null;
		}//End If
		frameIndex = 0;
	}//End private void endPlayback
	
	/**
	 * Arranges the controls for the effect chosen by setMode, loads the current frame into both
	 * preview images, snapshots settings and extraValues for Cancel, and shows the dialog. Which
	 * boxes and panels appear depends on effectId, on whether there is more than one frame, on
	 * multiSelect[0], and on editor.isDrawing.
	 */
	protected final void showEffect( String title ) {
		setTitle( "Effect Filter - " + title );
		currentTitle = title;
		// With multiSelect the spinners replace the frame radios; Begin and End both start at
		// editor.currentIndex[0], and the spinners are configured from those values and the frame
		// count.
		if ( multiSelect[0] ) {
			distributePanels[0].setVisible( false );
			distributePanels[1].setVisible( true );
			int size = frameList.size();
			frameRange[0] = frameRange[1] = editor.currentIndex[0];
			frameSpinners[0].configure( frameRange[0], 0, size - 1, 1 );
			frameSpinners[1].configure( frameRange[1], 0, size - 1, 1 );
			frameSpinners[2].configure( 4, 4, 50, 1 );
		} else {
			distributePanels[0].setVisible( true );
			distributePanels[1].setVisible( false );
		}
		// Everything the preview and playback draw is clipped to this crop of the 120x120
		// thumbnail.
		cropRect[0] = editor.currentFrame.imageBounds[0];
		cropRect[1] = editor.currentFrame.imageBounds[1];
		cropRect[2] = editor.currentFrame.imageBounds[2];
		cropRect[3] = editor.currentFrame.imageBounds[3];
		BufferedImage thumbnail = editor.currentFrame.thumbnail;
		// beforeImage gets the thumbnail and afterImage starts as an identical copy through
		// pixelBufferA.
		ImageFills.clearRegion( previewGraphics[0], 120, 120 );
		previewGraphics[0].drawImage( thumbnail, 0, 0, null );
		beforeImage.getRGB( 0, 0, 120, 120, pixelBufferA, 0, 120 );
		afterImage.setRGB( 0, 0, 120, 120, pixelBufferA, 0, 120 );
		beforeLabel.repaint();
		afterLabel.repaint();
		ImageFills.clearRegion( workGraphics, 120, 120 );
		currentImage = thumbnail.getSubimage( cropRect[0], cropRect[1], cropRect[2], cropRect[3] );
		previewLabel.repaint();
		stampBoxes[0].setSelectedIndex( stampOptions[7] );
		stampBoxes[1].setSelectedIndex( stampOptions[8] );
		stampBoxes[2].setSelectedIndex( stampOptions[9] );
		layerSelections[0] = stampOptions[7];
		layerSelections[1] = stampOptions[8];
		layerSelections[2] = stampOptions[9];
		// Resets the blend for every opening; blend effects rebuild it from the combo box below.
		blendComposites[1] = blendComposites[0];
		for ( int i = 0; i < 3; i++ ) {
			frameRadios[i].setVisible( true );
		}
		// The edge box is built with three items, and removing items 1 and 2 and adding two back
		// keeps that count for the next opening. edgeListReady stays false during the rebuild so
		// the events it may fire are not saved into extraValues.
		if ( effectId == 322 || effectId == 200 || effectId == 202 ) {
			edgeListReady = false;
			edgeActionBox.removeItemAt( 1 );
			edgeActionBox.removeItemAt( 1 );
			for ( int i = 0; i < savedOptions.length; i++ ) {
				savedOptions[i] = extraValues[i];
			}//End for
			if ( effectId == 322 ) {
				for ( int i = 1; i < 3; i++ ) {
					edgeActionBox.addItem( edgeNames[0][i] );
				}//End For Loop
				edgeActionBox.setSelectedIndex( extraValues[0] );
			}//End If
			if ( effectId == 202 ) {
				for ( int i = 1; i < 3; i++ ) {
					edgeActionBox.addItem( edgeNames[1][i] );	            
				}//End For Loop
				edgeActionBox.setSelectedIndex( extraValues[1] );
			}//End If
			if ( effectId == 200 ) {
				for ( int i = 1; i < 3; i++ ) {
					edgeActionBox.addItem( edgeNames[2][i] );
				}//End For Loop
				edgeActionBox.setSelectedIndex( extraValues[2] );
			}//End If
			edgeLabel.setVisible( true );
			edgeActionBox.setVisible( true );
			edgeListReady = true;
		} else {
			edgeLabel.setVisible( false );
			edgeActionBox.setVisible( false );
		}//End If Else
		if ( effectId == 200 || effectId == 202 ) {
			if ( savedOptions[3] == 1 ) {
				optionBoxes[4].setSelected( true );
			} else {
				optionBoxes[4].setSelected( false );
			}//End If Else
			optionBoxes[4].setVisible( true );
		} else {
			optionBoxes[4].setVisible( false );
		}//End If Else
		
		// The color row (color mode box and Bound) is shown only for these ids; colorMode starts
		// from settings[7].
		if ( effectId == 405 || effectId == 321 || effectId == 325 || effectId == 401 || effectId == 326 || effectId == 136 ) {
			colorLayer.setVisible( true );
			colorMode = settings[7];
		} else {
			colorLayer.setVisible( false );
		}//End If Else
		stampPanel.setVisible( false );
		distributionBoxes[1].setVisible( false );
		if ( optionBoxes[1].isVisible() && optionBoxes[1].isSelected() ) {
			distributionBoxes[1].setVisible( true );
			
		}//End If
		// Texture effects: shadowImage keeps the current loadedImage so Cancel can restore it if a
		// new texture is loaded. For 327 the slider table's maxima become the loaded image's width
		// and height.
		if ( effectId == 125 || effectId == 327 || effectId == 319 || effectId == 231 ) {
			savedSwatchIndex = swatchIndex;
			editor.shadowImage = editor.loadedImage;
			if ( effectId == 327 ) {
				maxTable2[1][27] = editor.loadedImage.getWidth( null );
				maxTable2[2][27] = editor.loadedImage.getHeight( null );
			}
			setChannelVisible( false );
			loadTextureButton.setVisible( true );
			textureLabel.setVisible( true );
		} else {
			loadTextureButton.setVisible( false );
			textureLabel.setVisible( false );
		}//End If Else
		if ( effectId == 320 || effectId == 325 || effectId == 200 ) {
			setStampVisible( true );
		} else {
			setStampVisible( false );
		}
		if ( effectId == 200 || effectId == 320 || effectId == 405 || effectId == 321 || effectId == 325 ) {
			updateBlendComposite();
			setBlendVisible( true );
		} else {
			setBlendVisible( false );
		}//End If Else
		// Several frames, or a chosen range: the frame radios and distribution options come into
		// play.
		if ( frameList.size() != 1 || multiSelect[0] ) {
			if ( effectId == 200 ) {
				frameRadios[0].setVisible( false );
				optionBoxes[0].setVisible( true );
			}
			frameRadios[1].setVisible( true );
			frameRadios[2].setVisible( true );
			// Selects the radio used at the last Apply, but the loop below overrides it with
			// settings[3].
			frameRadios[frameSourceIndex].setSelected( true );
			for ( int i = 0; i < 3; i++ ) {
				
				if ( settings[3] == i ) {
					frameRadios[i].setSelected( true );
					// Current Frame without a range hides the distribution options; any other
					// choice shows them and restores their checks from settings[4] and
					// settings[5].
					if ( i == 0 && ( !multiSelect[0] ) ) {
						updateSlideControls( false );
					} else {
						optionBoxes[0].setVisible( true );
						optionBoxes[1].setVisible( true );
						if ( settings[4] == 1 ) {
							optionBoxes[0].setSelected( true );
						} else {
							optionBoxes[0].setSelected( false );
						}//End If Else
						if ( settings[5] == 1 ) {
							optionBoxes[1].setSelected( true );
						} else {
							optionBoxes[1].setSelected( false );
						}//End If Else
						updateSlideControls( true );
					}//End If/Else
					break;
				}
			}
			if ( effectId == 200 || effectId == 320 || effectId == 325 ) {
				setStampVisible( true );
			} else {
				stampPanel.setVisible( false );
				if ( !frameRadios[0].isSelected() ) {
					optionBoxes[1].setVisible( true );
				}//End If
				updateDistributionVisible();
			}
		} else {
			// Single frame: only Current Frame is offered. doClick fires the radio's action event,
			// and every distributeModes entry becomes 2 so applyValues leaves the values alone.
			frameRadios[1].setVisible( false );
			frameRadios[2].setVisible( false );
			frameRadios[0].setSelected( true );
			frameRadios[0].doClick();
			updateSlideControls( false );
			slidePanel.setVisible( false );
			for ( int i = 0; i < 6; i++ ) {
				distributeModes[i] = 2;
			}//End For
		}
		updateCheckVisibility();
		// Cancel copies savedSettings back into settings, undoing any change made while the dialog
		// is open.
		for ( int i = 0; i < settings.length; i++ ) {
			savedSettings[i] = settings[i];
		}//End For
		if ( optionBoxes[0].isSelected() && frameList.size() > 1 ) {
			refreshSlideRows( true );
		}
		if ( editor.isDrawing ) {
			optionBoxes[1].setVisible( false );
			distributionBoxes[1].setVisible( false );

		}//End If
		// Effect 200 hides Current Frame when there are several frames, so a saved choice of 0
		// becomes Unlocked Frames.
		if ( effectId == 200 && frameSourceIndex == 0 ) {
			frameRadios[1].setSelected( true );
		}//End If
		// settings[8] drives both the Bound box and the filters' bounded mode.
		if ( settings[8] == 1 ) {
			optionBoxes[2].setSelected( true );
			ImageFilters.setBounded( true );
		} else {
			optionBoxes[2].setSelected( false );
			ImageFilters.setBounded( false );
		}
		// While the editor is drawing, the animation preview and options tabs are hidden.
		if ( editor.isDrawing ) {
			tabPanels[1].setVisible( false );
			tabPanels[2].setVisible( false );
		} else {
			tabPanels[1].setVisible( true );
			tabPanels[2].setVisible( true );
		}
		// Effect 320 needs both tiles drawn before anything shows them.
		if ( effectId == 320 ) {
			drawPreviewTile( 0 );
			drawPreviewTile( 1 );
		}
		setVisible( true );
		renderPreview();
	}//End protected final void showEffect
	
	/**
	 * Fills stamp tile i by scaling the 20x20 corner of editor.previewImage. For a slider 2 value
	 * v of -5 to 5 other than 0 the side is 20 + 20*v/10 truncated: v = 3 gives 26, v = -3 gives
	 * 14, v = 5 gives 30; any other v gives 20.
	 */
	private void drawPreviewTile( int i ) {
		ImageFills.clearRegion( stampGraphics[i], 30, 30 );
		if ( sliderPreviewValue != 0 && sliderPreviewValue > -6 && sliderPreviewValue < 6 ) {
			previewWidth = 20 + (int) ( 20 * sliderPreviewValue / 10.0 );
			previewHeight = 20 + (int) ( 20 * sliderPreviewValue / 10.0 );
			if ( previewWidth > 30 ) {
				previewWidth = 30;
			}//End if
			if ( previewHeight > 30 ) {
				previewHeight = 30;
			}//End if
            if (previewWidth < 10) previewWidth = 10;
            if (previewHeight < 10) previewHeight = 10;
		} else {
			previewWidth = 20;
			previewHeight = 20;
		}//End  If Else
		
        // Orientation 0 draws the image straight into the tile.
        if (layerSelections[1] == 0) {
            stampGraphics[i].drawImage( editor.previewImage, 0, 0, previewWidth, previewHeight, 0, 0, 20, 20, null );
            return;
        }
		// Orientation 1 swaps the destination x corners, mirroring the image horizontally.
		if ( layerSelections[1] == 1 ) {
			stampGraphics[i].drawImage( editor.previewImage, previewWidth, 0, 0, previewHeight, 0, 0, 20, 20, this );
		}//End if
		
		// Orientation 2 reverses the destination y corners; since width and height are equal here,
		// the image is mirrored vertically.
		if ( layerSelections[1] == 2 ) {
			stampGraphics[i].drawImage( editor.previewImage, 0, previewWidth, previewHeight, 0, 0, 0, 20, 20, this );
		}//End if
	}//End private void drawPreviewTile
	
	/**
	 * For 320 and 200 the Slide Mode box and its combo show only when the stamp panel is not
	 * requested. The stamp panel itself shows for 320 and 325 whatever the flag, and is hidden
	 * otherwise.
	 */
	private void setStampVisible( boolean visible ) {
        if (effectId == 320 || effectId == 200) {
            optionBoxes[1].setVisible(visible == false);
            distributionBoxes[1].setVisible(visible == false);
        }
        
        if (effectId == 320 || effectId == 325) {
            stampPanel.setVisible(true);
            return;
        }
        stampPanel.setVisible(false);
	}//End private void setStampVisible
	
	private void setBlendVisible( boolean visible ) {
       
		blendLabels[0].setVisible( visible );
		blendLabels[1].setVisible( visible );
		blendLabels[2].setVisible( visible );
		blendModeBox.setVisible( visible );
		opacitySlider.setVisible( visible );
       
	}//End private void setBlendVisible
	
	/**
	 * Hides the options that a given effect does not use, then unchecks every hidden option so its
	 * setting is not carried into saveSettings. Effect 200 always ends with Distribute Values
	 * visible.
	 */
	private void updateCheckVisibility() {
       
		if ( effectId == 99 || effectId == 306 ) {
			optionBoxes[0].setVisible( false );
		}//End If
		if ( effectId == 95 || effectId == 97 ) {
			optionBoxes[0].setVisible( false );
			optionBoxes[1].setVisible( false );

		}//End If
		
		if ( effectId == 205 ) {
			optionBoxes[1].setVisible( false );
		}//End If
		for ( int i = 0; i < 2; i++ ) {
			if ( !optionBoxes[i].isVisible() ) {
				optionBoxes[i].setSelected( false );
			}//End If
		}//End For
		if ( !optionBoxes[1].isVisible()) {
			distributionBoxes[1].setVisible( false );
        }
		if ( !optionBoxes[0].isVisible() ) {
			slidePanel.setVisible( false );
		}//End If
		if ( effectId == 200 ) {
			optionBoxes[0].setVisible( true );
		}//End If
	}//End private void updateCheckVisibility
	
	private void updateDistributionVisible() {
		if ( optionBoxes[1].isSelected() ) {
			distributionBoxes[1].setVisible( true );
		} else {
			distributionBoxes[1].setVisible( false );
		}//End If Else
	}//End private void updateDistributionVisible
	
	/**
	 * Builds blendComposites[1] from the blend combo and opacity slider, then gives it to the
	 * after preview. Example: "Destination In" is index 6, giving -3 and DST_IN; "Normal" is index
	 * 9, giving RuleComposite rule 0.
	 */
	private void updateBlendComposite() {
       
		blendIndex = blendModeBox.getSelectedIndex() - 9;
       
		float opacity;
		// The slider range is 0 to 255, and the clamps keep alpha in the 0 to 1 range that
		// AlphaComposite.getInstance accepts.
		if ( ( opacity = opacitySlider.getValue() / 255F ) > 1F )
			opacity = 1F;
                          
		if ( opacity < 0F )
			opacity = 0F;
       
		if ( blendIndex >= 0 ) {       	
       		 blendComposites[1] = RuleComposite.create( blendIndex, opacity );            
       } else {
       
       	if ( blendIndex == -9 ) {
       		blendComposites[1] = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, opacity );
       	}//End If
       
       	if ( blendIndex == -8 ) {
       		blendComposites[1] = AlphaComposite.getInstance( AlphaComposite.DST_OVER, opacity );
       	}//End If
       
       	if ( blendIndex == -7 ) {
       		blendComposites[1] = AlphaComposite.getInstance( AlphaComposite.SRC, opacity );
       	}//End If
       
       	if ( blendIndex == -6 ) {
       		blendComposites[1] = AlphaComposite.getInstance( AlphaComposite.CLEAR, opacity );
       	}//End If
       
       	if ( blendIndex == -5 ) {
       		blendComposites[1] = AlphaComposite.getInstance( AlphaComposite.SRC_IN, opacity );
       	}//End If
       
       	if ( blendIndex == -4 ) {
       		blendComposites[1] = AlphaComposite.getInstance( AlphaComposite.SRC_OUT, opacity );
       	}//End If
       
       	if ( blendIndex == -3 ) {
       		blendComposites[1] = AlphaComposite.getInstance( AlphaComposite.DST_IN, opacity );
       	}//End If
       
       	if ( blendIndex == -2 ) {
       		blendComposites[1] = AlphaComposite.getInstance( AlphaComposite.DST_OUT, opacity );
       	}//End If
       }
       // Only the after preview takes the blend here; workGraphics receives it when playback
       // starts.
       previewGraphics[1].setComposite( blendComposites[1] );
       
	}//End private final void updateBlendComposite
	
	/**
	 * Joins the groups into one list, putting a "SEPARATOR" string before every group after the
	 * first non-empty one. With groups {a,b} and {c}, the result is a, b, SEPARATOR, c.
	 */
	private static Vector buildSeparatedList( String[][] groups ) {
       
		boolean started = false;
		Vector vector = new Vector();
       
		for ( int idx1 = 0; idx1 < groups.length; idx1++ ) {
       
			if ( started ) {
				vector.addElement( "SEPARATOR" );
			}//End if
       
			for ( int idx2 = 0; idx2 < groups[idx1].length; idx2++ ) {
				vector.addElement( groups[idx1][idx2] );
				started = true;
			}//End For Loop
       
		}//End For Loop
		return vector;
	}//End private static Vector buildSeparatedList
   
	
	/**
	 * Builds every panel with a null layout, so each component needs an explicit size and
	 * location. The three tabs, the parameter layer and the Apply/Cancel buttons all go into
	 * contentPanel, which becomes the content pane.
	 */
	private void buildLayout() {

		paramLayer = new JLayeredPane();
		paramLayer.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( "Parameters" ), BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) ) );
		paramLayer.setBounds( 0, 0, 245, 360 );		
		// One-shot preview button, placed in tab 0 and shown only in dialogMode 0.
		playButtons[1] = new IconButton( iconSets[0][0] );
		setButtonIcons( 1, 0 );
		playButtons[1].addActionListener( this );
		playButtons[1].setLocation( 135, 75 );
		String[] tips = { "Current Frame Preview", "Animation Preview", "Options" };
		for ( int i = 0; i < 3; i++ ) {
			tabPanels[i] = new JPanel();
			tabPanels[i].setLayout( null );
			tabPanels[i].setOpaque( false );
			tabPanels[i].setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( tips[i] ), BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) ) );
		}//End For Loop
		JLabel beforeTitle = new JLabel( "Before" );
		JLabel afterTitle = new JLabel( "After" );
		// Each label class is given this dialog.
		beforeLabel = new PreviewLabel( this );
		afterLabel = new ImageLabel( this );
		previewLabel = new ScaledImageLabel( this );		
		playButtons[0] = new IconButton( iconSets[0][0] );
		setButtonIcons( 0, 0 );
		playButtons[0].addActionListener( this );
		
		beforeLabel.setBorder( new LineBorder( Color.green ) );
		afterLabel.setBorder( new LineBorder( Color.red ) );
		beforeLabel.setSize( 120, 120 );
		afterLabel.setSize( 120, 120 );
		beforeTitle.setBounds( 0, 0, 40, 20 );
		afterTitle.setBounds( 0, 0, 40, 20 );		
		beforeLabel.setLocation( 10, 20 );
		afterLabel.setLocation( 170, 20 );
		beforeTitle.setLocation( 50, 145 );
		afterTitle.setLocation( 200, 145 );
		tabPanels[0].add( beforeLabel );
		tabPanels[0].add( afterLabel );
		tabPanels[0].add( beforeTitle );
		tabPanels[0].add( afterTitle );
		tabPanels[0].add( playButtons[1] );
		applyButton = new JButton( "Apply" );
		cancelButton = new JButton( "Cancel" );
		applyButton.addActionListener( this );
		cancelButton.addActionListener( this );
		applyButton.setBounds( 0, 0, 65, 25 );
		cancelButton.setBounds( 0, 0, 80, 25 );
		applyButton.setLocation( 320, 535 );
		cancelButton.setLocation( 400, 535 );
		previewLabel.setBorder( new LineBorder( Color.blue ) );
		previewLabel.setSize( 120, 120 );
		playButtons[0].setSize( 100, 125 );
		previewLabel.setLocation( 30, 20 );
		playButtons[0].setLocation( 30, 90 );
		tabPanels[1].add( previewLabel );
		tabPanels[1].add( playButtons[0] );        
		contentPanel = new JPanel();
		contentPanel.setBackground( backgroundColor );
		contentPanel.setLayout( null );
		tabPanels[0].setBounds( 0, 0, 300, 170 );
		tabPanels[1].setBounds( 0, 0, 175, 170 );
		tabPanels[2].setBounds( 0, 0, 275, 320 );
		//Frame Distribute Methods for Animations
		for ( int i = 0; i < 2; i++ ) { 
			distributePanels[i] = new JPanel( null );
			distributePanels[i].setOpaque( false );
			distributePanels[i].setSize( 120, 80 );
			distributePanels[i].setLocation( 10, 25 );
			tabPanels[2].add( distributePanels[i] );
		}//End For Loop
		String[] rangeNames = { "Begin", "End", "# Frames" };
		
		// Begin, End and # Frames spinners; stateChanged copies each accepted change into
		// frameRange at the same index.
		for ( int i = 0; i < 3; i++ ) {
			JLabel label;
			( label = new JLabel( rangeNames[i] ) ).setOpaque( false );
			label.setSize( 60, 20 );
			label.setLocation( 0, i * 25 );
			distributePanels[1].add( label );
			frameSpinners[i] = new BoundedIntSpinner();
			frameSpinners[i].addChangeListener( this );
			frameSpinners[i].setOpaque( false );
			frameSpinners[i].setSize( 60, 20 );
			frameSpinners[i].setLocation( 60, i * 25 );
			distributePanels[1].add( frameSpinners[i] );
		}//End For Loop
		
		distributePanels[1].setVisible( false );
		ButtonGroup frameGroup = new ButtonGroup();
		String[] frameModeNames = { "Current Frame", "Unlocked Frames", "All Frames" };		
		// A layoutStyle of 1 uses shorter radio texts.
		if ( layoutStyle[0] == 1 ) {
			frameModeNames[0] = "Current";
			frameModeNames[1] = "Unlocked";
		}//End If
		for ( int i = 0; i < 3; i++ ) {
			frameRadios[i] = new JRadioButton( frameModeNames[i] );
			frameRadios[i].setOpaque( false );
			frameRadios[i].setSize( 165, 25 );
			frameRadios[i].addActionListener( this );
			frameRadios[i].setLocation( 0, i * 25 );
			distributePanels[0].add( frameRadios[i] );
			frameGroup.add( frameRadios[i] );
		}//End For Loop
		frameRadios[0].setSelected( true );
		String[] optionNames = { "Distribute Values", "Slide Mode", "Bound" };
		for ( int i = 0; i < 3; i++ ) {
			optionBoxes[i] = new JCheckBox( optionNames[i] );
			optionBoxes[i].setOpaque( false );
			// Distribute Values and Slide Mode go in the options tab; Bound (slot 2) is placed in
			// the color row further down.
			if ( i < 2 ) {
				if ( i == 0 ) {
					optionBoxes[0].setSize( 140, 20 );
				} else {
					optionBoxes[1].setBounds( 0, 0, 120, 20 );
				}//End If
				tabPanels[2].add( optionBoxes[i] );
				optionBoxes[i].setLocation( 10, 110 + i * 20 );
			}//End If
			optionBoxes[i].addActionListener( this );
		}//End For Loop
		slidePanel = new JPanel( null );
		slidePanel.setOpaque( false );
		slidePanel.setSize( 160, 220 );
		slidePanel.setLocation( 165, 35 );
		tabPanels[2].add( slidePanel );
		String[] slideTips = { "Set Slide Start Value", "Set Slide End Value", "Set Slide Value Distribuet Method" };
		for ( int i = 0; i < 3; i++ ) {
			slideButtons[i] = new JButton( buttonIcons[i] );
			slideButtons[i].setSize( 20, 20 );
			slideButtons[i].setOpaque( false );
			slideButtons[i].addActionListener( this );
			slideButtons[i].setToolTipText( slideTips[i] );
			slidePanel.add( slideButtons[i] );
		}//End For Loop
		slideButtons[0].setLocation( 10, 0 );
		slideButtons[1].setLocation( 50, 0 );
		slideButtons[2].setLocation( 75, 55 );
		// Placeholder items; refreshSlideRows replaces them to match the number of visible
		// sliders.
		String[] selectorItems = { "All", "1", "2", "3", "4", "5", "6" };
		slideControlBox = new JComboBox( selectorItems );
		slideControlBox.setToolTipText( "Slide Control Number" );
		slideControlBox.setSize( 80, 20 );
		slideControlBox.setLocation( 0, 25 );
		slidePanel.add( slideControlBox );
		// Placeholder texts; refreshSlideRows writes each visible slider's real start and end.
		String[] pointTexts = { "(200,200)", "(200,200)", "(200,200)", "(200,200)", "(200,200)", "(200,200)" };
		for ( int i = 0; i < 6; i++ ) {
			pointLabels[i] = new JLabel( pointTexts[i] );
			pointLabels[i].setOpaque( false );
			pointLabels[i].setSize( 60, 20 );
			pointLabels[i].setLocation( 0, 105 + i * 20 );
			slidePanel.add( pointLabels[i] );
		}//End For Loop
		String[][] distributionNames = { { "Linear", "Random" }, { "Left", "Right", "Top", "Bottom" } };
		String[] tooltips = {"Distributed Value Method", "Slide Mode"};
		for ( int i = 0; i < 2; i++ ) {
			distributionBoxes[i] = new JComboBox( distributionNames[i] );
			distributionBoxes[i].setToolTipText( tooltips[i] );
			distributionBoxes[i].setSize( 100, 20 );
		}//End For Loop
		distributionBoxes[0].setLocation( 0, 80 );
		slidePanel.add( distributionBoxes[0] );
		// The Slide Mode combo sits in the options tab, not in slidePanel, so it can show while
		// slidePanel is hidden.
		distributionBoxes[1].setLocation( 10, 160 );
		tabPanels[2].add( distributionBoxes[1] );
		
		stampPanel = new JPanel( null );
		stampPanel.setOpaque( false );
		stampPanel.setSize( 220, 160 );
		stampPanel.setLocation( 10, 150 );
		String[][] stampChoices = { { "Single", "Linear", "Random" }, { "Normal", "Flip Horizontal", "Flip Vertical" }, { "First", "Next", "Random" } };
		String[] stampTitleNames = { "Image Selection", "Stamp Orientation", "Start Image" };
		JLabel[] stampTitles;
		( stampTitles = new JLabel[3] )[0] = new JLabel( stampTitleNames[0] );
		stampTitles[1] = new JLabel( stampTitleNames[1] );
		stampTitles[2] = new JLabel( stampTitleNames[2] );
		for ( int i = 0; i < stampTitleNames.length; i++ ) {
			stampTitles[i].setOpaque( false );
			stampTitles[i].setSize( 120, 20 );
			stampPanel.add( stampTitles[i] );
			stampBoxes[i] = new JComboBox( stampChoices[i] );
			stampBoxes[i].setSize( 120, 20 );
			stampPanel.add( stampBoxes[i] );
			stampBoxes[i].addActionListener( this );
		}//End For Loop
		stampTitles[0].setLocation( 5, 5 );
		stampTitles[1].setLocation( 5, 60 );
		stampTitles[2].setLocation( 5, 110 );
		stampBoxes[0].setLocation( 5, 30 );
		stampBoxes[1].setLocation( 5, 85 );
		stampBoxes[2].setLocation( 5, 135 );
		tabPanels[2].add( stampPanel );
		colorLayer = new JLayeredPane();
		colorLayer.setSize( 220, 30 );
		colorLayer.setLocation( 10, 270 );
		String[] colorModeNames = { "Default", "Colored", "Background Color" };
		colorModeBox = new JComboBox( colorModeNames );
		colorModeBox.addActionListener( this );
		colorModeBox.setSize( 80, 20 );
		colorModeBox.setLocation( 40, 5 );
		colorRows[0] = new JPanel( null );
		colorRows[0].setOpaque( false );
		colorRows[0].setSize( 220, 30 );
		colorRows[0].setLocation( 0, 0 );
		colorLayer.add( colorRows[0], new Integer( 0 ) );
		paramLayer.add( colorLayer );
		colorLabel = new JLabel( "Color:" );
		colorLabel.setSize( 60, 20 );
		colorLabel.setLocation( 5, 5 );
		colorRows[0].add( colorLabel );
		colorRows[0].add( colorModeBox );
		optionBoxes[2].setSize( 80, 20 );
		optionBoxes[2].setLocation( 130, 5 );
		colorRows[0].add( optionBoxes[2] );
		colorLabel.setVisible( false );
		colorModeBox.setVisible( false );
		tabPanels[0].setLocation( 5, 25 );
		tabPanels[1].setLocation( 330, 25 );
		tabPanels[2].setLocation( 255, 195 );
		paramLayer.setLocation( 5, 195 );
		for ( int i = 0; i < 3; i++ ) {
			contentPanel.add( tabPanels[i] );
		}//End For Loop
		contentPanel.add( applyButton );
		contentPanel.add( cancelButton );
		String[] blendTitles = { "Blend Mode", "Transparency", "255" };
		
		for ( int i = 0; i < 3; i++ ) {
            blendLabels[i] = new JLabel(blendTitles[i]);
            if (i == 1) {
                blendLabels[1].setSize(100, 20);
            } else {
                blendLabels[i].setSize(80, 20);
            }//End If Else
            if (i < 2) {
                blendLabels[i].setLocation(10, 180 + i * 25);
            }//End If
            blendLabels[i].setVisible(false);
            pagePanels[1].add(blendLabels[i]);
		}//End For Loop
       
		blendLabels[2].setSize( 60, 20 );
		blendLabels[2].setLocation( 180, 205 );
		// Separator entries count as indices, which updateBlendComposite's offset of 9 takes into
		// account.
		blendModeBox = new JComboBox( buildSeparatedList( blendModeNames ) );
		blendModeBox.setRenderer( new SeparatorListCellRenderer() );
		blendModeBox.addActionListener( this );
		blendModeBox.setSize( 120, 20 );
		blendModeBox.setLocation( 85, 180 );
       
		pagePanels[1].add( blendModeBox );
       
		// Starts at 255, fully opaque.
		opacitySlider = new JSlider( 0, 255, 255 );
		opacitySlider.setOpaque( false );
		opacitySlider.setSize( 210, 20 );
		opacitySlider.setLocation( 5, 230 );
       
		pagePanels[1].add( opacitySlider );
		opacitySlider.addChangeListener( this );
       
		opacitySlider.setVisible( false );
		blendModeBox.setVisible( false );
		edgeLabel = new JLabel( "Edge Action" );
		edgeLabel.setSize( 80, 20 );
		edgeLabel.setLocation( 10, 290 );
		pagePanels[1].add( edgeLabel );
       
		// Built with the three items of the 322 row; showEffect relies on there being three.
		edgeActionBox = new JComboBox( edgeNames[0] );
		edgeActionBox.addActionListener( this );
		edgeActionBox.setOpaque( false );
		edgeActionBox.setSize( 100, 20 );
		edgeActionBox.setLocation( 10, 310 );
		pagePanels[1].add( edgeActionBox );
       
		optionBoxes[4] = new JCheckBox( "Smooth" );
		optionBoxes[4].addActionListener( this );
		optionBoxes[4].setOpaque( false );
       
		if ( layoutStyle[0] == 1 ) {
			optionBoxes[4].setSize( 100, 20 );
		} else {
			optionBoxes[4].setSize( 80, 20 );
		}//End If
       
		optionBoxes[4].setLocation( 130, 310 );
		pagePanels[1].add( optionBoxes[4] );
       
		// Each page gets its own layer; setMode shows one and hides the other.
		for ( int idx1 = 0; idx1 < panelCount; idx1++ ) {
			paramLayer.add( pagePanels[idx1], new Integer( idx1 ) );
		}//End For Loop
       
		contentPanel.add( paramLayer );
		setLocation( screenWidth / 2 - 125, 100 );
		setSize( 540, 600 );
		setResizable( false );
		setContentPane( contentPanel );       
	}//End private void buildLayout
	
	/**
	 * Creates six slider rows 40 pixels apart, the three channel boxes and the texture controls,
	 * all on the slider page. The popup's scroll pane shows textureList, and the swatch label and
	 * the list get their own mouse listeners.
	 */
	private void buildSliders() {
       
		for ( int idx1 = 0; idx1 < 6; idx1++ ) {
       
			valueSliders[idx1] = new JSlider();
			valueSliders[idx1].addChangeListener( this );
			valueSliders[idx1].setOpaque( false );
			valueSliders[idx1].setBounds( 0, 0, 220, 20 );
			valueSliders[idx1].setLocation( 2, 30 + idx1 * 40 );
       
			nameLabels[idx1] = new JLabel();
			valueTexts[idx1] = new JLabel();
			nameLabels[idx1].setBounds( 0, 0, 200, 20 );
			nameLabels[idx1].setLocation( 10, idx1 * 40 + 10 );
			valueTexts[idx1].setBounds( 0, 0, 40, 20 );
			valueTexts[idx1].setLocation( 180, idx1 * 40 + 10 );
       
			pagePanels[1].add( nameLabels[idx1] );
			pagePanels[1].add( valueSliders[idx1] );
			pagePanels[1].add( valueTexts[idx1] );
		}//End For Loop
       
		for ( int idx1 = 0; idx1 < 3; idx1++ ) {
			channelBoxes[idx1] = new JCheckBox();
			channelBoxes[idx1].setText( colorNames[idx1] );
			channelBoxes[idx1].setBounds( 0, 0, 100, 40 );
			channelBoxes[idx1].setOpaque( false );
			channelBoxes[idx1].addActionListener( this );
			pagePanels[1].add( channelBoxes[idx1] );
			channelBoxes[idx1].setVisible( false );
		}//End For Loop
       
		channelBoxes[0].setLocation( 2, 60 );
		channelBoxes[1].setLocation( 2, 90 );
		channelBoxes[2].setLocation( 2, 120 );
       
		texturePopup = new JPopupMenu();        
        loadTextureButton = new JButton( textureIcons[0][2] );
		loadTextureButton.setToolTipText( "Load Texture" );
		loadTextureButton.addActionListener( this );
		loadTextureButton.setSize( 25, 25 );
		loadTextureButton.setLocation( 20, 150 );
       
		pagePanels[1].add( loadTextureButton );
		textureList = new PaletteView( this );
		textureList.setPreferredSize( new Dimension( AnimationEditor.swatchSize * 10, AnimationEditor.swatchSize ) );        
        textureLabel = new ColorSwatch( this );
		textureLabel.setSize( 35, 35 );
		textureLabel.setToolTipText( "More Texture" );
		textureLabel.setLocation( 55, 150 );
       
		pagePanels[1].add( textureLabel );
		JScrollPane jscrollpane = new JScrollPane( textureList, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
		jscrollpane.setPreferredSize( new Dimension( 220, 90 ) );		
		texturePopup.add( jscrollpane );		
		textureLabel.addMouseListener( new ColorButtonListener( this ) );
		textureList.addMouseListener( new PaletteMouseListener( this ) );       
	}//End private void buildSliders
	
	/**
	 * After a new texture loads, sliders 1 and 2 may range up to the texture's width and height.
	 */
	protected final void updateSliderMax() {
		maxValues[1] = editor.loadedImage.getWidth( null );
		maxValues[2] = editor.loadedImage.getHeight( null );
		valueSliders[1].setMaximum( maxValues[1] );        
		valueSliders[2].setMaximum( maxValues[2] );       
	}//End protected final void updateSliderMax
	
	/**
	 * Four radios in one group, so exactly one is selected; radio 0 starts selected.
	 */
	private void buildModeRadios() {
       
		ButtonGroup buttongroup = new ButtonGroup();
       
		for ( int idx1 = 0; idx1 < 4; idx1++ ) {
       
			modeRadios[idx1] = new JRadioButton();
			modeRadios[idx1].setOpaque( false );
			modeRadios[idx1].setBounds( 0, 0, 180, 40 );
			modeRadios[idx1].addActionListener( this );
			pagePanels[0].add( modeRadios[idx1] );
			buttongroup.add( modeRadios[idx1] );           
		}//End For Loop
       
		modeRadios[0].setLocation( 2, 2 );
		modeRadios[0].setSelected( true );
		modeRadios[1].setLocation( 2, 30 );
		modeRadios[2].setLocation( 2, 58 );
		modeRadios[3].setLocation( 2, 86 );       
	}//End private void buildModeRadios
	
	@Override
	public final void stateChanged( final ChangeEvent event ) {	      
		// The number label follows the opacity slider live, but the composite is rebuilt only once
		// the drag ends.
		if ( event.getSource() == opacitySlider ) {
			blendLabels[2].setText( "" + opacitySlider.getValue() );
			if ( !opacitySlider.getValueIsAdjusting() ) {
				updateBlendComposite();
			}//End If
			return;
		}//End If
		for ( int i = 0; i < 3; i++ ) {
			// A spinner change is accepted only when its acceptsChanges flag is set. It writes
			// straight into frameRange: Begin, End or # Frames.
			if ( event.getSource() == frameSpinners[i] && frameSpinners[i].acceptsChanges ) {
				Integer value = (Integer) frameSpinners[i].getValue();
				frameRange[i] = value;
				return;
			}//End if
			
		}//End For Loop
		for ( int i = 0; i < 6; i++ ) {
			// A slider move sets both the user value and the working value, then redraws the
			// preview. Since JSlider fires on any value change, updateSliderRow's setValue also
			// triggers this.
			if ( event.getSource() == valueSliders[i] ) {
				baseValues[i] = currentValues[i] = valueSliders[i].getValue();
				// For effect 320, slider 2 sizes the stamp tile.
				if ( i == 2 && effectId == 320 ) {
					sliderPreviewValue = currentValues[2];
				}//End if				
				valueTexts[i].setText( "" + currentValues[i] );
                renderPreview();               
				return;
			}//End If
			
		}//End For Loop
	}//End public final void stateChanged
	
	/**
	 * Redraws the after preview for the current slider values, always starting from beforeImage so
	 * effects never stack. pixelBufferA then holds the crop at a 120 stride for the filter calls.
	 */
	private void renderPreview() {
		beforeImage.getRGB( 0, 0, 120, 120, pixelBufferA, 0, 120 );
		afterImage.setRGB( 0, 0, 120, 120, pixelBufferA, 0, 120 );
		if ( effectId == 200 ) {
			secondaryImage.setRGB( 0, 0, 120, 120, pixelBufferA, 0, 120 );
		}//End If
		BufferedImage subimage = afterImage.getSubimage( cropRect[0], cropRect[1], cropRect[2], cropRect[3] );
		if ( effectId == 200 ) {
			subimage = secondaryImage.getSubimage( cropRect[0], cropRect[1], cropRect[2], cropRect[3] );
		} else {
			subimage.getRGB( 0, 0, cropRect[2], cropRect[3], pixelBufferA, 0, 120 );
		}//End If Else
		// Offsets are computed from the crop size so the slider values fit the preview.
		computeOffsets( cropRect[2], cropRect[3] );
		// Highlight effects pick a mode: 4 for 325, 2 for 405, 3 for 321. The crop origin is added
		// to the offsets because drawing goes through previewGraphics[1], which covers the whole
		// 120x120 image.
		if ( effectId == 325 || effectId == 405 || effectId == 321 ) {
			int i = 4;
			if ( effectId == 405 ) {
				i = 2;
			}//End if
			if ( effectId == 321 ) {
				i = 3;
			}//End if
			offsets[0] = offsets[0] + cropRect[0];
			offsets[1] = offsets[1] + cropRect[1];
			ImageFilters.drawHighlights( subimage, previewGraphics[1], 120, offsets, pixelBufferA, null, i );
		} else if ( effectId == 200 || effectId == 320 ) {
			
			// Effect 200 draws the unchanged crop moved by the offsets; 320 draws stamp tile 0
			// there.
			if ( effectId == 200 ) {
				previewGraphics[1].drawImage( subimage, cropRect[0] + offsets[0], cropRect[1] + offsets[1], null );
			} else {
				drawPreviewTile( 0 );
				previewGraphics[1].drawImage( stampImages[0].getSubimage( 0, 0, previewWidth, previewHeight ), cropRect[0] + offsets[0], cropRect[1] + offsets[1], null );
			}
		} else {
			ImageOperator.applyOperation( subimage, editor.loadedImage, effectId, 120, offsets, pixelBufferA, null );
		}
		afterLabel.repaint();
	}//End private void renderPreview
	
	/**
	 * Converts the current slider values, which are in full-image units, into units of the cropped
	 * preview area of size width x height. Every formula multiplies before the integer
	 * division so small ratios are not lost. With imageSize 400x300 and a 120x90 crop, an X of 200
	 * becomes 200*120/400 = 60; dividing first would give 0. imageSize entries must be non-zero
	 * whenever a scaling branch runs. regionIndex is left altered on return, so code that reads it
	 * must call findRegionIndex again first.
	 */
	private void computeOffsets( int width, int height ) {		
		findRegionIndex( effectId );
		int[] dims = { width, height };
		for ( int idx2 = 0; idx2 < currentValues.length; idx2++ )
			offsets[idx2] = currentValues[idx2];
        // Effect 321 scales value 0 by the area ratio: with imageSize 120x120 and a 60x60 crop,
        // 100 becomes 100*3600/14400 = 25.
        if (effectId == 321) {
            offsets[0] = currentValues[0] * dims[0] * dims[1] / (imageSize[0] * imageSize[1]);
        }
		// Row 0 scales only X; any later row scales X and Y. Example: imageSize 400x300, crop
		// 120x90, values 200 and 150 become 60 and 45.
		if ( regionIndex >= 0 ) {
			int idx2 = 1;
			if ( regionIndex > 0 ) {
				idx2 = 2;
			}//End if
			for ( int idx3 = 0; idx3 < idx2; idx3++ ) {
				offsets[idx3] = currentValues[idx3] * dims[idx3] / imageSize[idx3];
			}//End For Loop
			// For the dedicated ids, value 2 is scaled by area: 100 with a 120x90 crop of 400x300
			// becomes 100*10800/120000 = 9.
			if ( regionIndex == 1 ) {
				regionIndex = -1;
				for ( int idx3 = 0; idx3 < dedicatedModes.length; idx3++ ) {
					if ( effectId == dedicatedModes[idx3] ) {
						regionIndex = idx3;
						break;
					}
				}//End For Loop
				if ( regionIndex >= 0 ) {
					offsets[2] = currentValues[2] * dims[0] * dims[1] / ( imageSize[0] * imageSize[1] );
				}//End If
			}//End If
			// When regionIndex is 2 or more at this point, value 2 is scaled by height: 100 with a
			// 90 high crop of a 300 high image gives 30.
			if ( regionIndex >= 2 ) {
				offsets[2] = currentValues[2] * dims[1] / imageSize[1];
			}//End if
       
		}//End If
       
	}//End private void computeOffsets
	
	private void setSliderRowVisible( int i, boolean flag ) {
		nameLabels[i].setVisible( flag );
		valueSliders[i].setVisible( flag );
		valueTexts[i].setVisible( flag );
	}//End private void setSliderRowVisible
	
	/**
	 * Rewrites the "(start,end)" labels for the visible sliders and shows slidePanel. With isNew
	 * it also rebuilds the selector: a single slider gets just "1", otherwise "All" and then one
	 * entry per slider, so index k past 0 means slider k - 1.
	 */
	private void refreshSlideRows( boolean isNew ) {
		if ( isNew ) {
			slideControlBox.removeAllItems();
			if ( lastSliderIndex == 0 ) {
				slideControlBox.addItem( "1" );
			} else {
				slideControlBox.addItem( "All" );
				for ( int idx1 = 0; idx1 <= lastSliderIndex; idx1++ ) {
					String s = idx1 + 1 + "";
					slideControlBox.addItem( s );
				}//End For Loop
			}//End If/Else
		}//End If
		for ( int idx1 = 0; idx1 < 6; idx1++ ) {
			pointLabels[idx1].setVisible( false );
		}//End For Loop
		for ( int idx1 = 0; idx1 < lastSliderIndex + 1; idx1++ ) {
			String s = "(" + startValues[idx1] + "," + endValues[idx1] + ")";
			pointLabels[idx1].setText( s );
			pointLabels[idx1].setVisible( true );
		}//End For Loop
       
		slidePanel.setVisible( true );
		slidePanel.repaint();
       
	}//End private void refreshSlideRows
	
	/**
	 * Index 0 ("All", or "1" when there is one slider) applies the chosen method to all six
	 * sliders; index 3 applies it to slider 2. Any slider whose start equals its end is then
	 * forced to mode 2 so applyValues leaves it alone.
	 */
	private void applySlideDistribution() {
		int i;
		if ( ( i = slideControlBox.getSelectedIndex() ) == 0 ) {
			for ( int idx1 = 0; idx1 < 6; idx1++ ) {
        		distributeModes[idx1] = distributionBoxes[0].getSelectedIndex();
			}//End For Loop
        }
		else
        	distributeModes[i - 1] = distributionBoxes[0].getSelectedIndex();
		for ( int idx1 = 0; idx1 < 6; idx1++ ) {
			if ( startValues[idx1] == endValues[idx1] ) {
				distributeModes[idx1] = 2;
			}//End If
		}//End For Loop       
	}//End private void applySlideDistribution
	
	/**
	 * Stores the current value as the start (isStart 0) or the end (any other value) of the slide
	 * range for the slider picked in the selector, or for all visible sliders. A single slider is
	 * handled apart because its selector has no "All" entry.
	 */
	private void captureSlideValue( int isStart ) {
        if (lastSliderIndex == 0) {
            if (isStart == 0) {
                startValues[0] = currentValues[0];
            } else {
                endValues[0] = currentValues[0];
            }//End If Else
        }//End If
		if ( lastSliderIndex > 0 ) {
			int i;
			if ( ( i = slideControlBox.getSelectedIndex() ) == 0 ) {
				for ( int idx1 = 0; idx1 < lastSliderIndex + 1; idx1++ ) {
					if ( isStart == 0 ) {
						startValues[idx1] = currentValues[idx1];
					} else {
						endValues[idx1] = currentValues[idx1];
					}//End If Else
				}//End For Loop
			} else {
				if ( isStart == 0 ) {
					startValues[i - 1] = currentValues[i - 1];
				} else {
					endValues[i - 1] = currentValues[i - 1];
				}//End if Else
			}//End If Else
		}//End If
       
		// Equal start and end leave nothing to distribute, so those sliders fall back to mode 2.
		for ( int idx1 = 0; idx1 < 6; idx1++ ) {
			if ( startValues[idx1] == endValues[idx1] ) {
				distributeModes[idx1] = 2;
			}//End If
		}//End For Loop
		refreshSlideRows( false );        
	}//End private void captureSlideValue
	
	/**
	 * Writes the dialog's state into settings ([3] frame radio, [4] distribute, [5] slide mode,
	 * [6] slide direction, [7] color mode), works out frameCount and the per-frame slide steps,
	 * and applies the chosen distribution. Both the play button and Apply run it first.
	 */
	private void saveSettings() {
		settings[7] = colorMode;
        if (frameRadios[0].isSelected()) settings[3] = 0;                
        
        if (frameRadios[1].isSelected()) settings[3] = 1;
       
        if (frameRadios[2].isSelected())settings[3] = 2;                
       
        if (optionBoxes[0].isSelected()) settings[4] = 1;                      
        else settings[4] = 0;                      
       
        if (optionBoxes[1].isSelected()) settings[5] = 1;                      
        else settings[5] = 0;                      
       
        settings[6] = distributionBoxes[1].getSelectedIndex();                
		// The labeled block lets Current Frame or a single frame skip the step calculation with
		// frameCount 1.
		calc: {
			if ( multiSelect[0] ) {
				frameCount = frameRange[2];
			} else {
				if ( frameRadios[0].isSelected() || frameList.size() == 1 ) {
					frameCount = 1;                   
					break calc;
				}                 
				frameCount = frameList.size();               
				// Unlocked Frames counts only frames with lockState 1, so with none locked
				// frameCount is 0 and no steps are computed.
				if ( frameRadios[1].isSelected() ) {
					frameCount = 0;                  
					for ( int idx1 = 0; idx1 < frameList.size(); idx1++ ) {
						ImageFrame frame;
						if ( ( frame = (ImageFrame) frameList.get( idx1 ) ).lockState == 1 ) {
							frameCount++;                      
						}//End If
					}//End For Loop
				}//End If
			}//End If Else
			// Step is the range over frameCount: start 0, end 100 and 4 frames give 25, so the
			// last frame reaches 75.
			if ( frameCount > 1 ) {
				for ( int idx1 = 0; idx1 < 6; idx1++ ) {
					slideSteps[idx1] = (float) ( endValues[idx1] - startValues[idx1] ) / frameCount;
					slideCurrent[idx1] = startValues[idx1];
				}//End For Loop               
			}//End If
       	}
		applySlideDistribution();
        // Mode-radio effects pass their choice as value 0.
        if (dialogMode == 0) currentValues[0] = selectedOption;                      
	}//End private void saveSettings
	
	@Override
	public final void actionPerformed( final ActionEvent event ) {       
		if ( event.getSource() == blendModeBox ) {
			updateBlendComposite();
		}//End If
		// swatchIndex -1 marks the texture as loaded from file rather than picked from the swatch
		// list.
		if ( event.getSource() == loadTextureButton ) {
			if ( editor.loadTextureFile() ) {
				swatchIndex = -1;                
				updateSliderMax();
				textureLabel.repaint();                       
			}//End If
		}//End If
		if ( event.getSource() == edgeActionBox ) {
			// Ignores the events showEffect causes while rebuilding the list.
			if ( !edgeListReady )
				return;
			if ( effectId == 322 ) {
				extraValues[0] = edgeActionBox.getSelectedIndex();
			}//End If
			if ( effectId == 202 ) {
				extraValues[1] = edgeActionBox.getSelectedIndex();
			}//End If
			if ( effectId == 200 ) {
				extraValues[2] = edgeActionBox.getSelectedIndex();
			}//End If
		}//End If
        
        // extraValues[3] holds the Smooth flag; showEffect reads it back into the box through
        // savedOptions[3].
        if (event.getSource() == optionBoxes[4]) {
			if ( optionBoxes[4].isSelected() ) {
				extraValues[3] = 1;
			} else {
				extraValues[3] = 0;
			}//End If Else
        } 
        
        if ( event.getSource() == stampBoxes[0] )
            layerSelections[0] = stampBoxes[0].getSelectedIndex();        
        if ( event.getSource() == stampBoxes[1] )
			layerSelections[1] = stampBoxes[1].getSelectedIndex();

		if ( event.getSource() == stampBoxes[2] )
			layerSelections[2] = stampBoxes[2].getSelectedIndex();
        		
		if ( event.getSource() == colorModeBox )
			colorMode = colorModeBox.getSelectedIndex();
        
		if ( event.getSource() == slideButtons[0] )
			captureSlideValue( 0 );

		if ( event.getSource() == slideButtons[1] )
			captureSlideValue( 1 );

		if ( event.getSource() == slideButtons[2] )
			applySlideDistribution();

		// Turning Distribute Values on gives every slider the method in the distribution box when
		// there are several frames or the editor is drawing; turning it off sets every slider to
		// mode 2 and hides slidePanel.
		if ( event.getSource() == optionBoxes[0] ) {
            if (optionBoxes[0].isSelected()) {
                if (frameList.size() > 1 || editor.isDrawing) {
                    for (int idx1 = 0; idx1 < 6; idx1++) {
                        distributeModes[idx1] = distributionBoxes[0].getSelectedIndex();
                    }
                }
                refreshSlideRows(true);
            } else {
                slidePanel.setVisible(false);
                for (int idx1 = 0; idx1 < 6; idx1++) distributeModes[idx1] = 2;
		    }//End If Else
		}//End If
		// Slide mode is stored as 1 only when there is more than one frame.
		if ( event.getSource() == optionBoxes[1] ) {
			if ( optionBoxes[1].isSelected() && frameList.size() > 1 ) {
				settings[5] = 1;
				distributionBoxes[1].setVisible( true );
			} else {
				settings[5] = 0;	
				distributionBoxes[1].setVisible( false );
			}//End If Else
			if ( effectId != 200 && effectId != 320 ) {
				updateDistributionVisible();
			}//End If
		}//End If
		if ( event.getSource() == optionBoxes[2] ) {
			if ( optionBoxes[2].isSelected() ) {
				settings[8] = 1;
				ImageFilters.setBounded( true );
			} else {
				settings[8] = 0;
				ImageFilters.setBounded( false );
			}
		}//End if
        
		// Play and pause share one button. saveSettings runs first so frameCount, slideSteps and
		// settings are current before playback reads them.
		if ( event.getSource() == playButtons[0] ) {
			saveSettings();
            previewing = !previewing;
            if (previewing) {
                if (effectId == 136) {
                    // The history arrays were handed to ImageFilters.setFireHistory in setMode for
                    // effect 136. The first 120 entries of each row are zeroed before each run.
                    for (int idx1 = 0; idx1 < 3; idx1++) {
                        for (int idx2 = 0; idx2 < 120; idx2++) {
                            pixelHistory[idx1][idx2] = 0;
                        }
                    }
                }
                // Stamps drawn during playback use the blend chosen in the dialog.
                workGraphics.setComposite(blendComposites[1]);
                frameIndex = 0;
                // Slides restart from their start values on every run with more than one frame.
                if (optionBoxes[0].isSelected() && (frameRadios[1].isSelected() || frameRadios[2].isSelected()) && frameCount > 1) {
                    for (int idx1 = 0; idx1 < 6; idx1++) {
                        slideCurrent[idx1] = startValues[idx1];
                    }
                }
                ImageFilters.setMode(settings[5], settings[6]);
                // In slide mode the filters are given the run length, counted the same way
                // saveSettings counts frames; runs shorter than 2 frames skip this call.
                if (settings[5] == 1) {
                    int idx1 = 0;
                    if (multiSelect[0]) {
                        idx1 = frameRange[2];
                    } else {
                        if (frameRadios[1].isSelected()) {
                            for (int idx2 = 0; idx2 < frameList.size(); idx2++) {
                                ImageFrame frame;
                                if ((frame = (ImageFrame) frameList.get(idx2)).lockState == 1) {
                                    idx1++;
                                }
                            }
                        }
                        if (frameRadios[2].isSelected()) idx1 = frameList.size();
                    }
                    if (idx1 >= 2) ImageFilters.setSlideRun(idx1, 120, 120);
                }
                animator = new RefreshThread(this);
                animator.start();
                previewing = true;
                setButtonIcons(0, 1);
            } else {
                endPlayback();
                setButtonIcons(0, 0);
            }
        }
		// Cancel restores the preview composite, the texture and swatch, the edge and Smooth
		// options, and every setting to the state from showEffect, then hides the dialog without
		// saving values.
		if ( event.getSource() == cancelButton ) {
			previewGraphics[1].setComposite( blendComposites[0] );
			endPlayback();
			setButtonIcons( 0, 0 );
            if (effectId == 125 || effectId == 327 || effectId == 319 || effectId == 231) {
				editor.loadedImage = editor.shadowImage;
				swatchIndex = savedSwatchIndex;
		   }//End If
            if (effectId == 322 || effectId == 200 || effectId == 202) {
                for (int idx1 = 0; idx1 < savedOptions.length; idx1++) {
                    extraValues[idx1] = savedOptions[idx1];
                }//End for
            }//End If
			for ( int idx1 = 0; idx1 < settings.length; idx1++ ) {
				settings[idx1] = savedSettings[idx1];
			}//End For Loop
			setVisible( false );
		}//End If
		if ( event.getSource() == applyButton ) {
			// The spinners are read again, and Begin and End are swapped if reversed: 7 and 3
			// become 3 and 7.
			if ( multiSelect[0] ) {
				for ( int idx1 = 0; idx1 < 3; idx1++ ) {
					Integer value = (Integer) frameSpinners[idx1].getValue();
					frameRange[idx1] = value;
				}//End for
				if ( frameRange[0] > frameRange[1] ) {
					int idx1 = frameRange[0];
					frameRange[0] = frameRange[1];
					frameRange[1] = idx1;
				}//End if
			}//End If
			for ( int idx1 = 0; idx1 < 3; idx1++ ) {
				if ( frameRadios[idx1].isSelected() ) {
					frameSourceIndex = idx1;
				}//End If
			}//End For Loop
			lastTitle = currentTitle;
			previewGraphics[1].setComposite( blendComposites[0] );
			setButtonIcons( 0, 0 );
			endPlayback();
			// Stores start, end and current value per slider into the saved table for this
			// effect's range, so the next setMode for the same effect opens with them. For the
			// 100s these go into the savedMin, savedMax and savedInitial slots that setMode reads
			// back as start, end and default.
			if ( effectId >= 100 && effectId < 200 ) {
				savedMin[effectId - 100] = startValues[0];
				savedMax[effectId - 100] = endValues[0];                
				savedInitial[effectId - 100] = baseValues[0];
			}//End If
			if ( effectId >= 200 && effectId < 300 ) {
				for ( int idx1 = 0; idx1 < 2; idx1++ ) {
					savedStarts[idx1][effectId - 200] = startValues[idx1];
					savedEnds[idx1][effectId - 200] = endValues[idx1];
					savedDefaults[idx1][effectId - 200] = baseValues[idx1];
				}//End For Loop				
			}//End If
			if ( effectId >= 300 && effectId < 400 ) {
				for ( int idx1 = 0; idx1 < 3; idx1++ ) {
					savedStarts2[idx1][effectId - 300] = startValues[idx1];
					savedEnds2[idx1][effectId - 300] = endValues[idx1];
					savedDefaults2[idx1][effectId - 300] = baseValues[idx1];
				}//End For Loop				
			}//End If
			if ( effectId >= 400 && effectId < 500 ) {
				for ( int idx1 = 0; idx1 < 4; idx1++ ) {
					savedStarts3[idx1][effectId - 400] = startValues[idx1];
					savedEnds3[idx1][effectId - 400] = endValues[idx1];
					savedDefaults3[idx1][effectId - 400] = baseValues[idx1];
				}//End For Loop
				
			}//End If
			if ( effectId >= 500 && effectId < 600 ) {
				for ( int idx1 = 0; idx1 < 5; idx1++ ) {
					savedStarts4[idx1][effectId - 500] = startValues[idx1];
					savedEnds4[idx1][effectId - 500] = endValues[idx1];
					savedDefaults4[idx1][effectId - 500] = baseValues[idx1];
				}//End For Loop
				
			}//End If
			if ( effectId >= 600 && effectId < 700 ) {
				for ( int idx1 = 0; idx1 < 6; idx1++ ) {
					savedStarts5[idx1][effectId - 600] = startValues[idx1];
					savedEnds5[idx1][effectId - 600] = endValues[idx1];
					savedDefaults5[idx1][effectId - 600] = baseValues[idx1];
				}//End For Loop
				
			}//End If        
			saveSettings();
			// Stamp-style effects export at once and return, so savedEffectId and enableReset are
			// not updated for them.
			if ( effectId == 200 || effectId == 320 ) {
                if (effectId == 320) {
                    stampOptions[7] = stampBoxes[0].getSelectedIndex();
    				stampOptions[8] = stampBoxes[1].getSelectedIndex();
    				stampOptions[9] = stampBoxes[2].getSelectedIndex();
				}
				editor.exportDirect();
				setVisible( false );
				return;
            } else if (effectId == 125 || effectId == 327 || effectId == 319 || effectId == 231) {
	            editor.shadowImage = editor.loadedImage;
			}
			if ( effectId == 325 ) {
				stampOptions[7] = stampBoxes[0].getSelectedIndex();
				stampOptions[8] = stampBoxes[1].getSelectedIndex();
				stampOptions[9] = stampBoxes[2].getSelectedIndex();
			}
			setVisible( false );
			savedEffectId = effectId;
			editor.enableReset();
			// While drawing, the effect id and values are kept in the editor for later use instead
			// of being exported now.
			if ( editor.isDrawing ) {
		  	   editor.alphaValue = effectId;
		  	   for ( int i = 0; i < 6; i++ )
		  		   savedValues[i] = currentValues[i];
		  	   
        	} else {
				editor.exportDirect(); 
        	}//End If Else
		}//End If
		for ( int idx1 = 0; idx1 < 3; idx1++ ) {
			// Current Frame hides the distribution options (showing Distribute Values again while
			// drawing without a range); the other radios show them when there are several frames.
			if ( event.getSource() == frameRadios[idx1] ) {
				if ( idx1 == 0 ) {
					updateSlideControls( false );
					if ( editor.isDrawing && ( !multiSelect[0] ) ) {
						optionBoxes[0].setVisible( true );
					}//End if
				} else if ( frameRadios[idx1].isSelected() && frameList.size() > 1 ) {
					updateSlideControls( true );
					updateCheckVisibility();              
				}//End If
			}//End If
		}//End for
		for ( int idx1 = 0; idx1 < 4; idx1++ ) {
			if ( event.getSource() == modeRadios[idx1] ) {
                selectedOption = idx1;                
                break;
			}//End if
			
		}//End for
		// Channel box i sets currentValues[i + 1] to 1 or 0, the flags read by effects 131 to 133.
		for ( int idx1 = 0; idx1 < 3; idx1++ ) {           
			if ( event.getSource() == channelBoxes[idx1] ) {
                if (channelBoxes[idx1].isSelected()) {
                    currentValues[idx1 + 1] = 1;
                } else {
                    currentValues[idx1 + 1] = 0;
                }
            }//End If
        }//End For Loop   
       
        // Mode-radio effects preview only on demand: the chosen mode goes into value 0 and the
        // operation's result replaces afterImage.
        if (event.getSource() == playButtons[1] && dialogMode == 0) {
			currentValues[0] = selectedOption;
			afterImage.setRGB( 0, 0, 120, 120, pixelBufferA, 0, 120 );
			afterImage = ImageOperator.applyOperation( afterImage, editor.loadedImage, effectId, 120, currentValues, pixelBufferA, null );
			afterLabel.repaint();
		}
	} //End ActionPerformed

	/**
	 * Shows or hides the Distribute Values and Slide Mode boxes; isSpecial is true when a
	 * multi-frame radio is chosen, and a chosen range always shows them. Hidden boxes are
	 * unchecked, and the slide panel and Slide Mode combo follow their boxes, with extra rules for
	 * effects 200, 320 and drawing mode.
	 */
	private void updateSlideControls( boolean isSpecial ) {
		if ( multiSelect[0] ) {
			optionBoxes[0].setVisible( true );
			optionBoxes[1].setVisible( true );
		} else {
			optionBoxes[0].setVisible( isSpecial );
			optionBoxes[1].setVisible( isSpecial );
		}//End If Else
		for ( int idx1 = 0; idx1 < 2; idx1++ ) {
			if ( !optionBoxes[idx1].isVisible() ) {
				optionBoxes[idx1].setSelected( false );
			}//End If
		}//End For
		if ( optionBoxes[1].isVisible() && optionBoxes[1].isSelected() ) {
			distributionBoxes[1].setVisible( true );
        } else {
			distributionBoxes[1].setVisible( false );
        }
		if ( optionBoxes[0].isVisible() && optionBoxes[0].isSelected() ) {
			refreshSlideRows( true );
        } else {
			slidePanel.setVisible( false );
        }
		if ( effectId == 200 || effectId == 320 ) {
			optionBoxes[1].setVisible( false );
			if ( effectId == 200 ) {
				stampPanel.setVisible( false );
			} else {
				stampPanel.setVisible( true );
			}
		}//End If
		if ( editor.isDrawing ) {
			optionBoxes[1].setVisible( false );
			distributionBoxes[1].setVisible( false );
		}
	}//End private void updateSlideControls
	
	private void setButtonIcons( int i, int iconSet ) {
       
		// iconSet 1 puts pause icons on the animation play button; 0 puts play icons on button i.
		if ( iconSet == 1 ) {
			// iconSets[1] holds the pause icons and iconSets[0] the play icons, four each: normal,
			// pressed, rollover and disabled.
			playButtons[0].setIcon( iconSets[1][0] );
			playButtons[0].setPressedIcon( iconSets[1][1] );
			playButtons[0].setRolloverIcon( iconSets[1][2] );
			playButtons[0].setDisabledIcon( iconSets[1][3] );
		}//End If
       
		if ( iconSet == 0 ) {
			playButtons[i].setIcon( iconSets[0][0] );
			playButtons[i].setPressedIcon( iconSets[0][1] );
			playButtons[i].setRolloverIcon( iconSets[0][2] );
			playButtons[i].setDisabledIcon( iconSets[0][3] );
		}//End If
	}//End private void setButtonIcons
	
	/**
	 * Hides all four mode radios, then shows the first i of them.
	 */
	private void setModeRadioCount( int i ) {
       
		for ( int idx1 = 0; idx1 < 4; idx1++ ) {
			modeRadios[idx1].setVisible( false );
		}//End For Loop
       
		for ( int idx1 = 0; idx1 < i; idx1++ ) {
			modeRadios[idx1].setVisible( true );
		}//End For Loop
	}//End private void setModeRadioCount
	
	private void setChannelVisible( boolean flag ) {
       
		for ( int i = 0; i < 3; i++ ) {
			channelBoxes[i].setVisible( flag );
			// the channel flags follow the boxes as they show, not the values a previous effect left
			if ( flag ) currentValues[i + 1] = channelBoxes[i].isSelected() ? 1 : 0;
		}//End For Loop
	}//End private void setChannelVisible
	
	/**
	 * Sets effectId and dialogMode, then fills the chosen page: for dialogMode 1 the slider rows
	 * come from the table of effectId's hundred range, for dialogMode 0 the mode radios get their
	 * texts. effectId is set first because findRegionIndex, clampLimits and setChannelVisible all
	 * depend on it.
	 */
	public final void setMode( final int dialogMode, final int effectId ) {		
       
		this.effectId = effectId;
        // Effect 136 gets the shared history arrays before it runs.
        if (effectId == 136) {
            ImageFilters.setFireHistory(pixelHistory);
        }
        this.dialogMode = dialogMode;
        for (int idx2 = 0; idx2 < panelCount; idx2++) {
            pagePanels[idx2].setVisible(false);
		}
        playButtons[1].setVisible(false);
        if (dialogMode == 1) {    
        	// All rows are hidden first; only those of the current effect are shown again below.
        	for (int idx2 = 0; idx2 < 6; idx2++) {
                setSliderRowVisible(idx2, false);
        	}
            if (this.effectId >= 100 && this.effectId < 200) {
                maxValues[0] = maxLimits[this.effectId - 100];
                minValues[0] = minLimits[this.effectId - 100];
                startValues[0] = savedMin[this.effectId - 100];
                endValues[0] = savedMax[this.effectId - 100];
				defaultValues[0] = savedInitial[this.effectId - 100];
				// Only the 100s and 200s branches set currentValues here; the later ranges leave
				// it to the slider events that updateSliderRow triggers.
				currentValues[0] = defaultValues[0];
                paramLabels[0] = paramNames[this.effectId - 100];
                updateSliderRow(0);                               
            }
            
            if (this.effectId >= 200 && this.effectId < 300) {
                for (int idx2 = 0; idx2 < 2; idx2++) {
                    maxValues[idx2] = maxTable[idx2][this.effectId - 200];
                    minValues[idx2] = minTable[idx2][this.effectId - 200];
                    startValues[idx2] = savedStarts[idx2][this.effectId - 200];
                    endValues[idx2] = savedEnds[idx2][this.effectId - 200];
					defaultValues[idx2] = savedDefaults[idx2][this.effectId - 200];
					currentValues[idx2] = defaultValues[idx2];
                    paramLabels[idx2] = axisNames[idx2][this.effectId - 200];
				}
                // findRegionIndex must run before clampLimits, which reads regionIndex; both run
                // before showSliders so the sliders get the clamped bounds.
                findRegionIndex(this.effectId);
                clampLimits();
            }//End If
            
            if (this.effectId >= 300 && this.effectId < 400) {
                for (int idx2 = 0; idx2 < 3; idx2++) {
                    maxValues[idx2] = maxTable2[idx2][this.effectId - 300];
                    minValues[idx2] = minTable2[idx2][this.effectId - 300];
                    startValues[idx2] = savedStarts2[idx2][this.effectId - 300];
                    endValues[idx2] = savedEnds2[idx2][this.effectId - 300];
					defaultValues[idx2] = savedDefaults2[idx2][this.effectId - 300];
                    paramLabels[idx2] = paramNameTable[idx2][this.effectId - 300];                    
				}
                findRegionIndex(this.effectId);
                clampLimits();
				// Effect 327 uses the loaded image's size for sliders 1 and 2, replacing any
				// clamp.
				if (this.effectId == 327) {
                    maxValues[1] = editor.loadedImage.getWidth(null);
                    maxValues[2] = editor.loadedImage.getHeight(null);
                }//End If
            }//End If
			if (this.effectId >= 400 && this.effectId < 500) {
				for (int idx2 = 0; idx2 < 4; idx2++) {
					maxValues[idx2] = maxTable3[idx2][this.effectId - 400];
					minValues[idx2] = minTable3[idx2][this.effectId - 400];
					startValues[idx2] = savedStarts3[idx2][this.effectId - 400];
					endValues[idx2] = savedEnds3[idx2][this.effectId - 400];
					defaultValues[idx2] = savedDefaults3[idx2][this.effectId - 400];
					paramLabels[idx2] = labelTable[idx2][this.effectId - 400];                    
                }
				findRegionIndex(this.effectId);
                clampLimits();
			}//End if
			
			if (this.effectId >= 500 && this.effectId < 600) {
				for (int idx2 = 0; idx2 < 5; idx2++) {
					maxValues[idx2] = maxTable4[idx2][this.effectId - 500];
					minValues[idx2] = minTable4[idx2][this.effectId - 500];
					startValues[idx2] = savedStarts4[idx2][this.effectId - 500];
					endValues[idx2] = savedEnds4[idx2][this.effectId - 500];
					defaultValues[idx2] = savedDefaults4[idx2][this.effectId - 500];
					paramLabels[idx2] = labelTable2[idx2][this.effectId - 500];                    
                }
				findRegionIndex(this.effectId);
                clampLimits();
			}//End if
			
			if (this.effectId >= 600 && this.effectId < 700) {
				for (int idx2 = 0; idx2 < 6; idx2++) {
					maxValues[idx2] = maxTable5[idx2][this.effectId - 600];
					minValues[idx2] = minTable5[idx2][this.effectId - 600];
					startValues[idx2] = savedStarts5[idx2][this.effectId - 600];
					endValues[idx2] = savedEnds5[idx2][this.effectId - 600];
					defaultValues[idx2] = savedDefaults5[idx2][this.effectId - 600];
					paramLabels[idx2] = labelTable3[idx2][this.effectId - 600];                    
                }
				findRegionIndex(this.effectId);
                clampLimits();
			}//End if
			
			// The 100s use one slider row; showSliders(n) shows n + 1 rows, two for the 200s up to
			// six for the 600s.
			if (this.effectId >= 100 && this.effectId < 200) {
                lastSliderIndex = 0;
                setSliderRowVisible(0, true);
            }//End If
            if (this.effectId >= 200 && this.effectId < 300) showSliders(1, true);
            
            if (this.effectId >= 300 && this.effectId < 400) showSliders(2, true);
			if (this.effectId >= 400 && this.effectId < 500) showSliders(3, true);
			if (this.effectId >= 500 && this.effectId < 600) showSliders(4, true);
			if (this.effectId >= 600 && this.effectId < 700) showSliders(5, true);
            // Only effects 131 to 133 use the channel boxes; setChannelVisible(true) also loads
            // their states into currentValues[1..3].
            if (effectId == 131 || effectId == 133 || effectId == 132) setChannelVisible(true);
			else setChannelVisible(false);
        }//End If
		
        if (dialogMode == 0) {
            playButtons[1].setVisible(true);
            if (effectId == 95) {
                for (int idx2 = 0; idx2 < 3; idx2++) {
                    modeRadios[idx2].setText(orientationNames[idx2]);
                }
            }//End if
            if (effectId == 97) {
                for (int idx2 = 0; idx2 < 4; idx2++) {
                    modeRadios[idx2].setText(directionNames[idx2]);
                }
            }
            for (int idx2 = 0; idx2 < 3; idx2++) {
                if (effectId == 99) modeRadios[idx2].setText(sortNames[idx2]);                
			}
            // Effect 97 has four directions; the others use three radios.
            if (effectId == 97) {
                setModeRadioCount(4);
            } else {
                setModeRadioCount(3);
            }
        }        
        // dialogMode must be 0 or 1, the only page indices.
        pagePanels[dialogMode].setVisible(true);        
	}//End public final void setMode
	
	/**
	 * Returns the modeGroups row holding effectId, or -1, and also stores it in regionIndex. break
	 * leaves only the inner loop, so for an id listed in several rows the last one wins: 9999
	 * gives 5. Examples: 122 gives 0, 405 gives 1, 404 gives 2, 100 gives -1.
	 */
	protected final int findRegionIndex( final int effectId ) {		
		regionIndex = -1;
		for ( int idx = 0; idx < modeGroups.length; idx++ ) {
			for ( int idx1 = 0; idx1 < modeGroups[idx].length; idx1++ ) {
				if ( effectId == modeGroups[idx][idx1] ) {
					regionIndex = idx;
					break;
				}//end if
       
			}//End For Loop
		}//End For Loop
		return regionIndex;       
	}//End protected final int findRegionIndex
	
	/**
	 * For rows above 0 the X and Y sliders may reach at most the image width and height, and end
	 * values are pulled down to fit. Rows 2 and up also cap slider 2 at half the image height,
	 * e.g. 150 for a 300 high image.
	 */
	private void clampLimits() {
		if ( regionIndex > 0 ) {
			for ( int idx1 = 0; idx1 < 2; idx1++ ) {
				maxValues[idx1] = imageSize[idx1];
				if ( endValues[idx1] > maxValues[idx1] ) {
					endValues[idx1] = maxValues[idx1];
				}//End If
			}//End for Loop
		}//End if
       
		if ( regionIndex >= 2 ) {
			maxValues[2] = imageSize[1] / 2;
			if ( endValues[2] > maxValues[2] ) {
				endValues[2] = maxValues[2];
			}//End If				
		}//End if
	}//End private void clampLimits
	
	/**
	 * Fills and shows rows 0 to i, then records i as the last visible row.
	 */
	private void showSliders( int i, boolean flag ) {
       
		for ( int idx1 = 0; idx1 < i + 1; idx1++ ) {
			updateSliderRow( idx1 );
			setSliderRowVisible( idx1, true );
		}//End For Loop
       
		lastSliderIndex = i;
	}//End private void showSliders
	
	/**
	 * The minimum and maximum are set before the value, so the slider does not clamp the new
	 * default into the previous range.
	 */
	private void updateSliderRow( int i ) {
		nameLabels[i].setText( paramLabels[i] );
		valueSliders[i].setMinimum( minValues[i] );
		valueSliders[i].setMaximum( maxValues[i] );
		valueSliders[i].setValue( defaultValues[i] );
		valueTexts[i].setText( "" + defaultValues[i] );
	}//End private void updateSliderRow
	
	/**
	 * Reopens the last applied effect: ids 81 to 99 use the mode radio page, ids 100 to 999 the
	 * slider page. Any other id skips setMode, and effectId still takes savedEffectId before
	 * showEffect runs with the last applied title.
	 */
	protected final void restoreAndShow() {
       
		if ( savedEffectId < 100 && savedEffectId > 80 ) {
			setMode( 0, savedEffectId );           
		}//End If
       
		if ( savedEffectId > 99 && savedEffectId < 1000 ) {
			setMode( 1, savedEffectId );           
		}//End If
       
		effectId = savedEffectId;       
		showEffect( lastTitle );       
	}//End protected final void restoreAndShow
	
}// End class Editor
