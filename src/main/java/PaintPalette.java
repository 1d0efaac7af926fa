/*
 * Builds a floating, undecorated tool palette for an AnimationEditor and pushes every choice made
 * in it back to that owner. The palette is a column of tool icons with a column of arrow labels
 * beside it. It also has one popup per tool group, a colour popup built from the Swing swatch
 * chooser, a modal colour dialog with HSB/RGB tabs and alpha sliders, and a modal gradient editor.
 * Choices reach the owner through setTool, applyColor, setPrimaryColor, gradientCycle and
 * gradientType. Two shared fields steer the flow: stripIndex[1] picks the tool group before
 * showToolIcon runs, and arrowHits[1] routes a picked colour either to the owner or to a gradient
 * swatch. The constructor relies on its order: the swatch panel is extracted, gradients are built,
 * buildToolPopups fills the icon and menu arrays, and buildColorPanels then lays those arrays out
 * and shows the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.LineBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog is its own ActionListener and ChangeListener. actionPerformed tells the cycle radio
 * buttons, the gradient action buttons and Ok/Cancel apart by event source. stateChanged reacts to
 * selection changes in the colour chooser.
 */
public final class PaintPalette extends JDialog implements Palette, PaletteDefaults, Constants, ActionListener, ChangeListener {



    /**
     * One label per tool group, in the same order as the five rows of toolNameGroups.
     */
    String[] toolGroupNames = {"More Move Tools", "More Selection Tools", "More Paint Tools", "More Shape Tools", "Color Pick/Fill Tools"};
    private static final long serialVersionUID = 42;

    /**
     * Last picked item per group, indexed by stripIndex[1].
     */
    int[] selectedIndices = {0, 0, 0, 0, 0, 0};
    /** currently selected mode */
    int mode = 1;
    int pendingMode = 1;
    /**
     * Slots after the five tool groups: the colour swatch at popupSlot (5) and three labels at 6,
     * 7 and 8. So toolIcons holds 9 entries, arrowLabels 11 and toolMenus 10.
     */
    private int extraSlots = 4;
    /** indicates that color should be directly picked (not added to stops) */
    boolean directPick = false;
    /**
     * Receives tool, colour and gradient changes; it also supplies the gradient stops and overlay
     * image that this dialog reads.
     */
    AnimationEditor owner;
    /**
     * Cycle-method radio buttons; the index of the pressed button is stored as
     * owner.gradientCycle.
     */
    private JRadioButton[] cycleButtons = new JRadioButton[3];
    /**
     * wheelPanel lives in wheelMenu; swatchStrip is the column of tool icons and arrowStrip is the
     * column of arrow labels beside it.
     */
    JPanel wheelPanel, swatchStrip, arrowStrip;
    /**
     * Lays swatchStrip and arrowStrip side by side along the X axis.
     */
    private JPanel stripContainer;
    JPanel textureGrid, gradientEditPanel, gradientTopPanel;
    /**
     * Content of the colour popup: the extracted swatch panel with rampBar to its right.
     */
    private JPanel popupContent;
    /** top-level tool buttons: [0] move, [1] selection, [2] paint, [3] shape, [4] color pick/fill */
    JLabel[] toolIcons = new JLabel[toolGroups.length + extraSlots];
    /** arrow indicators for palette buttons */
    JLabel[] arrowLabels = new JLabel[toolGroups.length + extraSlots + 2];
    /** popup menus of the palette buttons */
    JPopupMenu[] toolMenus = new JPopupMenu[toolGroups.length + extraSlots + 1];
    /** popup menu holding the wheel panel */
    JPopupMenu wheelMenu;
    /** selection grids for the tool group popups */
    ImageGridPanel[] toolGrids = new ImageGridPanel[6];
    /** brush selection grid */
    ImageGridPanel brushGrid;
    /** linear gradient paints: vertical, horizontal, diagonal */
    LinearGradientPaint[] linearPaints = new LinearGradientPaint[3];

    /**
     * 25 px radial tile rebuilt by updateGradients from the owner's stops and focusScale.
     */
    RadialGradientPaint radialPaint;
    /**
     * 60 px black-to-white preview painted for the focus handle; centre (30,30), radius 30, focus
     * at focusOffsets.
     */
    RadialGradientPaint focusPaint;
    /** color chooser shared by the color popup and the color dialog */
    private JColorChooser colorChooser;

    /**
     * Current tool name per group; selectTool and selectToolItem overwrite an entry from
     * toolNameGroups.
     */
    String[] toolNames = {"Move Selection", "Rectangle Selection", "Brush", "Line", "Color Picker"};
    String[][] toolNameGroups = {
        {"Move Selection", "Copy Pixels"},
        {"Rectangle Select", "Ellipse Select", "Lasso Select", "Magic Wand"},
        {"Brush", "Pencil", "Spray", "Art Text", "Sparkle", "Stamp", "Smudge", "Warp", "Filter Brush", "Smear"},
        {"Line", "Rectangle", "Round Rectangle", "Ellipse", "Free Hand", "Polygon", "Star", "Curve", "Stamp Shape"},
        {"Color Picker", "Texture Picker", "Fill Color", "Replace Color", "Transparent Eraser", "Background Eraser"}
    };
    /** color dialog */
    private JDialog colorDialog;
    /** gradient dialog */
    JDialog gradientDialog;
    /** swatches subpanel of the color chooser */
    private JPanel swatchPanel;
    /** tabbed pane for hsb, rgb panels */
    JTabbedPane colorTabs;
    /**
     * <ul><li>alphaSliders: [0] percent, [1] value 0-255</li>
     * <li>alphaValues: [0] percent, [1] value 0-255</li>
     * <li>actionButtons: [0] apply, [1] cancel, [2] default gradient, [3] reset focus</li></ul>
     */
    JLabel alphaValueLabel;
    private JLabel wheelIconLabel;
    /**
     * 60x60 label in the gradient editor whose press and drag listeners move the focus point.
     */
    JLabel focusHandle;
    JSlider[] alphaSliders = new JSlider[2];
    /**
     * Installed as the chooser's preview panel; its color field is what Ok applies.
     */
    ColorSwatchPanel preview;
    /**
     * Sits right of the swatch panel in the colour popup, with PopupHideListener attached.
     */
    JLabel rampBar;
    int pickIndex = 0;
    /** brush tip picked in the brush grid; blinkOn: BlinkThread's icon phase */
    int brushTipIndex = 0;
    boolean blinkOn = false;
    IconButton[] actionButtons = new IconButton[4];
    private JButton[] okCancelButtons = new JButton[2];
    /**
     * Set back to true by stopBlink.
     */
    boolean gradientDefault = true;
    /**
     * Both start fully opaque: 100 percent and 255, matching the sliders' starting values.
     */
    int[] alphaValues = {100, 255};
    /**
     * Gradient swatch that receives a chosen colour when arrowHits[1] is 8; values of 11 or more
     * are skipped by the guards.
     */
    int selectedSwatch = 0;
    /** index of the color slot in the tool strip */
    int popupSlot = 5;
    int firstSlot = 0;
    int secondSlot = 1;
    /**
     * Set to 0 and -1 in the constructor.
     */
    int[] textureCells = new int[2];
    /**
     * Colour dialog tab saved on Ok and Cancel; it also picks which alphaValues entry the label
     * shows (0 = HSB = percent, 1 = RGB = 0-255).
     */
    int selectedTab = 0;
    /**
     * Two rows of stop data; the constructor and the Default Gradient button set entries to -1 to
     * mark them empty.
     */
    int[][] stopIndices = new int[2][12];
    int[][] stopValues = new int[2][12];
    /**
     * Entry 0 is copied into owner.gradientType on Apply.
     */
    int[] typeTabs = new int[2];
    /**
     * Focus point in the 60 px preview, where 30,30 is the centre; Apply copies it into
     * focusScale.
     */
    int[] focusOffsets = {30, 30};
    /**
     * Snapshot taken when the colour dialog opens; Cancel restores alphaValues from it.
     */
    private int[] savedAlpha = new int[2];
    /**
     * Maximum of each alpha slider, also used as its starting value.
     */
    int[] sliderMax = {100, 255};
    /**
     * usedSwatches and swatchColors describe the 11 gradient swatches; Apply copies both into
     * defaultFlags and presetColors.
     */
    boolean[] usedSwatches = new boolean[11];
    Image[] stopImages = new Image[2];
    Color[] swatchColors = new Color[11];
    /**
     * Scratch copy used by reverseSwatchColors.
     */
    Color[] swatchBackup = new Color[11];
    /**
     * Two-stop black-to-white ramp used only for the focus preview paint.
     */
    float[] gradientFractions = {0f, 1.0f};
    Color[] gradientColors = {Color.black, Color.white};
    /**
     * The blink thread currently running, or null; startBlink replaces it and stopBlink clears it.
     */
    private BlinkThread blinkThread;
    /**
     * True while toggleBrightness changes the chooser colour, so stateChanged ignores the change
     * it causes.
     */
    private boolean suppressEvents = false;
    /**
     * Static, so the last colour read from the chooser is shared by all instances.
     */
    private static Color currentColor = Color.black;
    private ImageIcon moreIcon;
    /**
     * Arrow label under the pointer [0] and last pressed [1]; [1] selects where a chooser color
     * goes: 7 to owner.applyColor, 8 to the selected gradient swatch.
     */
    int[] arrowHits = {-1, -1};
    /**
     * Tool strip slot under the pointer [0] and last pressed [1]; [1] is the tool group index that
     * showToolIcon and selectToolItem read; set it before calling them.
     */
    int[] stripIndex = {-1, -1};
    int lastSlot = 0;

    /**
     * Static and reassigned on each construction; used for arrowLabels[6] and the Default Gradient
     * button.
     */
    private static ImageIcon smallColorIcon;
    /** swap icon */
    static ImageIcon swapIcon;
    private ImageIcon dotIcon;

    /**
     * Base constructor
     * @param owner parent component
     */
    public PaintPalette(AnimationEditor owner) {

        // Makes the owner the dialog's parent window.
        super(owner);

        this.owner = owner;

        // Icons are loaded before the build methods run because those methods hand them to labels
        // and buttons.
        smallColorIcon = IconLoader.loadIcon("icon", "smcolor.gif", this);
        swapIcon = IconLoader.loadIcon("icon", "swap.gif", this);
        moreIcon = IconLoader.loadIcon("icon", "arrowmore.gif", this);
        
        // Initial focus preview: centre and focus both at (30,30), radius 30, using
        // cycleMethods[0].
        this.focusPaint = new RadialGradientPaint(30, 30, 30, 30, 30, gradientFractions, gradientColors, cycleMethods[0]);
        // Row i loads image x<i>.gif and marks its first 11 stop entries as empty.
        for (int i = 0; i < 2; i++) {
            stopImages[i] = IconLoader.loadIcon("icon", "x" + i + ".gif", this).getImage();
            for (int j = 0; j < 11; j++) {
                stopIndices[i][j] = -1;
                stopValues[i][j] = -1;
            }
        }
        dotIcon = IconLoader.loadIcon("icon", "dot.gif", this);

        textureCells[0] = 0;
        textureCells[1] = -1;
        // The chooser starts black. Registering this dialog on the selection model makes picks
        // from the swatch popup call stateChanged.
        colorChooser = new JColorChooser();
        colorChooser.setColor(Color.black);
        colorChooser.getSelectionModel().addChangeListener(this);

        // Takes the first child's first child of the swatch chooser panel; buildToolPopups embeds
        // it in the colour popup, so it must be set before that call.
        AbstractColorChooserPanel panel = findChooserPanel(colorChooser, "javax.swing.colorchooser.DefaultSwatchChooserPanel");
        swatchPanel = (JPanel)((JComponent)panel.getComponent(0)).getComponent(0);
        

        // updateGradients reads owner state. buildToolPopups creates the toolIcons and toolMenus
        // that buildColorPanels then adds to the strips. buildColorPanels ends by making the
        // palette visible.
        updateGradients();
        buildToolPopups();
        buildColorPanels();
        
        // Hides the brush preview slot (icon 8, arrow 10) until a tool with mode 0 or 35 is
        // chosen.
        setSwatchVisible(false);
    }

    /**
     * Rebuilds the three linear tiles and the radial tile from owner.stopFractions and
     * owner.stopColors, then resets the owner's background paint to the checker texture.
     */
    protected final void updateGradients() {
        
        // Runs before the stop arrays are read below.
        owner.rebuildPalette();
        
        // Vertical, horizontal and diagonal ramps over 25 px; the cycle method index is the
        // radio-button choice stored in owner.gradientCycle (0..2).
        linearPaints[0] = new LinearGradientPaint(0f, 0f, 0f, 25f, owner.stopFractions, owner.stopColors, cycleMethods[owner.gradientCycle]);
        linearPaints[1] = new LinearGradientPaint(0f, 0f, 25f, 0f, owner.stopFractions, owner.stopColors, cycleMethods[owner.gradientCycle]);
        linearPaints[2] = new LinearGradientPaint(0f, 0f, 25f, 25f, owner.stopFractions, owner.stopColors, cycleMethods[owner.gradientCycle]);
        // Focus defaults to the tile centre, 12.5. A nonzero focusScale entry is scaled from the
        // 60 px preview to the 25 px tile: 30 maps to 12.5, 60 to 25 and 15 to 6.25; zero keeps
        // the centre.
        float focusX = 12.5f;
        float focusY = 12.5f;
        if (focusScale[0] != 0) {
            focusX = focusScale[0] * 12.5f / 30f;
        }
        if (focusScale[1] != 0) {
            focusY = focusScale[1] * 12.5f / 30f;
        }
        // Centre (12,12), radius 12.5, so the circle spans the 25 px tile.
        radialPaint = new RadialGradientPaint(12, 12, 12.5f, focusX, focusY, owner.stopFractions, owner.stopColors, cycleMethods[owner.gradientCycle]);
        // Paints a 100x100 area of gradientCanvas with the vertical ramp.
        gradientCanvas.setPaint(linearPaints[0]);
        gradientCanvas.fillRect(0, 0, 100, 100);
        owner.backgroundPaint = ImageFills.createTexturePaint(checkerImage);
    }

    /**
     * Builds the modal colour dialog (HSB/RGB tabs, preview, alpha sliders, Ok/Cancel), the wheel
     * popup, and the two strips that make up the visible palette.
     */
    private void buildColorPanels() {
        JPanel[] panels = new JPanel[2];

        // Both panels are fetched by class or display name; the RGB one gets a fixed 400x250 box
        // at (20,20) inside a null-layout wrapper.
        panels[0] = findChooserPanel(colorChooser, "javax.swing.colorchooser.DefaultHSBChooserPanel");
        
        panels[1] = findChooserPanel(colorChooser, "javax.swing.colorchooser.DefaultRGBChooserPanel");
        panels[1].setBounds(0, 0, 400, 250);
        panels[1].setLocation(20, 20);
        // Makes each direct child transparent, plus the children of any child holding more than
        // one component, so backgroundColor shows through. The casts assume every child is a
        // JComponent.
        for (int i = 0; i < 2; i++) {

            panels[i].setBackground(backgroundColor);
            for (int j = 0; j < panels[i].getComponentCount(); j++) {
                JComponent component = (JComponent)panels[i].getComponent(j);
                if (component.getComponentCount() > 1) {
                    for (int k = 0; k < component.getComponentCount(); k++) {
                        JComponent child = (JComponent)component.getComponent(k);
                        child.setOpaque(false);
                    }
                }
                component.setOpaque(false);
            }
        }
        // Popup holding a fixed 100x100 PreviewPanel with PopupDismissListener attached.
        wheelMenu = new JPopupMenu();
        wheelMenu.setBorder(BorderFactory.createRaisedBevelBorder());
        wheelPanel = new PreviewPanel(this, null);
        wheelIconLabel = new JLabel(dotIcon);
        wheelIconLabel.setBounds(0, 0, dotIcon.getIconWidth(), dotIcon.getIconHeight());
        wheelIconLabel.setLocation(80, 50);
        wheelPanel.setBorder(null);
        Archive.setFixedSize(wheelPanel, new Dimension(100, 100));
        wheelPanel.addMouseListener(new PopupDismissListener(this));
        wheelMenu.add(wheelPanel);
        
        // HSB is tab 0 (Alt+1) and RGB is tab 1 (Alt+2); the selected index later becomes
        // selectedTab.
        colorTabs = new JTabbedPane();
        JPanel rgbPanel;
        (rgbPanel = new JPanel(null)).setBackground(backgroundColor);
        rgbPanel.add(panels[1]);
        colorTabs.addTab("HSB", null, panels[0], "HSB");
        colorTabs.setMnemonicAt(0, KeyEvent.VK_1);
        colorTabs.addTab("RGB", null, rgbPanel, "RGB");
        colorTabs.setMnemonicAt(1, KeyEvent.VK_2);

        // Modal, so the setVisible(true) call in openAlphaDialog blocks until Ok or Cancel hides
        // the dialog.
        colorDialog = new JDialog(owner);
        colorDialog.setModal(true);
        colorDialog.setSize(new Dimension(370, 340));
        colorDialog.setLocationRelativeTo(owner);
        colorDialog.setVisible(false);
        colorDialog.getContentPane().setBackground(backgroundColor);
        colorDialog.getContentPane().add(colorTabs, BorderLayout.CENTER);

        preview = new ColorSwatchPanel(this, colorChooser);

        // Null layout, so every child below is placed by explicit bounds and location.
        JPanel bottomPanel;
        (bottomPanel = new JPanel(null)).setBackground(backgroundColor);
        Archive.setFixedSize(bottomPanel, new Dimension(600, 60));
        bottomPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        preview.setBounds(0, 0, 50, 50);
        preview.setLocation(5, 5);
        bottomPanel.add(preview);

        JLabel alphaLabel;
        (alphaLabel = new JLabel("Alpha")).setBounds(0, 0, 80, 15);
        alphaLabel.setLocation(60, 10);
        bottomPanel.add(alphaLabel);
        alphaValueLabel = new JLabel("100");
        alphaValueLabel.setBounds(0, 0, 40, 15);
        alphaValueLabel.setLocation(180, 10);
        bottomPanel.add(alphaValueLabel);

        // Both sliders share one spot, on layers 0 and 1; only the percent slider is visible.
        JLayeredPane sliderPane;
        (sliderPane = new JLayeredPane()).setBounds(0, 0, 150, 20);
        sliderPane.setLocation(60, 30);
        for (int i = 0; i < 2; i++) {
            alphaSliders[i] = new JSlider();
            alphaSliders[i].setMinimum(0);
            alphaSliders[i].setMaximum(sliderMax[i]);
            alphaSliders[i].setValue(sliderMax[i]);
            alphaSliders[i].setOpaque(false);
            alphaSliders[i].setSize(150, 20);
            sliderPane.add(alphaSliders[i], new Integer(i));
        }
        alphaSliders[1].setVisible(false);
        // Tab changes and both sliders get their own listeners, each given this dialog.
        colorTabs.addChangeListener(new TabChangeListener(this));
        alphaSliders[0].addChangeListener(new OpacitySliderListener(this));
        alphaSliders[1].addChangeListener(new SecondSliderListener(this));

        bottomPanel.add(sliderPane);
        String[] buttonLabels = {"Ok", "Cancel"};
        
        // Ok and Cancel both report to actionPerformed, which tells them apart by source.
        for (int i = 0; i < 2; i++) {

            okCancelButtons[i] = new JButton(buttonLabels[i]);
            okCancelButtons[i].addActionListener(this);
        }
        okCancelButtons[0].setBounds(0, 0, 50, 25);
        okCancelButtons[0].setLocation(220, 20);
        bottomPanel.add(okCancelButtons[0]);
        okCancelButtons[1].setBounds(0, 0, 70, 25);
        okCancelButtons[1].setLocation(280, 20);
        bottomPanel.add(okCancelButtons[1]);

        colorDialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        colorChooser.setPreviewPanel(preview);
        // The chooser takes the preview into its own (hidden) layout; it goes back to the dialog,
        // where it shows the colour with its alpha and Ok reads it.
        bottomPanel.add(preview);

        // Vertical column of all nine toolIcons with 10 px gaps; it needs buildToolPopups to have
        // filled every entry.
        this.swatchStrip = new ToolbarIconPanel(this);

        this.swatchStrip.setLayout(new BoxLayout(this.swatchStrip, BoxLayout.Y_AXIS));
        this.swatchStrip.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 2));
        this.swatchStrip.setOpaque(false);
        // Added as the NORTH part of paintPanel, above the strips.
        DraggableLabel dragLabel = new DraggableLabel(this, 65, 10, Color.blue, 0);
        for (int i = 0; i < toolGroups.length + extraSlots; i++) {
            
            this.swatchStrip.add(toolIcons[i]);
            this.swatchStrip.add(Box.createRigidArea(new Dimension(0, 10)));
        }
        this.swatchStrip.addMouseListener(new ToolbarMousePressListener(this));
        this.swatchStrip.addMouseMotionListener(new ToolbarMouseMotionListener(this));

        // Column of the 11 arrowLabels, with press and motion listeners that set arrowHits.
        arrowStrip = new SelectedIconPanel(this, null);

        arrowStrip.setLayout(new BoxLayout(arrowStrip, BoxLayout.Y_AXIS));
        arrowStrip.setOpaque(false);

        arrowStrip.add(Box.createRigidArea(new Dimension(0, 10)));
        // Label 5 shows the swap icon, label 6 the small colour icon and the rest the more-arrow.
        // Labels 5-7 are 15x20 and the rest 15x25. Labels 5 and 6 get no spacer after them, so
        // labels 5, 6 and 7 sit together beside the taller colour slot.
        for (int i = 0; i < toolGroups.length + extraSlots + 2; i++) {

            if (i == 5) {
                arrowLabels[5] = new JLabel(swapIcon);
            } else if (i == 6) {
                arrowLabels[6] = new JLabel(smallColorIcon);
            } else {
                arrowLabels[i] = new JLabel(moreIcon);
            }
            if (i > 4 && i < 8) {
                Archive.setFixedSize(arrowLabels[i], new Dimension(15, 20));
            } else {
                Archive.setFixedSize(arrowLabels[i], new Dimension(15, 25));
            }
            arrowLabels[i].setOpaque(false);
            arrowStrip.add(arrowLabels[i]);
            if (i < 5 || i > 6) {
                arrowStrip.add(Box.createRigidArea(new Dimension(0, 10)));
            }
        }
        arrowStrip.addMouseListener(new PaletteMouseListener2(this));
        arrowStrip.addMouseMotionListener(new PaletteMouseMotionListener(this));
        stripContainer = new JPanel();
        stripContainer.setBackground(backgroundColor);

        // The container is 80x400 with a 50 px tool column and a 20 px arrow column.
        arrowStrip.setSize(20, 400);
        stripContainer.setBounds(0, 0, 80, 400);
        stripContainer.setLocation(0, 0);
        this.swatchStrip.setBounds(0, 0, 50, 400);
        this.swatchStrip.setLocation(0, 0);
        stripContainer.setLayout(new BoxLayout(stripContainer, BoxLayout.X_AXIS));
        stripContainer.add(this.swatchStrip);
        stripContainer.add(arrowStrip);

        JPanel paintPanel;
        (paintPanel = new JPanel(new BorderLayout())).setBackground(borderColor);
        paintPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        paintPanel.add(dragLabel, BorderLayout.NORTH);
        paintPanel.add(stripContainer, BorderLayout.CENTER);


        // Undecorated and 60x400, placed at (100,100) and shown as the last step of construction.
        setUndecorated(true);
        setLayout(new BorderLayout());
        getContentPane().add(paintPanel, BorderLayout.CENTER);

        setSize(new Dimension(60, 400));
        setLocation(100, 100);
        setVisible(true);
    }

    /**
     * Brightens the chooser color when the current color is black, darkens it otherwise.
     */
    protected final void toggleBrightness() {
        // Stops stateChanged from routing the colours set here.
        suppressEvents = true;
        // Only pure black, compared by full ARGB value, is brightened; every other colour, white
        // included, is darkened.
        if (currentColor.getRGB() != Color.white.getRGB() && currentColor.getRGB() == Color.black.getRGB()) {
            colorChooser.setColor(currentColor.brighter());
        } else {
            colorChooser.setColor(currentColor.darker());
        }
        suppressEvents = false;
    }

    /**
     * Changes the visibility of the swatch icon.
     * @param visible visible (true) or hidden (false)
     */
    void setSwatchVisible(boolean visible) {
        // Re-renders the owner's preview, then toggles tool slot 8 (popupSlot + 3) together with
        // arrow label 10.
        owner.renderPreview();
        this.toolIcons[popupSlot + 3].setVisible(visible);
        this.arrowLabels[10].setVisible(visible);
    }

    /**
     * Selects a paint-group tool. Index 1 chooses item 0 (Brush), 2 chooses item 8 (Filter Brush)
     * and 0 chooses item 5 (Stamp); any other index only repaints the strip.
     */
    protected final void selectTool(int index) {
        // Fixes the group to the paint tools before showToolIcon indexes by stripIndex[1].
        stripIndex[1] = 2;
        if (index == 1 || index == 2) {
            int selectedIconIndex = 0;
            if (index == 2) {
                selectedIconIndex = 8;
            }
            this.toolIcons[2].setIcon(toolIconSets[2][selectedIconIndex]);
            // For indexes 1 and 2, the setSwatchVisible(true) after this call overrides the
            // visibility showToolIcon picked from the tool mode.
            showToolIcon(selectedIconIndex);
            toolNames[2] = toolNameGroups[2][selectedIconIndex];
            setSwatchVisible(true);
        }
        if (index == 0) {
            showToolIcon(5);
            toolNames[2] = toolNameGroups[2][5];
        }
        this.swatchStrip.repaint();
    }

    /**
     * Fixes the group, then applies the item through showToolIcon and records its name.
     */
    protected final void selectToolItem(int group, int item) {

        stripIndex[1] = group;
        showToolIcon(item);
        toolNames[stripIndex[1]] = toolNameGroups[stripIndex[1]][item];
    }

    /**
     * Applies an item of group stripIndex[1]. The item's icon goes to the strip and the owner's
     * status label, its index to selectedIndices, and its toolModes entry to owner.setTool. Then
     * the group's popup closes.
     */
    final void showToolIcon(int item) {
        this.toolIcons[stripIndex[1]].setIcon(toolIconSets[stripIndex[1]][item]);
        owner.statusLabel.setIcon(toolIconSets[stripIndex[1]][item]);
        
        this.swatchStrip.repaint();
        selectedIndices[stripIndex[1]] = item;
        owner.setTool(toolModes[stripIndex[1]][item]);
        // Modes 0 and 35 show the brush preview slot; every other mode hides it.
        if (toolModes[stripIndex[1]][item] == 0 || toolModes[stripIndex[1]][item] == 35) {
            setSwatchVisible(true);
        } else {
            setSwatchVisible(false);
        }
        toolMenus[stripIndex[1]].setVisible(false);
    }

    protected final void setMode(int mode) {
        owner.paletteMode = mode;
        // Maps 0->1, 1->3, 2->2. Any other value still reaches owner.paletteMode but leaves
        // this.mode unchanged.
        if (mode == 0) {
            this.mode = 1;
        }
        if (mode == 1) {
            this.mode = 3;
        }
        if (mode == 2) {
            this.mode = 2;
        }

        // The owner renders before the strip repaints with the new mode.
        owner.renderPreview();

        swatchStrip.repaint();
    }

    /**
     * Loads the colour to edit into the chooser and the sliders, then opens the modal colour
     * dialog.
     */
    protected final void openAlphaDialog() {
        // Snapshot restored by Cancel.
        for (int i = 0; i < 2; i++) {
            savedAlpha[i] = alphaValues[i];
        }
        // Default source is emptyColors[0]. Arrow 7 in mode 0 uses emptyColors[1], and arrow 8
        // uses the selected gradient swatch.
        Color color = emptyColors[0];
        if (arrowHits[1] == 7 && mode == 0) {
            color = emptyColors[1];
        }
        if (arrowHits[1] == 8 && selectedSwatch < 11) {
            color = swatchColors[selectedSwatch];
        }
        // Only RGB goes to the chooser; the alpha goes to the sliders instead.
        colorChooser.setColor(color.getRed(), color.getGreen(), color.getBlue());
        int alpha;
        // Alpha 128 gives 128*100/255 = 50 (integer division) and a raw value of 128. Opaque 255
        // gives 100 and 255.
        if ((alpha = color.getAlpha()) == 255) {
            alphaValues[0] = 100;
            alphaValues[1] = 255;
        } else {
            alphaValues[0] = alpha * 100 / 255;
            alphaValues[1] = alpha;
        }
        for (int i = 0; i < 2; i++) {
            alphaSliders[i].setValue(alphaValues[i]);
        }
        // Shows the percent or the raw value, depending on the tab last confirmed.
        this.alphaValueLabel.setText(alphaValues[selectedTab] + "");
        colorDialog.setVisible(true);
    }

    /**
     * Applies a pick made in the colour popup. It returns early while suppressed, while the modal
     * colour dialog is open (Ok applies there instead), or when the colour popup is closed.
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        
        if (suppressEvents) {
            return;
        }
        if (colorDialog.isVisible()) {
            return;
        }
        if (!toolMenus[popupSlot].isVisible()) {
            return;
        }
        currentColor = colorChooser.getColor();
        // Direct pick sets the owner's primary colour, clears the flag and closes the popup; no
        // other routing happens.
        if (this.directPick) {
            owner.setPrimaryColor(currentColor);
            this.directPick = false;
            toolMenus[popupSlot].setVisible(false);
            return;
        }
        // Arrow 7 turns modes 2 and 3 into 1 before owner.applyColor(0, mode, colour). Arrow 8
        // stores the colour in the selected swatch.
        if (arrowHits[1] == 7) {
            if (this.mode == 2 || this.mode == 3) {
                this.mode = 1;
            }
            owner.applyColor(0, mode, currentColor);
        }
        if (arrowHits[1] == 8) {
            if (selectedSwatch < 11) {
                swatchColors[selectedSwatch] = currentColor;
            }
            this.gradientTopPanel.repaint();
        }
        toolMenus[popupSlot].setVisible(false);
        swatchStrip.repaint();
    }

    /**
     * Builds one popup and one 25x25 strip icon for each of the five tool groups, then the extra
     * slots 5-8: the colour popup, the round swatch, the texture popup and the brush popup. It
     * also builds the gradient editor dialog.
     */
    private void buildToolPopups() {
        for (int i = 0; i < toolGroups.length; i++) {
            toolMenus[i] = new JPopupMenu();
            toolMenus[i].setBorder(BorderFactory.createRaisedBevelBorder());
            toolMenus[i].setBackground(borderColor);
            // Each grid holds one cell per item of its group, and its tooltip starts as the
            // group's first tool name.
            toolGrids[i] = new ImageGridPanel(toolItems[i], toolItems[i].length, 1, 25, gridColor, 10, 1, toolNameGroups[i]);
            toolGrids[i].setToolTipText(toolNameGroups[i][0]);
            toolMenus[i].add(toolGrids[i]);
            toolIcons[i] = new JLabel(toolIconSets[i][0]);
            Archive.setFixedSize(toolIcons[i], new Dimension(25, 25));
        }

        // Each group's grid gets its own listener class, each given this dialog.
        this.toolGrids[0].addMouseListener(new FirstRowMouseListener(this));
        this.toolGrids[1].addMouseListener(new SecondRowMouseListener(this));
        this.toolGrids[2].addMouseListener(new ThirdRowMouseListener(this));
        this.toolGrids[3].addMouseListener(new FourthRowMouseListener(this));
        this.toolGrids[4].addMouseListener(new ColorSwatchListener(this));
        // Colour slot 5, 25x60, taller than the other slots.
        toolIcons[popupSlot] = new ForegroundSwatchLabel(this);

        Archive.setFixedSize(toolIcons[popupSlot], new Dimension(25, 60));

        this.rampBar = new CustomLabel(this);
        rampBar.addMouseListener(new PopupHideListener(this));
        rampBar.setBounds(0, 0, 24, 98);

        popupContent = new JPanel(null);
        popupContent.setOpaque(false);

        // Swatch panel is 342 px wide at x=0, and the 24 px ramp starts at x=342; the popup itself
        // is 370x102.
        swatchPanel.setBounds(0, 0, 342, 100);
        swatchPanel.setLocation(0, 0);
        popupContent.add(swatchPanel);
        rampBar.setLocation(342, 0);
        popupContent.add(rampBar);
        popupContent.setBorder(BorderFactory.createRaisedBevelBorder());
        popupContent.setLocation(0, 0);
        toolMenus[popupSlot] = new JPopupMenu();
        Archive.setPopupContent(toolMenus[popupSlot], popupContent, 370, 102);

        // Slot 6, 25x25.
        toolIcons[popupSlot + 1] = new RoundSwatchLabel(this);
        Archive.setFixedSize(toolIcons[popupSlot + 1], new Dimension(25, 25));

        
        // Top of the gradient dialog: Apply at (225,25) and Default Gradient at (200,30).
        gradientTopPanel = new PalettePanel(this, null);
        gradientTopPanel.addMouseListener(new PaletteMousePressListener(this));
        gradientTopPanel.addMouseMotionListener(new PaletteMouseMotionListener2(this));

        actionButtons[0] = new IconButton(actionIcons[0]);
        actionButtons[0].setToolTipText("Apply");
        actionButtons[0].setBounds(0, 0, 30, 30);

        actionButtons[1] = new IconButton(actionIconSets[0][9]);
        actionButtons[1].setToolTipText("Cancel");
        actionButtons[1].setBounds(0, 0, 30, 30);

        actionButtons[0].setLocation(225, 25);

        actionButtons[2] = new IconButton(smallColorIcon);
        actionButtons[2].setBounds(0, 0, 30, 30);
        actionButtons[2].setLocation(200, 30);
        actionButtons[2].setToolTipText("Default Gradient");

        actionButtons[3] = new IconButton(actionIcons[1]);
        actionButtons[3].setToolTipText("Reset");
        actionButtons[3].setBounds(0, 0, 30, 30);

        gradientTopPanel.add(actionButtons[0]);
        gradientTopPanel.add(actionButtons[2]);
        // All four action buttons report to actionPerformed.
        for (int i = 0; i < 4; i++) {
            actionButtons[i].addActionListener(this);
        }

        Archive.setFixedSize(gradientTopPanel, new Dimension(250, 60));


        // Focus handle at (160,5) in the lower gradient panel, with press and drag listeners.
        focusHandle = new GradientPreviewLabel(this);
        Archive.setFixedSize(focusHandle, new Dimension(60, 60));
        focusHandle.addMouseListener(new GradientPressListener(this));
        focusHandle.setToolTipText("Focus Point");
        focusHandle.addMouseMotionListener(new GradientDragListener(this));
        focusHandle.setLocation(160, 5);

        gradientEditPanel = new GradientTypePanel(this, null);
        Archive.setFixedSize(gradientEditPanel, new Dimension(250, 70));
        gradientEditPanel.add(focusHandle);
        ButtonGroup cycleGroup = new ButtonGroup();
        String[] cycleNames = {"No_Cycle", "Reflect", "Repeat"};
        // The button index becomes owner.gradientCycle; the group keeps exactly one selected. They
        // sit at x = 5, 45, 85.
        for (int i = 0; i < 3; i++) {

            cycleButtons[i] = new JRadioButton();
            cycleButtons[i].setToolTipText(cycleNames[i]);
            cycleButtons[i].setOpaque(false);
            cycleButtons[i].setBounds(0, 0, 20, 20);
            cycleButtons[i].addActionListener(this);
            gradientEditPanel.add(cycleButtons[i]);
            cycleButtons[i].setLocation(5 + i * 40, 45);
            cycleGroup.add(cycleButtons[i]);
        }
        // No_Cycle starts selected.
        cycleButtons[0].setSelected(true);
        gradientEditPanel.addMouseListener(new TabPressListener(this));
        gradientEditPanel.addMouseMotionListener(new TabHoverListener(this));

        // Cancel at (225,5); Reset starts hidden at (220,35).
        actionButtons[1].setLocation(225, 5);
        gradientEditPanel.add(actionButtons[1]);

        actionButtons[3].setLocation(220, 35);
        actionButtons[3].setVisible(false);
        gradientEditPanel.add(actionButtons[3]);

        // Modal and undecorated, 260x130, with the top panel NORTH and the edit panel CENTER.
        gradientDialog = new JDialog(owner);
        gradientDialog.setModal(true);
        gradientDialog.setSize(new Dimension(260, 130));
        gradientDialog.setUndecorated(true);
        gradientDialog.setVisible(false);
        gradientDialog.getContentPane().setBackground(backgroundColor);
        gradientDialog.getContentPane().add(gradientTopPanel, BorderLayout.NORTH);
        gradientDialog.getContentPane().add(gradientEditPanel, BorderLayout.CENTER);
        gradientTopPanel.setBorder(new LineBorder(backgroundColor.darker()));
        gradientEditPanel.setBorder(new LineBorder(backgroundColor.darker()));

        // Slot 7 opens toolMenus[7], whose texture grid is sized to owner.overlayImage.
        toolIcons[popupSlot + 2] = new IconLabel(this);
        Archive.setFixedSize(toolIcons[popupSlot + 2], new Dimension(25, 25));
        toolMenus[popupSlot + 2] = new JPopupMenu();
        toolMenus[popupSlot + 3] = new JPopupMenu();
        toolMenus[popupSlot + 4] = new JPopupMenu();

        this.textureGrid = new GridSelectionPanel(this);
        this.textureGrid.addMouseListener(new GridPressListener(this));
        this.textureGrid.addMouseMotionListener(new GridMoveListener(this));
        textureGrid.setBounds(0, 0, owner.overlayImage.getWidth(null), owner.overlayImage.getHeight());
        Archive.setPopupContent(toolMenus[popupSlot + 2], textureGrid, owner.overlayImage.getWidth(null), owner.overlayImage.getHeight());

        toolMenus[popupSlot + 3].setBorderPainted(true);

        // Slot 8 shows the brush preview; its popup, toolMenus[8], holds brushGrid, whose presses
        // go to ColorPanelMousePressListener.
        toolIcons[popupSlot + 3] = new BrushPreviewLabel(this);
        Archive.setFixedSize(toolIcons[popupSlot + 3], new Dimension(25, 25));
        toolIcons[popupSlot + 3].setVisible(true);

        brushGrid = new ImageGridPanel(brushItems, 2, 5, 30, gridColor, 0, 0, null);
        toolMenus[popupSlot + 3].add(brushGrid);
        brushGrid.addMouseListener(new ColorPanelMousePressListener(this));
    }

    /**
     * Locates the chooser panel having the given name.
     * @param chooser the JColorChooser to search
     * @param panelName the name of the desired panel
     * @return a panel matching panelName in chooser
     */
    private static AbstractColorChooserPanel findChooserPanel(JColorChooser chooser, String panelName) {

        // Linear scan over the chooser's panels. A panel matches by class name or by a name built
        // from its display name; for example, display name "RGB" gives
        // "javax.swing.colorchooser.DefaultRGBChooserPanel".
        AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
        for (int i = 0; i < panels.length; i++) {
            // Newer JDKs build HSV and RGB from one class, so those match by display name.
            String shownAs = "javax.swing.colorchooser.Default"
                    + panels[i].getDisplayName().replace("HSV", "HSB") + "ChooserPanel";
            if (panels[i].getClass().getName().equals(panelName)
                    || shownAs.equals(panelName)) {
                return panels[i];
            }
        }
        // Null when no panel matches; callers dereference the result directly.
        return null;
    }

    /**
     * Any earlier thread gets its stopped flag set and is interrupted before a new BlinkThread
     * starts.
     */
    protected final void startBlink() {

        if (this.blinkThread != null) {
            this.blinkThread.stopped = true;
            this.blinkThread.interrupt();
            this.blinkThread = null;
        }
        this.blinkThread = new BlinkThread(this);
        blinkThread.start();
    }

    /**
     * Does nothing when no thread runs. Otherwise it flags the thread stopped, restores the Apply
     * and Cancel icons and resets gradientDefault.
     */
    private void stopBlink() {

        if (this.blinkThread != null) {
            this.blinkThread.stopped = true;
            this.blinkThread = null;
            actionButtons[0].setIcon(actionIcons[0]);
            actionButtons[1].setIcon(actionIconSets[0][9]);
            gradientDefault = true;
            actionButtons[0].repaint();
            actionButtons[1].repaint();
        }
    }

    /**
     * Dispatches by event source in this order: cycle buttons, then gradient action buttons, then
     * Ok/Cancel. Each matched branch returns.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        for (int i = 0; i < 3; i++) {
            if (e.getSource() == cycleButtons[i]) {
                // Only stores the choice; the paints pick it up on the next updateGradients.
                owner.gradientCycle = i;
                return;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (e.getSource() == actionButtons[i]) {
                if (i == 0) {
                    // Apply copies the focus, the type and the swatches before updateGradients,
                    // which reads focusScale. It then switches to mode 2, hides the editor and
                    // stops blinking.
                    this.focusScale[0] = focusOffsets[0];
                    this.focusScale[1] = focusOffsets[1];
                    owner.gradientType = typeTabs[0];
                    for (int j = 0; j < 11; j++) {
                        defaultFlags[j] = usedSwatches[j];
                        presetColors[j] = swatchColors[j];
                    }
                    updateGradients();
                    setMode(2);
                    owner.renderPreview();
                    owner.backgroundPaint = ImageFills.createTexturePaint(checkerImage);
                    gradientDialog.setVisible(false);
                    stopBlink();
                }
                // Cancel closes the editor without copying into focusScale, defaultFlags or
                // presetColors.
                if (i == 1) {
                    gradientDialog.setVisible(false);
                    stopBlink();
                }
                if (i == 2) {
                    // Clears stops 1-9 and their used flags, leaving swatch 0 black and swatch 10
                    // white.
                    for (int k = 1; k < 10; k++) {
                        stopIndices[0][k] = -1;
                        stopIndices[1][k] = -1;
                        usedSwatches[k] = false;
                        swatchColors[0] = Color.black;
                        swatchColors[10] = Color.white;
                        this.gradientTopPanel.repaint();
                        updateGradients();
                    }
                }
                if (i == 3) {

                    // Moves the focus back to the preview centre and rebuilds focusPaint with the
                    // current cycle method.
                    focusOffsets[0] = focusOffsets[1] = 30;
                    focusPaint = new RadialGradientPaint(
                            30,
                            30,
                            30,
                            focusOffsets[0],
                            focusOffsets[1],
                            gradientFractions,
                            gradientColors,
                            cycleMethods[owner.gradientCycle]);
                    focusHandle.repaint();
                }
                return;
            }
        }
        for (int i = 0; i < 2; i++) {

            if (e.getSource() == this.okCancelButtons[i]) {
                // Ok saves the tab, hides the dialog, then routes preview.color the same way
                // stateChanged routes a popup pick.
                if (i == 0) {
                    this.selectedTab = colorTabs.getSelectedIndex();
                    this.colorDialog.setVisible(false);
                    if (this.directPick) {
                        owner.setPrimaryColor(preview.color);
                        this.directPick = false;
                        return;
                    }
                    if (arrowHits[1] == 7) {

                        if (this.mode == 2 || this.mode == 3) {
                            this.mode = 1;
                        }

                        owner.applyColor(0, mode, preview.color);
                    }
                    if (arrowHits[1] == 8) {
              
                        if (selectedSwatch < 11) {
                            swatchColors[selectedSwatch] = preview.color;
                            this.gradientTopPanel.repaint();
                        }
                    }
                }
                // Cancel turns mode 0 into 1 and restores the alpha snapshot; the chooser colour
                // stays as it is.
                if (i == 1) {
                    if (this.mode == 0) {
                        mode = 1;
                    }
                    this.toolIcons[5].repaint();
                    this.selectedTab = colorTabs.getSelectedIndex();
                    this.colorDialog.setVisible(false);
                    for (int j = 0; j < 2; j++) {
                        this.alphaValues[j] = this.savedAlpha[j];
                    }
                }
                return;
            }
        }
    }

    /**
     * Reverses the order of the swatch colors.
     */
    void reverseSwatchColors() {
        // Copies first, then writes in reverse: backup[10] goes to slot 0 and backup[0] to slot
        // 10. Reading from the copy keeps entries from being overwritten before they are read.
        for (int i = 0; i < 11; i++) {
            swatchBackup[i] = swatchColors[i];
        }
        for (int i = 10; i >= 0; i--) {
            swatchColors[10 - i] = swatchBackup[i];
        }
    }
}
