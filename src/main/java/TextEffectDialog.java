/*
 * Runs a modal dialog where the user picks a text effect, font, color, size, shear, shift and text
 * position, previews it, and hands the result to the owning AnimationEditor. open (mode 0) sizes
 * the X and Y sliders to the image and snapshots every value that Cancel restores. Slider, combo
 * and key handlers update currentValues and drawValues, rebuild the working font and repaint the
 * preview. drawText renders from drawValues. advanceValues fills drawValues per frame, either from
 * the sliders or interpolated between start and end values, after prepareFrames has set frameCount
 * and stepValues. effectOptions holds the effect index, the frame mode, the distribute flag and
 * the 3-Dimension direction, in that order.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog is its own listener for buttons, combo boxes, sliders and keys, so each handler tells
 * components apart by comparing the event source with its fields.
 */
final class TextEffectDialog extends JDialog implements CanvasListener, Palette, PaletteDefaults, Constants, ActionListener,
		 ItemListener, KeyListener, ChangeListener {
	private static final long serialVersionUID = 42L;
      
  // The font render context used to measure text.
  private static FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);

  /**
   * The owning editor supplies the fonts, the font renderer, the image size, the stored text
   * position, the foreground color and the startTextEffect call that OK makes.
   */
  AnimationEditor owner;
  /**
   * The order matters: effectCombo's selected index becomes effectOptions[0], and drawText and
   * updateControls branch on it, from 0 Normal to 6 Animated.
   */
  private String[] effectNames = { "Normal", "Shadow", "Outline", "3-Dimension", "Hollow", "Curve", "Animated" };
  /**
   * Index i here matches sliders[i], currentValues[i], drawValues[i] and the range arrays; indexes
   * 5 and 6 are the text position.
   */
  private String[] paramNames = { "Size", "Shear-X", "Shear-Y", "Shift-X", "Shift-Y", "X", "Y" };
  /**
   * The chosen index is stored in effectOptions[1]. countFrames and prepareFrames treat 0 as one
   * frame, 1 as the frames whose lockState is 1, and 2 as every frame.
   */
  private String[] frameModeNames = { "Current Frame", "Unlocked Frames", "All Frames" };
  /**
   * It is static so the field initializers can read it. It is the X and Y maximum until open
   * replaces maxValues[5] and maxValues[6] with the image size.
   */
  private static int defaultRange = 1000;
  /**
   * It is labeled Print at construction and renamed Ok by open; pressing it applies the effect.
   */
  private JButton printButton;
  private JButton cancelButton;
  private JButton topColorButton;
  // The minValues and maxValues of those sliders used to adjust parameters.
  private int[] minValues = { 8, -90, -90, 1, 1, 0, 0 };
  /**
   * Reaching the static defaultRange through a null cast reads the class field without an
   * instance. The shear limits of -90 and 90 become factors of -9.0 and 9.0 once applyShear
   * divides by ten.
   */
  private int[] maxValues = new int[] { 100, 90, 90, 20, 20, ((TextEffectDialog) null).defaultRange,
      ((TextEffectDialog) null).defaultRange };

  // The defaultValues of those sliders used to adjust parameters.
  private int[] defaultValues = { 20, 0, 0, 2, 2, 0, 0 };

  // The currentValues of those sliders used to adjust parameters.
   int[] currentValues = { 20, 0, 0, 2, 2, 0, 0 };

  // The backup of currentValues, restored on cancel.
  private int[] backupValues = new int[currentValues.length];
  /**
   * The number of frames that distributed values spread over. open clears it to 0, and
   * prepareFrames sets it before advanceValues divides by it.
   */
  int frameCount = 1;
  /**
   * Every per-parameter array is sized from this count of seven.
   */
  private int paramCount = 7;
  /**
   * The start of each parameter's distribution range; the set-start button copies currentValues
   * into it through resetSlideValue.
   */
  private int[] startValues = { 8, -90, -90, 1, 1, 0, 0 };
  /**
   * The end of each range; open lowers the X and Y ends to the image size when they exceed it.
   */
  private int[] endValues = { 100, 90, 90, 20, 20, ((TextEffectDialog) null).defaultRange, ((TextEffectDialog) null).defaultRange };
  /**
   * Row 0 keeps startValues and row 1 keeps endValues as they were when open ran, so Cancel can
   * put both back.
   */
  private int[][] savedRanges = new int[2][paramCount];
  /**
   * The per-frame change, (end - start) / frameCount, set by prepareFrames; advanceValues reads
   * only its sign, to choose which way to clamp at the end value.
   */
  private float[] stepValues = new float[paramCount];
  /**
   * Cleared while updateControls rebuilds the parameter selector list; itemStateChanged ignores
   * effectCombo events until it is set again.
   */
  private boolean itemListening = true;
  /**
   * The effect the selector list was last built for. Starting at -1 matches no effect, so the
   * first updateControls call builds the list.
   */
  private int lastEffect = -1;
  /**
   * open shows it only when countFrames finds more than one frame; each press toggles the preview
   * animation.
   */
  private IconButton animateButton;
  // The text effect dialog panels.
  private JPanel[] panels = new JPanel[1];

  // The font selection for text effect.
  private JComboBox fontCombo;

  // The text effect selection.
  private JComboBox effectCombo;

  // The frame mode selection.
  private JComboBox frameCombo;

  // the direction of moving
  private JComboBox directionCombo;

  // The sliders used to adjust parameters.
  private JSlider[] sliders = new JSlider[paramCount];

  // The labels of the sliders used to adjust parameters.
  private JLabel[] paramLabels = new JLabel[paramCount];

  // The valueLabels used to display parameters.
  private JLabel[] valueLabels = new JLabel[paramCount];

  // Toggles distributing the values over the frames.
  private JCheckBox distributeCheck;

  /**
   * Index 0 is Draw Curve, which also strokes the curve path, and index 1 is Text Travel.
   * updateControls shows them only for effect 5, and OK saves them to settings[17] and
   * settings[18].
   */
  private JCheckBox[] optionChecks = new JCheckBox[2];

  // The text area used to input text to preview.

  private JTextArea textArea;

  // The button used to choose color.
  JLabel colorButton;
  /**
   * Built as a PreviewLabel2 around this dialog. Every handler requests repaints through it, and
   * the animation draws on the Graphics taken from it.
   */
  JLabel previewCanvas;

  // The image width.
  private int imageWidth;

  // The image height.
  private int imageHeight;

  // The panel containing the slide controls.
  private JPanel slidePanel;

  // The parameter selector.
  private JComboBox[] sliderSelectors = new JComboBox[2];

  // The value range labels.
  private JLabel[] rangeLabels = new JLabel[paramCount];
  /**
   * Slot 0 stores start values and slot 1 stores end values, through resetSlideValue.
   */
  private JButton[] distributeButtons = new JButton[3];

  /**
   * The working font at the time open ran; Cancel puts it back.
   */
  private Font savedFont;
  /**
   * The working font is a base font from owner.fonts with the chosen style and Size value, then
   * sheared by applyShear; drawText measures glyphs with it.
   */
  Font font;
  /**
   * The owner's foreground color at the time open ran, restored by Cancel.
   */
  private Color savedColor;
 
  // The source image.
  BufferedImage image;
 
  /**
   * The heading of the frame mode combo; it is hidden together with the combo when there is a
   * single frame and no multi-frame range.
   */
  private JLabel frameLabel;

  // Flag used to identify text effect dialog mode.
  private int mode = 1;
  // The font index selection.
  int[] fontSelection = new int[3];

  // The font options.
  boolean[] fontFlags = new boolean[2];

  // The fontStyles.
  int[] fontStyles = new int[] { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

  // The text effect options.

  int[] effectOptions = new int[] { 0, 2, 0, 0 };

  // The backup of the text effect options.
 private int[] savedOptions = new int[] { 0, 2, 0, 0 };

  // The options are used for fontFlags backups.
  private boolean[] savedFlags = new boolean[] { false, false, true };

  // Number of dialog panels.
  private int panelCount = 1;

  // The bounds for previewing the text effect.
  private int[] previewBounds = new int[] { 0, 0, 190, 155 };

  // The size for previewing the text effect.
  private int[] previewSize = new int[] { 190, 155 };

  // The flag identifies whether it is animating.
  private boolean animating = false;

  // The current frame index.
  private int frameIndex = 0;

  // The graphical context.
  private Graphics2D graphics;

  // The animation thread.
  UpdateThread animator;
  // The current delay time before updating next frame.
  int duration = 100;

  // Flag used to identify the animation is playing.
  private boolean playing = false;

  // The glyph outlines of the animated text.
  private Shape[] glyphShapes;

  /**
   * Begin frame, end frame and frame count. OK copies their values into frameRange[0],
   * frameRange[1] and frameRange[2], and swaps begin and end if they are reversed.
   */
  private BoundedIntSpinner[] frameSpinners = new BoundedIntSpinner[3];

  /**
   * Both panels share one location. Panel 0 holds the frame mode combo and panel 1 the range
   * spinners; in mode 0, open shows exactly one of them.
   */
  private JPanel[] framePanels = new JPanel[2];

  // The current frame item.
  private ImageFrame currentItem = null;

  /**
   * Constructor of the text effect dialog.
   *
   * @param owner The owner of this window.
   */  
  public TextEffectDialog(AnimationEditor owner) {
    super(owner);
    this.owner = owner;
    // The bound of 3 covers fontSelection, while the i < 2 test keeps the loop inside the
    // two-element fontFlags.
    for (int i = 0; i < 3; i++) {
      if (i < 2) {
        this.fontFlags[i] = false;
      }
      this.fontSelection[i] = 0;
    }
    // Style 0 is Font.PLAIN and the size is the default Size value of 20, so the text area starts
    // with an unsheared plain font.
    this.font = owner.fonts[0].deriveFont(0, this.currentValues[0]);
    rules[2] = RuleComposite.create(2, 1.0F);
    // The layout must come after the font exists, because initControls hands this.font to the text
    // area.
    initLayout();
  }

  /**
   * Initialize GUI components and their layout for the text effect dialog.
   */
  private void initLayout() {
    // Each panel has a null layout, so every child is placed by setBounds or setLocation.
    for (int i = 0; i < this.panelCount; i++) {
      this.panels[i] = new JPanel(null);
      this.panels[i].setBackground(backgroundColor);
      this.panels[i].setBounds(0, 0, 640, 460);
      this.panels[i].setLocation(5, 5);
    }

    // The controls go onto panels[0] before that panel is added to the layered pane.
    initControls();

    this.printButton = new JButton("Print");
    this.cancelButton = new JButton("Cancel");
    this.printButton.addActionListener(this);
    this.cancelButton.addActionListener(this);

    JPanel panel;
    (panel = new JPanel(new FlowLayout())).add(this.printButton);
    panel.setBackground(backgroundColor);
    panel.add(this.cancelButton);

    // The dialog is modal, so setVisible(true) in open blocks its caller until OK or Cancel hides
    // the dialog.
    setModal(true);
    // set up the whole framework
    setSize(640, 500);
    setResizable(false);
    setLocationRelativeTo(this.owner);
    // A JLayeredPane has no layout manager, so panels[0] shows only because of the bounds set on
    // it above.
    JLayeredPane pane = new JLayeredPane();
    for (int i = 0; i <= 0; i++)
      pane.add(this.panels[0], new Integer(0));
    getContentPane().add(pane, "Center");
    getContentPane().add(panel, "South");
  }

  /**
   * Initialize the slide parameters controls.
   */
  private void initSlideControls() {
    String[] tooltips = new String[] { "Set Slide Start Value", "Set Slide End Value", "Set Slide Value Distribuet Method" };
    // These are the set-start and set-end buttons; their presses reach resetSlideValue with 0 or
    // 1.
    for (int i = 0; i < 2; i++) {
      this.distributeButtons[i] = new JButton(buttonIcons[i]);
      this.distributeButtons[i].setSize(20, 20);
      this.distributeButtons[i].setOpaque(false);
      this.distributeButtons[i].addActionListener(this);
      this.distributeButtons[i].setToolTipText(tooltips[i]);
      this.slidePanel.add(this.distributeButtons[i]);
    }
    this.distributeButtons[0].setLocation(10, 0);
    this.distributeButtons[1].setLocation(50, 0);
    // Entry 0 stands for every parameter, and resetSlideValue maps entry n to a parameter.
    // updateControls trims the list to the parameters the effect shows.
    String[] selectorItems = new String[] { "All", "1", "2", "3", "4", "5", "6", "7" };
    this.sliderSelectors[0] = new JComboBox(selectorItems);
    this.sliderSelectors[0].setToolTipText("Slide Control Number");
    this.sliderSelectors[0].setSize(80, 20);
    this.sliderSelectors[0].setLocation(0, 25);
    this.slidePanel.add(this.sliderSelectors[0]);
    // These are the initial texts; open and resetSlideValue overwrite each label with the current
    // (start,end) pair.
    String[] rangeTexts = { "(8,100)", "(-15,15)", "(-15,15)", "(1,20)", "(1,20)", "(0,800)", "(0,600)" };
    for (int i = 0; i < this.paramCount; i++) {
      this.rangeLabels[i] = new JLabel(rangeTexts[i]);
      this.rangeLabels[i].setOpaque(false);
      this.rangeLabels[i].setSize(60, 20);
      this.rangeLabels[i].setLocation(0, 50 + i * 20);

      this.slidePanel.add(this.rangeLabels[i]);
    }
  }

  /**
   * Initialize the parameters controls.
   */
  
  private void initControls() {
  
		
		JLabel label;
		
		(label = new JLabel("Font")).setBounds(0, 0, 40, 10);
		this.panels[0].add(label);
		label.setLocation(10, 10);

		// The items are the owner's fonts, drawn by its renderer. A selection runs
		// itemStateChanged, which rebuilds this.font.
		this.fontCombo = new JComboBox(this.owner.fonts);
		this.fontCombo.setRenderer(this.owner.fontRenderer);
		// The initial index is selected before the listener is added, so building the combo does
		// not run itemStateChanged.
		this.fontCombo.setSelectedIndex(0);
		this.fontCombo.addItemListener(this);
		this.fontCombo.setSize(180, this.comboHeights[1][this.comboIndex[0]]);
		this.fontCombo.setLocation(50, 10);
		this.panels[0].add(this.fontCombo);

		// The color label gets click and hover listeners built around this dialog.
		this.colorButton = new HighlightLabel(this);
		this.colorButton.addMouseListener(new ToggleMouseListener2(this));
		this.colorButton.addMouseMotionListener(new HoverMouseListener(this));
		Archive.setFixedSize(this.colorButton, new Dimension(50, 20));
		this.colorButton.setLocation(260, 10);
		this.panels[0].add(this.colorButton);

		// Key events from the text area only trigger preview repaints; drawText reads the text
		// directly from the area.
		this.textArea = new JTextArea();
		this.textArea.setFont(this.font);
		textArea.addKeyListener(this);

		JScrollPane pane;

		(pane = new JScrollPane(textArea)).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setViewportView(this.textArea);
		this.textArea.revalidate();
		pane.setPreferredSize(new Dimension(310, 120));
		pane.setBounds(0, 0, 320, 120);
		pane.setLocation(10, 50);
		this.panels[0].add(pane);

		// drawValues and currentValues start equal to the defaults, so the preview matches the
		// sliders before any frame stepping.
		for (int i = 0; i < this.paramCount; i++) {
			this.drawValues[i] = this.currentValues[i] = this.defaultValues[i];
			this.sliders[i] = new JSlider();
			this.sliders[i].setBackground(backgroundColor);
			this.sliders[i].setMinimum(this.minValues[i]);
			this.sliders[i].setValue(this.defaultValues[i]);
			this.sliders[i].setMaximum(this.maxValues[i]);
			// The listener is added after the initial value is set, so creating the slider does
			// not run stateChanged.
			this.sliders[i].addChangeListener(this);

			// Sliders 0 to 4 are rows 30 pixels apart starting at y 185. The X and Y sliders are
			// 260 pixels wide at y 360 and 410, with their labels 20 pixels above them.
			if (i < 5) {
				this.sliders[i].setBounds(0, 0, 160, 20);
				this.sliders[i].setLocation(60, 185 + i * 30);
			} else {
				this.sliders[i].setBounds(0, 0, 260, 20);
				this.sliders[i].setLocation(5, 360 + 50 * (i - 5));
			}
			this.paramLabels[i] = new JLabel(this.paramNames[i]);
			this.valueLabels[i] = new JLabel();
			this.paramLabels[i].setBounds(0, 0, 60, 20);
			if (i < 5) {
				this.paramLabels[i].setLocation(10, 185 + i * 30);
			} else {
				this.paramLabels[i].setLocation(10, 340 + 50 * (i - 5));
			}
			this.valueLabels[i].setBounds(0, 0, 40, 20);
			this.valueLabels[i].setText(this.currentValues[i] + "");
			if (i < 5) {
				this.valueLabels[i].setLocation(230, 185 + i * 30);
			} else {
				this.valueLabels[i].setLocation(230, 340 + 50 * (i - 5));
			}
			this.panels[0].add(this.paramLabels[i]);
			this.panels[0].add(this.sliders[i]);
			this.panels[0].add(this.valueLabels[i]);
		}

		// The direction for the 3-Dimension effect. Its index becomes effectOptions[3], which
		// drawText passes to drawTextEdges; it stays hidden until updateControls shows it for
		// effect 3.
		String[] directions = new String[] { "Left", "Right" };
		this.directionCombo = new JComboBox(directions);
		this.directionCombo.addItemListener(this);
		this.directionCombo.setSize(80, 20);
		this.directionCombo.setLocation(10, 310);
		this.panels[0].add(this.directionCombo);
		this.directionCombo.setVisible(false);

		// Holds the start and end buttons, the parameter selector and the range labels; it is
		// visible only while distributing values is on.
		this.slidePanel = new JPanel(null);
		this.slidePanel.setOpaque(false);
		this.slidePanel.setSize(160, 220);
		this.slidePanel.setLocation(270, 185);
		initSlideControls();
		this.panels[0].add(this.slidePanel);
		
		JLabel titleLabel;
		
		(titleLabel = new JLabel("Text Effects")).setBounds(0, 0, 80, 20);
		titleLabel.setLocation(410, 10);
		this.panels[0].add(titleLabel);

		this.effectCombo = new JComboBox(this.effectNames);
		this.effectCombo.setSelectedIndex(0);
		this.effectCombo.addItemListener(this);
		this.effectCombo.setBounds(0, 0, 180, this.comboHeights[1][this.comboIndex[0]]);
		this.effectCombo.setLocation(410, 30);
		this.panels[0].add(this.effectCombo);

		// The preview area is 195x155, the same size drawFrame scales frame images into.
		this.previewCanvas = new PreviewLabel2(this);
		this.previewCanvas.setOpaque(false);

		JPanel previewFrame;

		(previewFrame = new JPanel(null)).setOpaque(false);
		previewFrame.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Preview"),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		previewFrame.setBounds(0, 0, 220, 190);
		previewFrame.setLocation(400, 60);
		this.previewCanvas.setSize(195, 155);
		this.previewCanvas.setLocation(10, 20);
		previewFrame.add(this.previewCanvas);

		this.panels[0].add(previewFrame);

		// Hidden until open finds more than one frame.
		this.animateButton = new IconButton(iconSets[0][0]);
		this.animateButton.setToolTipText("Animate");
		this.animateButton.addActionListener(this);
		this.animateButton.setLocation(360, 140);
		this.panels[0].add(this.animateButton);

		this.animateButton.setVisible(false);

		this.frameLabel = new JLabel("Frame Selection");
		this.frameLabel.setSize(140, 20);
		this.frameLabel.setLocation(0, 0);

		// Its index is stored in effectOptions[1] by itemStateChanged and in settings[3] on OK.
		this.frameCombo = new JComboBox(this.frameModeNames);
		this.frameCombo.setSize(160, 20);
		this.frameCombo.setLocation(0, 25);
		this.frameCombo.addItemListener(this);

		for (int i = 0; i < 2; i++) {
			this.framePanels[i] = new JPanel(null);
			this.framePanels[i].setOpaque(false);
			this.framePanels[i].setSize(200, 120);
			this.framePanels[i].setLocation(410, 260);
			this.panels[0].add(this.framePanels[i]);
		}
		this.framePanels[0].add(this.frameLabel);
		this.framePanels[0].add(this.frameCombo);

		String[] rangeNames = new String[] { "Begin Frame", "End Frame", "# Frames" };
		for (int i = 0; i < 3; i++) {
			JLabel rangeLabel;
			(rangeLabel = new JLabel(rangeNames[i])).setOpaque(false);
			rangeLabel.setSize(80, 20);
			rangeLabel.setLocation(0, i * 25);
			this.framePanels[1].add(rangeLabel);
			this.frameSpinners[i] = new BoundedIntSpinner();
			this.frameSpinners[i].addChangeListener(this);
			this.frameSpinners[i].setOpaque(false);
			this.frameSpinners[i].setSize(40, 20);
			this.frameSpinners[i].setLocation(85, i * 25);
			this.framePanels[1].add(this.frameSpinners[i]);
		}
		this.framePanels[0].setVisible(true);
		this.framePanels[1].setVisible(false);

		// Toggling it sets effectOptions[2], the flag advanceValues checks before it interpolates
		// between start and end values.
		this.distributeCheck = new JCheckBox("Distribute Values");
		this.distributeCheck.setBackground(backgroundColor);
		this.distributeCheck.setSize(160, 20);
		this.distributeCheck.setLocation(410, 380);
		this.distributeCheck.addActionListener(this);
		this.panels[0].add(this.distributeCheck);
		// The top color for the 3-Dimension effect; a click opens the owner's color popup just
		// below the button.
		this.topColorButton = new ColoredButton(this);
		this.topColorButton.setToolTipText("Top Color");
		this.topColorButton.addActionListener(this);
		this.topColorButton.setSize(20, 20);
		this.topColorButton.setLocation(120, 310);

		this.topColorButton.setVisible(false);
		this.panels[0].add(this.topColorButton);

		String[] checkLabels = new String[] { "Draw Curve", "Text Travel" };
		for (int i = 0; i < 2; i++) {
			this.optionChecks[i] = new JCheckBox(checkLabels[i]);
			this.optionChecks[i].setBackground(backgroundColor);
			this.optionChecks[i].setSize(120, 20);
			this.optionChecks[i].setLocation(10 + i * 130, 310);
			this.optionChecks[i].addActionListener(this);
			this.optionChecks[i].setVisible(false);
			this.panels[0].add(this.optionChecks[i]);
		}

		// X and Y come from the owner's stored text position. A Y of 0 becomes 20 because
		// drawString treats y as the baseline, so at 0 the text would sit above the top edge.
		this.currentValues[5] = this.owner.textX;
		this.currentValues[6] = this.owner.textY;
		if (this.currentValues[6] == 0) {
			this.currentValues[6] = 20;
		}

		// When a value differs from the slider's current one, this fires stateChanged, which
		// copies it into drawValues and the value label.
		this.sliders[5].setValue(this.currentValues[5]);
		this.sliders[6].setValue(this.currentValues[6]);
	}
  /**
   * Replaces glyphShapes with the outlines of every glyph in the vector, each moved by (px, py).
   * advanceValues compares its Animated counter with glyphShapes.length.
   */
  private void outlineGlyphs(GlyphVector glyphs, String text, int px, int py) {
    
    AffineTransform at = AffineTransform.getTranslateInstance(px, py);
    this.glyphShapes = new Shape[glyphs.getNumGlyphs()];
    for (int i = 0; i < this.glyphShapes.length; i++)
      this.glyphShapes[i] = at.createTransformedShape(glyphs.getGlyphOutline(i));
  }


  /**
   * Draw the text effect with the option specified.
   *
   * @param effect the effect option.
   * @param gfx    the graphic context.
   */
  void drawText(int effect, Graphics2D gfx) {
	    StringTokenizer tokens;

	    String text;
	    // The font set on gfx, not this.font, is the one used later to build the curve's
	    // TextStroke.
	    Font font = gfx.getFontMetrics().getFont();

	    // Storing the context's own render context means the glyph vectors below are measured with
	    // the hints the text is drawn with.
	    fontRenderContext = gfx.getFontRenderContext();
	    // Maps the X and Y slider values, whose maxima are the image size, onto the 190x155
	    // preview (drawArea; the image itself while drawOnFrame draws). The multiply comes before the divide so integer math keeps precision. For X 400
	    // on an 800-wide image, px is 400 * 190 / 800 = 95.
	    int px = this.drawValues[5] * this.drawArea[0] / this.maxValues[5];
	    int py = this.drawValues[6] * this.drawArea[1] / this.maxValues[6];
	    // Blank or whitespace-only text draws nothing.
	    if ((text = this.textArea.getText()) == null || text.trim().equals(""))
	      return;
	    String str = "";
	    // StringTokenizer skips empty tokens, so blank lines add no height; each remaining line is
	    // drawn at the running baseline py.
	    tokens = new StringTokenizer(text, "\n");
	    while (tokens.hasMoreTokens()) {
	      String thisToken = tokens.nextToken();
	      // The curve effect joins the lines in reverse order with no separator, so "ab\ncd"
	      // becomes "cdab", and draws the result once after the loop.
	      if (effect == 5) {
	        str = thisToken + str;
	      }
	      else {
	        Rectangle2D bounds;
	        // The visual bounds from this.font give the width and height passed to fillRegion and
	        // the step that is added to py.
	        GlyphVector glyphs = this.font.createGlyphVector(fontRenderContext, thisToken);
	        int textWidth = (int) (bounds = glyphs.getVisualBounds()).getWidth();
	        int textHeight = (int) bounds.getHeight();
	        if (effect == 0) {
	          owner.fillRegion(gfx, px, py, textWidth, textHeight);
	          gfx.drawString(thisToken, px, py);
	          AffineTransform.getScaleInstance(1.0, -1.0);
	        }
	        // Shadow, outline and 3-Dimension draw a pass in emptyColors[1], then call fillRegion,
	        // then draw a pass in emptyColors[0], so the second layer lands on top. The argument
	        // after py is 0 for the first pass and 1 for the second.
	        if (effect == 1) {
	          DrawingUtils.drawShiftedText(gfx, thisToken, this.emptyColors[1], this.drawValues[3], this.drawValues[4], px, py, 0);
	          owner.fillRegion(gfx, px, py, textWidth, textHeight);
	          DrawingUtils.drawShiftedText(gfx, thisToken, this.emptyColors[0], this.drawValues[3], this.drawValues[4], px, py, 1);
	        }
	        if (effect == 2) {
	          DrawingUtils.drawTextHalo(gfx, thisToken, this.emptyColors[1], this.drawValues[3], this.drawValues[4], px, py, 0);
	          owner.fillRegion(gfx, px, py, textWidth, textHeight);
	          DrawingUtils.drawTextHalo(gfx, thisToken, this.emptyColors[0], this.drawValues[3], this.drawValues[4], px, py, 1);
	        }
	        if (effect == 3) {
	          // 3-Dimension uses only the Shift value and the direction from effectOptions[3]; its
	          // first pass uses the owner's foreground color.
	          DrawingUtils.drawTextEdges(gfx, thisToken, this.owner.foreColor, this.emptyColors[1], this.drawValues[3], px, py, 0, this.effectOptions[3]);
	          owner.fillRegion(gfx, px, py, textWidth, textHeight);
	          DrawingUtils.drawTextEdges(gfx, thisToken, this.emptyColors[0], this.emptyColors[1], this.drawValues[3], px, py, 1, this.effectOptions[3]);
	        }
	        if (effect == 4) {
	          // Hollow passes the Stroke value from slider 3 as its last argument.
	          owner.fillRegion(gfx, px, py, textWidth, textHeight);
	          DrawingUtils.strokeTextOutline(gfx, thisToken, px, py, 1, this.drawValues[3]);
	        }
	        // Animated fills glyph by glyph. The glyph whose index equals drawValues[3] is painted
	        // in emptyColors[1], and every other glyph goes through fillRegion first.
	        // advanceValues moves that index by one per frame, so the highlight walks along the
	        // line.
	        if (effect == 6) {
	          outlineGlyphs(glyphs, thisToken, px, py);
	          gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	          for (int i = 0; i < this.glyphShapes.length; i++) {
	            if (i == this.drawValues[3])
	              gfx.setPaint(emptyColors[1]);
	            else
	              owner.fillRegion(gfx, px, py, textWidth, textHeight);
	            gfx.fill(this.glyphShapes[i]);
	          }
	        }
	        // The next line starts one visual height lower; the Y value sets only the first
	        // baseline.
	        py += textHeight;
	      }
	    }
	    if (effect == 5) {
	      if (textShapes[1] == null) {
	    	  AnimationEditor.createCircleShape(1);
	      }
	      AffineTransform at;
	      // The curve path textShapes[1] is first moved so its bounding box starts at (0, 0), then
	      // scaled, then moved to (px, py).
	      Shape shape = (at = AffineTransform.getTranslateInstance(-textShapes[1].getBounds().x, -textShapes[1]
	          .getBounds().y)).createTransformedShape(textShapes[1]);
	      int width = shape.getBounds().width;
	      int height = shape.getBounds().height;
	      // In the preview only shapes larger than 150x130 are shrunk, per axis. Smaller ones keep scale 1.0, and
	      // so does a zero size. A width of 300 gives sx 0.5.
	      double sx = 150.0D / width;
	      double sy = 130.0D / height;
	      // drawArea is compared by reference. drawOnFrame installs a new array, so on real frames
	      // the curve is never shrunk.
	      if (width < 150 || drawArea != previewSize)
	        sx = 1.0D;
	      if (height < 130 || drawArea != previewSize)
	        sy = 1.0D;
	      AffineTransform atx = AffineTransform.getScaleInstance(sx, sy);
	      shape = atx.createTransformedShape(shape);
	      AffineTransform atv;
	      shape = (atv = AffineTransform.getTranslateInstance(px, py)).createTransformedShape(shape);
	      int tx = shape.getBounds().x;
	      int ty = shape.getBounds().y;
	      int tw = shape.getBounds().width;
	      int th = shape.getBounds().height;

	      Stroke oldStroke = gfx.getStroke();
	      if (this.optionChecks[0].isSelected()) {
	        gfx.draw(shape);
	      }
	      // fillRegion covers the bounding box of the placed curve.
	      owner.fillRegion(gfx, tx, ty, tw, th);
	      int frames = countFrames();
	      String drawString = str;
	      // Text Travel, while animating over several frames, draws a tail of the text padded with
	      // spaces. For "abcde" over 5 frames, frame 0 gives "e" and four spaces, frame 1 gives
	      // start 1 and end 3 and draws "de" and three spaces, and frame 4 draws the whole text.
	      if (this.animating && frames > 1 && this.optionChecks[1].isSelected()) {
	        int start = this.frameIndex * str.length() / frames;
	        if (start > str.length() - 1) {
	          start = str.length() - 1;
	        }
	        int end = str.length() - 1 - start;
	        String tail = str.substring(end);
	        for (int i = 0; i < end; i++)
	          tail = tail + ' ';
	        drawString = tail;
	      }
	      // The shape is drawn with a TextStroke built from drawString and the gfx font; the
	      // previous stroke is restored afterwards.
	      gfx.setStroke(new TextStroke(drawString, font));
	      gfx.draw(shape);
	      gfx.setStroke(oldStroke);
      }

    }

  // The area the X and Y values map onto: the preview, or the image itself while drawOnFrame draws.
  private int[] drawArea = previewSize;

  /**
   * Draws the text on a frame's graphics at the image's own scale, with the values of frame step
   * step, as OK applies it; a curve keeps its size there.
   */
  void drawOnFrame(Graphics2D gfx, int step) {
    // Everything changed here is put back at the end: drawArea returns to the preview, animating
    // goes off, frameIndex returns to 0 and the saved font comes back, so the preview is
    // unaffected.
    Font saved = this.font;
    // With drawArea equal to the slider maxima, X and Y map one to one: an X of 400 gives px 400.
    this.drawArea = new int[] { this.maxValues[5], this.maxValues[6] };
    // Text Travel shows the part of the text that belongs to this step.
    this.animating = true;
    this.frameIndex = step;
    // prepareFrames, which OK runs before startTextEffect, must already have set frameCount and
    // stepValues. Size and shear are then taken from the stepped drawValues.
    advanceValues(step);
    this.font = this.owner.fonts[this.fontSelection[0]].deriveFont(this.fontStyles[this.fontSelection[1]], this.drawValues[0]);
    applyShear(this.drawValues[1], this.drawValues[2]);
    gfx.setFont(this.font);
    drawText(this.effectOptions[0], gfx);
    this.drawArea = this.previewSize;
    this.animating = false;
    this.frameIndex = 0;
    this.font = saved;
    this.textArea.setFont(saved);
  }

  /**
   * Calculate the number of frames to be processed.
   *
   * @return the number of frames to be processed.
   */
  private int countFrames() {
    // A multi-frame range returns the spinner count. Otherwise a single frame, frame mode 0 or any
    // other mode gives 1, mode 2 gives every frame, and mode 1 counts the frames whose lockState
    // is 1, but at least 1; with 5 frames of which 2 have lockState 1, mode 1 gives 2.
    int used = 0;

    if (multiFrame[0]) {
      used = frameRange[2];
    } else {
      if (frames.size() == 1)
        return 1;

      if (this.effectOptions[1] == 2)
        return frames.size();

      if (this.effectOptions[1] == 1) {
        for (int i = 0; i < frames.size(); i++) {
          ImageFrame frame;
          if ((frame = (ImageFrame) frames.get(i)).lockState == 1) {
            used++;
          }
        }
        if (used == 0)
          used = 1;
        return used;
      }

      return 1;
    }
    return used;
  }

  /**
   * Update componets visibility.
   */
  private void updateVisibility() {
    // One frame without a multi-frame range hides every frame and distribute control.
    if ((frames.size() == 1) && (!(multiFrame[0]))) {
      this.slidePanel.setVisible(false);
      this.frameCombo.setVisible(false);
      this.distributeCheck.setVisible(false);
      this.frameLabel.setVisible(false);
      return;
    }   
    this.frameCombo.setVisible(true);
    this.frameLabel.setVisible(true);

    // Distribute is offered only when the frame mode covers more than the current frame; the slide
    // panel also needs effectOptions[2] to be set.
    if (this.effectOptions[1] > 0) {
      this.distributeCheck.setVisible(true);
      if (this.effectOptions[2] == 1) {
        this.slidePanel.setVisible(true);
        return;
      }      
      this.slidePanel.setVisible(false);

    } else {
      this.distributeCheck.setVisible(false);
      this.slidePanel.setVisible(false);
    }
    
  }

  /**
   * Update components contents and controls.
   */
  private void updateControls() {
    // When an index changes, the combo's item listener runs. For effectCombo that re-enters
    // updateControls once with the same effect, and the nested call changes no index.
    this.fontCombo.setSelectedIndex(this.fontSelection[0]);
    this.effectCombo.setSelectedIndex(this.effectOptions[0]);
    this.frameCombo.setSelectedIndex(this.effectOptions[1]);
   
    updateVisibility();
    
    // Distribute shows as checked only if the stored flag is on and there is more than one frame
    // or a multi-frame range.
    if ((this.effectOptions[2] == 1) && (( frames.size() > 1) || (multiFrame[0]))) 
      this.distributeCheck.setSelected(true);
    else      
      this.distributeCheck.setSelected(false);
    
    if (this.distributeCheck.isSelected())
      this.slidePanel.setVisible(true);
    else
      this.slidePanel.setVisible(false);   
    // The selector lists "All" plus 1 to 5 for Normal, 1 to 7 for Shadow and Outline, and 1 to 6
    // for effects 3 to 6, which matches the parameters resetSlideValue maps for each effect.
    if (this.effectOptions[0] != this.lastEffect) {
      this.itemListening = false;
      this.sliderSelectors[0].removeAllItems();
      this.sliderSelectors[0].addItem("All");
      int end = 8;
      if (this.effectOptions[0] > 2) {
        end = 7;
      }
      if (this.effectOptions[0] == 0) {
        end = 6;
      }
      for (int i = 1; i < end; i++) {
        String value = i + "";
        this.sliderSelectors[0].addItem(value);
      }
      this.itemListening = true;
      this.lastEffect = this.effectOptions[0];
    }
    this.optionChecks[0].setVisible(false);
    this.optionChecks[1].setVisible(false);
    this.directionCombo.setVisible(false);
    this.topColorButton.setVisible(false);
    // Shift sliders 3 and 4 start hidden. Shadow and Outline (1 and 2) show both, while
    // 3-Dimension, Hollow and Animated (3, 4 and 6) show slider 3 only.
    for (int i = 3; i < 5; i++) {
      this.sliders[i].setVisible(false);
      this.paramLabels[i].setVisible(false);
      this.valueLabels[i].setVisible(false);
      this.rangeLabels[i].setVisible(false);
    }    
    if (((this.effectOptions[0] > 0) && (this.effectOptions[0] < 5)) || (this.effectOptions[0] == 6)) {
      int sliderEnd = 5;
      if ((this.effectOptions[0] == 3) || (this.effectOptions[0] == 4) || (this.effectOptions[0] == 6)) {
        sliderEnd -= 1;
      }
        for (int i = 3; i < sliderEnd; i++) {
          this.sliders[i].setVisible(true);
          this.paramLabels[i].setVisible(true);
          this.valueLabels[i].setVisible(true);
          this.rangeLabels[i].setVisible(true);
        }        
    }
    this.paramLabels[3].setText("Shift-X");
    if ((this.effectOptions[0] == 3) || (this.effectOptions[0] == 6))
    {
      if (this.effectOptions[0] == 3) {
        this.topColorButton.setVisible(true);
        this.directionCombo.setVisible(true);
      } else {
        this.topColorButton.setVisible(false);
        this.directionCombo.setVisible(false);
      }
      this.paramLabels[3].setText("Shift");
    }    
    if (this.effectOptions[0] == 4) {
      this.paramLabels[3].setText("Stroke");
    }
    if (this.effectOptions[0] == 5) {      
      this.optionChecks[0].setVisible(true);
      this.optionChecks[1].setVisible(true);
    }
    // For Animated, slider 3 becomes a glyph index from 0 to 80, starting at 0. Other effects get
    // back the Shift range 1 to 20 with default 2. The minimum is set first so the new value is
    // accepted.
    if (this.effectOptions[0] == 6) {
      this.sliders[3].setMinimum(0);
      this.sliders[3].setValue(0);
      this.sliders[3].setMaximum(80);
      this.rangeLabels[3].setText(new StringBuilder().append("(0,").append(80).append(")").toString());
    } else {
      this.sliders[3].setMinimum(this.minValues[3]);
      this.sliders[3].setValue(this.defaultValues[3]);
      this.sliders[3].setMaximum(this.maxValues[3]);
      this.rangeLabels[3].setText("(1,20)");
    }
  }

 
  /**
   * Open the text effect dialog.
   *
   * @param newImage not used.
   * @param mode     dialog mode.
   * @param title    dialog title.
   */
  public final void open(boolean newImage, int mode, String title) {
    setTitle(title);
    // prepareFrames sets frameCount again before any stepping uses it.
    this.frameCount = 0;
    this.mode = mode;
    for (int i = 0; i < this.panelCount; i++) {
      this.panels[i].setVisible(false);
    }
    this.printButton.setText("Ok");
    if (countFrames() > 1)
    {
      this.animateButton.setVisible(true);
    }
    // Only mode 0 runs the setup below; any other mode just shows its panel.
    if (mode == 0) {
      if (multiFrame[0]) {
        this.framePanels[0].setVisible(false);
        this.framePanels[1].setVisible(true);
        int frameSize = frames.size();
        // Begin and end both start at the owner's current frame index.
        frameRange[0] = (frameRange[1] = this.owner.currentIndex[0]);
        this.frameSpinners[0].configure(frameRange[0], 0, frameSize - 1, 1);
        this.frameSpinners[1].configure(frameRange[1], 0, frameSize - 1, 1);
        this.frameSpinners[2].configure(4, 4, 50, 1);
      } else {
        this.framePanels[0].setVisible(true);
        this.framePanels[1].setVisible(false);
      }
      // The X and Y maxima become the image size, so the sliders cover the whole image and
      // drawText's mapping scales it down to the preview.
      this.imageWidth = this.owner.canvas.imageWidth;
      this.imageHeight = this.owner.canvas.imageHeight;
      this.maxValues[5] = this.imageWidth;
      this.maxValues[6] = this.imageHeight;

      this.currentValues[5] = this.owner.textX;
      this.currentValues[6] = this.owner.textY;
      if (this.currentValues[6] == 0) {
        this.currentValues[6] = 20;
      }
      int i = 5;
      // The maximum is set before the value, so a position beyond the old maximum of 1000 is not
      // clamped by the slider's model.
      for (; i < 7; i++) {
        this.sliders[i].setMaximum(this.maxValues[i]);
        this.sliders[i].setValue(this.currentValues[i]);
        if (this.endValues[i] > this.maxValues[i]) {
          this.endValues[i] = this.maxValues[i];
        }      
      }
    
      this.image = ImageCanvas.images[0].getSubimage(0, 0, this.imageWidth, this.imageHeight);

      // An image smaller than the preview keeps its size, and larger ones are fitted. The box is
      // then centred: a 100x80 image gives x 5 + 45 = 50 and y 20 + 37 = 57, then 105 and 100
      // after the added offsets.
      if ((this.imageWidth < this.previewSize[0]) && (this.imageHeight < this.previewSize[1])) {
        this.previewBounds[2] = this.imageWidth;
        this.previewBounds[3] = this.imageHeight;
      } else {
        Dimension d = DrawingUtils.scaleToFit(190, 155, this.imageWidth, this.imageHeight);
        this.previewBounds[2] = d.width;
        this.previewBounds[3] = d.height;
      }
      if (this.previewBounds[2] <= this.previewSize[0]) {
        this.previewBounds[0] = (5 + (this.previewSize[0] - this.previewBounds[2]) / 2);
      } else {
        this.previewBounds[0] = 5;
      }
      if (this.previewBounds[3] <= this.previewSize[1]) {
        this.previewBounds[1] = (20 + (this.previewSize[1] - this.previewBounds[3]) / 2);
      } else {
        this.previewBounds[1] = 20;
      }
      this.previewBounds[2] = (this.previewBounds[2] + 5);
      this.previewBounds[3] = (this.previewBounds[3] + 20);

      if (settings[17] == 1)
        this.optionChecks[0].setSelected(true);
      else
        this.optionChecks[0].setSelected(false);
      if (settings[18] == 1)
        this.optionChecks[1].setSelected(true);
      else {
        this.optionChecks[1].setSelected(false);
      }
     
      // Snapshots of the font, values, ranges, options and flags; Cancel restores from these.
      this.savedFont = ((TextEffectDialog) this).font;
      this.fontSelection[0] = 0;
     
      for (i = 0; i < this.currentValues.length; i++) {
        this.backupValues[i] = this.currentValues[i];
      }     
      
      for (i = 0; i < paramCount; i++) {
        this.savedRanges[0][i] = this.startValues[i];
        this.savedRanges[1][i] = this.endValues[i];
      }
      for (i = 0; i < this.effectOptions.length; i++) {
        this.savedOptions[i] = this.effectOptions[i];
      }
      this.savedFlags[0] = this.fontFlags[0];
      this.savedFlags[1] = this.fontFlags[1];

      for (i = 0; i < paramCount; i++) {
        String value = "(" + this.startValues[i] + "," + this.endValues[i] + ")";
        this.rangeLabels[i].setText(value);
      }
      
      // Syncs the combos, visibility and selector list with the options as they stand.
      this.updateControls();
      this.savedColor = this.owner.foreColor;
      this.textArea.setFont(this.font);
      this.previewCanvas.repaint();
    }
    this.panels[mode].setVisible(true);
    // The call blocks here until OK or Cancel hides the modal dialog.
    setVisible(true);
  }
  
  /**
   * Copies currentValues into startValues (memVal 0) or endValues, then relabels the ranges.
   * Selector entry 0 copies every parameter. Shadow and Outline map entry n to parameter n-1.
   * Normal maps entries 1 to 3 to Size and the two shears, and entries 4 and 5 to X and Y. The
   * other effects map entries 1 to 4 to parameters 0 to 3, and entries 5 and 6 to X and Y.
   */
  private void resetSlideValue(int memVal)
  {
	  int value;
    if ((value = this.sliderSelectors[0].getSelectedIndex()) == 0) {
      for (int i = 0; i < paramCount; i++) {
        if (memVal == 0)
        {
          this.startValues[i] = this.currentValues[i];
        } else {
          this.endValues[i] = this.currentValues[i];
        }
      }
    }
    else if (memVal == 0) {
      if ((this.effectOptions[0] > 0) && (this.effectOptions[0] <  3))
      {
        this.startValues[(value - 1)] = this.currentValues[(value - 1)];
      } else if (this.effectOptions[0] == 0) {
        if (value < 4) {
          this.startValues[(value - 1)] = this.currentValues[(value - 1)];
        } else {
          this.startValues[(value + 1)] = this.currentValues[(value + 1)];
        }
      }     
      else if (value < 5) {
        this.startValues[(value - 1)] = this.currentValues[(value - 1)];
      } else {
        this.startValues[value] = this.currentValues[value];
      }
    } else if ((this.effectOptions[0] > 0) && (this.effectOptions[0] < 3)) {
      this.endValues[(value - 1)] = this.currentValues[(value - 1)];
    } else if (this.effectOptions[0] == 0) {
      if (value < 4)
      {
        this.endValues[(value - 1)] = this.currentValues[(value - 1)];
      } else {
        this.endValues[(value + 1)] = this.currentValues[(value + 1)];
      }      
    } else if (value < 5) {
      this.endValues[(value - 1)] = this.currentValues[(value - 1)];
    } else {
      this.endValues[value] = this.currentValues[value];
    }
    for (int i = 0; i < paramCount; i++) {
      String label = "(" + this.startValues[i] + "," + this.endValues[i] + ")";
      this.rangeLabels[i].setText(label);
    }
  }

  /**
   * Prepare animation frames.
   */
  private void prepareFrames() {
    // A multi-frame range uses the spinner count. Frame mode 0, or a single frame, gives one frame
    // and no steps; mode 1 counts only the frames whose lockState is 1.
    if (multiFrame[0])
      this.frameCount = frameRange[2];
    else {
      if ((this.effectOptions[1] == 0) || (frames.size() == 1)) {
        this.frameCount = 1;
        return;
      }
      this.frameCount = frames.size();
      if (this.effectOptions[1] == 1) {
        this.frameCount = 0;
        for (int i = 0; i < frames.size(); i++) {
          ImageFrame item;
          if ((item = (ImageFrame) frames.get(i)).lockState == 1) {
            this.frameCount += 1;
          }
        }
      }
    }
    // With several frames, each step is (end - start) / frameCount and drawing starts at the start
    // values: Size from 8 to 100 over 4 frames steps by 23.0.
    if (this.frameCount > 1) {
      for (int i = 0; i < paramCount; i++) {
        this.stepValues[i] = ((float) (this.endValues[i] - this.startValues[i]) / this.frameCount);
        this.drawValues[i] = this.startValues[i];
      }
    }
    // Animated starts the highlighted glyph at 0 and steps it by one per frame.
    if (this.effectOptions[0] == 6) {
      this.stepValues[3] = 1.0F;
      this.drawValues[3] = 0;
    }
  }

  /**
   * Update drawValues for the given frame index.
   *
   * @param frameItem the current frame index.
   */
  protected final void advanceValues(int frameItem) {
    // Without distribution, or with one frame, every frame uses the slider values.
    if ((this.frameCount == 1) || (this.effectOptions[2] == 0)) {
      for (int i = 0; i < paramCount; i++) {
        this.drawValues[i] = this.currentValues[i];
      }
    }
    if (this.effectOptions[2] == 1) {
      if (frameItem > 0) {
        for (int i = 0; i < paramCount; i++) {
          // For Animated, parameter 3 is a glyph index, so it is stepped below rather than
          // interpolated.
          if ((this.effectOptions[0] != 6) || (i != 3)) {
            // Each frame takes its share of the range from the start value, truncated to int, then
            // clamps at the end value in the step's direction. With start 8, end 100 and 4 frames,
            // Size runs 8, 31, 54, 77; with start 0, end 10 and 4 frames, 0, 2, 5, 7. Frame 0 keeps
            // the start values.
            this.drawValues[i] = this.startValues[i] + (this.endValues[i] - this.startValues[i]) * frameItem / this.frameCount;
            if ((this.stepValues[i] < 0.0F) && (this.drawValues[i] < this.endValues[i])) {
              this.drawValues[i] = this.endValues[i];
            }            
            if ((this.stepValues[i] > 0.0F) && (this.drawValues[i] > this.endValues[i])) {
              this.drawValues[i] = this.endValues[i];
            }
          }
        }
        // The glyph index rises by one per call and wraps to 0 once it reaches glyphShapes.length:
        // with 4 glyphs it runs 1, 2, 3, 4, 0.
        if (this.effectOptions[0] == 6) {
          if ((this.glyphShapes == null) || (this.drawValues[3] < this.glyphShapes.length)) {
            this.drawValues[3] += 1;
            return;
          }
          this.drawValues[3] = 0;
        }
      }
    }
  }

  /**
   * Stop the animation.
   */
  private void stopAnimation() {
    // Sets the thread's stopRequested flag and drops the reference, so the next Animate press
    // creates a new thread. frameIndex returns to 0 so the next run starts at the first frame.
    if (this.animator != null) {
      this.animator.stopRequested = true;
      this.animator = null;
    }
    this.frameIndex = 0;
    setAnimateIcons(0);
    this.animateButton.repaint();
    this.animating = false;
  }

  /**
   * Draw the current frame.
   *
   * @param frameItem 1 to load the image of the current frame first.
    */
  protected final void drawFrame(int frameItem) {
    // The last frame is the size of the frame list, or the spinner count for a multi-frame range.
    int frameCount = frames.size();
    
    if (multiFrame[0])
      frameCount = frameRange[2];
    // A frameItem of 1 reloads the background from frame frameIndex; a null entry ends this call.
    if (frameItem == 1) {
      this.currentItem = (ImageFrame) frames.get(this.frameIndex);
      if (this.currentItem == null) {
        return;
      }
      this.image = this.currentItem.renderFrame(1);
    }
    // With settings[13] on and outside multi-frame ranges, frames whose lockState is 0 are
    // skipped. The index moves on without drawing, and the animation stops past the last frame.
    if ((settings[13] == 1) && (this.currentItem.lockState == 0) && (!(multiFrame[0]))) {
      this.frameIndex += 1;
      if (this.frameIndex >= frames.size()) {
        this.playing = false;
        setAnimateIcons(0);
        stopAnimation();
      }
      return;
    }
    // The delay before the next frame is ten times the frame's first parameter: a value of 10
    // gives 100.
    this.duration = (this.currentItem.params[0] * 10);
  

    // The transform is saved and restored around the drawing, so changes made by the effect code
    // do not carry into the next frame.
    AffineTransform saveAt = this.graphics.getTransform();
    if (this.image != null) {
      // The frame image is scaled into the 195x155 preview area.
      this.graphics.drawImage(this.image, 0, 0, 195, 155, 0, 0, this.image.getWidth(null), this.image.getHeight(null), null);
    }

    // The values are stepped before the font is rebuilt, because Size and shear come from
    // drawValues.
    advanceValues(this.frameIndex);
    this.font = this.owner.fonts[this.fontSelection[0]].deriveFont(this.fontStyles[this.fontSelection[1]], this.drawValues[0]);
    applyShear(this.drawValues[1], this.drawValues[2]);
    this.graphics.setFont(this.font);
    drawText(this.effectOptions[0], this.graphics);

    
    this.graphics.setTransform(saveAt);

    
    this.frameIndex += 1;
    if (this.frameIndex >= frameCount) {
      this.playing = false;
      setAnimateIcons(0);
      stopAnimation();
    }
  }
  /**
   * Set animation button icons.
   * @param state 1 for the playing icons, 0 for the stopped icons.
   */
protected final void setAnimateIcons(int state) {
  // iconSets row 1 holds the playing icons and row 0 the stopped ones, each as normal, pressed,
  // rollover and disabled; any other state changes nothing.
  if (state == 1) {
    this.animateButton.setIcon(iconSets[1][0]);
    this.animateButton.setPressedIcon(iconSets[1][1]);
    this.animateButton.setRolloverIcon(iconSets[1][2]);
    this.animateButton.setDisabledIcon(iconSets[1][3]);
  }
  if (state == 0) {
    this.animateButton.setIcon(iconSets[0][0]);
    this.animateButton.setPressedIcon(iconSets[0][1]);
    this.animateButton.setRolloverIcon(iconSets[0][2]);
    this.animateButton.setDisabledIcon(iconSets[0][3]);
  }
}

  /**
   * The event handler for the buttons.
   *
   * @param event the action event object.
   */
  public final void actionPerformed(ActionEvent event) {
   
	  if (event.getSource() == this.topColorButton) {
      // The color menu opens just below the button.
      int x = 0;
      int y = this.topColorButton.getHeight();
      this.owner.colorMenus.fromDialog = true;
      this.owner.colorMenus.updateMenus();
      this.owner.colorMenus.popupMenus[5].show(this.topColorButton, x, y);
    
	  return;
    }
    if (event.getSource() == this.animateButton) {
      // Each press flips between playing and stopped.
      this.playing = (!(this.playing));
      if (this.playing) {
        this.animating = true;

        // The preview's graphics are fetched once and reused by drawFrame.
        if (this.graphics == null) {
          this.graphics = (Graphics2D) this.previewCanvas.getGraphics();
        }
      
        // prepareFrames runs before the thread starts, so frameCount, stepValues and drawValues
        // are ready for the first frame.
        this.prepareFrames();
      
        // A multi-frame range starts from the image of its begin frame.
        if (multiFrame[0]) {
          this.currentItem = (ImageFrame) frames.get(frameRange[0]);
          if (this.currentItem != null) {
            this.image = this.currentItem.renderFrame(1);
          }
        }
        this.animator = new UpdateThread(this);
        this.animator.start();
        this.playing = true;
        setAnimateIcons(1);
      } else {
        stopAnimation();
        setAnimateIcons(0);
      }
    }
  

    if (event.getSource() == this.optionChecks[0]) {
      this.previewCanvas.repaint();
    }
    if (event.getSource() == this.optionChecks[1]) {
      this.previewCanvas.repaint();
    }
    if (event.getSource() == this.distributeButtons[0]) {
      resetSlideValue(0);
    }
    if (event.getSource() == this.distributeButtons[1]) {
      resetSlideValue(1);
    }
    if (event.getSource() == this.distributeCheck) {
      if (this.distributeCheck.isSelected()) {
        this.slidePanel.setVisible(true);
        this.effectOptions[2] = 1;
      } else {
        this.slidePanel.setVisible(false);
        this.effectOptions[2] = 0;
      }
    }
    if (event.getSource() == this.printButton) {
      stopAnimation();
      setAnimateIcons(0);
      setVisible(false);
      if (this.mode == 0) {
        if (multiFrame[0]) {
          // Reversed spinner values are swapped: a begin of 7 and an end of 3 become 3 and 7.
          for (int i = 0; i < 3; i++) {
            Integer value = (Integer) this.frameSpinners[i].getValue();
            frameRange[i] = value;
          }
          if (frameRange[0] > frameRange[1]) {
            int d = frameRange[0];
            frameRange[0] = frameRange[1];
            frameRange[1] = d;
          }
        }
        settings[3] = this.frameCombo.getSelectedIndex();
        if (this.optionChecks[0].isSelected())
          settings[17] = 1;
        else
          settings[17] = 0;
        if (this.optionChecks[1].isSelected())
          settings[18] = 1;
        else {
          settings[18] = 0;
        }
        // prepareFrames readies frameCount and the steps for the owner's per-frame drawing; blank
        // text skips the effect altogether.
        prepareFrames();
        String str;
        if (((str = this.textArea.getText()) != null) && !str.trim().equals(""))
          this.owner.startTextEffect(this.effectOptions, this.textArea, this.font);
      }

      setVisible(false);
      AnimationEditor.collectGarbage();
      return;
    }

    if (event.getSource() == this.cancelButton) {
      stopAnimation();
      setAnimateIcons(0);
      if (this.mode == 0) {
        for (int i = 0; i < this.backupValues.length; i++) {
          // Slider values, options, font, ranges, flags and color go back to the snapshots taken
          // by open.
          this.currentValues[i] = (drawValues[i] = this.backupValues[i]);
        }
        for (int i = 0; i < this.effectOptions.length; i++) {
          this.effectOptions[i] = this.savedOptions[i];
        }
        this.font = this.savedFont;
        for (int i = 0; i < paramCount; i++) {
          this.startValues[i] = this.savedRanges[0][i];
          this.endValues[i] = this.savedRanges[1][i];
        }

        this.fontFlags[0] = this.savedFlags[0];
        this.fontFlags[1] = this.savedFlags[1];
        this.owner.foreColor = this.savedColor;
        this.textArea.setFont(this.font);
        if (this.owner.playbackPanel.playing) {
          this.owner.stampMarkers.refresh();
        }
      }
      setVisible(false);
      AnimationEditor.collectGarbage();
      return;
    }
  }


  /**
   * Applying text shear transform.
   *
   * @param xShear x axis shear value.
   * @param yShear y axis shear value.
   */

  protected final void applyShear(int xShear, int yShear) {
    // The slider units are tenths: a Shear-X of 15 gives a shear factor of 1.5. The sheared font
    // is also set on the text area, so the typed text shows the same slant.
    AffineTransform at;
    (at = new AffineTransform()).shear(xShear / 10.0D, yShear / 10.0D);
    this.font = this.font.deriveFont(at);
    this.textArea.setFont(this.font);
    this.textArea.revalidate();
    this.textArea.repaint();
  }
 

  /**
   * The observer for the combo box and spinners pop up panels selection.
   *
   * @param event the item event handler object.
   */
  public final void itemStateChanged(ItemEvent event) {

    // Only ItemEvent.SELECTED (1) is handled; the matching deselection events are ignored.
    if (event.getStateChange() != 1) {
      return;
    }
    Object src = event.getSource();

    // A spinner that accepts changes writes its value straight into the matching frameRange slot.
    for (int i = 0; i < 3; i++) {
      if ((event.getSource() == this.frameSpinners[i]) && (this.frameSpinners[i].acceptsChanges)) {
        Integer value = (Integer) this.frameSpinners[i].getValue();
        frameRange[i] = value;
        return;
      }
    }

    

    // The font is rebuilt from the newly chosen base font with the current style and Size, then
    // sheared again.
    if (src == this.fontCombo) {
      this.fontSelection[0] = this.fontCombo.getSelectedIndex();
      this.font = this.owner.fonts[this.fontSelection[0]].deriveFont(this.fontStyles[this.fontSelection[1]], this.currentValues[0]);
      applyShear(this.currentValues[1], this.currentValues[2]);
      this.previewCanvas.repaint();
      return;
    }
    if (src == this.frameCombo) {
      this.effectOptions[1] = this.frameCombo.getSelectedIndex();
      updateVisibility();
    }
    if ((src == this.effectCombo) && (this.itemListening)) {
      this.effectOptions[0] = this.effectCombo.getSelectedIndex();
      updateControls();
      applyShear(this.currentValues[1], this.currentValues[2]);
      this.previewCanvas.repaint();
    }
    if (src == this.directionCombo) {
      this.effectOptions[3] = this.directionCombo.getSelectedIndex();
      applyShear(this.currentValues[1], this.currentValues[2]);
      this.previewCanvas.repaint();
    }
  }

  /**
   * The observer for the slider selection.
   *
   * @param event the adjustment event handler object.
   */
  public final void stateChanged(ChangeEvent event) {
    // Only sliders are handled here.
    if (!(event.getSource() instanceof JSlider)) {
      return;
    }
    JSlider src = (JSlider) event.getSource();
    int value = Integer.valueOf(src.getValue()).intValue();
    // The slider's position in the array picks the parameter. The value goes to both currentValues
    // and drawValues, so the preview shows it at once.
    for (int i = 0; i < this.paramCount; i++) {
      if (src == this.sliders[i]) {
        int[] values = this.currentValues;
        this.drawValues[i] = value;
        values[i] = value;
        this.valueLabels[i].setText(value + "");
        // Size needs a new base font; the first three parameters (Size, Shear-X and Shear-Y) then
        // apply the shear again.
        if (i == 0) {
          this.font = this.owner.fonts[this.fontSelection[0]].deriveFont(this.fontStyles[this.fontSelection[1]], this.currentValues[0]);
        }
        
        if (i < 3) {
          applyShear(this.currentValues[1], this.currentValues[2]);
        }
        this.previewCanvas.repaint();
        return;
      }
    }
  }

  public final void keyPressed(KeyEvent event) {
   
  }

  public final void keyReleased(KeyEvent event) {
       
  }
  
  /**
   * Any typed key queues a preview repaint; key presses and releases are not used.
   */
  public final void keyTyped(KeyEvent event) {
	
	    this.previewCanvas.repaint();
	    
  }

  /**
   * Find the segment that holds x when width is split into equal segments.
   *
   * @param x        the position to look up.
   * @param y        not used.
   * @param segments the number of segments.
   * @param width    the total width.
   * @return the segment index, or -1 if x lies on a border or outside.
   */
  int segmentAt(int x, int y, int segments, int width) {
    // Segment borders are excluded. With width 100 and 4 segments the borders are 0, 25, 50, 75
    // and 100, so x 30 gives 1 while x 25 gives -1.
    for (int i = 0; i < segments; i++) {
      if (x > i * width / segments && x < (i + 1) * width / segments) {
        return i;
      }
    }
    return -1;
  }
}
