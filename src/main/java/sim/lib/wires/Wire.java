package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.TextField;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.lib.EditBusSize;

/**
 * A straight wire of bus bits between two grid points, lying or, turned, upright. Its ends are
 * pins of the junctions there, which know it, so that a net runs through it.
 */
public class Wire extends WrapperPainted {
	private static Image ICON = GuiFileLink.getImage("sim/lib/wires/WireIcon.gif");

	// LENGTH IN GRID STEPS; SET WITH THE GRID SIZE WHEN THE WRAPPER IS MADE
	private int length;
	/**
	 * False means lying along x.
	 */
	private boolean upright;
	private int busSize = 1;
	private Junction start = null, end = null;

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Wire";
	}

	public Wrapper createWrapper() {
		Wire result = new Wire();
		result.length = length;
		result.upright = upright;
		result.busSize = busSize;
		// The grid size must follow the copied length and turn.
		result.adjustToChanges();
		return result;
	}

	public Wrapper createWrapper(Point gridPosition) {
		Wrapper result = createWrapper();
		result.setGridLocation(gridPosition);
		return result;
	}

	public void initializeGridSize() {
		length = 4;
		adjustToChanges();
	}

	protected void adjustToChanges() {
		// The length becomes the width or the height, and the other is zero: lying with length 4
		// gives 4 by 0.
		setGridSize(upright ? 0 : length, upright ? length : 0);
	}

	/** as thin as a grid line, so a little margin makes it paintable and easy to hit */
	protected void updateBounds() {
		placeWithMargin(2);
	}

	public int getBusSize() {
		return busSize;
	}

	/** the junction at the other end */
	public Junction getOtherEnd(Junction junction) {
		// Any junction other than start gives start, so the caller must pass one of this wire's
		// ends.
		return junction == start ? end : start;
	}

	public void paint(Graphics g) {
		if (isVisible()) {
			int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			g.setColor(brush);
			if (busSize == 1) {
				// Starts two pixels in, inside the margin from updateBounds.
				g.drawLine(2, 2, 2 + gridSize.width * gap, 2 + gridSize.height * gap);
			} else {
				// a bus is three pixels thick
				g.fillRect(1, 1, gridSize.width * gap + 3, gridSize.height * gap + 3);
			}
		}
	}

	// ENDS ON THE GRID
	private Point getEndPoint() {
		// One of width and height is zero, so this is the start point moved along one axis.
		return new Point(gridLocation.x + gridSize.width, gridLocation.y + gridSize.height);
	}

	public boolean canDrop() {
		return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y, busSize)
				&& Wrapper.canDropJuncion(getEndPoint().x, getEndPoint().y, busSize);
	}

	public void droped() {
		// Each end takes a pin and records the wire, so Junction.createNode can walk through it.
		start = Wrapper.setPinAt(gridLocation.x, gridLocation.y, busSize);
		end = Wrapper.setPinAt(getEndPoint().x, getEndPoint().y, busSize);
		start.getWires().insertItem(this);
		end.getWires().insertItem(this);
		changeColor(Color.black);
		oldLength = 0;
	}

	public void selected() {
		start.removePin();
		end.removePin();
		// Undoes what droped added to both ends.
		start.getWires().remove(this);
		end.getWires().remove(this);
		changeColor(Color.green);
	}

	public void checkAfterSelected() {
		Wrapper.checkPin(start);
		Wrapper.checkPin(end);
	}

	// TURNING: LYING OR UPRIGHT
	public boolean canRotate() {
		return true;
	}

	public void rotateLeft() {
		upright = !upright;
		adjustToChanges();
	}

	public void rotateRight() {
		// A turn either way flips between lying and upright.
		rotateLeft();
	}

	public void setAngle(int angle) {
		// 90, 270 and -90 give upright; 0 and 180 give lying.
		upright = angle % 180 != 0;
		adjustToChanges();
	}

	// SAVING
	public String getSpecificParameters() {
		// Length, bus size, upright: loadWrapper reads them in this order.
		return Integer.toString(length) + SEPARATOR + busSize + SEPARATOR + upright + SEPARATOR;
	}

	public void loadWrapper(String[] specificParameters) throws SimException {
		if (specificParameters.length != getNumberOfSpecificParameters()) {
			throw new SimException("incorrect number of parameters");
		}
		try {
			length = Integer.parseInt(specificParameters[0]);
			busSize = Integer.parseInt(specificParameters[1]);
		} catch (NumberFormatException e) {
			throw new SimException("incorrect parameter type");
		}
		// Any text other than "true", in any case, gives false; this never throws.
		upright = Boolean.parseBoolean(specificParameters[2]);
		// The grid size follows the loaded length and turn.
		adjustToChanges();
	}

	public int getNumberOfSpecificParameters() {
		return 3;
	}

	// PROPERTIES: LENGTH AND BUS SIZE
	/** zero while there is no snapshot to restore */
	private int oldLength = 0, oldBusSize;

	public boolean hasProperties() {
		return true;
	}

	public Component getPropertyWindow() {
		return new WireProperties(length, busSize);
	}

	public void respondToChanges(Component property) {
		WireProperties wp = (WireProperties) property;
		// This works as a flag because the dialog accepts no length below 1.
		if (oldLength == 0) {
			oldLength = length;
			oldBusSize = busSize;
		}
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		length = wp.getLength();
		busSize = wp.getBusSize();
		adjustToChanges();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void restoreOriginalProperties() {
		if (oldLength != 0) {
			length = oldLength;
			busSize = oldBusSize;
			oldLength = 0;
			// The grid size follows the restored length.
			adjustToChanges();
		}
	}

	private class WireProperties extends EditBusSize {
		private TextField editLength = new TextField(5);
		private int acceptedLength;

		public WireProperties(int length, int bus) {
			super(bus);
			acceptedLength = length;
			addRow("Length", editLength, Integer.toString(length));
		}

		protected void check(Object field) {
			if (field == editLength)
				getLength();
			else
				super.check(field);
		}

		public int getLength() {
			// Any length from 1 up to Integer.MAX_VALUE.
			acceptedLength = checkWhole(editLength, acceptedLength, 1, Integer.MAX_VALUE);
			return acceptedLength;
		}
	}
}
