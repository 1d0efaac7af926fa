/*
 * Integer spinner whose text editor only accepts whole numbers between a minimum and a maximum.
 * The constructors prepare an integer NumberFormat and a NumberFormatter around it. configure then
 * builds the number model, installs it, and gives the editor's text field a formatter bounded by
 * the same limits.
 */
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

final class BoundedIntSpinner extends JSpinner {
	private static final long serialVersionUID = 42L;

	protected JFormattedTextField textField;

	private NumberFormat format;
	private NumberFormatter formatter;
	private SpinnerNumberModel model;

	protected boolean acceptsChanges;

	/**
	 * This form leaves the spinner on its default model and editor, so the bounded formatter only
	 * applies after configure is called.
	 */
	public BoundedIntSpinner() {
		super();

		this.format = NumberFormat.getIntegerInstance();
		this.formatter = new NumberFormatter(this.format);
		this.acceptsChanges = true;
	}

	public BoundedIntSpinner(int value, int min, int max, int step) {

		super();
		this.format = NumberFormat.getIntegerInstance();
		this.formatter = new NumberFormatter(this.format);
		this.acceptsChanges = true;

		this.configure(value, min, max, step);
	}

	/**
	 * setModel replaces the editor, so the text field is fetched after it. The formatter gets its
	 * bounds before it is installed. Because invalid edits are not allowed, a keystroke that would
	 * leave text outside min..max or unparseable is refused. With grouping off, 1000 shows as
	 * "1000".
	 */
	protected final void configure(int value, int min, int max, int step) {

		this.model = new SpinnerNumberModel(value, min, max, step);
		this.formatter.setAllowsInvalid(false);
		this.format.setGroupingUsed(false);

		this.formatter.setMinimum(new Integer(min));
		this.formatter.setMaximum(new Integer(max));

		this.setModel(model);
		this.textField = ((DefaultEditor) this.getEditor()).getTextField();

		this.textField.setFormatterFactory(new DefaultFormatterFactory(this.formatter));
	}

	protected final void setAcceptsChanges(boolean acceptsChanges) {
		this.acceptsChanges = acceptsChanges;
	}
}
