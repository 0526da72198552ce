package sim.lib;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

/**
 * A simple GUI component for editing a bus size; the property windows of wires and pins add their
 * own rows below it.
 */
public class EditBusSize extends Container implements ActionListener, FocusListener {
	private TextField editBus = new TextField(5);
	private int oldBus;
	private Label pins = new Label("Pins");
	/**
	 * One column with rows 5 pixels apart, filled by addRow.
	 */
	private Panel rows = new Panel(new GridLayout(0, 1, 0, 5));

	/**
	 * Takes the current bus size; it is also the fallback when the user types something invalid.
	 */
	public EditBusSize(int bus) {
		setLayout(new BorderLayout(0, 15));
		oldBus = bus;

		// heading
		Panel p = new Panel(new BorderLayout());
		p.add(pins, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		add(p, BorderLayout.NORTH);
		add(rows, BorderLayout.CENTER);
		// The bus row comes first; subclasses append their rows after it.
		addRow("Bus Size", editBus, Integer.toString(bus));
	}

	/**
	 * A labelled field, checked on Enter and on focus loss.
	 */
	protected void addRow(String name, TextField field, String text) {
		field.setText(text);
		field.addActionListener(this);
		field.addFocusListener(this);
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label(name));
		p.add(field);
		rows.add(p);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The heading and the rows with the 15 pixel gap between them; the get*Size overrides
		// return this, so the size stays fixed.
		setSize(290, rows.getPreferredSize().height + pins.getPreferredSize().height + 15);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		check(e.getSource());
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Checking on focus loss as well as on Enter means a value typed and then left is still
	 * validated.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		check(e.getSource());
	}

	/**
	 * Checks the field that fired; the windows with more rows check theirs.
	 */
	protected void check(Object field) {
		// The argument is ignored, because the bus size is the only field here.
		getBusSize();
	}

	/**
	 * Keeps only positive integers; anything else puts the last valid bus size back into the field
	 * and returns it.
	 */
	public int getBusSize() {
		// With the largest int as the bound, any positive int is kept; 0 or "3x" brings back the
		// previous size.
		oldBus = checkWhole(editBus, oldBus, 1, Integer.MAX_VALUE);
		return oldBus;
	}

	/**
	 * The whole number in the field when it lies from min to max; else the old one, put back.
	 */
	public static int checkWhole(TextField field, int old, int min, int max) {
		try {
			// Integer.valueOf refuses spaces and decimals, so " 4" and "4.0" also fall back.
			int value = Integer.valueOf(field.getText());
			if(value >= min && value <= max)
				return value;
		} catch(NumberFormatException nfe) {
		}
		// The field is rewritten on every fallback, so it never keeps showing a refused value.
		field.setText(Integer.toString(old));
		return old;
	}

	@Override
	public Dimension getPreferredSize() {
		return getSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return getSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return getSize();
	}
}
