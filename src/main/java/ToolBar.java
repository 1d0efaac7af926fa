import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Top toolbar that hosts action icons for both the main editor and the
 * help dialog.
 */
public final class ToolBar extends JPanel implements Palette, Constants {

    // parent animation editor (main mode)
    AnimationEditor owner;

    // help dialog reference for help mode
    HelpDialog helpDialog;

    // primary array of button components
    JLabel[] buttons;
    // hovered and pressed button indices [hover, pressed]
    int[] buttonIndex = new int[2];

    // tooltip strings used in normal mode
    static final String[] tooltips = {
            "New Animation", "New Blank Frame", "Open", "Save As", "Undo",
            "Redo", "Cut", "Copy", "Paste", "Select All", "Deselect", "Invert Select",
            "Animate"
        };

    /**
     * Five icons are loaded, but the help bar has only four buttons. The last icon is button 0's
     * alternate image.
     */
    private static String[] iconNames = {
            "show", "left", "right", "print", "hide"
        };

    // tooltip strings used in help mode
    static String[] helpTooltips = {
            "Hide", "Back", "Forword", "print"
        };

    // mode flag: 0 = editor mode, 1 = help/toggle mode
    int mode;

    // visibility state for help mode
    static boolean shown = false;

    // icons used when in help toggle mode
    ImageIcon[] icons;
    // serialization id
    private static final long serialVersionUID = 42L;

    // flag indicating whether the background strip should be drawn
    private boolean showingIcon;

    // construct the editor toolbar (owner only)
    public ToolBar(AnimationEditor editor, boolean b) {
        owner = editor;
        showingIcon = false;
        // Both entries start at -1, meaning nothing hovered or pressed.
        buttonIndex[1] = buttonIndex[0] = -1;
        // One button per tooltip, so a button's index is also its tooltip index.
        buttons = new JLabel[ToolBar.tooltips.length];
        mode = 0;
        buildLayout();
    }

    // construct the help toolbar (different set of buttons)
    public ToolBar(HelpDialog helpDialog) {
        this.helpDialog = helpDialog;
        buttonIndex[1] = buttonIndex[0] = -1;
        buttons = new JLabel[iconNames.length-1];
        mode = 1;
        icons = new ImageIcon[iconNames.length];
        for (int i = 0; i < iconNames.length; i++) {
            icons[i] = IconLoader.loadIcon("icon", iconNames[i]+".gif", this);
        }
        buildLayout();
    }

    // translate screen x coordinate to button index
    public final int indexAt(int x) {
        // Only x is tested, and the edge pixels are excluded. Gaps between buttons give -1.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getX() < x&& x < buttons[i].getX() + buttons[i].getWidth()) {
                return i;
            }
        }
        return -1;
    }

    // enable/disable specific button (normal mode)
    protected final void setItemEnabled(int index, boolean enable) {
        // Disabling item 0 disables buttons 3 and up. Enabling it restores only button 3, and
        // button 0 itself is never changed.
        if (index == 0) {
            if (!enable) {
                for (int j = 3; j < buttons.length; j++) {
                    buttons[j].setEnabled(false);
                }
                return;
            } else {
                buttons[3].setEnabled(enable);
                return;
            }
        }
        buttons[index].setEnabled(enable);
    }

    // adds buttons to this toolbar based on current mode
    private void buildLayout() {
        if (mode == 0) {
            // attach the decoration used in editor mode
            new DraggableLabel(this, 5, 25, Color.blue, 0);
        }
        addMouseListener(new ToolBarPressListener(this));
        addMouseMotionListener(new ToolBarMotionListener(this));

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        if (mode == 0) {
            add(Box.createRigidArea(new Dimension(10, 0)));
        }
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new JLabel();
            buttons[i].setOpaque(false);
            if (mode == 0) {
                // pick the icon from the icon table based on index
                if (i < 3) {
                    buttons[i].setIcon(toolIcons[0][i]);
                }
                if (i == 3) {
                    buttons[i].setIcon(toolIcons[0][4]);
                }
                if (i > 3 && i < 9) {
                    buttons[i].setIcon(toolIcons[1][i-4]);
                }
                if (i == 9) {
                    buttons[9].setIcon(toolIcons[1][7]);
                }
                if (i == 10) {
                    buttons[10].setIcon(toolIcons[1][8]);
                }
                if (i == 11) {
                    buttons[11].setIcon(toolIcons[1][9]);
                }
                if (i == 12) {
                    buttons[12].setIcon(toolIcons[4][0]);
                }
            }
            if (mode == 1) {
                buttons[i].setIcon(icons[i]);
            }
            // add the button followed by a spacer (wider after groups)
            add(buttons[i]);
            // A wider 20-pixel gap follows buttons 3, 5 and 12; other buttons get 10.
            if (mode == 0 && (i == 3 || i == 5 || i == 12)) {
                add(Box.createRigidArea(new Dimension(20, 0)));
            } else {
                add(Box.createRigidArea(new Dimension(10, 0)));
            }
        }
    }

    // paint the toolbar background, separators, selection/hover highlights
    @Override
    public final void paintComponent(Graphics g) {
        int j;
        int i;
        Graphics2D g2 = (Graphics2D)g;
        // draw the optional background strip for the whole bar
        if (showingIcon) {
            // showingIcon is set only to false, so this strip is not drawn.
            g2.drawImage(hoverSheet.getSubimage(5, 5, 20, 20), 0, 0, Constants.toolbarWidth , 25, this);
        }
        g2.setColor(borderColor);
        // draw vertical separators in normal mode
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // The separator positions are fixed and do not follow the button layout.
        if (mode == 0) {
            g2.drawLine(115, 5, 115, 25);
            g2.drawLine(180, 5, 180, 25);
            g2.drawLine(375, 5, 375, 25);
        }

        i = buttonIndex[1];

        // highlight the button currently under the cursor
        if ((j = buttonIndex[0]) >= 0) {
            g2.setColor(selectionColor.darker());
            // Hover is drawn before the pressed state, so a pressed button's look covers its
            // hover.
            g2.drawRoundRect(buttons[j].getX() - 2, buttons[j].getY() - 2, 20, 20, 5, 5);
            g2.drawImage(Constants.buttonSheet.getSubimage(0, 0, 20, 20), buttons[j].getX() - 2,
                buttons[j].getY() - 2, null);
        }

        // draw the pressed state over the clicked button if enabled
        if (i >= 0 && buttons[i].isEnabled()) {
            g2.setColor(selectionColor.darker());
            g2.drawRoundRect(buttons[i].getX() - 2, buttons[i].getY() - 2, 20, 20, 5, 5);
            g2.drawImage(hoverSheet.getSubimage(0, 0, 20, 20), buttons[i].getX() - 2,
                buttons[i].getY() - 2, null);
        }
    }
}
