/*
 * Scroll pane with rulers along its top and left edges and a unit button in the upper-left corner.
 * The button's listener cycles unitIndex through the three entries of unitLabels and unitTooltips
 * and gives both ruler headers the new unit. Both rulers are built once in the constructor but
 * stay detached until setHeadersVisible(true) attaches them. The pane's own painting fills it with
 * backgroundColor.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public final class RulerScrollPane extends JScrollPane implements Palette, Constants {

    private static final long serialVersionUID = 42L;

    RulerHeader columnHeader, rowHeader;

    JButton unitButton;
    /**
     * Index into unitLabels and unitTooltips; UnitToggleListener keeps it within 0..2.
     */
    int unitIndex = 0;
    String unitLabels[] = {"px", "In", "cm"};
    String unitTooltips[] = {"Pixel", "Inch", "Centimeter"};

    public RulerScrollPane() {
        getViewport().setOpaque(false);
        setDoubleBuffered(false);
        setPreferredSize(new Dimension(preferredWidth, preferredHeight));

        unitButton = new JButton("px");
        unitButton.setToolTipText("Pixels");
        unitButton.addActionListener(new UnitToggleListener(this));
        unitButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
        unitButton.setMargin(new Insets(1, 1, 1, 1));

        // A component has one parent place, so each of the two corners gets its own panel.
        ColorPanel cornerPanel = new ColorPanel();

        setCorner(JScrollPane.UPPER_LEFT_CORNER, unitButton);
        setCorner(JScrollPane.UPPER_RIGHT_CORNER, new ColorPanel());
        setCorner(JScrollPane.LOWER_LEFT_CORNER, cornerPanel);

        columnHeader = new RulerHeader(0, 0);
        rowHeader = new RulerHeader(1, 0);
        columnHeader.setCornerSize(cornerPanel.getWidth(), cornerPanel.getHeight());
        columnHeader.setBackgroundColor(rulerBackground);
        rowHeader.setLabelFont(rulerFont);

        setColumnHeaderView(null);
        setRowHeaderView(null);
        setHeadersVisible(false);
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(backgroundColor);
        g2.fillRect(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Attaches or removes both headers together, so the two rulers are always shown or hidden as a
     * pair.
     */
    protected final void setHeadersVisible(boolean visible) {
        if (visible == true) {
            this.setColumnHeaderView(columnHeader);
            this.setRowHeaderView(rowHeader);
        } else {
            this.setColumnHeaderView(null);
            this.setRowHeaderView(null);
        }
    }
}
