/*
 * Grid of images with one highlighted cell, sized to fit its rows and columns exactly. layoutCells
 * works out each cell's top-left corner in row-major order and attaches hover and exit listeners
 * that are given this panel. paint draws the highlight for selectedIndex and then the images.
 * cellAt maps a point back to a cell index.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public final class ImageGridPanel extends JPanel implements Palette, Constants {
	private static final long serialVersionUID = 42L;

	private Image[] images;

	private int[] xPositions;
	private int[] yPositions;

	private int rows;
	private int columns;
	private int cellSize;
	private int padding;	
	private int index = 0;
	int selectedIndex = -1;
	private int mode;

	String[] labels;
	boolean labelsEnabled = true;

	/**
	 * Mode 1 draws each image at its own size, 5 pixels into its cell; any other mode scales it to
	 * the cell. A null labels array turns labels off.
	 */
	public ImageGridPanel(Image[] images, int rows, int columns, int size, Color bgColor, int pad, int mode, String[] labels) {
		this.mode = mode;
		this.index = 0;
		this.images = images;
		this.cellSize = size;
		this.padding = pad;
		this.rows = rows;
		this.columns = columns;
		this.labels = labels;
		this.setBackground(bgColor);

		if (labels == null) {
			this.labelsEnabled = false;
		}
		this.layoutCells();
	}

	/**
	 * Columns have no gap between them, but each row gets padding above it: x is col*size+pad and
	 * y is row*size+(row+1)*pad. Example: with size 32 and pad 4, row 1, column 2 sits at (68,40).
	 */
	private void layoutCells() {
		this.xPositions = new int[this.rows * this.columns];
		this.yPositions = new int[this.rows * this.columns];

		for (int row = 0; row < this.rows; row++) {
			for (int col = 0; col < this.columns; col++) {
				this.xPositions[row * this.columns + col] = col * this.cellSize + this.padding;				
				this.yPositions[row * this.columns + col] = row * this.cellSize + (row + 1) * this.padding;
			}
		}

		this.addMouseMotionListener(new MouseHoverTracker(this));
		this.addMouseListener(new MouseExitHandler(this));
		
		// Width leaves one padding on each side, and height has one padding above each row plus
		// one at the bottom.
		Archive.setFixedSize(this, new Dimension(this.cellSize * this.columns + 2 * this.padding, this.cellSize * this.rows + this.padding * (this.rows + 1)));
	}

	/**
	 * This overrides paint rather than paintComponent, so Swing's own border and child painting
	 * does not run; the whole background is filled first.
	 */
	@Override
	public final void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		g2.setColor(this.getBackground());
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Cells over 30 pixels get an image highlight. Smaller ones get a darker accent rounded
		// outline plus a different region of the image.
		if (this.selectedIndex >= 0) {
			if (this.cellSize > 30) {
				g2.drawImage(imageB.getSubimage(5, 5, 20, 20), this.xPositions[this.selectedIndex],
						this.yPositions[this.selectedIndex], this.cellSize, this.cellSize, this);
			} else {
				g2.setColor(accentColor.darker());
				g2.drawRoundRect(this.xPositions[this.selectedIndex], this.yPositions[this.selectedIndex],
						this.cellSize, this.cellSize, 5, 5);
				g2.drawImage(imageB.getSubimage(0, 0, 20, 20), this.xPositions[this.selectedIndex],
						this.yPositions[this.selectedIndex], this.cellSize, this.cellSize, null);
			}
		}

		// Positions exist only for rows*columns cells, so images must not be longer than that.
		for (int i = 0; i < this.images.length; i++) {
			if (this.mode == 1) {
				g2.drawImage(this.images[i], this.xPositions[i] + 5, this.yPositions[i] + 5, 
						this.images[i].getWidth(null), this.images[i].getHeight(null), this);
			} else {

				g2.drawImage(this.images[i], this.xPositions[i], this.yPositions[i], this.cellSize, this.cellSize, this);
			}
		}
	}

	/**
	 * Tests every cell index in turn. Strict comparisons make points on a cell edge or in the
	 * padding return -1. Example: with size 32, pad 4 and 3 columns, the point (70,45) falls in
	 * the cell at (68,40), which is index 5.
	 */
	public final int cellAt(int x, int y) {
		int index = 0;

		for (int col = 0; col < this.columns; col++) {
			for (int row = 0; row < this.rows; row++) {
				if ((x > this.xPositions[index]) && (x < this.xPositions[index] + this.cellSize)
						&& (y > this.yPositions[index]) && (y < this.yPositions[index] + this.cellSize)) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}
}
