/*
 * Runs one modal dialog that does four jobs, chosen by the mode passed to showDialog: 0 inserts a
 * blank frame, 1 creates a new blank image, 2 resizes all frames and 3 duplicates frames. Three
 * panels sit at the same spot in a layered pane, and showDialog shows only the requested one,
 * seeds its controls and snapshots their state before opening the dialog. actionPerformed handles
 * OK by copying the chosen values into shared arrays such as imageSize, resizeParams or
 * duplicateParams and then calling the editor. It handles Cancel by restoring the snapshot.
 * stateChanged and linkAspect keep each width and height spinner pair tied to aspectRatio while
 * that pair's aspect box is ticked.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrameOptionsDialog implements CanvasListener, Palette, Constants, ActionListener, ChangeListener {
   private AnimationEditor editor;
   private JDialog dialog;
   /**
    * Index 0 holds the size and background controls, 1 the resize controls and 2 the duplicate
    * controls; buildLayout also uses each index as the panel's layer number.
    */
   private JPanel[] panels = new JPanel[3];
   /**
    * Order matches backgroundNames, so a button's index is the value backgroundType stores for it.
    */
   private JRadioButton[] backgroundButtons = new JRadioButton[6];
   /**
    * Order is By Size, By Percentage, By Zoom Size, Use Preset; updateResizeMode and the OK branch
    * for mode 2 rely on these indexes.
    */
   private JRadioButton[] resizeModeButtons = new JRadioButton[4];
   private JComboBox resamplingBox;
   private JComboBox presetBox;
   /**
    * Indexes 0-1 are width and height of a new image, 2-3 width and height for resizing, and 4 the
    * resize percentage.
    */
   private BoundedIntSpinner[] sizeSpinners = new BoundedIntSpinner[5];
   /**
    * Index 0 keeps the aspect ratio of spinners 0-1, 1 is the Maximum Size box, and 2 keeps the
    * aspect ratio of spinners 2-3.
    */
   private JCheckBox[] checkBoxes = new JCheckBox[3];
   private JPanel contentPanel;
   private JPanel sizePanel;
   private JButton okButton;
   private JButton cancelButton;
   /**
    * Result size of an OK in modes 1 and 2; it is computed there and read nowhere else.
    */
   private int newWidth;
   private int newHeight;
   /**
    * Index 0 to 5 into backgroundButtons; it is set when a background button fires and restored
    * from savedFrameState[4] on Cancel.
    */
   protected int backgroundType = 0;
   /**
    * Width divided by height, shared by both spinner pairs; it is reseeded each time the dialog
    * opens and each time an aspect box is ticked.
    */
   private double aspectRatio = 1.3333333333333333D;
   /**
    * Set only by showDialog; it decides which branch OK and Cancel take.
    */
   private int mode;
   // 0-1: size, 2: aspect ratio checked, 3: maximum size checked, 4: background type, 5-6: size before maximum size
   private int[] savedFrameState = new int[7];
   // 0: resampling index, 1: aspect ratio checked, 2: resize mode
   private int[] savedResizeState = new int[3];
   /**
    * Text of the percent spinner's editor when the dialog opened, written back on Cancel.
    */
   private String savedPercent;
   /**
    * Lower bounds for width (index 0) and height (index 1), used by every size spinner.
    */
   private int[] minSize = new int[]{10, 10};
   private int dialogWidth = 320;
   private JPanel backgroundPanel;
   /**
    * Index 0 is the base frame, 1 the end frame and 2 the frame count; OK copies them into
    * duplicateParams in this order.
    */
   private BoundedIntSpinner[] duplicateSpinners = new BoundedIntSpinner[3];
   /**
    * Pixel sizes of the resize presets, paired by index with presetHeights and chosen by
    * presetBox's selected index.
    */
   private int[] presetWidths = new int[]{188, 557, 120};
   private int[] presetHeights = new int[]{284, 745, 140};

   /**
    * All three panels must exist before buildLayout adds panels[0..2] to the layered pane. The
    * dialog is modal to the editor, so showDialog's setVisible(true) blocks until OK or Cancel
    * hides it.
    */
   public FrameOptionsDialog(AnimationEditor editor) {
      this.dialog = new JDialog(editor, true);
      this.editor = editor;
      this.buildNewFramePanel();
      this.buildResizePanel();
      this.buildDuplicatePanel();
      this.buildLayout();
   }

   /**
    * Places three label and spinner rows 25 pixels apart on a null layout. Each spinner also
    * reports to stateChanged, where none of them matches a branch.
    */
   private void buildDuplicatePanel() {
      String[] captions = new String[]{"Base Frame:", "End Frame", "# Frames:"};
      JLabel[] labels = new JLabel[captions.length];
      this.panels[2] = new JPanel(null);
      this.panels[2].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Duplicate Multiple Frames"), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
      this.panels[2].setBounds(0, 0, 270, 260);
      this.panels[2].setLocation(5, 10);

      for(int index = 0; index < 3; ++index) {
         labels[index] = new JLabel(captions[index]);
         labels[index].setOpaque(false);
         labels[index].setSize(100, 20);
         labels[index].setLocation(20, 30 + index * 25);
         this.panels[2].add(labels[index]);
         this.duplicateSpinners[index] = new BoundedIntSpinner();
         this.duplicateSpinners[index].addChangeListener(this);
         this.duplicateSpinners[index].setOpaque(false);
         this.duplicateSpinners[index].setSize(60, 20);
         this.duplicateSpinners[index].setLocation(130, 30 + index * 25);
         this.panels[2].add(this.duplicateSpinners[index]);
      }

      // The end-frame row is hidden, but its spinner still holds a value that OK copies into
      // duplicateParams[1]; showDialog seeds it with the base frame.
      labels[1].setVisible(false);
      this.duplicateSpinners[1].setVisible(false);
   }

   /**
    * Places the resampling choice, four mode radios, width and height spinners, percent spinner,
    * aspect box and preset list at fixed coordinates on a null layout. updateResizeMode later
    * enables only the controls the chosen mode reads.
    */
   private void buildResizePanel() {
      String[] resamplingNames = new String[]{"Bicubic", "Bilinear", "Nearest Neighbor"};
      String[] presetNames = new String[]{"iPhone 1.96 x 2.95 in", "iPad 5.8 x 7.76 in"};
      String[] captions = new String[]{"Rows", "Columns", "Width", "Height", "%"};
      JLabel[] labels = new JLabel[captions.length];
      this.panels[1] = new JPanel(null);
      this.panels[1].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Image Size"), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
      this.panels[1].setBounds(0, 0, 270, 260);
      this.panels[1].setLocation(5, 10);
      JLabel resamplingLabel;
      (resamplingLabel = new JLabel("Resampling")).setSize(100, 20);
      resamplingLabel.setLocation(40, 30);
      this.resamplingBox = new JComboBox(resamplingNames);
      this.resamplingBox.setSize(120, controlHeights[1][controlSizeIndex[0]]);
      this.resamplingBox.setLocation(120, 30);
      this.presetBox = new JComboBox(presetNames);
      this.presetBox.setSize(180, controlHeights[1][controlSizeIndex[0]]);
      this.presetBox.setLocation(10, 220);
      this.panels[1].add(resamplingLabel);
      this.panels[1].add(this.resamplingBox);
      this.panels[1].add(this.presetBox);
      ButtonGroup group = new ButtonGroup();
      String[] modeNames = new String[]{"By Size", "By Percentage", "By Zoom Size", "Use Preset"};

      for(int index = 0; index < 4; ++index) {
         this.resizeModeButtons[index] = new JRadioButton();
         this.resizeModeButtons[index].setText(modeNames[index]);
         this.resizeModeButtons[index].setOpaque(false);
         this.resizeModeButtons[index].setBounds(0, 0, 100, 20);
         this.resizeModeButtons[index].addActionListener(this);
         this.panels[1].add(this.resizeModeButtons[index]);
         group.add(this.resizeModeButtons[index]);
      }

      this.resizeModeButtons[0].setLocation(30, 120);
      this.resizeModeButtons[1].setLocation(140, 120);
      this.resizeModeButtons[2].setLocation(30, 90);
      this.resizeModeButtons[3].setLocation(140, 90);
      // By Size is the default, which matches the percent spinner starting out disabled.
      this.resizeModeButtons[0].setSelected(true);
      this.sizeSpinners[2] = new BoundedIntSpinner(200, this.minSize[0], maxImageSize[0], 1);
      this.sizeSpinners[3] = new BoundedIntSpinner(200, this.minSize[1], maxImageSize[1], 1);
      // The percent runs from 1 to 200 and starts at 100, so a percentage resize can at most
      // double the image.
      this.sizeSpinners[4] = new BoundedIntSpinner(100, 1, 200, 1);
      this.sizeSpinners[4].setEnabled(false);

      for(int index = 2; index < 5; ++index) {
         this.sizeSpinners[index].addChangeListener(this);
         this.sizeSpinners[index].setSize(60, controlHeights[1][controlSizeIndex[0]]);
      }

      // Only the Width, Height and % labels (indexes 2 to 4) are added to the panel.
      for(int index = 0; index < captions.length; ++index) {
         labels[index] = new JLabel(captions[index]);
         if (index < 5) {
            labels[index].setSize(60, 20);
         } else {
            labels[index].setSize(15, 20);
         }

         if (index > 1) {
            this.panels[1].add(labels[index]);
         }
      }

      labels[2].setLocation(10, 160);
      labels[3].setLocation(10, 190);
      labels[4].setLocation(240, 150);
      this.sizeSpinners[2].setLocation(60, 160);
      this.sizeSpinners[3].setLocation(60, 190);
      this.panels[1].add(this.sizeSpinners[2]);
      this.panels[1].add(this.sizeSpinners[3]);
      this.sizeSpinners[4].setLocation(200, 170);
      this.panels[1].add(this.sizeSpinners[4]);
      this.checkBoxes[2] = new JCheckBox("Perserve Aspect Ratio", true);
      this.checkBoxes[2].setLocation(30, 60);
      this.checkBoxes[2].addActionListener(this);
      this.checkBoxes[2].setOpaque(false);
      this.checkBoxes[2].setSize(180, 15);
      this.panels[1].add(this.checkBoxes[2]);
      JLabel pixelsLabel;
      (pixelsLabel = new JLabel("Pixels")).setSize(60, 20);
      pixelsLabel.setLocation(130, 170);
      this.panels[1].add(pixelsLabel);
   }

   /**
    * Stacks the size panel and the background panel vertically in panels[0], with 10-pixel gaps.
    * The size panel holds spinners 0-1 and checkboxes 0-1; the background panel holds six radio
    * buttons in two columns of three.
    */
   private void buildNewFramePanel() {
      String[] backgroundNames = new String[]{"White", "Texture", "Gradient", "Transparent", "Foreground Color", "Background Color"};
      this.panels[0] = new JPanel();
      this.panels[0].setLayout(new BoxLayout(this.panels[0], BoxLayout.Y_AXIS));
      this.panels[0].setLocation(10, 14);
      String[] sizeNames = new String[]{"Width", "Height"};
      JLabel[] labels = new JLabel[2];
      this.sizePanel = new JPanel(null);
      this.sizePanel.setOpaque(false);
      this.sizePanel.setPreferredSize(new Dimension(260, 130));
      this.backgroundPanel = new JPanel(null);
      this.backgroundPanel.setOpaque(false);
      Archive.setFixedSize(this.backgroundPanel, new Dimension(this.dialogWidth - 10, 130));
      this.backgroundPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Background"), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
      this.sizePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Image Size"), BorderFactory.createEmptyBorder(1, 1, 1, 1)));

      for(int index = 0; index < sizeNames.length; ++index) {
         labels[index] = new JLabel(sizeNames[index]);
         labels[index].setBounds(0, 0, 80, 20);
         labels[index].setLocation(15, 55 + index * 30);
         this.sizePanel.add(labels[index]);
      }

      this.sizeSpinners[0] = new BoundedIntSpinner(200, this.minSize[0], maxImageSize[0], 1);
      this.sizeSpinners[1] = new BoundedIntSpinner(200, this.minSize[1], maxImageSize[1], 1);
      // Default new image size; showDialog seeds spinners 0-1 from these slots, and OK in mode 1
      // overwrites them.
      this.savedFrameState[0] = 200;
      this.savedFrameState[1] = 200;

      int index;
      for(index = 0; index < 2; ++index) {
         this.sizeSpinners[index].addChangeListener(this);
      }

      for(index = 0; index < 2; ++index) {
         this.sizeSpinners[index].setBounds(0, 0, 60, controlHeights[1][controlSizeIndex[0]]);
         this.sizeSpinners[index].setLocation(60, 60 + index * 30);
         this.sizePanel.add(this.sizeSpinners[index]);
      }

      JLabel pixelsLabel;
      (pixelsLabel = new JLabel("Pixels")).setBounds(0, 0, 60, 20);
      pixelsLabel.setLocation(140, 65);
      this.sizePanel.add(pixelsLabel);

      // Box 0 sits above the spinners and box 1 to the right of the height spinner.
      for(int boxIndex = 0; boxIndex < 2; ++boxIndex) {
         if (boxIndex == 0) {
            this.checkBoxes[0] = new JCheckBox("Perserve Aspect  Ratio", true);
         } else {
            this.checkBoxes[1] = new JCheckBox("Maximum Size", false);
         }

         this.checkBoxes[boxIndex].addActionListener(this);
         this.checkBoxes[boxIndex].setOpaque(false);
         this.checkBoxes[boxIndex].setSize(200, 15);
         if (boxIndex == 0) {
            this.checkBoxes[0].setLocation(20, 30);
         } else {
            this.checkBoxes[1].setLocation(140, 90);
         }

         this.sizePanel.add(this.checkBoxes[boxIndex]);
      }

      ButtonGroup group = new ButtonGroup();

      // Buttons 0-2 form the left column and 3-5 the right, each row 25 pixels lower; button 0
      // starts selected to match backgroundType's initial 0.
      for(int buttonIndex = 0; buttonIndex < 6; ++buttonIndex) {
         this.backgroundButtons[buttonIndex] = new JRadioButton();
         this.backgroundButtons[buttonIndex].setOpaque(false);
         if (buttonIndex == 0) {
            this.backgroundButtons[0].setSelected(true);
         }

         this.backgroundButtons[buttonIndex].setText(backgroundNames[buttonIndex]);
         this.backgroundButtons[buttonIndex].addActionListener(this);
         this.backgroundPanel.add(this.backgroundButtons[buttonIndex]);
         if (buttonIndex < 3) {
            if (buttonIndex == 2) {
               this.backgroundButtons[2].setSize(120, 30);
            } else {
               this.backgroundButtons[buttonIndex].setBounds(0, 0, 80, 30);
            }

            this.backgroundButtons[buttonIndex].setLocation(10, 25 + buttonIndex * 25);
         } else {
            this.backgroundButtons[buttonIndex].setBounds(0, 0, 160, 30);
            this.backgroundButtons[buttonIndex].setLocation(100, 25 + (buttonIndex - 3) * 25);
         }

         group.add(this.backgroundButtons[buttonIndex]);
      }

      this.panels[0].add(Box.createRigidArea(new Dimension(0, 10)));
      this.sizePanel.setAlignmentX(0.5F);
      this.panels[0].add(this.sizePanel);
      this.panels[0].add(Box.createRigidArea(new Dimension(0, 10)));
      this.panels[0].add(this.backgroundPanel);
      this.panels[0].add(Box.createRigidArea(new Dimension(0, 10)));
   }

   /**
    * The panels overlap at the same position, each on its own layer (0 to 2), and showDialog hides
    * all but one. OK and Cancel sit below them.
    */
   private void buildLayout() {
      this.okButton = new JButton("OK");
      this.cancelButton = new JButton("Cancel");
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout())).setOpaque(false);
      buttonPanel.add(this.okButton);
      buttonPanel.add(this.cancelButton);
      JLayeredPane layeredPane;
      (layeredPane = new JLayeredPane()).setOpaque(false);

      int index;
      for(index = 0; index < 3; ++index) {
         this.panels[index].setOpaque(false);
         layeredPane.add(this.panels[index], new Integer(index));
      }

      // Places the 290-pixel-wide dialog about centred horizontally; showDialog later resizes it
      // for each mode.
      this.dialog.setLocation(screenWidth / 2 - 150, 200);
      this.dialog.setSize(new Dimension(290, 340));
      this.contentPanel = new JPanel();
      this.contentPanel.setBackground(backgroundColor);
      this.contentPanel.setBorder(BorderFactory.createRaisedBevelBorder());
      this.contentPanel.setLayout(new BorderLayout());
      this.contentPanel.add(layeredPane, "Center");
      this.contentPanel.add(buttonPanel, "South");
      this.dialog.setResizable(false);
      this.dialog.setContentPane(this.contentPanel);
   }

   // Updates the paired size spinner so that width and height keep the current aspect ratio.
   private void linkAspect(int source) {
      int target = 0;
      int linkedValue = 1;
      // Sources 0 and 2 are width spinners and 1 and 3 height spinners; the target is the other
      // spinner of the same pair.
      if (source == 0) {
         target = 1;
      }

      if (source == 1) {
         target = 0;
      }

      if (source == 2) {
         target = 3;
      }

      if (source == 3) {
         target = 2;
      }

      // Muting the target makes stateChanged ignore the change event from setting it below, so the
      // target does not link back and overwrite the source.
      this.sizeSpinners[target].setAcceptsChanges(false);
      Integer value = (Integer)this.sizeSpinners[source].getValue();
      if (source == 0 || source == 2) {
         // Width to height divides by the ratio and truncates: width 400 at ratio 4/3 gives height
         // 300.
         linkedValue = (int)((double)value.intValue() / this.aspectRatio);
         // When the linked height would pass its maximum, the height is clamped and the source's
         // upper bound drops to its current value, so the width cannot grow further;
         // resetSpinnerBounds undoes this when the aspect box is unticked.
         if (linkedValue > maxImageSize[1]) {
            linkedValue = maxImageSize[1];
            this.sizeSpinners[source].configure(value.intValue(), this.minSize[0], value.intValue(), 1);
            this.sizeSpinners[source].setValue(value.intValue());
         }

         // A height below the minimum likewise raises the source's lower bound to its current
         // value.
         if (linkedValue < this.minSize[1]) {
            linkedValue = this.minSize[1];
            this.sizeSpinners[source].configure(value.intValue(), value.intValue(), maxImageSize[0], 1);
            this.sizeSpinners[source].setValue(value.intValue());
         }
      }

      if (source == 1 || source == 3) {
         // Height to width multiplies by the ratio: height 300 at ratio 4/3 gives width 400.
         linkedValue = (int)((double)value.intValue() * this.aspectRatio);
         // Same clamping as for widths, with the axes swapped.
         if (linkedValue > maxImageSize[0]) {
            linkedValue = maxImageSize[0];
            this.sizeSpinners[source].configure(value.intValue(), this.minSize[1], value.intValue(), 1);
            this.sizeSpinners[source].setValue(value.intValue());
         }

         if (linkedValue < this.minSize[0]) {
            linkedValue = this.minSize[0];
            this.sizeSpinners[source].configure(value.intValue(), value.intValue(), maxImageSize[1], 1);
            this.sizeSpinners[source].setValue(value.intValue());
         }
      }

      this.sizeSpinners[target].setValue(linkedValue);
      // The target is re-enabled only after its value is set, so later edits made directly on the
      // target link again.
      this.sizeSpinners[target].setAcceptsChanges(true);
   }

   /**
    * Links a pair only when its aspect box is ticked and the changed spinner is not muted by a
    * running linkAspect; events from the percent and duplicate spinners match no branch.
    */
   @Override
   public final void stateChanged(ChangeEvent event) {
      if (this.checkBoxes[0].isSelected()) {
         if (event.getSource() == this.sizeSpinners[0] && this.sizeSpinners[0].acceptsChanges) {
            this.linkAspect(0);
         }

         if (event.getSource() == this.sizeSpinners[1] && this.sizeSpinners[1].acceptsChanges) {
            this.linkAspect(1);
         }
      }

      if (this.checkBoxes[2].isSelected()) {
         if (event.getSource() == this.sizeSpinners[2] && this.sizeSpinners[2].acceptsChanges) {
            this.linkAspect(2);
         }

         if (event.getSource() == this.sizeSpinners[3] && this.sizeSpinners[3].acceptsChanges) {
            this.linkAspect(3);
         }
      }

   }

   /**
    * Enables only the inputs the chosen mode reads: 0 the width and height spinners and aspect
    * box, 1 the percent spinner, 2 nothing because the size comes from the zoom, 3 the preset list
    * and aspect box.
    */
   private void updateResizeMode(int resizeMode) {
      if (resizeMode == 0) {
         this.sizeSpinners[4].setEnabled(false);
         this.sizeSpinners[2].setEnabled(true);
         this.sizeSpinners[3].setEnabled(true);
         this.checkBoxes[2].setEnabled(true);
         this.presetBox.setEnabled(false);
      }

      if (resizeMode == 1) {
         this.sizeSpinners[4].setEnabled(true);
         this.sizeSpinners[2].setEnabled(false);
         this.sizeSpinners[3].setEnabled(false);
         this.checkBoxes[2].setEnabled(false);
         this.presetBox.setEnabled(false);
      }

      if (resizeMode == 2) {
         this.sizeSpinners[4].setEnabled(false);
         this.sizeSpinners[2].setEnabled(false);
         this.sizeSpinners[3].setEnabled(false);
         this.checkBoxes[2].setEnabled(false);
         this.presetBox.setEnabled(false);
      }

      if (resizeMode == 3) {
         this.sizeSpinners[4].setEnabled(false);
         this.sizeSpinners[2].setEnabled(false);
         this.sizeSpinners[3].setEnabled(false);
         // In preset mode the aspect box is cleared on entry; ticking it makes OK fit the current
         // image inside the preset instead of taking the preset size as it is.
         this.checkBoxes[2].setEnabled(true);
         this.checkBoxes[2].setSelected(false);
         this.presetBox.setEnabled(true);
      }

   }

   /**
    * Dispatches on the event source: first OK and Cancel by mode, then the background radios, the
    * resize radios and the three checkboxes. A Cancel event runs on through those loops and
    * matches none of them.
    */
   @Override
   public final void actionPerformed(ActionEvent event) {
      int index;
      if (event.getSource() == this.okButton) {
         if (this.mode != 3) {
            if (this.mode == 0) {
               this.editor.insertBlankFrame();
            }

            if (this.mode == 1) {
               // Mode 1 reads the new size, passes it through scaleToFit if it exceeds
               // maxImageSize, and publishes it in imageSize before createNewImage.
               this.editor.prepareNewImage();
               this.newWidth = (Integer)this.sizeSpinners[0].getValue();
               this.newHeight = (Integer)this.sizeSpinners[1].getValue();
               if (this.newWidth > maxImageSize[0] || this.newHeight > maxImageSize[1]) {
                  Dimension fitted = DrawingUtils.scaleToFit(this.newWidth, this.newHeight, maxImageSize[0], maxImageSize[1]);
                  this.newWidth = fitted.width;
                  this.newHeight = fitted.height;
               }

               imageSize[0] = this.newWidth;
               imageSize[1] = this.newHeight;
               // Saved so the next showDialog seeds spinners 0-1 with this size.
               this.savedFrameState[0] = this.newWidth;
               this.savedFrameState[1] = this.newHeight;
               this.editor.createNewImage();
            }

            // Only one of the four mode branches below runs, because the radios share one button
            // group.
            if (this.mode == 2) {
               if (this.resizeModeButtons[0].isSelected()) {
                  this.newWidth = (Integer)this.sizeSpinners[2].getValue();
                  this.newHeight = (Integer)this.sizeSpinners[3].getValue();
               }

               if (this.resizeModeButtons[1].isSelected()) {
                  JSpinner.DefaultEditor spinnerEditor;
                  // The editor's text is parsed rather than the spinner value, so a typed but
                  // uncommitted number still counts; 50 on a 640x480 image gives 320x240.
                  String text = (spinnerEditor = (JSpinner.DefaultEditor)this.sizeSpinners[4].getEditor()).getTextField().getText();
                  double scale;
                  scale = Double.parseDouble(text) / 100.0D;
                  this.newWidth = (int)(scale * (double)imageSize[0]);
                  this.newHeight = (int)(scale * (double)imageSize[1]);
               }

               if (this.resizeModeButtons[2].isSelected()) {
                  // Zoom size multiplies the current size by the editor zoom, so 200x100 at zoom
                  // 2.0 gives 400x200; resetZoom is called after the resize.
                  this.newWidth = (int)((double)imageSize[0] * this.editor.zoom);
                  this.newHeight = (int)((double)imageSize[1] * this.editor.zoom);
               }

               if (this.resizeModeButtons[3].isSelected()) {
                  int presetIndex = this.presetBox.getSelectedIndex();
                  // With the aspect box ticked, the current image is fitted inside the preset box;
                  // otherwise the preset size is used as it is, and the ratio may change.
                  if (this.checkBoxes[2].isSelected()) {
                     Dimension fitted = DrawingUtils.scaleToFit(imageSize[0], imageSize[1], this.presetWidths[presetIndex], this.presetHeights[presetIndex]);
                     this.newWidth = fitted.width;
                     this.newHeight = fitted.height;
                  } else {
                     this.newWidth = this.presetWidths[presetIndex];
                     this.newHeight = this.presetHeights[presetIndex];
                  }
                  // Cleared after use, which matches the state updateResizeMode sets when preset
                  // mode is chosen.
                  this.checkBoxes[2].setSelected(false);
               }

               // The result of every mode passes through scaleToFit against maxImageSize when
               // either side is too large.
               if (this.newWidth > maxImageSize[0] || this.newHeight > maxImageSize[1]) {
                  Dimension fitted = DrawingUtils.scaleToFit(this.newWidth, this.newHeight, maxImageSize[0], maxImageSize[1]);
                  this.newWidth = fitted.width;
                  this.newHeight = fitted.height;
               }

               // resizeParams carries width, height and the resampling index (0 Bicubic, 1
               // Bilinear, 2 Nearest Neighbor) to resizeFrames.
               resizeParams[0] = this.newWidth;
               resizeParams[1] = this.newHeight;
               resizeParams[2] = this.resamplingBox.getSelectedIndex();
               resizeParams[3] = 0;
               this.editor.resizeFrames(30);
               if (this.resizeModeButtons[2].isSelected()) {
                  this.editor.resetZoom();
               }
            }

            this.dialog.setVisible(false);
            // Both modified flags are set after any OK in modes 0 to 2.
            modifiedFlags[1] = true;
            modifiedFlags[0] = true;
            return;
         }

         // Mode 3 copies base frame, end frame and count into duplicateParams, then hides the
         // dialog and calls duplicateFrames.
         for(index = 0; index < 3; ++index) {
            Integer value = (Integer)this.duplicateSpinners[index].getValue();
            duplicateParams[index] = value;
         }

         this.dialog.setVisible(false);
         this.editor.duplicateFrames(1);
         return;
      }

      // Cancel puts the controls back to the snapshot showDialog took, so edits made while the
      // dialog was open do not carry into the next open.
      if (event.getSource() == this.cancelButton) {
         if (this.mode == 3) {
            this.dialog.setVisible(false);
            return;
         }

         if (this.mode < 2) {
            if (this.savedFrameState[2] == 1) {
               this.checkBoxes[0].setSelected(true);
            } else {
               this.checkBoxes[0].setSelected(false);
            }

            // Maximum Size ticked at open meant spinners 0-1 were disabled, so that enabled state
            // is restored along with the box.
            if (this.savedFrameState[3] == 1) {
               this.sizeSpinners[0].setEnabled(false);
               this.sizeSpinners[1].setEnabled(false);
               this.checkBoxes[1].setSelected(true);
            } else {
               this.sizeSpinners[0].setEnabled(true);
               this.sizeSpinners[1].setEnabled(true);
               this.checkBoxes[1].setSelected(false);
            }

            // Only the text fields get the saved size; the spinner values are set again from
            // savedFrameState when showDialog configures them on the next open.
            this.backgroundType = this.savedFrameState[4];
            this.backgroundButtons[this.backgroundType].setSelected(true);
            ((JSpinner.DefaultEditor)this.sizeSpinners[0].getEditor()).getTextField().setText(this.savedFrameState[0] + "");
            ((JSpinner.DefaultEditor)this.sizeSpinners[1].getEditor()).getTextField().setText(this.savedFrameState[1] + "");
         }

         // The resize state goes back through updateResizeMode, so the enabled controls match the
         // restored radio.
         if (this.mode == 2) {
            this.resamplingBox.setSelectedIndex(this.savedResizeState[0]);
            if (this.savedResizeState[1] == 1) {
               this.checkBoxes[2].setSelected(true);
            } else {
               this.checkBoxes[2].setSelected(false);
            }

            this.resizeModeButtons[this.savedResizeState[2]].setSelected(true);
            this.updateResizeMode(this.savedResizeState[2]);
            ((JSpinner.DefaultEditor)this.sizeSpinners[4].getEditor()).getTextField().setText(this.savedPercent);
         }

         if (this.mode < 3 || this.mode == 5) {
            this.dialog.setVisible(false);
         }
      }

      // A background radio records its index in backgroundType.
      for(index = 0; index < 6; ++index) {
         if (event.getSource() == this.backgroundButtons[index]) {
            this.backgroundButtons[index].setSelected(true);
            this.backgroundType = index;
            break;
         }
      }

      // A resize radio only changes which inputs are enabled; the size itself is read on OK.
      for(index = 0; index < 4; ++index) {
         if (event.getSource() == this.resizeModeButtons[index]) {
            this.updateResizeMode(index);
            break;
         }
      }

      for(index = 0; index < 3; ++index) {
         if (event.getSource() == this.checkBoxes[index]) {
            this.checkBoxes[index].setSelected(this.checkBoxes[index].isSelected());
            if (index == 0) {
               if (!this.checkBoxes[0].isSelected()) {
                  // Unticking an aspect box restores the full spinner ranges that linkAspect may
                  // have narrowed.
                  this.resetSpinnerBounds(0);
               } else {
                  // Ticking it makes the current pair the ratio to keep, so 300x200 gives 1.5.
                  Integer width = (Integer)this.sizeSpinners[0].getValue();
                  Integer height = (Integer)this.sizeSpinners[1].getValue();
                  this.aspectRatio = (double)width.intValue() / (double)height.intValue();
               }
            }

            if (index == 2) {
               if (!this.checkBoxes[2].isSelected()) {
                  this.resetSpinnerBounds(2);
               } else {
                  Integer width = (Integer)this.sizeSpinners[2].getValue();
                  Integer height = (Integer)this.sizeSpinners[3].getValue();
                  this.aspectRatio = (double)width.intValue() / (double)height.intValue();
               }
            }

            // The Maximum Size box swaps spinners 0-1 between the maximum and the saved size, and
            // nothing after it applies.
            if (index == 1) {
               this.applyMaximumSize();
               return;
            }

            break;
         }
      }

   }

   // Restores the full value range of a width/height spinner pair once the aspect ratio is no longer kept.
   private void resetSpinnerBounds(int first) {
      // first is 0 or 2, so offset 0 is a width spinner (minSize[0] to maxImageSize[0]) and offset
      // 1 a height spinner (minSize[1] to maxImageSize[1]); each keeps its current value.
      for(int offset = 0; offset < 2; ++offset) {
         Integer value = (Integer)this.sizeSpinners[offset + first].getValue();
         if (offset + first != 0 && offset + first != 2) {
            this.sizeSpinners[offset + first].configure(value.intValue(), this.minSize[1], maxImageSize[offset], 1);
         } else {
            this.sizeSpinners[offset + first].configure(value.intValue(), this.minSize[0], maxImageSize[offset], 1);
         }
      }

   }

   /**
    * While Maximum Size is ticked, sets spinners 0-1 to maxImageSize and locks them along with the
    * aspect box. When it is unticked, brings back the size in slots 5-6 and unlocks them.
    * showDialog also calls this to match the spinners to the box on open.
    */
   private void applyMaximumSize() {
      if (this.checkBoxes[1].isSelected()) {
         // Slots 5-6 keep the size from before the maximum, so a later untick restores it.
         this.savedFrameState[5] = (Integer)this.sizeSpinners[0].getValue();
         this.savedFrameState[6] = (Integer)this.sizeSpinners[1].getValue();
         this.sizeSpinners[0].setValue(maxImageSize[0]);
         this.sizeSpinners[0].setValue(maxImageSize[0]);
         this.sizeSpinners[1].setValue(maxImageSize[1]);
         // The shown text is written too, so the displayed numbers match the maximum.
         this.sizeSpinners[0].textField.setText(maxImageSize[0] + "");
         this.sizeSpinners[1].textField.setText(maxImageSize[1] + "");
         this.checkBoxes[0].setEnabled(false);
         this.sizeSpinners[0].setEnabled(false);
         this.sizeSpinners[1].setEnabled(false);
         return;
      }

      // The saved size is shrunk into the current limits before reuse.
      if (this.savedFrameState[5] > maxImageSize[0] || this.savedFrameState[6] > maxImageSize[1]) {
         Dimension fitted = DrawingUtils.scaleToFit(this.savedFrameState[5], this.savedFrameState[6], maxImageSize[0], maxImageSize[1]);
         this.savedFrameState[5] = fitted.width;
         this.savedFrameState[6] = fitted.height;
      }

      // The restored size also becomes the ratio that is kept from now on, set first so the
      // linked spinners follow it.
      this.aspectRatio = (double)this.savedFrameState[5] / (double)this.savedFrameState[6];
      this.sizeSpinners[0].setValue(this.savedFrameState[5]);
      this.sizeSpinners[1].setValue(this.savedFrameState[6]);
      this.checkBoxes[0].setEnabled(true);
      this.sizeSpinners[0].setEnabled(true);
      this.sizeSpinners[1].setEnabled(true);
   }

   /**
    * Opening must go through here, because it sets mode and seeds the controls that OK and Cancel
    * read. panelIndex picks the one visible panel. showSizePanel false gives the compact
    * insert-frame layout without the size controls.
    */
   protected final void showDialog(int mode, int panelIndex, boolean showSizePanel) {
      this.mode = mode;

      for(int index = 0; index < 3; ++index) {
         this.panels[index].setVisible(false);
      }

      this.panels[panelIndex].setVisible(true);
      this.cancelButton.setVisible(true);
      if (this.mode == 3) {
         this.dialog.setTitle("Duplicate Multiple Frames");
         // Base and end frame start at the editor's first selected frame and the count at 4; the
         // frame spinners' bounds follow the current frame count, so 10 frames allow 0 to 9.
         duplicateParams[1] = duplicateParams[0] = this.editor.selectedFrames[0];
         duplicateParams[2] = 4;
         int frameCount = frames.size();
         this.duplicateSpinners[0].configure(duplicateParams[0], 0, frameCount - 1, 1);
         this.duplicateSpinners[1].configure(duplicateParams[1], 0, frameCount - 1, 1);
         // The count is limited to 4 through 50.
         this.duplicateSpinners[2].configure(4, 4, 50, 1);
         this.dialog.setVisible(true);
      } else {
         if (showSizePanel) {
            this.sizePanel.setVisible(true);
            if (this.mode == 2) {
               this.dialog.setTitle("Resize Animation Frames");
               this.sizePanel.setPreferredSize(new Dimension(260, 130));
               this.panels[0].setBounds(0, 0, 280, 260);
               this.dialog.setSize(new Dimension(290, 340));
               // At zoom 1.0 the zoom-size mode would give back the current size, so its radio is
               // disabled.
               if (this.editor.zoom == 1.0D) {
                  this.resizeModeButtons[2].setEnabled(false);
               } else {
                  this.resizeModeButtons[2].setEnabled(true);
               }
            }

            if (this.mode == 1) {
               this.dialog.setTitle("New Blank Frame");
               this.sizePanel.setPreferredSize(new Dimension(260, 80));
               this.panels[0].setBounds(0, 0, this.dialogWidth - 10, 320);
               this.dialog.setSize(new Dimension(this.dialogWidth, 400));
            }
         } else {
            this.dialog.setTitle("Insert Blank Frame");
            this.sizePanel.setVisible(false);
            this.panels[0].setBounds(0, 0, 280, 160);
            this.dialog.setSize(new Dimension(290, 220));
         }

         // Inserting a frame seeds and snapshots the same controls, so its Cancel puts back its own
         // background choice.
         if (this.mode < 2) {
            // The saved size is fitted into maxImageSize so that the seeded values lie within the
            // bounds configured next.
            if (this.savedFrameState[0] > maxImageSize[0] || this.savedFrameState[1] > maxImageSize[1]) {
               Dimension fitted = DrawingUtils.scaleToFit(this.savedFrameState[0], this.savedFrameState[1], maxImageSize[0], maxImageSize[1]);
               this.savedFrameState[0] = fitted.width;
               this.savedFrameState[1] = fitted.height;
            }

            this.sizeSpinners[0].configure(this.savedFrameState[0], this.minSize[0], maxImageSize[0], 1);
            this.sizeSpinners[1].configure(this.savedFrameState[1], this.minSize[1], maxImageSize[1], 1);
            // Slots 5-6 start equal to the saved size, so applyMaximumSize below restores that
            // size when Maximum Size is unticked.
            this.savedFrameState[5] = this.savedFrameState[0];
            this.savedFrameState[6] = this.savedFrameState[1];
            this.aspectRatio = (double)this.savedFrameState[0] / (double)this.savedFrameState[1];
            // A zero ratio falls back to 1, so linkAspect never divides by zero.
            if (this.aspectRatio == 0.0D) {
               this.aspectRatio = 1.0D;
            }

            // Snapshot for Cancel: aspect box, Maximum Size box and background choice.
            if (this.checkBoxes[0].isSelected()) {
               this.savedFrameState[2] = 1;
            } else {
               this.savedFrameState[2] = 0;
            }

            if (this.checkBoxes[1].isSelected()) {
               this.savedFrameState[3] = 1;
            } else {
               this.savedFrameState[3] = 0;
            }

            this.savedFrameState[4] = this.backgroundType;
            // Applied last, so the spinners show either the maximum or the saved size, in line
            // with the Maximum Size box.
            this.applyMaximumSize();
         }

         if (this.mode == 2) {
            // The resize spinners start at the canvas image size, and the ratio kept is that
            // image's ratio.
            this.sizeSpinners[2].configure(this.editor.canvas.imageWidth, this.minSize[0], maxImageSize[0], 1);
            this.sizeSpinners[3].configure(this.editor.canvas.imageHeight, this.minSize[1], maxImageSize[1], 1);
            this.aspectRatio = (double)this.editor.canvas.imageWidth / (double)this.editor.canvas.imageHeight;
            if (this.aspectRatio == 0.0D) {
               this.aspectRatio = 1.0D;
            }

            this.sizeSpinners[2].setValue(new Integer(this.editor.canvas.imageWidth));
            this.sizeSpinners[3].setValue(new Integer(this.editor.canvas.imageHeight));
            // Snapshot for Cancel: resampling index, aspect box, chosen radio and the percent
            // text.
            this.savedResizeState[0] = this.resamplingBox.getSelectedIndex();
            if (this.checkBoxes[2].isSelected()) {
               this.savedResizeState[1] = 1;
            } else {
               this.savedResizeState[1] = 0;
            }

            for(int index = 0; index < 4; ++index) {
               if (this.resizeModeButtons[index].isSelected()) {
                  this.savedResizeState[2] = index;
                  this.updateResizeMode(index);
                  break;
               }
            }

            this.savedPercent = ((JSpinner.DefaultEditor)this.sizeSpinners[4].getEditor()).getTextField().getText();
         }

         // The dialog is modal, so this call returns once OK or Cancel hides it.
         this.dialog.setVisible(true);
      }
   }
}
