package sim.lib.memory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.lib.EditBusSize;
import sim.util.SimSeparator;

/** a simple GUI component for editing register properties */
public class RegisterProperties extends Container implements ActionListener, FocusListener {
	private TextField editName, editBus, editContent, editDelay;
	private String oldName, oldContent;
	private int oldBus;
	private double oldDelay;
	private Label nameLabel = new Label("Name"), pins = new Label("Pins"),
		content = new Label("Content"), simulation = new Label("Simulation");

	/**
	 * Takes the current bus size, delay, hex content and name; these also serve as fallback values
	 * when the user types something invalid.
	 */
	public RegisterProperties(int bus, double delay, String value, String name) {
		// columns give it the same height as the other fields; it fills the width anyway
		editName = new TextField(10);
		editBus = new TextField(5);
		editContent = new TextField(10);
		editDelay = new TextField(10);
		setLayout(new GridBagLayout());

		// initial data
		oldName = name;
		editName.addActionListener(this);
		editName.addFocusListener(this);
		editName.setText(name);

		oldBus = bus;
		editBus.addActionListener(this);
		editBus.addFocusListener(this);
		editBus.setText(Integer.toString(bus));

		// Upper-cased at once, so the fallback has the same form as the content getContent
		// accepts.
		oldContent = value.toUpperCase();
		editContent.addActionListener(this);
		editContent.addFocusListener(this);
		editContent.setText(oldContent);

		oldDelay = delay;
		editDelay.addActionListener(this);
		editDelay.addFocusListener(this);
		editDelay.setText(Double.toString(delay));

		// the name and content fields take the whole width; the other rows are label + field
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Bus Size"));
		p.add(editBus);
		Panel busRow = p;

		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(new Label("Propagation Delay"));
		p.add(editDelay);
		Panel delayRow = p;

		// sections stacked from the top, 15 pixels apart
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTH;
		c.weightx = 1;
		c.weighty = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);
		add(section(nameLabel, editName), c);
		c.gridy = 1;
		c.insets = new Insets(15, 0, 0, 0);
		add(section(pins, busRow), c);
		c.gridy = 2;
		add(section(content, editContent), c);
		// the last section takes the spare height so that all sections stay at the top
		c.gridy = 3;
		c.weighty = 1;
		add(section(simulation, delayRow), c);
	}

	/** a heading with its separator above the given row */
	private Panel section(Label heading, Component row) {
		Panel big = new Panel(new BorderLayout(0, 15));
		Panel p = new Panel(new BorderLayout());
		p.add(heading, BorderLayout.WEST);
		p.add(new SimSeparator(), BorderLayout.CENTER);
		big.add(p, BorderLayout.NORTH);
		big.add(row, BorderLayout.CENTER);
		return big;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Four text rows and four headings, plus 15 pixels inside each section and 15 between
		// them; the get*Size overrides return this, so the size stays fixed.
		setSize(290, editDelay.getPreferredSize().height * 4
			+ pins.getPreferredSize().height * 4 + 105);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast holds because only the four text fields have this listener.
		check((TextField)e.getSource());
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
		check((TextField)e.getSource());
	}

	private void check(TextField source) {
		// Each field is checked on its own through its getter; the getters both validate and
		// return the value.
		if(source == editName)
			getRegisterName();
		else if(source == editBus)
			getBusSize();
		else if(source == editContent)
			getContent();
		else if(source == editDelay)
			getDelay();
	}

	/**
	 * 1 to 32 bits only: the register computes 2^bus - 1 as an int, which breaks past 32.
	 */
	public int getBusSize() {
		oldBus = EditBusSize.checkWhole(editBus, oldBus, 1, 32);
		return oldBus;
	}

	/**
	 * Zero delay is allowed; negative or unparsable values put the last valid delay back.
	 */
	public double getDelay() {
		try {
			double newDelay = Double.valueOf(editDelay.getText());
			// "NaN" fails this test and is put back; zero passes.
			if(newDelay >= 0)
				oldDelay = newDelay;
			else
				editDelay.setText(Double.toString(oldDelay));
		} catch(NumberFormatException nfe) {
			editDelay.setText(Double.toString(oldDelay));
		}
		return oldDelay;
	}

	/**
	 * An empty name would leave the register without a title, so the last one is put back.
	 */
	public String getRegisterName() {
		String newName = editName.getText();
		// A name of spaces alone has length above zero and is kept.
		if(newName.length() > 0)
			oldName = newName;
		else
			editName.setText(oldName);
		return oldName;
	}

	/**
	 * The register reads one character per hex digit of its largest value, so the result always
	 * has exactly that many: hex digits or '-' (undefined), padded with '0' on the left. Text
	 * with other characters, or longer than that, is replaced by the last accepted content.
	 */
	public String getContent() {
		// Example: bus 12 gives FFF, so 3 digits are needed; bus 5 gives 1F, so 2 are needed.
		int needed = Integer.toHexString((int) Math.pow(2, getBusSize()) - 1).length();
		String newContent = editContent.getText().toUpperCase();
		// Empty text is refused; shorter text is padded below.
		boolean valid = newContent.length() > 0 && newContent.length() <= needed;
		for(int loop = 0; valid && loop < newContent.length(); loop++) {
			char digit = newContent.charAt(loop);
			// The text was upper-cased above, so lowercase a to f pass too.
			valid = digit == '-' || (digit >= '0' && digit <= '9') || (digit >= 'A' && digit <= 'F');
		}
		// Example: ABCD kept from bus 16 becomes CD when the bus is now 8.
		if(valid) {
			oldContent = newContent;
		} else {
			// The last accepted content may come from a larger bus: keep its rightmost digits.
			if(oldContent.length() > needed)
				oldContent = oldContent.substring(oldContent.length() - needed);
			editContent.setText(oldContent);
		}
		String result = oldContent;
		// Example: "1" with bus 12 comes back as "001".
		while(result.length() < needed)
			result = "0" + result;
		return result;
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
