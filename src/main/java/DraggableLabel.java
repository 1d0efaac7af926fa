/*
 * Small fixed-size label used as a drag handle: its listeners move a dialog or panel, and it draws
 * one of two shared images depending on whether it is pressed. Each constructor picks a mode and a
 * target, then init fixes the size and attaches DragPressListener and DragMotionListener. Those
 * listeners read and write the package-private fields directly.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DraggableLabel extends JLabel implements Constants {
	private static final long serialVersionUID = 42L;
	/**
	 * Pointer position inside the label at press time, written by DragPressListener.
	 */
	int dragStartX;
	int dragStartY;
	/**
	 * Picks what DragMotionListener moves: 0 the dialog, 2 the panel, 6 the panel clamped inside
	 * the dialog.
	 */
	int mode = 0;
	JDialog dialog;
	JPanel panel;
	JPanel repaintPanel;

	/**
	 * 1 is idle and 2 is pressed or dragging; any other value paints nothing.
	 */
	int state = 1;

	private Color color;
	private int inset;
	private int width, height;

	public DraggableLabel(JDialog dlg, int width, int height, Color color, int all) {
		this.mode = 0;
		this.dialog = dlg;
		this.width = width;
		this.height = height;
		this.color = color;
		this.inset = 0;
		this.init();
	}

	/**
	 * The width, height and all arguments are not used; this handle is always 5 by 25.
	 */
	public DraggableLabel(JPanel panel, int width, int height, Color color, int all) {
		this.mode = 2;
		this.panel = panel;
		this.width = 5;
		this.height = 25;
		this.color = color;
		this.inset = 0;
		this.init();
	}

	/**
	 * A null color makes paintComponent use the reversed image order. Size is fixed at 10 by 29
	 * with a 2-pixel inset.
	 */
	public DraggableLabel(JDialog dlg, JPanel panel, JPanel repaintPanel, int width, int height, Color color, int all) {
		this.mode = 6;
		this.panel = panel;
		this.repaintPanel = repaintPanel;
		this.dialog = dlg;
		this.width = 10;
		this.height = 29;
		this.color = null;
		this.inset = 2;
		this.init();
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		if (this.color != null) {
			if (this.state == 1) {
				if (this.mode == 3) {
					g2.setColor(this.color);
					g2.fillRect(this.inset, this.inset, this.width, this.height);
				} else {
					g2.drawImage(imageA.getSubimage(5, 5, 20, 20), this.inset, this.inset, this.width, this.height, this);
				}
			}
			if (this.state == 2) {
				if (this.mode == 3) {
					g2.setColor(Color.red);
					g2.fillRect(this.inset, this.inset, this.width, this.height);
				} else {
					g2.drawImage(imageB.getSubimage(5, 5, 20, 20), this.inset, this.inset, this.width, this.height, this);
				}
			}
		} else {
			if (this.state == 2) {
				g2.drawImage(imageA.getSubimage(5, 5, 20, 20), this.inset, this.inset, this.width, this.height, this);
			}
			if (this.state == 1) {
				g2.drawImage(imageB.getSubimage(5, 5, 20, 20), this.inset, this.inset, this.width, this.height, this);
			}
		}
	}

	/**
	 * Preferred, minimum and maximum sizes are all set to one size, so layout managers cannot
	 * stretch the handle.
	 */
	private void init() {
		this.setBorder(null);
		this.setBounds(0, 0, this.width, this.height);
		this.setLocation(0, 0);
		this.setPreferredSize(new Dimension(this.width, this.height));
		this.setMinimumSize(new Dimension(this.width, this.height));
		this.setMaximumSize(new Dimension(this.width, this.height));
		this.addMouseListener(new DragPressListener(this));
		this.addMouseMotionListener(new DragMotionListener(this));
	}
}
