/*
 * Builds the tool options strip: three rows of controls stacked in a layered pane, of which
 * showRow keeps one visible, and turns user input into values in the shared toolSettings array, in
 * editor.strokeOptions, or into calls to editor.applySetting. The constructor stores the editor
 * and calls buildUi, which creates six sliders, the font, color and blend combos, the option
 * checkbox, the swatch and indicator labels and four stroke icon menus. setMode and showRow then
 * call updateControls to show or hide controls for the current mode, and configureSliders loads a
 * tool's saved values into the sliders. The updatingSliders flag gates stateChanged so that values
 * set by code are not sent back to the editor. hoverCells, cellFlags and cellWidth are shared with
 * SwatchBar, which reads them while painting.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that includes method logic and a user interface for tweaking editor
 * tools and options. Dynamically changes the user interface according to the
 * current tool, and recognizes all action events related to the buttons and
 * components a user interacts with.
 */
public final class ToolOptionsPanel extends JPanel implements Palette, UiResources,
                                                              ActionListener,
                                                              ItemListener,
                                                              ChangeListener,
                                                              ListSelectionListener {
  /** Serial version UID */
  private static final long serialVersionUID = 42L;
  
  /** Whether slider changes are forwarded to the editor */
  private boolean updatingSliders;

  /** Reference back to the AnimationEditor object */
  AnimationEditor editor;

  /** The current tool mode */
  private int mode;

  /** The dropdown for selecting the blend mode */
  private JComboBox blendCombo;
  
  /** The dropdown for selecting a font */
  private JComboBox fontCombo;
  
  /** The dropdown color list with choices for selecting a color */
  private JComboBox colorCombo;

  /** Layered pane holding the row panels */
  private JLayeredPane layers;

  /** Hovered cell indices, -1 when none */
  int[] hoverCells;
  
  /**
   * Three entries, each set to 0 by buildUi.
   */
  int[] chosenCells;
  
  /** Cells drawn highlighted on the swatch bar */
  boolean[] cellFlags;
  
  /** Width of one swatch bar cell */
  int cellWidth;

  /** The pull down icon menus */
  private PopupIconPanel[] iconButtons;

  /** Option checkbox whose meaning depends on the current mode */
  private JCheckBox shadowCheck;

  /** The swatch bar and the indicator label */
  JLabel[] previewLabels = new JLabel[2];
  
  /** JPanels used to group up JComponents for each row */
  private JPanel[] rowPanels = new JPanel[3];
  
  /** The panel that contains the tiny sliders and their text */
  private SliderField[] sliderRows = new SliderField[6];
  
  /** Default JTextField values */
  private String[] defaultValueTexts = {
                           "100", "25",
                           "0", "25", "0",
                           "8"};
  
  /** The most inner JSlider for each slider control */
  private JSlider[] sliders = new JSlider[6];
  
  /** Each of the minimum slider values */
  private static int[] sliderMinimums = {
                                            1, 1, 1, 1, -3, 2
                                        };
  /** Each of the maximum slider values */
  private static int[] sliderMaximums = {
                                            100, 100, 100, 100, 4, 100
                                        };
  /** Each of the slider's default values */                                      
  private static int[] sliderDefaults = {
                                            100, 25, 1,
                                            20, 1, 1
                                        };
  /** Every JTextField displaying individual slider values */
  JTextField[] valueFields = new JTextField[6];
  
  /**
   * MouseOver Labels / Strings
   */
  String[][] styleOptions = {{"Bold", "Italics", "Underline"},
                                    {"Align Left", "Align Center",
                                     "Align Right"},
                                    {"Outline", "Filled",
                                     "Filled With Outline"},
                                     {"Circle", "Square"}
  };

  /** Descriptions for each slider control */
  private String[] sliderLabels = {"Alpha", "Stroke Size", "Space", "Arc Size",
                                   "Shape Size", "Tolerance %", "Zoom In",
                                   "Zomm Out"};
  
  /**
   * MouseOver Labels / Strings
   */
  private String[][] shapeOptions = {{"Circle", "Square", ""},
                                    {"Outline", "Filled",
                                     "Filled With Outline"}                                      
  };

  /**
   * One flag per group, all false at start.
   */
  boolean[] groupEnabled = {false, false, false};
  
  /** Tool tips for each icon */
  private String[] groupTooltips = {
                                    "End-Cap Style", "Line Style", "Arrow Line",
                                    "Join Style"
                                   };

  /** Popup menus of the icon buttons */
  private JPopupMenu[] popupMenus = new JPopupMenu[4];
  
  /** The pull-down menu panel for holding the stroke icons */
  private JPanel iconRow;

  /** Blend mode names, grouped */
  private static String[][] blendModeNames = {
                                {"Normal", "Average", "Stamp",
                                 "Overlay", "Soft Light",
                                 "Hard Light", "Pin Light",
                                 "Interpolation", "Soft Dodge","Soft Burn"},
                                {"Reflect", "Glow", "Freeze", "Heat"},
                                {"Multiply", "Darken", "Color Burn",
                                 "Inverse Burn","Subtractive"},
                                {"Screen", "Lighten", "Color Dodge",
                                 "Inverse Dodge", "Additive"},
                                {"Difference", "Negation", "Exclusion"},
                                {"Red", "Green", "Blue"},
                                {"Hue", "Saturation", "Color","Lumniosity"},
                                {"XOR"}
                                        };

  /** Menu names for each icon menu */
  private String[][] menuNames =
          {{"Cap_Butt", "Cap_Round", "Cap_Squared"},
          {"Solid", "Dashes", "Dash Dot Dash", "Dash Dot Dot", "Dot ...."},
          {"Flat", "Right Arrow", "Left Arrow", "Both Arrows"},
          {"Join_Miter", "Join_Bevel", "Join_Round"}};

  /** Items of the icon menus */
  private JMenuItem[][] menuItems = new JMenuItem[4][];
  
  /** Color selections */
  private String[] gradientNames = new String[13];

  /** Icons of the icon menu items */
  private ImageIcon[][] menuIcons;
  
  /**
   * Constructor
   */
  public ToolOptionsPanel(AnimationEditor editor) {
    String[] fontSizes = {"8", "10", "20"};
    layers = new JLayeredPane();
    // These arrays are allocated before buildUi runs, because buildUi writes hoverCells, cellFlags
    // and chosenCells, and buildIconMenus fills menuItems, iconButtons, menuIcons and popupMenus;
    // hoverCells has four entries, of which SwatchBar reads only the first.
    hoverCells = new int[4];
    chosenCells = new int[3];
    cellFlags = new boolean[3];
    menuItems = new JMenuItem[4][];
    IconLoader.loadIcon("icon", "arrow0.gif", this).getImage();
    iconButtons = new PopupIconPanel[4];
    menuIcons = new ImageIcon[4][];
    popupMenus = new JPopupMenu[4];
    // editor must be set before the next lines: fontCombo takes its items from editor.fonts, and
    // buildUi reads editor.backupImage and, through showRow, editor.drawMode.
    this.editor = editor;
    fontCombo = new JComboBox(editor.fonts);
    buildUi();
  }

  /**
   * Stores the checkbox state in the setting of the current mode, or
   * applies a choice from one of the icon menus
   */
  public final void actionPerformed(ActionEvent e) {
    // The checkbox stores 1 when ticked and 0 when cleared, in the slot for the current mode: mode
    // 32 uses index 15, 30 uses 21, 29 uses 16, 0 uses 23 and every other mode 10. updateControls
    // reads the same slots back to set the tick, so both mappings must change together.
    if (e.getSource() == shadowCheck) {
      if (shadowCheck.isSelected()) {
        if (mode == 32) {
          toolSettings[15] = 1;
        } else if (mode == 30) {
          toolSettings[21] = 1;
        } else if (mode == 29) {
          toolSettings[16] = 1;
        } else if (mode == 0) {
          toolSettings[23] = 1;
        } else {
          toolSettings[10] = 1;
        }
      } else {
        if (mode == 32) {
          toolSettings[15] = 0;
        } else if (mode == 30) {
          toolSettings[21] = 0;
        } else if (mode == 29) {
          toolSettings[16] = 0;
        } else if (mode == 0) {
          toolSettings[23] = 0;
        } else {
          toolSettings[10] = 0;
        }
      }
      return;
    }

    // check against icon menus
    for (int i = 0; i < 4; i++) {
      // A menu item records its position j as the stroke option for its group i and shows its icon
      // on that group's button; for example, picking the second line-style item, Dashes, sets
      // editor.strokeOptions[1] to 1.
      for (int j = 0; j < menuNames[i].length; j++) {
        if (e.getSource() == menuItems[i][j]) {
          iconButtons[i].setExtraIcon(menuIcons[i][j]);
          editor.strokeOptions[i] = j;
          return;
        }
      }
    }
  }

  /**
   * Adjusts the visible controls of the first row for the current mode
   *
   */
  private void updateControls(int variant) {
    // Nothing is changed while row 0 is hidden, so a later showRow(0) is what brings these
    // controls up to date. Each call starts from a base state, slider rows 0 to 2 shown and rows 3
    // and 4 hidden, and the mode checks below switch parts on or off from there.
    if (rowPanels[0].isVisible()) {
      for (int i = 0; i < 3; i++) {
        sliderRows[i].setControlsVisible(true);
      }

      sliderRows[3].setControlsVisible(false);
      sliderRows[4].setControlsVisible(false);

      // updatingSliders is cleared around each range change because JSlider pulls its value into a
      // new range and fires a change event, which stateChanged would otherwise send to the editor
      // as if the user had moved it. Slider 2 is reset to its default 1 to 100 range first so a
      // narrower range set for an earlier mode does not linger.
      updatingSliders = false;
      sliders[2].setMinimum(sliderMinimums[2]);
      sliders[2].setMaximum(sliderMaximums[2]);
      updatingSliders = true;
      
      // Tweak for the Smear tool
      if (mode == 24) {
        updatingSliders = false;
        sliders[2].setMinimum(1);
        sliders[2].setMaximum(10);
        updatingSliders = true;
      }

      if (mode == 0) {
        blendCombo.setVisible(true);
      } else {
        blendCombo.setVisible(false);
      }

      // The third style tooltip group is filled from shapeOptions: modes 2, 8, 9, 22 and 23 get
      // Circle, Square and an empty third entry, all other modes the outline and fill choices.
      for (int i = 0; i < styleOptions[2].length; ++i) {
        if (mode == 2 || mode == 22
            || mode == 8 || mode == 9 || mode == 23) {
          styleOptions[2][i] = shapeOptions[0][i];
        } else {
          styleOptions[2][i] = shapeOptions[1][i];
        }
      }

      // The checkbox is shown for modes 0, 10 to 20, 29, 30 and 32, and its tooltip and tick come
      // from the mode's own toolSettings slot, the same slot actionPerformed writes.
      if ((mode > 9 && mode <= 20) || mode == 32 || mode == 29
        || mode == 30 || mode == 0) {
        shadowCheck.setVisible(true);
        
        if (mode == 32) {
          shadowCheck.setToolTipText("Bucket Fill");

          if (toolSettings[15] > 0) {
            shadowCheck.setSelected(true);
          } else {
            shadowCheck.setSelected(false);
          }
        } else if (mode == 29) {
          if (toolSettings[16] > 0) {
            shadowCheck.setSelected(true);
          } else {
            shadowCheck.setSelected(false);
          }

          shadowCheck.setToolTipText("Colored");
        } else if (mode == 30) {
          shadowCheck.setToolTipText("Center Tip");

          if (toolSettings[21] > 0) {
            shadowCheck.setSelected(true);
          } else {
            shadowCheck.setSelected(false);
          }
        } else {
          if (mode == 0) {
            shadowCheck.setToolTipText("Background");
          } else {
            shadowCheck.setToolTipText("Shadow");
          }

          // Mode 0 keeps its Background flag at index 23, while modes 10 to 20 share the Shadow
          // flag at index 10.
          if (toolSettings[mode == 0 ? 23 : 10] > 0) {
            shadowCheck.setSelected(true);
          } else {
            shadowCheck.setSelected(false);
          }
        }
      } else {
        shadowCheck.setVisible(false);
      }

      // Both variants the callers pass, 0 and 1, take this branch and are handled alike here; the
      // icon row starts hidden and is shown again below only for modes 10 to 20.
      if (variant == 0 || variant == 1) {
        iconRow.setVisible(false);
        // Adding the indicator label again, though it is already in row 0, moves it to the end of
        // the row, after the icon row.
        rowPanels[0].add(previewLabels[1]);

        if ((mode >= 13 && mode <= 19) || mode == 10
            || mode == 2 || mode == 22
            || mode == 8 || mode == 9 || mode == 20
            || mode == 23) {
          previewLabels[1].setVisible(true);
        } else {
          previewLabels[1].setVisible(false);
        }

        if ((mode >= 10 && mode <= 19) || mode == 20) {
          iconRow.setVisible(true);
        }

        // Each following check hides slider rows the mode does not use; a later check can show a
        // row again, as the 16 to 19 range does for slider 2 and modes 20 and 30 do for slider 4.
        if (mode == 32 || mode == 31) {
          sliderRows[0].setControlsVisible(false);
          sliderRows[1].setControlsVisible(false);
        }

        if (mode == 7) {
          sliderRows[0].setControlsVisible(false);
          sliderRows[2].setControlsVisible(false);
        }

        if (mode == 22 || mode == 35 || mode == 24) {
          sliderRows[0].setControlsVisible(false);
        }

        if (mode == 8 || mode == 9 || mode == 23) {
          sliderRows[0].setControlsVisible(false);
          sliderRows[2].setControlsVisible(false);
        }

        if (mode == 30 || mode == 1) {
          sliderRows[1].setControlsVisible(false);
          sliderRows[2].setControlsVisible(false);
        }

        // Modes 16 to 19 reuse slider 2 as a count with range 3 to 20, while the other modes from
        // 10 to 20 hide it.
        if (mode > 9 && mode <= 20) {
          if (mode >= 16 && mode <= 19) {
            updatingSliders = false;
            sliders[2].setMinimum(3);
            sliders[2].setMaximum(20);
            updatingSliders = true;
            sliderRows[2].setControlsVisible(true);
          } else {
            sliderRows[2].setControlsVisible(false);
          }

          // Within modes 10 to 20, the arrow button (index 2) appears only for modes 11 and 12,
          // and the join button (index 3) only for 14 and 16 to 20.
          if (mode > 9 && mode < 13) {
            iconButtons[3].setVisible(false);
            if (mode == 10) {
              iconButtons[2].setVisible(false);
            } else {
              iconButtons[2].setVisible(true);
            }
          } else {
            iconButtons[2].setVisible(false);
            if (mode == 15 || mode == 13) {
              iconButtons[3].setVisible(false);
            } else {
              iconButtons[3].setVisible(true);
            }
          }
        }

        if (mode == 15 || mode == 17 || mode == 29) {
          sliderRows[3].setControlsVisible(true);
        }

        if (mode == 101) {
          sliderRows[1].setControlsVisible(false);
          sliderRows[2].setControlsVisible(false);
          iconButtons[0].setVisible(true);
        }

        // Slider 4 shows a zoom factor in these modes
        if (mode == 20 || mode == 30) {
          // In modes 20 and 30 slider 4 shows a zoom step loaded from toolSettings[13], and slider
          // row 4 takes the place of row 2. updatingSliders is true here, so a change to the
          // slider's value is also sent to editor.applySetting.
          setSliderValue(4, toolSettings[13]);
          sliderRows[2].setControlsVisible(false);
          sliderRows[4].setControlsVisible(true);
        }
      }
    }
  }

  /**
   * Show desired configuration
   */
  protected final void showRow(int row) {
    // row must be 0, 1 or 2. Every row is hidden first, so exactly one stays visible.
    for (int i = 0; i < 3; i++) {
      rowPanels[i].setVisible(false);
    }

    rowPanels[row].setVisible(true);

    if (row == 0) {
      // Row 0 is refreshed for the editor's drawMode, passing variant 1 for mode 12 and 0
      // otherwise; the other rows get no per-mode update.
      if (editor.drawMode == 12) {
        updateControls(1);
      } else {
        updateControls(0);
      }

      rowPanels[0].repaint();
    }
  }

  /**
   * Flattens the groups into one list with a separator entry between groups.
   */
  private static Vector buildItems(String[][] groups) {
    // A separator string goes before every group that follows one which added an item, so the
    // blend groups of 10, 4, 5, 5, 3, 3, 4 and 1 names become 42 entries with separators at
    // indices 10, 15, 21, 27, 31, 35 and 40. itemStateChanged relies on those positions.
    boolean addSeparator = false;
    Vector items = new Vector();

    for (int i = 0; i < groups.length; i++) {
      if (addSeparator) {
        items.addElement("SEPARATOR");
      }

      for (int j = 0; j < groups[i].length; j++) {
        items.addElement(groups[i][j]);
        addSeparator = true;
      }
    }

    return items;
  }

  /**
   * Constructs the user interface
   */
  private void buildUi() {
    // -1 marks "no selection" for every entry of hoverCells.
    int v;
    
    for (v = 0; v < 4; v++) {
      hoverCells[v] = -1;
    }

    for (v = 0; v < 3; v++) {
      cellFlags[v] = false;
      chosenCells[v] = 0;
    }

    // The swatch image is split into three equal cells by integer division, so a 152-pixel image
    // gives cells 50 wide and the last 2 pixels fall in no cell; SwatchBar multiplies cell indices
    // by this width.
    cellWidth = editor.backupImage.getWidth(null) / 3;

    for (v = 0; v < 3; v++) {
      rowPanels[v] = new JPanel();
      rowPanels[v].setOpaque(false);

     
      // Rows 0 and 1 are 500 by 25, and row 2, which holds only the color combo, is 160 by 25.
      if(v<2){
      if(v==0){
    	  Archive.setFixedSize(rowPanels[0],new Dimension(500,25));
      }
      if(v==1){
          Archive.setFixedSize(rowPanels[1],new Dimension(500,25));
      }
      }
      else{
      Archive.setFixedSize(rowPanels[2],new Dimension(160, 25));
      }
      rowPanels[v].setLayout(new BoxLayout(rowPanels[v], BoxLayout.LINE_AXIS));
      rowPanels[v].add(Box.createRigidArea(new Dimension(5, 0)));
    }
    
    // Each slider starts at its default within the min and max from the static tables and is
    // paired with a read-only text field in a SliderField; sliders 0 to 4 go into row 0, and
    // slider 5, the font size, goes into row 1. Field and combo heights are looked up in
    // componentSizes by displaySettings[0].
    for (v = 0; v < 6; v++) {
      valueFields[v] = new JTextField(defaultValueTexts[v]);
      valueFields[v].setEditable(false);
      Archive.setFixedSize(valueFields[v], new Dimension(componentSizes[0][displaySettings[0]], componentSizes[2][displaySettings[0]]));

      sliders[v] = new JSlider();
      sliders[v].setMinimum(sliderMinimums[v]);
      sliders[v].setMaximum(sliderMaximums[v]);
      sliders[v].setValue(sliderDefaults[v]);
      sliders[v].addChangeListener(this);
      sliders[v].setBackground(panelColors[0]);
      sliders[v].setPreferredSize(new Dimension(100, 10));

      sliderRows[v] = new SliderField(valueFields[v], sliders[v], 100,
                                         componentSizes[1][displaySettings[0]], AnimationEditor.controlStyle);
      
      if (v < 5) {
    	  rowPanels[0].add(sliderRows[v]);
    	  rowPanels[0].add(Box.createRigidArea(new Dimension(5, 0)));
          valueFields[v].setToolTipText(sliderLabels[v]);
      }
    }
    valueFields[5].setToolTipText("Font Size");
    rowPanels[1].add(sliderRows[5]);
    rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));

    fontCombo.setRenderer(editor.fontRenderer);
    fontCombo.addItemListener(this);
    fontCombo.setPreferredSize(new Dimension(80, (componentSizes[1][displaySettings[0]])));
    fontCombo.setSelectedIndex(0);

    // The color list has 13 entries: foreground, background, then Gradient Color 0 to 10; the
    // selected index is stored as toolSettings[13].
    gradientNames[0] = "Foreground Color";
    gradientNames[1] = "Background Color";
    for (int i = 2; i < 13; i++) {
      gradientNames[i] = "Gradient Color " + (i - 2);
    }

    colorCombo = new JComboBox(gradientNames);

    colorCombo.addItemListener(this);
    colorCombo.setPreferredSize(new Dimension(140, (componentSizes[1][displaySettings[0]])));
    // The combo opens on the index saved in toolSettings[13]; its listener is already attached, so
    // a selection change here goes through itemStateChanged.
    colorCombo.setSelectedIndex(toolSettings[13]);
    rowPanels[2].add(colorCombo);

    // The swatch bar sits in row 1 at the full width of editor.backupImage, and the indicator
    // label sits in row 0; both are given this panel.
    previewLabels[0] = new SwatchBar(this);
    Archive.setFixedSize((previewLabels[0]), new Dimension(editor.backupImage.getWidth(null), 20));
    rowPanels[1].add(previewLabels[0]);
    rowPanels[1].add(Box.createRigidArea(new Dimension(5, 0)));

    previewLabels[1] = new IndicatorLabel(this);
    Archive.setFixedSize(previewLabels[1], new Dimension(80, 20));
    rowPanels[0].add(previewLabels[1]);

    shadowCheck = new JCheckBox();
    shadowCheck.addActionListener(this);
    shadowCheck.setOpaque(false);

    if (displaySettings[1] == 1) {
      Archive.setFixedSize(shadowCheck, new Dimension(30, 20));
    } else {
      Archive.setFixedSize(shadowCheck, new Dimension(20, 20));
    }

    shadowCheck.setToolTipText("Shadow");

    // The initial tick comes from the Shadow flag at toolSettings[10]; updateControls later resets
    // it for the actual mode.
    if (toolSettings[10] > 0) {
      shadowCheck.setSelected(true);
    } else {
      shadowCheck.setSelected(false);
    }

    rowPanels[0].add(shadowCheck);

    // The blend list is flattened by buildItems with separator entries and drawn by a
    // SeparatorListCellRenderer; it stays hidden until updateControls sees mode 0.
    blendCombo = new JComboBox(buildItems(blendModeNames));
    blendCombo.setRenderer(new SeparatorListCellRenderer());

    blendCombo.setPreferredSize(new Dimension(60, (componentSizes[1][displaySettings[0]])));
    blendCombo.addItemListener(this);
    rowPanels[0].add(blendCombo);
    blendCombo.setVisible(false);

    iconRow = new JPanel();
    iconRow.setOpaque(false);
    iconRow.setLayout(new BoxLayout(iconRow, BoxLayout.LINE_AXIS));
    buildIconMenus();
    rowPanels[0].add(iconRow);
    // Mouse handling for both labels lives in separate listener classes, each handed this panel.
    previewLabels[0].addMouseListener(new ToggleMouseListener(this));
    previewLabels[0].addMouseMotionListener(new TooltipMouseMotionListener(this));
    previewLabels[1].addMouseMotionListener(new ToolMouseMotionListener(this));
    previewLabels[1].addMouseListener(new ClickMouseListener(this));

    rowPanels[1].add(fontCombo);

    for (v = 0; v < 3; v++) {
      // Rows go into the layered pane at depths 0 to 2. Until showRow(0) runs updateControls,
      // updatingSliders is false, so slider events during construction are not forwarded to the
      // editor.
      layers.add(rowPanels[v], new Integer(v));
    }

    showRow(0);
    setOpaque(false);
    setLayout(new BorderLayout());
    add(layers, BorderLayout.CENTER);
    setPreferredSize(new Dimension(300, 25));
  }

  /**
   *  Creates the stroke style icon menus
   */
  private void buildIconMenus() {
    JLabel[] dialogLabels = new JLabel[4];
    String[][] iconFiles =
            {{"cbutt.gif", "around.gif", "csquare.gif"},
            {"solid.gif", "dash.gif", "dashdot.gif", "dashdot2.gif", "dotn.gif"},
            {"flat.gif", "arrowleft.gif", "arrowright.gif", "arrowb.gif"},
            {"jm.gif", "jb.gif", "jr.gif"}};

    // For each group, iconFiles and menuNames must have the same length. Icons are sized by one
    // and items by the other, and the loop reads both. Each button starts with the group's first
    // icon.
    for (int i = 0; i < 4; i++) {
      menuIcons[i] = new ImageIcon[iconFiles[i].length];
      popupMenus[i] = new JPopupMenu();
      menuItems[i] = new JMenuItem[menuNames[i].length];

      for (int j = 0; j < menuNames[i].length; j++) {
        menuIcons[i][j] = IconLoader.loadIcon("icon", iconFiles[i][j], this);
        menuItems[i][j] = new JMenuItem(menuNames[i][j]);

        // Only the line-style items lose their margin and border.
        if (i == 1) {
          menuItems[i][j].setMargin(new Insets(0, 0, 0, 0));
          menuItems[i][j].setBorder(null);
        }

        menuItems[i][j].addActionListener(this);
        menuItems[i][j].setIcon(menuIcons[i][j]);
        popupMenus[i].add(menuItems[i][j]);
      }

      dialogLabels[i] = new JLabel(menuIcons[i][0]);
      iconButtons[i] =
              new PopupIconPanel(popupMenus[i], dialogLabels[i], controlStyle);
      iconButtons[i].setToolTipText(groupTooltips[i]);
      iconRow.add(iconButtons[i]);
      iconRow.add(Box.createRigidArea(new Dimension(5, 0)));
    }

    // The join button starts hidden; updateControls shows it for the modes that use it.
    iconButtons[3].setVisible(false);
  }

  /**
   * A preset call method for when a tool is selected to review and display
   * settings in the dialog box customized for each tool
   *
   */
  protected final void configureSliders(int tool) {
    // updatingSliders stays false for the whole method, so every value and range set here reaches
    // the sliders and text fields without calling editor.applySetting; it is set true again at the
    // end. Every slider first gets its default range and tooltip, so the tool checks below start
    // from the same state.
    updatingSliders = false;
    if (tool == 7) {
      sliderLabels[1] = "Size";
    } else {
      sliderLabels[1] = "Stroke Size";
    }

    for (int i = 0; i < 6; i++) {
      valueFields[i].setToolTipText(sliderLabels[i]);
      sliders[i].setMinimum(sliderMinimums[i]);
      sliders[i].setMaximum(sliderMaximums[i]);
    }

    // Each tool check copies one saved value from toolSettings into a slider, and some tools load
    // the same slider from different slots: slider 1 comes from toolSettings[1] for tool 0 but
    // from toolSettings[2] for tools 10 to 20.
    if ((tool < 3) || (tool > 9 && tool < 20) || tool == 22) {
      setSliderValue(0, toolSettings[0]);
    }

    if (tool == 0 || tool == 7 || tool == 8 || tool == 9 || tool == 2||tool==22 || tool == 23||tool ==35||tool== 24) {
      setSliderValue(1, toolSettings[1]);
    }

    if ((tool > 9 && tool < 20) || tool == 20) {
      setSliderValue(1, toolSettings[2]);
    }

    if (tool == 0||tool ==35) {
      setSliderValue(2, toolSettings[3]);
    }
    
    if (tool == 24) {
    	setSliderValue(2, toolSettings[22]);
    }

    if (tool == 2) {
      setSliderValue(2, toolSettings[4]);
      valueFields[2].setToolTipText("Intensity");
    }

    if (tool == 20 || tool == 30) {
      setSliderValue(4, toolSettings[13]);
    }

    if (tool == 28) {
      setSliderValue(5, toolSettings[5]);
      valueFields[5].setToolTipText("Font Size");
    }

    if (tool >= 16 && tool <= 19) {
      setSliderValue(2, toolSettings[9]);

      if (tool == 16) {
        valueFields[2].setToolTipText("Number of Angles");
      }

      if (tool == 19) {
        valueFields[2].setToolTipText("Number of Points");
      }
    }

    // Tolerance for tools 22, 31 and 32 may be 0, so slider 2's minimum drops from 1 before the
    // value is set.
    if (tool == 22||tool == 32 || tool == 31) {
      sliders[2].setMinimum(0);
      setSliderValue(2, toolSettings[6]);
      valueFields[2].setToolTipText("Tolerance %");
    }

    if (tool == 30) {
      valueFields[1].setToolTipText(sliderLabels[6]);
      valueFields[2].setToolTipText(sliderLabels[7]);
    }

    if (tool == 15) {
      setSliderValue(3, toolSettings[11]);
    }

    // Tools 16 to 19 loaded slider 2 above while its range was still 1 to 100; for tool 17 the
    // range is narrowed to 3 to 20 afterwards, and JSlider then pulls the value into that range.
    if (tool == 17) {
      sliders[3].setMinimum(1);
      sliders[3].setMaximum(30);
      sliders[2].setMinimum(3);
      sliders[2].setMaximum(20);
      setSliderValue(3, toolSettings[12]);
      valueFields[2].setToolTipText("Number of Angles");
      valueFields[3].setToolTipText("Inner Radius");
    }

    if (tool == 29) {
      sliders[2].setMinimum(1);
      sliders[2].setMaximum(100);
      sliders[3].setMinimum(3);
      sliders[3].setMaximum(30);
      setSliderValue(1, toolSettings[17]);
      setSliderValue(2, toolSettings[18]);
      setSliderValue(3, toolSettings[19]);
      valueFields[2].setToolTipText("Space");
      valueFields[3].setToolTipText("Maximum Angles");
    }
    
    // The smear range 1 to 10 is applied after toolSettings[22] was loaded by tool 24's earlier
    // check, so a larger saved value is pulled down to 10 by JSlider.
    if (tool == 24) {
        sliders[2].setMinimum(1);
        sliders[2].setMaximum(10);
        valueFields[2].setToolTipText("Smear Amount");
     }

    updatingSliders = true;
  }

  /**
   * Handles a new selection in the font, blend mode or color drop down
   *
   */
  public final void itemStateChanged(ItemEvent evt) {
    int selectedIndex;

    // Only SELECTED events are handled, so the DESELECTED event a combo sends for its previous
    // item is ignored. A font choice restyles the font combo itself with the chosen face at its
    // current size.
    if (evt.getStateChange() == ItemEvent.SELECTED) {
      if (evt.getSource() == fontCombo) {
        Font font = (Font) evt.getItem();
        fontCombo.setFont(font.deriveFont(fontCombo.getFont().getSize2D()));
      }

      if (evt.getSource() == blendCombo) {
        selectedIndex = blendCombo.getSelectedIndex();

        // Skip the separator entries between the groups
        if (selectedIndex < 10) {
          toolSettings[24] = selectedIndex;
        }

        if (selectedIndex > 10 && selectedIndex < 15) {
          toolSettings[24] = selectedIndex - 1;
        }

        if (selectedIndex > 15 && selectedIndex < 21) {
          toolSettings[24] = selectedIndex - 2;
        }

        if (selectedIndex > 21 && selectedIndex < 27) {
          toolSettings[24] = selectedIndex - 3;
        }

        if (selectedIndex > 27 && selectedIndex < 31) {
          toolSettings[24] = selectedIndex - 4;
        }

        if (selectedIndex > 31 && selectedIndex < 35) {
          toolSettings[24] = selectedIndex - 5;
        }

        if (selectedIndex > 35 && selectedIndex < 40) {
          toolSettings[24] = selectedIndex - 6;
        }

        if (selectedIndex == 41) {
          toolSettings[24] = selectedIndex - 7;
        }
      }

      if (evt.getSource() == colorCombo) {
        toolSettings[13] = colorCombo.getSelectedIndex();
      }
    }
  }

  /**
   * Sets a slider and the text field that shows its value
   *
   */
  public final void setSliderValue(int index, int value) {
    // In modes 20 and 30 slider 4 holds a zoom step, so its field shows the factor instead; a step
    // of 4 shows 2.0. Whether setValue reaches the editor depends on updatingSliders, through
    // stateChanged.
    if (index == 4 && (mode == 20 || mode == 30)) {
      valueFields[index].setText("" + toZoomFactor(value));
    } else {
      valueFields[index].setText("" + value);
    }

    sliders[index].setValue(value);
  }

  /**
   * Maps a zoom step to 1 plus a quarter per step, in floating point: slider 4's range of -3 to 4
   * gives 0.25 up to 2.0, and step 1 gives 1.25.
   */
  protected static double toZoomFactor(int step) {
    return 1.0 + (double) step * 1 / 4;
  }

  /**
   * Set a new drawing mode
   */
  protected final void setMode(int newMode) {
    // mode is stored before updateControls runs, since that method reads it. The whole panel is
    // hidden for modes 3 to 5, 33, 34 and any mode above 99 except 101; updateControls runs either
    // way but changes nothing unless row 0 is visible, and mode 12 passes variant 1.
    mode = newMode;

    if ((mode > 2 && mode < 6) || (mode > 99 && mode != 101) || mode == 34
        || mode == 33) {
      setVisible(false);
    } else {
      setVisible(true);
    }

    if (mode == 12) {
      updateControls(1);
    } else {
      updateControls(0);
    }
  }

  /**
   * Another listener that responds to state changes from the sliders according to the similar
   * item listener.
   *
   */
  public final void stateChanged(ChangeEvent evt) {
    // The source's index is found by comparing against all six sliders. While updatingSliders is
    // false the event is dropped; otherwise the text field is updated and editor.applySetting
    // receives the slider index and value.
    JSlider slider = (JSlider) evt.getSource();
    int v = slider.getValue();

    for (int i = 0; i < 6; i++) {
      if (evt.getSource() == sliders[i]) {
        if (updatingSliders) {
          if (i == 4 && (mode == 20 || mode == 30)) {
            valueFields[4].setText("" + toZoomFactor(v));
          } else {
            valueFields[i].setText("" + v);
          }

          editor.applySetting(i, v);

          return;
        }
      }
    }
  }

  /**
   * Not used
   *
   */
  public final void valueChanged(ListSelectionEvent e) {
    
  }

  /**
   * Whether a style group applies to the editor's current mode: group 0 for
   * all modes except 2, 8, 9, 22 and 23, group 1 only for those
   */
  static boolean isStyleGroupEnabled(ToolOptionsPanel panel, int group) {
    boolean enabled;
    // Reads editor.drawMode rather than this panel's mode field; any group other than 0 or 1 gives
    // false.
    if (group == 0) {
      if (panel.editor.drawMode == 8 || panel.editor.drawMode == 9 || panel.editor.drawMode == 2
          || panel.editor.drawMode == 22 || panel.editor.drawMode == 23) {
        return false;
      }
      enabled = true;
    } else if (group == 1) {
      if (panel.editor.drawMode != 8 && panel.editor.drawMode != 9 && panel.editor.drawMode != 2
          && panel.editor.drawMode != 22 && panel.editor.drawMode != 23) {
        return false;
      }
      enabled = true;
    } else {
      enabled = false;
    }
    return enabled;
  }

  /**
   * Returns the index of the cell, out of count cells spread over width,
   * whose interior contains x, or -1
   */
  static int cellIndexAt(ToolOptionsPanel panel, int x, int y, int count, int width) {
    // Cell bounds use integer division and strict comparisons, so a pixel exactly on a bound
    // belongs to no cell: with width 150 and count 3 the bounds are 0, 50, 100 and 150, so x = 60
    // gives 1 and x = 50 gives -1.
    for (int i = 0; i < count; i++) {
      if (x > i * width / count && x < (i + 1) * width / count) {
        return i;
      }
    }
    return -1;
  }
}
