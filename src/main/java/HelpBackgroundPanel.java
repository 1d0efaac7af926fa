/*
 * Content panel of the help dialog. Before its child components, it paints a 20-pixel strip of the
 * shared imageA across its top, stretched to the width of the dialog's content panel.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class HelpBackgroundPanel extends JPanel {
	private static final long serialVersionUID = 42L;

	private HelpDialog helpDialog;

	HelpBackgroundPanel(HelpDialog source, LayoutManager manager) {
		super(manager);
		this.helpDialog = source;
	}

	@Override
	public final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		g2.drawImage(Constants.imageA.getSubimage(5, 5, 20, 20), 0, 0, this.helpDialog.contentPanel.getWidth(), 20,
				this);
	}

}
