/*
 * Builds a modal options dialog whose six tab panels are created once in the constructor, then
 * shows one page at a time through showDialog. The panel values come from shared option arrays
 * (animationOptions, saveOptions, soundOptions, backgroundColors) that the class reaches through
 * its implemented interfaces. showDialog copies those values into the controls and swaps either
 * one panel or the whole tabbed pane into the content panel. It then blocks until OK or Cancel
 * hides the dialog. On OK, actionPerformed writes the controls back into the same arrays, pushes
 * frame changes to the editor and raises dirtyFlags. renderPreview fills the 140x140 preview image
 * that the encode page's preview labels use, optionally passing it through a lossy re-encode.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AnimationOptionsDialog implements Palette, Constants, ActionListener, ChangeListener {
    /**
     * Editor that owns the dialog; its currentFrame, hasSound, soundFileName, fillColor, bgColor
     * and canvas are read or written by showDialog and actionPerformed.
     */
    AnimationEditor frame;
    private JDialog dialog;
    JLabel previewLabel;
    private BoundedIntSpinner loopCountSpinner;
    private BoundedIntSpinner frameDelaySpinner;
    private BoundedIntSpinner animationDelaySpinner;
    /**
     * X and Y offset spinners of the frame page; showDialog re-bounds them to 0..canvasSize each
     * time page 1 is shown.
     */
    private BoundedIntSpinner[] offsetSpinners = new BoundedIntSpinner[2];
    /**
     * Checkbox slots by index: 0 Loop Forever, 1 Transparent, 2 Frame Delay, 3 Sync Sound, 4
     * Enable Position; actionPerformed tells them apart by array position, so the indexes must
     * stay fixed.
     */
    JCheckBox[] optionBoxes = new JCheckBox[6];
    private JCheckBox ignoreNonCurrentBox;
    private JPanel contentPanel;
    /**
     * Graphics of previewImage, created in buildAnimationTab; renderPreview draws into it and
     * showDialog clears it before showing the defaults page.
     */
    Graphics2D previewGraphics;
    /**
     * Fixed 140x140 ARGB buffer; renderPreview scales the first frame into exactly this size, so
     * both numbers must change together.
     */
    BufferedImage previewImage = new BufferedImage(140, 140, BufferedImage.TYPE_INT_ARGB);
    private JPanel delayPanel;
    private JSlider qualitySlider;
    /**
     * png (index 0) and jpeg (index 1) choices; the selected index is stored in saveOptions[10].
     */
    private JRadioButton[] formatButtons = new JRadioButton[2];
    /**
     * gif (index 0) and swf (index 1) bundle choices; the selected index is stored in
     * saveOptions[11].
     */
    private JRadioButton[] gifOrSwfButtons = new JRadioButton[2];
    /**
     * Index 0 holds the "Original" preview and index 1 the "Compressed" preview of the encode
     * page; setQualityVisible toggles both.
     */
    private JLabel[] previewPanels = new JLabel[2];
    private JLabel qualityTitleLabel;
    private JLabel qualityValueLabel;
    JLabel soundIconLabel;
    private JCheckBox[] lockedFrameBoxes = new JCheckBox[2];
    private JButton okButton;
    private JButton cancelButton;
    private JTabbedPane tabs;
    /**
     * Sizes tabIcons and tabPanels and drives the icon and panel loops in buildTabs.
     */
    private int tabCount = 6;
    private JComboBox directionBox;
    private JComboBox disposalBox;
    private JComboBox stampPositionBox;
    private JComboBox soundModeBox;
    private JComboBox hotKeyBox;
    /**
     * Page currently placed in the content panel (0 animation, 1 frame, 2 all tabs); it starts at
     * 2 because the constructor installs the full tabbed pane, and both showDialog's swap logic
     * and the OK branch depend on it.
     */
    private int currentTab = 2;
    /**
     * JPEG quality in 1..100, updated only when the slider is released; renderPreview re-encodes
     * when it is below 100, and OK copies it into saveOptions[9].
     */
    int qualityValue;
    private ImageIcon[] tabIcons = new ImageIcon[tabCount];
    private JPanel[] tabPanels = new JPanel[tabCount];
    private JButton loadSoundButton;
    /**
     * Nine anchor buttons laid out as a 3x3 grid; button i corresponds to entry i of the stamp
     * position combo box.
     */
    JButton[] stampButtons = new JButton[9];
    JPanel stampPanel;
    private JLabel hotKeyDescription;
    private JLabel[] offsetLabels = new JLabel[3];
    /**
     * Anchor index 0..8 shared by the grid buttons and stampPositionBox; animationOptions[14]
     * stores it, or -1 when anchoring is off.
     */
    int selectedStamp = 0;
    private String unionDescription = "<html>Union of two selections, flip stamp Image, or <br>bucket fill on frames.</html>";
    /**
     * Indexed by hotKeyBox's selected index, so the eleven entries must stay in the same order as
     * the eleven key mappings built in buildAnimationTab.
     */
    private String[] hotKeyDescriptions = {unionDescription, "Exclusive-or of two selections", "Intersect two selections", "Subtract two selections", "Switch to next stamp image.", "Switch to previous stamp image.", "Increase stamp size.", "Decrease stamp size.", "Generate a new frame from drawing buffer.", "Generate a new frame from background", "Deselect selection."};
    Color swatchFrameColor;
    private JLabel[] frameAnchorLabels = new JLabel[2];
    /**
     * Second divider of the frame page; setStampControlsVisible hides it together with the anchor
     * controls.
     */
    private GradientDivider separator;
    private JComboBox optimizeBox;
    /**
     * Six sound combo boxes: mixer, port, sample rate, sample size, channel and format; their
     * selected indexes map one to one onto soundOptions[0..5].
     */
    private JComboBox[] audioBoxes = new JComboBox[6];
    private JCheckBox osDefaultBox;
    private int dialogWidth = 420;

    /**
     * buildTabs must run first because the content panel below adds this.tabs, which only exists
     * after it.
     */
    public AnimationOptionsDialog(AnimationEditor editor) {
        this.swatchFrameColor = lightColor;
        // Modal dialog owned by the editor, so setVisible(true) in showDialog does not return
        // until OK or Cancel hides it.
        this.dialog = new JDialog(editor, true);
        this.frame = editor;
        this.buildTabs();
        this.okButton = new JButton("OK");
        this.cancelButton = new JButton("Cancel");
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        JPanel buttonPanel;
        (buttonPanel = new JPanel(new FlowLayout())).setOpaque(false);
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);
        // Positions the dialog 150 pixels left of the screen's horizontal middle and 200 pixels
        // down; the size is fixed because resizing is disabled below.
        this.dialog.setLocation(screenWidth / 2 - 150, 200);
        this.dialog.setSize(new Dimension(this.dialogWidth, 400));
        this.contentPanel = new JPanel();
        this.contentPanel.setBackground(backgroundColor);
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.add(this.tabs, "Center");
        this.contentPanel.add(buttonPanel, "South");
        this.dialog.setContentPane(this.contentPanel);
        this.dialog.setResizable(false);
    }

    /**
     * Fills the animation, frame and hot key panels and then delegates to the encode and usage
     * builders; it needs the tabPanels that buildTabs creates, and every panel uses a null layout,
     * so each component gets an explicit size and location.
     */
    private void buildAnimationTab() {
        this.previewGraphics = this.previewImage.createGraphics();
        // The first five names label the option checkboxes; names 5..7 become plain labels in the
        // loop further down.
        String[] optionNames = new String[]{
            "Loop Forever", "Transparent", "Frame Delay", "Sync Sound", "Enable Position", "Loop Count", "Background Color", "Save Mode"};
        JLabel[] labels = new JLabel[3];
        JLabel animatedGifLabel;
        (animatedGifLabel = new JLabel("Animated Gif")).setSize(120, 20);
        animatedGifLabel.setLocation(20, 20);
        this.tabPanels[0].add(animatedGifLabel);
        this.tabPanels[0].add(new GradientDivider(150, 30, 120, 2));

        // Creates checkboxes 0..4, all selected and listening to this dialog; only the first two
        // go on the animation panel here, while 2 and 3 go into the delay panel and 4 onto the
        // frame page later.
        for (int idx = 0; idx < 5; idx++) {
            this.optionBoxes[idx] = new JCheckBox(optionNames[idx]);
            this.optionBoxes[idx].setOpaque(false);
            // Widths are 140 for Loop Forever, 160 for Enable Position and 120 for the rest; index
            // 4 first gets 120 in the else branch and is then overridden.
            if (idx == 0) {
                this.optionBoxes[0].setSize(140, 20);
            } else {
                this.optionBoxes[idx].setSize(120, 20);
            }

            if (idx == 4) {
                this.optionBoxes[4].setSize(160, 20);
            }

            this.optionBoxes[idx].setSelected(true);
            if (idx < 2) {
                this.tabPanels[0].add(this.optionBoxes[idx]);
            }

            this.optionBoxes[idx].addActionListener(this);
        }

        this.optionBoxes[0].setLocation(20, 45);
        this.optionBoxes[1].setLocation(60, 110);

        // Boxes 2..4 start unchecked; box 2 is selected again below so Frame Delay starts on,
        // which matches the disabled delay spinner.
        for (int idx = 2; idx < 5; idx++) {
            this.optionBoxes[idx].setSelected(false);
        }

        // Sub-panel that holds the frame delay and sound controls; showDialog shows it only on the
        // animation page.
        this.delayPanel = new JPanel(null);
        this.delayPanel.setOpaque(false);
        this.delayPanel.setSize(330, 160);
        this.delayPanel.setLocation(5, 150);
        this.tabPanels[0].add(this.delayPanel);
        this.optionBoxes[2].setLocation(10, 70);
        this.optionBoxes[2].setSelected(true);
        this.delayPanel.add(this.optionBoxes[2]);
        // Starts from animationOptions[5] and accepts 1..500 hundredths of a second; it stays
        // disabled while Frame Delay is checked.
        this.animationDelaySpinner = new BoundedIntSpinner(animationOptions[5], 1, 500, 1);
        this.animationDelaySpinner.setBounds(0, 0, 50, controlHeights[1][sizeIndex[0]]);
        this.animationDelaySpinner.setLocation(10, 95);
        this.animationDelaySpinner.setEnabled(false);
        JLabel delayUnitLabel;
        (delayUnitLabel = new JLabel("1/100th sec")).setSize(100, 20);
        delayUnitLabel.setLocation(60, 95);
        this.delayPanel.add(this.animationDelaySpinner);
        this.delayPanel.add(delayUnitLabel);

        // Builds the Loop Count, Background Color and Save Mode labels from optionNames[5..7]; the
        // third is placed inside the loop and the first two after it.
        for (int idx = 0; idx < 3; idx++) {
            labels[idx] = new JLabel(optionNames[idx + 5]);
            labels[idx].setOpaque(false);
            labels[idx].setBounds(0, 0, 120, 20);
            if (idx > 1) {
                labels[2].setLocation(20, 140);
            }

            this.tabPanels[0].add(labels[idx]);
        }

        labels[0].setLocation(150, 45);
        labels[1].setLocation(20, 80);
        // Loop count accepts 1..65536 and starts at 10; a stored count of 0 means loop forever and
        // is shown through box 0 rather than this spinner.
        this.loopCountSpinner = new BoundedIntSpinner(10, 1, 65536, 1);
        this.loopCountSpinner.setOpaque(false);
        this.loopCountSpinner.setBounds(0, 0, 60, controlHeights[1][sizeIndex[0]]);
        this.loopCountSpinner.setLocation(220, 45);
        this.tabPanels[0].add(this.loopCountSpinner);
        // Direction index 0..2 is stored at animationOptions[base + 2] on OK.
        String[] directionNames = new String[]{"Forward", "Backward", "Wrap"};
        this.directionBox = new JComboBox(directionNames);
        this.directionBox.setSize(100, controlHeights[1][sizeIndex[0]]);
        this.directionBox.setLocation(90, 140);
        this.tabPanels[0].add(this.directionBox);
        this.tabPanels[0].add(new GradientDivider(20, 30, 200, 80));
        // Colour swatch for the background colour; the hover listener and SwatchLabel both receive
        // this dialog, and the Transparent checkbox repaints it.
        this.previewLabel = new SwatchLabel(this);
        this.previewLabel.setBounds(0, 0, 24, 24);
        this.previewLabel.setLocation(20, 110);
        this.previewLabel.addMouseListener(new PopupHoverListener(this));
        this.tabPanels[0].add(this.previewLabel);
        // Titles of the two columns of the delay panel, placed at x 10 and x 135.
        String[] delayTitles = new String[]{"Frame Delay", "Sound Option"};

        for (int idx = 0; idx < 2; idx++) {
            JLabel delayLabel = new JLabel(delayTitles[idx]);
            delayLabel.setSize(120, 20);
            if (idx == 0) {
                delayLabel.setLocation(10, 30);
            } else {
                delayLabel.setLocation(135, 30);
            }

            this.delayPanel.add(delayLabel);
        }

        this.delayPanel.add(new GradientDivider(130, 60, 130, 2));
        this.delayPanel.add(new GradientDivider(5, 60, 100, 2));
        // Its action calls the editor's loadSoundFile.
        this.loadSoundButton = new JButton(optionIcons[6][3]);
        this.loadSoundButton.setSize(25, 25);
        this.loadSoundButton.setOpaque(false);
        this.loadSoundButton.setLocation(140, 100);
        this.delayPanel.add(this.loadSoundButton);
        this.loadSoundButton.setToolTipText("Load Sound");
        this.loadSoundButton.addActionListener(this);
        this.optionBoxes[3].setLocation(175, 100);
        this.delayPanel.add(this.optionBoxes[3]);
        // Hidden at first; showDialog makes it visible on the animation page only when the editor
        // reports loaded sound.
        ImageIcon soundIcon = IconLoader.loadIcon("icon", "sound.gif", this);
        this.soundIconLabel = new JLabel(soundIcon);
        this.soundIconLabel.setSize(16, 16);
        this.soundIconLabel.setLocation(140, 135);
        this.soundIconLabel.setToolTipText(this.frame.soundFileName);
        this.soundIconLabel.setVisible(false);
        this.delayPanel.add(this.soundIconLabel);
        // Sound mode index 0..2 is read from and written to animationOptions[3] on the animation
        // page.
        String[] soundModes = new String[]{"None", "Continue", "Start"};
        this.soundModeBox = new JComboBox(soundModes);
        this.soundModeBox.addActionListener(this);
        this.soundModeBox.setSize(120, controlHeights[1][sizeIndex[0]]);
        this.soundModeBox.setLocation(135, 70);
        this.delayPanel.add(this.soundModeBox);
        // Delay and disposal captions of the frame page.
        String[] textLabels = new String[]{"Delay:", "1/100th sec", "Disposal Method:"};
        JLabel[] infoLabels = new JLabel[3];

        for (int idx = 0; idx < 3; idx++) {
            infoLabels[idx] = new JLabel(textLabels[idx]);
            infoLabels[idx].setOpaque(false);
            if (idx == 0) {
                infoLabels[0].setBounds(0, 0, 80, 20);
            }

            if (idx == 1) {
                infoLabels[1].setBounds(0, 0, 120, 20);
            }

            if (idx == 2) {
                infoLabels[2].setBounds(0, 0, 120, 20);
            }

            this.tabPanels[1].add(infoLabels[idx]);
        }

        infoLabels[0].setLocation(20, 50);
        infoLabels[1].setLocation(120, 50);
        infoLabels[2].setLocation(20, 90);
        String[] offsetNames = new String[]{"X-Offset:", "Y-Offset:", "Frame Image:"};

        // Entries 0 and 1 are the X and Y captions with spinners beside them, 140 pixels apart (X
        // at 20/80, Y at 160/220); entry 2 shares its row with optimizeBox, and setOffsetVisible
        // shows either the pair or entry 2.
        for (int idx = 0; idx < 3; idx++) {
            this.offsetLabels[idx] = new JLabel(offsetNames[idx]);
            if (idx < 2) {
                this.offsetLabels[idx].setSize(60, 20);
            } else {
                this.offsetLabels[2].setSize(120, 20);
            }

            if (idx < 2) {
                this.offsetLabels[idx].setLocation(20 + idx * 140, 130);
            } else {
                this.offsetLabels[2].setLocation(20, 140);
            }

            this.tabPanels[1].add(this.offsetLabels[idx]);
            if (idx < 2) {
                this.offsetSpinners[idx] = new BoundedIntSpinner();
                this.offsetSpinners[idx].setOpaque(false);
                this.offsetSpinners[idx].setBounds(0, 0, 40, controlHeights[1][sizeIndex[0]]);
                this.offsetSpinners[idx].setLocation(80 + idx * 140, 130);
                this.tabPanels[1].add(this.offsetSpinners[idx]);
            }
        }

        // Save mode index, read from and written to animationOptions[15] on every page.
        String[] saveModes = new String[]{"Reconstruct", "Optimized"};
        this.optimizeBox = new JComboBox(saveModes);
        this.optimizeBox.setSize(120, controlHeights[1][sizeIndex[0]]);
        this.optimizeBox.setLocation(140, 140);
        this.tabPanels[1].add(this.optimizeBox);
        String[] titles = new String[]{"Animated Gif", "Frame Anchor"};

        // Places "Animated Gif" at y 20 and "Frame Anchor" at y 170; only the second is hidden
        // with the stamp controls.
        for (int idx = 0; idx < 2; idx++) {
            this.frameAnchorLabels[idx] = new JLabel(titles[idx]);
            this.frameAnchorLabels[idx].setSize(120, 20);
            this.frameAnchorLabels[idx].setLocation(20, 20 + idx * 150);
            this.tabPanels[1].add(this.frameAnchorLabels[idx]);
        }

        this.tabPanels[1].add(new GradientDivider(130, 30, 185, 2));
        this.separator = new GradientDivider(130, 180, 185, 2);
        this.tabPanels[1].add(this.separator);
        // Anchor grid container, hidden until Enable Position (box 4) is checked.
        this.stampPanel = new HighlightPanel2(this, null);
        this.stampPanel.setOpaque(false);
        this.stampPanel.setSize(160, 160);
        this.stampPanel.setLocation(40, 190);
        this.stampPanel.setVisible(false);

        // Lays out the 3x3 grid: column is the index within its row times 30 plus 20, and rows sit
        // at y 10, 35 and 60; for example button 7 lands at x 50, y 60.
        for (int idx = 0; idx < 9; idx++) {
            this.stampButtons[idx] = new JButton();
            this.stampButtons[idx].setSize(15, 15);
            this.stampButtons[idx].setOpaque(false);
            this.stampButtons[idx].addActionListener(this);
            this.stampButtons[idx].setIcon(optionIcons[0][0]);
            if (idx < 3) {
                this.stampButtons[idx].setLocation(20 + idx * 30, 10);
            }

            if (idx > 2 && idx < 6) {
                this.stampButtons[idx].setLocation(20 + (idx - 3) * 30, 35);
            }

            if (idx > 5) {
                this.stampButtons[idx].setLocation(20 + (idx - 6) * 30, 60);
            }

            this.stampPanel.add(this.stampButtons[idx]);
        }

        this.tabPanels[1].add(this.stampPanel);
        // Frame delay for the frame page, 1..1000 and initially 10; showDialog overwrites it with
        // the current frame's delay.
        this.frameDelaySpinner = new BoundedIntSpinner(10, 1, 1000, 1);
        this.frameDelaySpinner.setOpaque(false);
        this.frameDelaySpinner.setBounds(0, 0, 50, controlHeights[1][sizeIndex[0]]);
        this.frameDelaySpinner.setLocation(60, 50);
        this.tabPanels[1].add(this.frameDelaySpinner);
        // Disposal index 0..3 maps to the current frame's properties[1] and to
        // animationOptions[10].
        String[] disposalNames = new String[]{"None", "Do Not Disposal", "Restore to Background", "Back to Previous"};
        this.disposalBox = new JComboBox(disposalNames);
        this.disposalBox.setBounds(0, 0, 170, controlHeights[1][sizeIndex[0]]);
        this.disposalBox.setLocation(150, 90);
        this.tabPanels[1].add(this.disposalBox);
        // Listed in the same row-major order as the grid buttons, so combo index i and
        // stampButtons[i] name the same anchor.
        String[] positions = new String[]{"Top Left", "Top", "Top Right", "Left", "Center", "Right", "Bottom Left", "Bottom", "Bottom Right"};
        this.stampPositionBox = new JComboBox(positions);
        this.stampPositionBox.setSelectedIndex(this.selectedStamp);
        this.stampPositionBox.addActionListener(this);
        this.stampPositionBox.setSize(110, controlHeights[1][sizeIndex[0]]);
        this.stampPositionBox.setLocation(170, 200);
        this.stampPositionBox.setEnabled(false);
        this.tabPanels[1].add(this.stampPositionBox);
        this.optionBoxes[4].setLocation(170, 230);
        this.tabPanels[1].add(this.optionBoxes[4]);
        // Eleven key mappings, kept parallel to hotKeyDescriptions; the selected index picks the
        // description text.
        String[] keyMappings = new String[]{
            "Hold Ctrl Key", "Hold Shift Key", "Hold Alt Key", "Hold Shift Key + Hold Alt Key", " ->", "<-", "+", "-", "Shift+Z", "Shift+A", "Esc"
        };
        this.hotKeyBox = new JComboBox(keyMappings);
        this.hotKeyBox.addActionListener(this);
        this.hotKeyBox.setSize(220, controlHeights[1][sizeIndex[0]]);
        this.hotKeyBox.setLocation(10, 60);
        this.tabPanels[2].add(this.hotKeyBox);
        this.hotKeyDescription = new JLabel(this.hotKeyDescriptions[0]);
        this.hotKeyDescription.setSize(360, 60);
        this.hotKeyDescription.setLocation(10, 120);
        this.tabPanels[2].add(this.hotKeyDescription);
        this.buildEncodeTab();
        this.buildUsageTab();
    }

    /**
     * Fills panel 4 with the bundle format radios, the selection group checkbox and the two locked
     * frame checkboxes; showDialog and OK move their states through saveOptions[11..14].
     */
    private void buildUsageTab() {
        JLabel bundleLabel;
        (bundleLabel = new JLabel("Zipped Html Bundle")).setSize(140, 20);
        bundleLabel.setLocation(20, 20);
        this.tabPanels[4].add(bundleLabel);
        this.tabPanels[4].add(new GradientDivider(150, 30, 160, 2));
        // The group keeps gif and swf mutually exclusive; swf is selected by default until
        // showDialog loads saveOptions[11].
        ButtonGroup bundleType = new ButtonGroup();
        String[] bundleFormats = new String[]{"gif", "swf"};

        for (int i = 0; i < 2; i++) {
            this.gifOrSwfButtons[i] = new JRadioButton(bundleFormats[i]);
            this.gifOrSwfButtons[i].setOpaque(false);
            this.gifOrSwfButtons[i].setSize(60, 20);
            this.tabPanels[4].add(this.gifOrSwfButtons[i]);
            bundleType.add(this.gifOrSwfButtons[i]);
        }

        this.gifOrSwfButtons[0].setLocation(20, 50);
        this.gifOrSwfButtons[1].setSelected(true);
        this.gifOrSwfButtons[1].setLocation(20, 75);
        JLabel groupLabel;
        (groupLabel = new JLabel("Group Operations")).setSize(120, 20);
        groupLabel.setLocation(20, 100);
        this.tabPanels[4].add(groupLabel);
        this.tabPanels[4].add(new GradientDivider(140, 110, 160, 2));
        this.ignoreNonCurrentBox = new JCheckBox("Ignore Non Current Frame Selection");
        this.ignoreNonCurrentBox.setLocation(20, 130);
        this.ignoreNonCurrentBox.setSelected(true);
        this.ignoreNonCurrentBox.setOpaque(false);
        this.ignoreNonCurrentBox.setSize(260, 20);
        this.tabPanels[4].add(this.ignoreNonCurrentBox);
        JLabel frameLabel;
        (frameLabel = new JLabel("Frame Operations")).setSize(120, 20);
        frameLabel.setLocation(20, 160);
        this.tabPanels[4].add(frameLabel);
        this.tabPanels[4].add(new GradientDivider(140, 170, 160, 2));
        String[] lockedFrameNames = new String[]{"Ignore Locked Frames When Playing", "Ignore Locked Frames When Saving"};

        // The two locked frame boxes are stacked 30 pixels apart, at y 185 and 215.
        for (int i = 0; i < 2; i++) {
            this.lockedFrameBoxes[i] = new JCheckBox(lockedFrameNames[i]);
            this.lockedFrameBoxes[i].setOpaque(false);
            this.lockedFrameBoxes[i].setSize(300, 25);
            this.lockedFrameBoxes[i].setLocation(20, 185 + i * 30);
            this.tabPanels[4].add(this.lockedFrameBoxes[i]);
        }
    }

    /**
     * Fills panel 3 with the png/jpeg choice, the quality slider and the original and compressed
     * previews.
     */
    private void buildEncodeTab() {
        ButtonGroup formatGroup = new ButtonGroup();
        String[] formats = new String[]{"png", "jpeg"};

        for (int idx = 0; idx < 2; idx++) {
            this.formatButtons[idx] = new JRadioButton(formats[idx]);
            this.formatButtons[idx].setOpaque(false);
            this.formatButtons[idx].addActionListener(this);
            this.formatButtons[idx].setSize(80, 20);
            this.formatButtons[idx].setLocation(10, 20 + idx * 30);
            this.tabPanels[3].add(this.formatButtons[idx]);
            formatGroup.add(this.formatButtons[idx]);
        }

        // Range 1..100 starting at 100, so the compressed preview skips re-encoding until the
        // slider is lowered.
        this.qualitySlider = new JSlider();
        this.qualitySlider.setMinimum(1);
        this.qualitySlider.setMaximum(100);
        this.qualitySlider.setValue(100);
        this.qualitySlider.addChangeListener(this);
        this.qualitySlider.setOpaque(false);
        this.qualitySlider.setBounds(0, 0, 200, 20);
        this.qualitySlider.setLocation(120, 45);
        this.tabPanels[3].add(this.qualitySlider);
        this.qualityTitleLabel = new JLabel("Quality");
        this.qualityValueLabel = new JLabel("100");
        this.qualityTitleLabel.setBounds(0, 0, 80, 30);
        this.qualityTitleLabel.setLocation(120, 10);
        this.qualityValueLabel.setBounds(0, 0, 40, 30);
        this.qualityValueLabel.setLocation(300, 10);
        this.tabPanels[3].add(this.qualityTitleLabel);
        this.tabPanels[3].add(this.qualityValueLabel);
        // Both preview labels receive this dialog, 160x180 each and placed side by side at x 10
        // and 180.
        this.previewPanels[0] = new ImagePreview(this);
        this.previewPanels[1] = new ThumbnailLabel(this);
        this.previewPanels[0].setBounds(0, 0, 160, 180);
        this.previewPanels[0].setLocation(10, 80);
        this.previewPanels[0].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Original"), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        this.tabPanels[3].add(this.previewPanels[0]);
        this.previewPanels[1].setBounds(0, 0, 160, 180);
        this.previewPanels[1].setLocation(180, 80);
        this.previewPanels[1].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Compressed"), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        this.tabPanels[3].add(this.previewPanels[1]);
    }

    /**
     * Acts only when the button is selected: format 0 (png) hides the quality slider, its labels
     * and both previews, while format 1 (jpeg) shows them; a false flag changes nothing.
     */
    private void setQualityVisible(int format, boolean visible) {
        if (format == 0 && visible) {
            this.qualityTitleLabel.setVisible(false);
            this.qualityValueLabel.setVisible(false);
            this.qualitySlider.setVisible(false);
            this.previewPanels[0].setVisible(false);
            this.previewPanels[1].setVisible(false);
        }

        if (format == 1 && visible) {
            this.qualityTitleLabel.setVisible(true);
            this.qualityValueLabel.setVisible(true);
            this.qualitySlider.setVisible(true);
            this.previewPanels[0].setVisible(true);
            this.previewPanels[1].setVisible(true);
        }
    }

    /**
     * Fills panel 5 with six label and combo pairs; mixer and port lists come from AudioDevices,
     * and the fixed rate, size, channel and format lists come from rates[i - 2].
     */
    private void buildSoundTab() {
        String[][] rates = new String[][]{{"44100", "22050", "16000", "11025", "8000"}, {"16", "8"}, {"Stereo", "Mono"}, {"ogg", "wav"}};
        String[] labels = new String[]{"Mixer", "Port", "Sample Rate", "Sample Size", "Channel", "Format"};
        String[] noMixer = new String[]{"No Mixer Detected"};
        String[] noPort = new String[]{"No Port Detected"};
        this.tabPanels[5].setLayout(null);
        this.tabPanels[5].setVisible(false);
        JLabel[] labelArray = new JLabel[6];

        // Each pair sits 45 pixels below the previous one, with the label at 20 + i*45 and the box
        // at 40 + i*45; for example Sample Rate (i = 2) has its label at y 110 and its box at y
        // 130.
        for (int i = 0; i < 6; i++) {
            labelArray[i] = new JLabel(labels[i]);
            if (i == 1) {
                // Without ports or mixers, a single placeholder item is shown and the matching
                // audioAvailable flag is cleared, so soundOptions for that box can only be 0.
                if (AudioDevices.hasPorts) {
                    this.audioBoxes[1] = new JComboBox(AudioDevices.getPorts());
                } else {
                    audioAvailable[1] = false;
                    this.audioBoxes[1] = new JComboBox(noPort);
                }
            }

            if (i == 0) {
                if (AudioDevices.hasMixers) {
                    this.audioBoxes[0] = new JComboBox(AudioDevices.getMixers());
                } else {
                    audioAvailable[0] = false;
                    this.audioBoxes[0] = new JComboBox(noMixer);
                }
            }

            if (i > 1) {
                this.audioBoxes[i] = new JComboBox(rates[i - 2]);
            }

            labelArray[i].setSize(80, 20);
            this.audioBoxes[i].setSize(180, 20);
            labelArray[i].setLocation(20, 20 + i * 45);
            this.audioBoxes[i].setLocation(20, 40 + i * 45);
            this.tabPanels[5].add(labelArray[i]);
            this.tabPanels[5].add(this.audioBoxes[i]);
        }

        // OS Default state is stored as 1 or 0 in soundOptions[6].
        this.osDefaultBox = new JCheckBox("OS Default");
        this.osDefaultBox.addActionListener(this);
        this.osDefaultBox.setOpaque(false);
        this.osDefaultBox.setSize(100, 20);
        this.osDefaultBox.setLocation(210, 40);
        this.tabPanels[5].add(this.osDefaultBox);
    }

    /**
     * Loads icons opt0.gif through opt5.gif, creates the six null-layout panels with titled
     * borders and then fills them; the builders assume every panel already exists.
     */
    private void buildTabs() {
        this.tabs = new JTabbedPane();

        for (int i = 0; i < this.tabCount; i++) {
            this.tabIcons[i] = IconLoader.loadIcon("icon", "opt" + i + ".gif", this);
        }

        String[] labels = new String[]{"Animation Properties", "Frame Properties", "Hot Keys", "Save Option", "Usage", "Sound"};

        for (int i = 0; i < this.tabCount; i++) {
            this.tabPanels[i] = new JPanel(null);
            this.tabPanels[i].setBackground(backgroundColor);
            this.tabPanels[i].setPreferredSize(new Dimension(330, 160));
            this.tabPanels[i].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(labels[i]), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        }

        this.buildAnimationTab();
        this.buildSoundTab();
        this.addTabs();
    }

    /**
     * Puts panels 0..4 into the tabbed pane with mnemonic keys 1..5; showDialog calls it again
     * when returning to the all-tabs page, because a panel shown alone was moved out of the tabbed
     * pane into the content panel.
     */
    private void addTabs() {
        this.tabs.addTab("Animation", this.tabIcons[0], this.tabPanels[0], "Animation");
        this.tabs.setMnemonicAt(0, '1');
        this.tabs.addTab("Frame", this.tabIcons[1], this.tabPanels[1], "Frame");
        this.tabs.setMnemonicAt(1, '2');
        this.tabs.addTab("Hot Keys", this.tabIcons[2], this.tabPanels[2], "Hot Keys");
        this.tabs.setMnemonicAt(2, '3');
        this.tabs.addTab("Encode", this.tabIcons[3], this.tabPanels[3], "Encode");
        this.tabs.setMnemonicAt(3, '4');
        this.tabs.addTab("Usage", this.tabIcons[4], this.tabPanels[4], "Usage");
        this.tabs.setMnemonicAt(4, '5');
    }

    /**
     * Keeps the anchor grid and position combo in step with Enable Position; it is called directly
     * after programmatic selection, because setSelected does not fire an action event.
     */
    private void updateStampControls() {
        if (this.optionBoxes[4].isSelected()) {
            this.stampPanel.setVisible(true);
            this.stampPositionBox.setEnabled(true);
        } else {
            this.stampPanel.setVisible(false);
            this.stampPositionBox.setEnabled(false);
        }
    }

    /**
     * On the frame page, true shows the X/Y offset controls and hides the Frame Image caption and
     * save mode box; false does the reverse.
     */
    private void setOffsetVisible(boolean visible) {
        for (int i = 0; i < 2; i++) {
            this.offsetLabels[i].setVisible(visible);
            this.offsetSpinners[i].setVisible(visible);
        }

        this.offsetLabels[2].setVisible(!visible);
        this.optimizeBox.setVisible(!visible);
    }

    /**
     * Sound mode and sync sound can be changed only when the editor reports sound is loaded
     * (frame.hasSound).
     */
    protected final void configureSoundControls() {
        if (this.frame.hasSound) {
            this.soundModeBox.setEnabled(true);
            this.optionBoxes[3].setEnabled(true);
        } else {
            this.soundModeBox.setEnabled(false);
            this.optionBoxes[3].setEnabled(false);
        }
    }

    /**
     * Shows the dialog for a page: 0 animation properties, 1 frame properties,
     * 2 default properties with all tabs.
     */
    protected final void showDialog(boolean hotKeysEnabled, int stampIndex) {
        // Base index into animationOptions for loop count, transparency and direction: 0 for the
        // animation page, 6 for the defaults page, so the defaults occupy slots 6, 7 and 8.
        int qualityIndex = 0;
        this.optimizeBox.setSelectedIndex(animationOptions[15]);
        // The defaults page loads every tab's values; a negative animationOptions[14] means
        // anchoring is off and resets the combo to Top Left.
        if (stampIndex == 2) {
            this.dialog.setTitle("Set Default Properties");
            this.setStampControlsVisible(true);
            if (animationOptions[14] >= 0) {
                this.selectedStamp = animationOptions[14];
                this.optionBoxes[4].setSelected(true);
                this.stampPositionBox.setSelectedIndex(this.selectedStamp);
            } else {
                this.optionBoxes[4].setSelected(false);
                this.stampPositionBox.setSelectedIndex(0);
            }

            // saveOptions[11] is used directly as an array index, so it must be 0 or 1.
            this.gifOrSwfButtons[saveOptions[11]].setSelected(true);
            if (saveOptions[12] == 1) {
                this.ignoreNonCurrentBox.setSelected(true);
            } else {
                this.ignoreNonCurrentBox.setSelected(false);
            }

            // Needed because setSelected on box 4 above does not trigger actionPerformed.
            this.updateStampControls();
            if (saveOptions[13] > 0) {
                this.lockedFrameBoxes[0].setSelected(true);
            } else {
                this.lockedFrameBoxes[0].setSelected(false);
            }

            if (saveOptions[14] > 0) {
                this.lockedFrameBoxes[1].setSelected(true);
            } else {
                this.lockedFrameBoxes[1].setSelected(false);
            }

            // Each stored index must lie within its box's item count; a box showing the no-device
            // placeholder has only index 0.
            for (int i2 = 0; i2 < 6; i2++) {
                this.audioBoxes[i2].setSelectedIndex(soundOptions[i2]);
            }

            if (soundOptions[6] == 1) {
                this.osDefaultBox.setSelected(true);
            } else {
                this.osDefaultBox.setSelected(false);
            }
        } else {
            // Anchor controls appear only on the defaults page.
            this.setStampControlsVisible(false);
        }

        // The frame page reads the current frame's properties: [0] delay, [1] disposal, [2] and
        // [3] X and Y offsets.
        if (stampIndex == 1) {
            this.dialog.setTitle("Set Frame Properties");
            this.disposalBox.setSelectedIndex(this.frame.currentFrame.properties[1]);
            this.frameDelaySpinner.setValue(this.frame.currentFrame.properties[0]);
            this.setOffsetVisible(true);
            this.offsetSpinners[0].configure(this.frame.currentFrame.properties[2], 0, canvasSize[0], 1);
            this.offsetSpinners[1].configure(this.frame.currentFrame.properties[3], 0, canvasSize[1], 1);
        } else {
            this.setOffsetVisible(false);
        }

        // Animation and defaults pages share the loop, transparency and direction controls, but
        // use different background colour slots: backgroundColors[0] for the animation page and
        // [1] for defaults.
        if (stampIndex == 0 || stampIndex == 2) {
            this.frame.fillColor = backgroundColors[0];
            if (stampIndex == 2) {
                // saveOptions[10] selects png (0) or jpeg (1); setQualityVisible is called here
                // because setSelected fires no action event.
                this.formatButtons[saveOptions[10]].setSelected(true);
                if (this.formatButtons[0].isSelected()) {
                    this.setQualityVisible(0, true);
                } else {
                    this.setQualityVisible(1, true);
                }

                this.frame.fillColor = backgroundColors[1];
                // default options are stored after the animation options
                qualityIndex = 6;
                this.qualityValue = saveOptions[9];
                this.qualitySlider.setValue(this.qualityValue);
                // Clears the preview buffer and repaints the compressed preview so it reflects the
                // loaded quality.
                ImageFills.clearRegion(this.previewGraphics, 140, 140);
                this.previewPanels[1].repaint();
            }

            // A stored count of 0 means loop forever; for example 5 unchecks Loop Forever and
            // enables the spinner showing 5.
            if (animationOptions[qualityIndex] == 0) {
                this.optionBoxes[0].setSelected(true);
                this.loopCountSpinner.setEnabled(false);
            } else {
                this.optionBoxes[0].setSelected(false);
                this.loopCountSpinner.setValue(animationOptions[qualityIndex]);
                this.loopCountSpinner.setEnabled(true);
            }

            if (animationOptions[qualityIndex + 1] == 1) {
                this.optionBoxes[1].setSelected(true);
            } else {
                this.optionBoxes[1].setSelected(false);
            }

            this.directionBox.setSelectedIndex(animationOptions[qualityIndex + 2]);
        }

        // The animation page shows the current frame's delay, read-only while Frame Delay stays
        // checked, and loads sound mode and sync from animationOptions[3] and [4].
        if (stampIndex == 0) {
            this.dialog.setTitle("Set Animation Properties");
            this.optionBoxes[2].setSelected(true);
            this.animationDelaySpinner.setValue(this.frame.currentFrame.properties[0]);
            this.animationDelaySpinner.setEnabled(false);
            this.delayPanel.setVisible(true);
            this.soundModeBox.setSelectedIndex(animationOptions[3]);
            if (animationOptions[4] == 1) {
                this.optionBoxes[3].setSelected(true);
            } else {
                this.optionBoxes[3].setSelected(false);
            }

            if (this.frame.hasSound) {
                this.soundIconLabel.setVisible(true);
            }

            this.configureSoundControls();
        } else {
            this.delayPanel.setVisible(false);
        }

        // Swaps the centre component only when the page changes; for example going from page 2 to
        // page 1 removes the tabbed pane and shows panel 1 alone, and going back from 1 to 2
        // removes panel 1 and rebuilds the tabs through addTabs.
        if (stampIndex != this.currentTab) {
            if (this.currentTab == 2) {
                this.contentPanel.remove(this.tabs);
                this.contentPanel.add(this.tabPanels[stampIndex], "Center");
            } else {
                this.contentPanel.remove(this.tabPanels[this.currentTab]);
                if (stampIndex == 2) {
                    this.addTabs();
                    this.contentPanel.add(this.tabs, "Center");
                } else {
                    this.contentPanel.add(this.tabPanels[stampIndex], "Center");
                }
            }

            this.contentPanel.repaint();
            this.currentTab = stampIndex;
        }

        // Blocks here, because the dialog is modal, until OK or Cancel hides it.
        this.dialog.setVisible(true);
    }

    /**
     * Shows or hides the divider, the Frame Anchor caption, the grid, the position combo and
     * Enable Position as one group.
     */
    private void setStampControlsVisible(boolean visible) {
        this.separator.setVisible(visible);
        this.frameAnchorLabels[1].setVisible(visible);
        this.stampPanel.setVisible(visible);
        this.stampPositionBox.setVisible(visible);
        this.optionBoxes[4].setVisible(visible);
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        // Ignores values sent while the slider is still being dragged, so quality, its label and
        // the costly compressed preview update once on release.
        if (event.getSource() instanceof JSlider) {
            JSlider source = (JSlider) event.getSource();
            int value = source.getValue();
            if (source == this.qualitySlider && !this.qualitySlider.getValueIsAdjusting()) {
                this.qualityValue = value;
                this.qualityValueLabel.setText(value + "");
                this.previewPanels[1].repaint();
            }
        }
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.loadSoundButton) {
            this.frame.loadSoundFile();
        }

        if (event.getSource() == this.formatButtons[0]) {
            this.setQualityVisible(0, this.formatButtons[0].isSelected());
        }

        if (event.getSource() == this.formatButtons[1]) {
            this.setQualityVisible(1, this.formatButtons[1].isSelected());
        }

        if (event.getSource() == this.hotKeyBox) {
            this.hotKeyDescription.setText(this.hotKeyDescriptions[this.hotKeyBox.getSelectedIndex()]);
        }

        if (event.getSource() == this.okButton) {
            // Same base as in showDialog: 0 for the animation page, 6 for defaults.
            int base = 0;
            animationOptions[15] = this.optimizeBox.getSelectedIndex();
            // The frame page stores delay and disposal in animationOptions[9] and [10], passes
            // them with the offsets to the editor and raises all three dirty flags.
            if (this.currentTab == 1) {
                Integer delay = (Integer) this.frameDelaySpinner.getValue();
                animationOptions[9] = delay;
                animationOptions[10] = this.disposalBox.getSelectedIndex();
                int xOffset = (Integer) this.offsetSpinners[0].getValue();
                int yOffset = (Integer) this.offsetSpinners[1].getValue();
                this.frame.updateFrameTiming(animationOptions[9], animationOptions[10], xOffset, yOffset);
                dirtyFlags[2] = true;
                dirtyFlags[1] = true;
                dirtyFlags[0] = true;
            }

            // The defaults page stores -1 when anchoring is off, otherwise the combo's anchor
            // index.
            if (this.currentTab == 2) {
                base = 6;
                if (this.optionBoxes[4].isSelected()) {
                    animationOptions[14] = this.stampPositionBox.getSelectedIndex();
                } else {
                    animationOptions[14] = -1;
                }

                // dirtyFlags[1] is raised when quality or format differs from the stored value;
                // for example a stored jpeg (1) with png now selected raises it.
                if (saveOptions[9] != this.qualityValue) {
                    dirtyFlags[1] = true;
                }

                saveOptions[9] = this.qualityValue;
                if (this.formatButtons[0].isSelected() && saveOptions[10] == 1) {
                    dirtyFlags[1] = true;
                }

                if (this.formatButtons[1].isSelected() && saveOptions[10] == 0) {
                    dirtyFlags[1] = true;
                }

                if (this.formatButtons[0].isSelected()) {
                    saveOptions[10] = 0;
                } else {
                    saveOptions[10] = 1;
                }

                if (this.gifOrSwfButtons[0].isSelected()) {
                    saveOptions[11] = 0;
                } else {
                    saveOptions[11] = 1;
                }

                if (this.ignoreNonCurrentBox.isSelected()) {
                    saveOptions[12] = 1;
                } else {
                    saveOptions[12] = 0;
                }

                if (this.lockedFrameBoxes[0].isSelected()) {
                    saveOptions[13] = 1;
                } else {
                    saveOptions[13] = 0;
                }

                if (this.lockedFrameBoxes[1].isSelected()) {
                    saveOptions[14] = 1;
                } else {
                    saveOptions[14] = 0;
                }

                // Copies each sound combo's index into soundOptions[0..5] in box order.
                for (int i = 0; i < 6; ++i) {
                    soundOptions[i] = this.audioBoxes[i].getSelectedIndex();
                }

                if (this.osDefaultBox.isSelected()) {
                    soundOptions[6] = 1;
                } else {
                    soundOptions[6] = 0;
                }
            }

            // Loop Forever stores 0, otherwise the spinner count; with Transparent off, the
            // editor's fillColor becomes the default background (backgroundColors[1]) or, on the
            // animation page, both bgColor and backgroundColors[0].
            if (this.currentTab == 0 || this.currentTab == 2) {
                if (this.optionBoxes[0].isSelected()) {
                    animationOptions[base] = 0;
                } else {
                    Integer loopCount = (Integer) this.loopCountSpinner.getValue();
                    animationOptions[base] = loopCount;
                }

                if (this.optionBoxes[1].isSelected()) {
                    animationOptions[base + 1] = 1;
                } else {
                    animationOptions[base + 1] = 0;
                    if (this.currentTab == 2) {
                        backgroundColors[1] = this.frame.fillColor;
                    } else {
                        backgroundColors[0] = this.frame.bgColor = this.frame.fillColor;
                    }
                }

                if (this.currentTab == 0) {
                    animationOptions[3] = this.soundModeBox.getSelectedIndex();
                    if (this.optionBoxes[3].isSelected()) {
                        animationOptions[4] = 1;
                    } else {
                        animationOptions[4] = 0;
                    }

                    // The delay spinner's value is applied to the editor only when Frame Delay is
                    // unchecked.
                    if (!this.optionBoxes[2].isSelected()) {
                        int frameDelay = (Integer) this.animationDelaySpinner.getValue();
                        this.frame.setFrameDelay(frameDelay);
                    }

                    dirtyFlags[2] = true;
                    dirtyFlags[1] = true;
                    dirtyFlags[0] = true;
                }

                animationOptions[base + 2] = this.directionBox.getSelectedIndex();
            }

            // Repaints the editor canvas and hides the dialog, which lets showDialog return.
            this.frame.canvas.repaint();
            this.dialog.setVisible(false);
        }

        // Transparency changes what the swatch shows, so it is repainted.
        if (event.getSource() == this.optionBoxes[1]) {
            this.previewLabel.repaint();
        }

        // Loop Forever on disables the loop count spinner; off enables it.
        if (event.getSource() == this.optionBoxes[0]) {
            if (this.optionBoxes[0].isSelected()) {
                this.loopCountSpinner.setEnabled(false);
            } else {
                this.loopCountSpinner.setEnabled(true);
            }
        }

        if (event.getSource() == this.optionBoxes[2]) {
            if (this.optionBoxes[2].isSelected()) {
                this.animationDelaySpinner.setEnabled(false);
            } else {
                this.animationDelaySpinner.setEnabled(true);
            }
        }

        // Turning Sync Sound on shows a notice that frame speed follows the sound length when
        // saving.
        if (event.getSource() == this.optionBoxes[3] && this.optionBoxes[3].isSelected()) {
            JOptionPane.showMessageDialog(null, "The frame speed will be adjusted based on sound duration when saving with sound.", "Frame speed Changes.", JOptionPane.INFORMATION_MESSAGE);
        }

        if (event.getSource() == this.optionBoxes[4]) {
            this.updateStampControls();
        }

        if (event.getSource() == this.cancelButton) {
            this.dialog.setVisible(false);
        }

        // Combo and grid stay in sync: a grid click sets the combo index, which fires this
        // listener again through the combo branch with the same anchor, and the loop stops at the
        // first matching button.
        if (event.getSource() == this.stampPositionBox) {
            this.selectedStamp = this.stampPositionBox.getSelectedIndex();
            this.stampPanel.repaint();
        }

        for (int i = 0; i < 9; i++) {
            if (event.getSource() == this.stampButtons[i]) {
                this.selectedStamp = i;
                this.stampPositionBox.setSelectedIndex(this.selectedStamp);
                this.stampPanel.repaint();
                break;
            }
        }
    }

    /**
     * Draws the encode preview: the first frame (or a test pattern when there are no frames),
     * re-encoded at the chosen quality when it is below 100.
     */
    static void renderPreview(AnimationOptionsDialog options) {
        // With frames present, the first frame image is scaled from the full canvas size down to
        // 140x140; otherwise nested blue, red and green squares give a test pattern.
        if (AnimationEditor.frameList.size() > 0) {
            options.previewGraphics.drawImage(FrameStore.images[0], 0, 0, 140, 140, 0, 0, canvasSize[0], canvasSize[1], null);
        } else {
            options.previewGraphics.setColor(Color.blue);
            options.previewGraphics.fillRect(0, 0, 140, 140);
            options.previewGraphics.setColor(Color.red);
            options.previewGraphics.fillRect(20, 20, 100, 100);
            options.previewGraphics.setColor(Color.green);
            options.previewGraphics.fillRect(40, 40, 60, 60);
        }

        // The quality maps to a fraction, for example 75 becomes 0.75F; the compressed bytes are
        // decoded and drawn over the buffer at its origin.
        if (options.qualityValue < 100) {
            byte[] encoded = IconLoader.compressImage(options.previewImage, options.qualityValue / 100.0F);
            BufferedImage image = IconLoader.readImage(encoded);
            options.previewGraphics.drawImage(image, 0, 0, null);
        }
    }
}
