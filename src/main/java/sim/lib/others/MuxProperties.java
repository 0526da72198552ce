/*
 * Builds a property panel with text fields for bus size, select line count and propagation delay,
 * each seeded from the constructor arguments. Each field keeps its last accepted value. Pressing
 * Enter in a field, or leaving it, runs the matching getter, which parses the text and keeps it if
 * it is in range, or else writes the last accepted value back. Callers read the settings through
 * the same getters, so reading also validates. The panel's size is set in addNotify, and its
 * preferred, minimum and maximum sizes all report that size.
 */
package sim.lib.others;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

/** a simple GUI component for edit mux properties */
public class MuxProperties extends Container implements ActionListener, FocusListener{
 private TextField editBus, editSelectSize, editDelay;
 /**
  * Last accepted delay, kept so bad input can be undone.
  */
 private double oldDelay;
 /**
  * Last accepted bus size and select line count; the getters return these rather than the raw
  * text.
  */
 private int oldBus,oldSize;
 private Label pins = new Label("Pins"), simulation = new Label("Simulation");

	public MuxProperties(int bus,int size,double delay) {
	
		editBus = new TextField(5);
		editSelectSize = new TextField(5);
		editDelay = new TextField(10);
		setLayout(new BorderLayout(0, 15));

		// inicializa os dados
		oldBus = bus;
		// This panel listens for both Enter and focus loss on each field, so an edit is checked
		// whichever way the user leaves it.
		editBus.addActionListener(this);
		editBus.addFocusListener(this);
		editBus.setText(Integer.toString(bus));

		oldDelay =  delay;
		editDelay.addActionListener(this);
		editDelay.addFocusListener(this);
		editDelay.setText(Double.toString(delay));

		oldSize =  size;
		editSelectSize.addActionListener(this);
		editSelectSize.addFocusListener(this);
		editSelectSize.setText(Integer.toString(size));

		// monta a tela
		Panel big = new Panel(new BorderLayout(0, 15));

		// pin data
		Panel p = new Panel(new BorderLayout());
		p.add(pins, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);

		Panel p2 = new Panel(new GridBagLayout());
		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Bus Size"));
		p.add(editBus);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.weighty = 0;
		p2.add(p, c);

		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Select Lines"));
		p.add(editSelectSize);
		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		p2.add(p, c);
		big.add(p2, BorderLayout.CENTER);
		add(big, BorderLayout.NORTH);

		// simulation data
		big = new Panel(new BorderLayout(0, 15));

		p = new Panel(new BorderLayout());
		p.add(simulation, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);

		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Propagation Delay"));
		p.add(editDelay);
		big.add(p, BorderLayout.CENTER);

		// finalize
		add(big, BorderLayout.CENTER);
	}

	@Override
	public void addNotify() {
		// ajusta o tamanho da tela
		super.addNotify();
		// Width is fixed at 290; height allows two field rows and two header rows plus 45 pixels
		// of gaps, e.g. field 20 and label 20 give 125.
		setSize(290, editDelay.getPreferredSize().height * 2
			+pins.getPreferredSize().height * 2 + 45);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast relies on only the three text fields having this panel as their listener.
		TextField source = (TextField)e.getSource();
		if(source == editDelay)
			getDelay();
		else if(source == editBus)
			getBusSize();
		else if(source == editSelectSize)
			getInputSize();
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		TextField source = (TextField)e.getSource();
		if(source == editDelay)
			getDelay();
		else if(source == editBus)
			getBusSize();
		else if(source == editSelectSize)
			getInputSize();
		source.setText(source.getText());
	}

	public int getBusSize() {
		try {
			int newBus = Integer.valueOf(editBus.getText());
			// Zero or negative sizes are rejected and the field shows the previous value again.
			if(newBus > 0)
				oldBus = newBus;
			else
				editBus.setText(Integer.toString(oldBus));
		} catch(NumberFormatException nfe) {
			editBus.setText(Integer.toString(oldBus));
		}
		return oldBus;
	}

	public int getInputSize() {
		try {
			int newSize = Integer.valueOf(editSelectSize.getText());
			// Only 1 to 6 select lines are accepted; entering 7 puts the old count back in the
			// field.
			if(newSize > 0 && newSize < 7)
				oldSize = newSize;
			else
				editSelectSize.setText(Integer.toString(oldSize));
		} catch(NumberFormatException nfe) {
			editSelectSize.setText(Integer.toString(oldSize));
		}
		return oldSize;
	}

	public double getDelay() {
		try {
			double newDelay = Double.valueOf(editDelay.getText());
			// Zero delay is allowed; "NaN" parses but fails the test, so it is rejected like a
			// negative value.
			if(newDelay >= 0)
				oldDelay = newDelay;
			else
				editDelay.setText(Double.toString(oldDelay));
		} catch(NumberFormatException nfe) {
			editDelay.setText(Double.toString(oldDelay));
		}
		return oldDelay;
	}

	@Override
	public Dimension getPreferredSize() {
		// Returning the current size keeps layouts from stretching or shrinking the panel.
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
