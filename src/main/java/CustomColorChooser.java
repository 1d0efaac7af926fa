/*
 * Color chooser that registers itself on its selection model at construction and reports every
 * selection change to its AnimationEditor through pickColor.
 */
import javax.swing.JColorChooser;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CustomColorChooser extends JColorChooser implements ChangeListener {
    private AnimationEditor listener;

    public CustomColorChooser(AnimationEditor listener) {
        this.listener = listener;
        getSelectionModel().addChangeListener(this);
    }

    /**
     * Returns the first panel whose fully qualified runtime class name equals className, or null
     * if none matches, which includes the case where the chooser has no panels.
     */
    public static AbstractColorChooserPanel findChooserPanel(JColorChooser chooser,
            String className) {

        AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
        for (int i = 0; i < panels.length; i++) {
            if (panels[i].getClass().getName().equals(className)) {
                return panels[i];
            }
        }

        return null;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        listener.pickColor(getColor());
    }
}
