package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Collections;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.lib.EditBusSize;

/**
 * Fans a bus out to one 1-bit pin a bit: the bus pin on the left, bit 0 on its row and the
 * higher bits below it on the right. For a simulation, bus bit i and pin i are one node.
 */
public class Splitter extends WrapperPainted implements SplitterModule {
	private static Image ICON = GuiFileLink.getImage("sim/lib/wires/SplitterIcon.gif");

	// SET WITH THE GRID SIZE WHEN THE WRAPPER IS MADE
	private int busSize;
	/**
	 * One junction for the whole bus; bits holds one 1-bit junction a bit, in bit order.
	 */
	private Junction bus = null;
	private JunctionList bits = new JunctionList();

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Splitter";
	}

	public Wrapper createWrapper() {
		Splitter result = new Splitter();
		result.setBusSize(busSize);
		return result;
	}

	public Wrapper createWrapper(Point gridPosition) {
		Wrapper result = createWrapper();
		result.setGridLocation(gridPosition);
		return result;
	}

	public void initializeGridSize() {
		setBusSize(8);
	}

	private void setBusSize(int size) {
		busSize = size;
		// Two steps wide, and one row for the bus plus one row a bit: 8 bits give 2 by 9.
		setGridSize(2, busSize + 1);
	}

	public void paint(Graphics g) {
		if (isVisible()) {
			int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			g.setColor(brush);
			g.fillRect(0, gap - 1, gap, 3);
			// The upright line runs from the bus row to the row of the last bit.
			g.drawLine(gap, gap, gap, busSize * gap);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, gap / 2));
			for (int loop = 0; loop < busSize; loop++) {
				g.drawLine(gap, (loop + 1) * gap, 2 * gap, (loop + 1) * gap);
				g.drawString(Integer.toString(loop), gap + 3, (loop + 1) * gap - 2);
			}
		}
	}

	public boolean canDrop() {
		// The bus pin is at (x, y+1). Bit i is at (x+2, y+1+i), 1 bit wide. droped and paint use
		// the same offsets.
		boolean result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1, busSize);
		for (int loop = 0; loop < busSize && result; loop++) {
			result = Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 1 + loop, 1);
		}
		return result;
	}

	public void droped() {
		bus = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1, busSize);
		// Cleared so a second drop does not keep the pins of the previous place.
		bits.clear();
		for (int loop = 0; loop < busSize; loop++) {
			bits.insertItem(Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 1 + loop, 1));
		}
		changeColor(Color.black);
		// A drop commits any property edits.
		oldBusSize = 0;
	}

	public void selected() {
		bus.removePin();
		for (Junction bit : bits) {
			bit.removePin();
		}
		changeColor(Color.green);
	}

	public void checkAfterSelected() {
		Wrapper.checkPin(bus);
		for (Junction bit : bits) {
			Wrapper.checkPin(bit);
		}
	}

	/**
	 * Bus bit i and pin i become one node: the pin's node gives its junctions and wires to the
	 * bus bit's node and leaves the list.
	 */
	public void mergeNodes(NodeList nodes) {
		for (int loop = 0; loop < busSize; loop++) {
			// Needs the nodes made by createNode. The bus has one node a bit, and a bit junction
			// has just one node.
			Node first = bus.getNodes().getItemAt(loop);
			Node second = bits.getItemAt(loop).getNodes().getItemAt(0);
			// They can already be one node, for example when the pin is wired back to the bus's
			// own net.
			if (first != second) {
				for (Junction junction : second.getJunctiions()) {
					// Every junction that held the pin's node now holds the bus bit's node, so the
					// whole net points to one node.
					Collections.replaceAll(junction.getNodes(), second, first);
					if (!first.getJunctiions().contains(junction))
						first.getJunctiions().insertItem(junction);
				}
				for (Wire wire : second.getWires()) {
					if (!first.getWires().contains(wire))
						first.getWires().insertItem(wire);
				}
				// Removed so the list keeps one entry for each node that is left.
				nodes.remove(second);
			}
		}
	}

	// SAVING
	public String getSpecificParameters() {
		return Integer.toString(busSize) + SEPARATOR;
	}

	public void loadWrapper(String[] specificParameters) throws SimException {
		if (specificParameters.length != getNumberOfSpecificParameters()) {
			throw new SimException("incorrect number of parameters");
		}
		try {
			setBusSize(Integer.parseInt(specificParameters[0]));
		} catch (NumberFormatException e) {
			throw new SimException("incorrect parameter type");
		}
	}

	public int getNumberOfSpecificParameters() {
		return 1;
	}

	// PROPERTIES: THE BUS SIZE
	/** zero while there is no snapshot to restore */
	private int oldBusSize = 0;

	public boolean hasProperties() {
		return true;
	}

	public Component getPropertyWindow() {
		return new EditBusSize(busSize);
	}

	public void respondToChanges(Component property) {
		// The snapshot is taken only on the first change since a drop or restore.
		if (oldBusSize == 0) {
			oldBusSize = busSize;
		}
		// Erase before resizing, so the old outline does not stay.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(((EditBusSize) property).getBusSize());
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void restoreOriginalProperties() {
		if (oldBusSize != 0) {
			setBusSize(oldBusSize);
			oldBusSize = 0;
		}
	}
}
