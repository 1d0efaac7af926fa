/*
 * Paints the hover and pressed highlights for the frame strip's action icons, using the indices
 * the dialog's mouse handlers store and the label positions the dialog owns; the icon labels are
 * painted over these backgrounds afterwards.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

@SuppressWarnings("serial")
final class FrameStripPanel extends JPanel {
	private NewAnimationDialog owner;
	
	final static long serialVersionUID = 42l;

	FrameStripPanel(NewAnimationDialog dialog) {
		super();
		owner = dialog;
	}

	// implement repainting
	@Override
	public final void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		int index;

		// draw background hover color
		if (owner.hoverIndex > 0) {
			index = (owner.hoverIndex-1) / 2;
			g.setColor(Palette.highlightColor);
			g.fillRoundRect(owner.actionLabels[index].getX(),
								owner.actionLabels[index].getY(),
								20, 20, 5, 5);
			g.drawImage(Constants.hoverImage,
							owner.actionLabels[index].getX()-2,
							owner.actionLabels[index].getY()-2,
							20, 20, this);
			// update tool tip
			owner.stripPanel.setToolTipText(owner.actionNames[index]);
		}

		// draw background pressed color
		if (owner.pressedIndex > 0) {
			index = (owner.pressedIndex-1) / 2;
			g.setColor(Palette.highlightColor);
			g.fillRoundRect(owner.actionLabels[index].getX(),
								owner.actionLabels[index].getY(),
								20, 20, 5, 5);
			g.drawImage(Constants.pressedImage,
							owner.actionLabels[index].getX()-2,
							owner.actionLabels[index].getY()-2,
							20, 20, this);
		}
	}
}
