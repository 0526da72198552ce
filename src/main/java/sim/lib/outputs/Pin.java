/*
 * Draws a labelled pin box on the grid and joins it to a junction one row below its top-left grid
 * corner. While a simulation runs, it reads every bit of that junction's net as an input and
 * repaints the bus value in hex. Placing goes canDrop, then droped to get the junction; selected
 * drops its pin count again, and checkAfterSelected hands the junction to Wrapper. Property edits
 * snapshot the old bus size, number and label on the first change, so restoreOriginalProperties
 * can put them back.
 */
package sim.lib.outputs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.TextField;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.EditBusSize;
import sim.lib.wires.Junction;

/**
 * A numbered, labelled port of bus bits on one junction. A design used as a module shows one port
 * for each of its pins; while simulating, a pin shows the value of its bus in hex.
 */
public class Pin extends WrapperPainted implements EngineModule {
	private static Image ICON = GuiFileLink.getImage("sim/lib/outputs/PinIcon.gif");

	/**
	 * Sets the width of the port junction, the number of engine inputs and the number of hex
	 * digits: four bits make one digit.
	 */
	private int busSize = 1;
	// 1 TO 100, AS A MODULE INDEXES ITS PORTS BY IT
	private int number = 1;
	private String label = "Pin";
	/**
	 * Stays null until a simulation evaluates the pin, and reset sets it back, so an idle pin
	 * draws only its number and label.
	 */
	private String value = null;
	/**
	 * Set only by droped; selected and createEnginePeer use it without a check, so they need a
	 * drop first.
	 */
	private Junction port = null;

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Pin";
	}

	/**
	 * The copy gets the settings but no port and no value, so it gets its own junction when it is
	 * dropped.
	 */
	public Wrapper createWrapper() {
		Pin result = new Pin();
		result.busSize = busSize;
		result.number = number;
		result.label = label;
		return result;
	}

	public Wrapper createWrapper(Point gridPosition) {
		Wrapper result = createWrapper();
		result.setGridLocation(gridPosition);
		return result;
	}

	public void initializeGridSize() {
		setGridSize(6, 2);
	}

	public int getNumber() {
		return number;
	}

	public void paint(Graphics g) {
		if (isVisible()) {
			int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			g.setColor(brush);
			// the line to the port, thick for a bus
			if (busSize == 1)
				g.drawLine(0, gap, gap, gap);
			else
				g.fillRect(0, gap - 1, gap, 3);
			// The box starts one gap to the right and is 5 by 2 gaps, matching the 6 by 2 grid
			// size; with a gap of 10 it runs from x 10 to 60 and is 20 high.
			g.drawRect(gap, 0, 5 * gap, 2 * gap);
			g.clearRect(gap + 1, 1, 5 * gap - 1, 2 * gap - 1);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * gap / 4));
			g.drawString(number + ": " + label, gap + 3, gap - 3);
			if (value != null)
				g.drawString(value, gap + 3, 2 * gap - 3);
		}
	}

	public boolean canDrop() {
		// One row down is the middle of the two-row box, where paint draws the port line at y =
		// gap.
		return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1, busSize);
	}

	public void droped() {
		port = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1, busSize);
		changeColor(Color.black);
		// A drop clears the property snapshot, so the next edit takes a fresh one.
		oldBusSize = 0;
	}

	public void selected() {
		// Undoes the pin count the drop added, before checkAfterSelected lets Wrapper judge the
		// junction.
		port.removePin();
		changeColor(Color.green);
	}

	public void checkAfterSelected() {
		Wrapper.checkPin(port);
	}

	// SIMULATION: BUS INPUTS AND NO OUTPUTS
	public void createEnginePeer(EnginePeerList epl) {
		EnginePeer ep = new EnginePeer(busSize, 0, this);
		// Input i is node i of the port's net, so Junction.createNode must have filled the port's
		// nodes first.
		for (int loop = 0; loop < busSize; loop++)
			ep.setInputPin(loop, port.getNodes().getItemAt(loop));
		epl.insertItem(ep);
	}

	/**
	 * Shows the bus in hex, least significant digit last; a digit with an undefined bit is '-'.
	 */
	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) {
		String digits = "";
		// Example with 6 bits holding 1,0,1,1,0,1 from bit 0: bits 0 to 3 give 1+4+8 = 13, "D";
		// bits 4 and 5 give 2, "2"; the result is "2D".
		for (int base = 0; base < busSize; base += 4) {
			int hex = 0;
			boolean undefined = false;
			for (int bit = base; bit < base + 4 && bit < busSize; bit++) {
				if (currentInputs[bit].isUndefined())
					undefined = true;
				else if (currentInputs[bit].getValue())
					hex += 1 << (bit - base);
			}
			// Each later group is more significant, so it is put in front.
			digits = (undefined ? "-" : Integer.toHexString(hex).toUpperCase()) + digits;
		}
		value = digits;
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void reset() {
		value = null;
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public Wrapper getParentWrapper() {
		return this;
	}

	// SAVING, IN THE ORDER A MODULE READS: BUS SIZE, NUMBER, LABEL
	public String getSpecificParameters() {
		// Bus size 8, number 3 and label A give 8, 3 and A, each followed by SEPARATOR.
		return Integer.toString(busSize) + SEPARATOR + number + SEPARATOR + label + SEPARATOR;
	}

	public void loadWrapper(String[] specificParameters) throws SimException {
		if (specificParameters.length != getNumberOfSpecificParameters()) {
			throw new SimException("incorrect number of parameters");
		}
		try {
			busSize = Integer.parseInt(specificParameters[0]);
			number = Integer.parseInt(specificParameters[1]);
		} catch (NumberFormatException e) {
			throw new SimException("incorrect parameter type");
		}
		label = specificParameters[2];
	}

	public int getNumberOfSpecificParameters() {
		return 3;
	}

	// PROPERTIES: BUS SIZE, NUMBER AND LABEL
	/** zero while there is no snapshot to restore */
	private int oldBusSize = 0, oldNumber;
	private String oldLabel;

	public boolean hasProperties() {
		return true;
	}

	public Component getPropertyWindow() {
		return new PinProperties();
	}

	public void respondToChanges(Component property) {
		PinProperties pp = (PinProperties) property;
		// Only the first change of an editing session snapshots, so repeated Apply keeps the
		// original values for restoreOriginalProperties.
		if (oldBusSize == 0) {
			oldBusSize = busSize;
			oldNumber = number;
			oldLabel = label;
		}
		// Erased while it still has its old size and redrawn after the fields change.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		busSize = pp.getBusSize();
		number = pp.getNumber();
		label = pp.getLabel();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void restoreOriginalProperties() {
		if (oldBusSize != 0) {
			busSize = oldBusSize;
			number = oldNumber;
			label = oldLabel;
			oldBusSize = 0;
		}
	}

	private class PinProperties extends EditBusSize {
		private TextField editNumber = new TextField(5);
		private TextField editLabel = new TextField(10);
		/**
		 * The fallback that getNumber and getLabel keep when the field's text is rejected.
		 */
		private int acceptedNumber = number;
		private String acceptedLabel = label;

		public PinProperties() {
			super(busSize);
			addRow("Number", editNumber, Integer.toString(number));
			addRow("Label", editLabel, label);
		}

		protected void check(Object field) {
			if (field == editNumber)
				getNumber();
			else if (field == editLabel)
				getLabel();
			else
				super.check(field);
		}

		public int getNumber() {
			// Passes the last accepted number and the range 1 to 100 to checkWhole, and keeps its
			// result as the new accepted number.
			acceptedNumber = checkWhole(editNumber, acceptedNumber, 1, 100);
			return acceptedNumber;
		}

		/** an empty label puts the last one back */
		public String getLabel() {
			if (editLabel.getText().length() > 0)
				acceptedLabel = editLabel.getText();
			else
				editLabel.setText(acceptedLabel);
			return acceptedLabel;
		}
	}
}
