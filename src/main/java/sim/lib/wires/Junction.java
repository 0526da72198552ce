package sim.lib.wires;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.engine.NodeModule;

/**
 * A grid point where pins and wire ends meet, bus bits wide; made by Wrapper.setPinAt and taken
 * off when its last pin goes. For a simulation it gives its net one node a bit.
 */
public class Junction extends WrapperPainted implements NodeModule {

	/**
	 * Fixed at construction.
	 */
	private int busSize;
	private int pins = 0;
	private WireList wires = new WireList();
	private NodeList nodes = null;

	public Junction(int bus) {
		busSize = bus;
	}

	public int getBusSize() {
		return busSize;
	}

	public void addPin() {
		pins++;
	}

	public void removePin() {
		pins--;
	}

	public int getNumberOfPins() {
		return pins;
	}

	/**
	 * The wires that end here.
	 */
	public WireList getWires() {
		return wires;
	}

	public NodeList getNodes() {
		return nodes;
	}

	/**
	 * Gives this junction, and every junction reached through wires, the same new nodes.
	 */
	@Override
	public void createNode(NodeList list) {
		// Nodes that are already set mean another junction of the same net has shared them, so
		// each net gets its nodes only once.
		if (nodes == null) {
			NodeList created = new NodeList();
			for (int loop = 0; loop < busSize; loop++) {
				created.insertItem(new Node());
			}
			// The new nodes go into the list once, before they are spread over the net.
			list.addAll(created);
			share(created);
		}
	}

	private void share(NodeList net) {
		nodes = net;
		// Each node ends up listing every junction of its net.
		for (Node node : net) {
			node.getJunctiions().insertItem(this);
		}
		for (Wire wire : wires) {
			for (Node node : net) {
				// The other end of a wire walks over the same wire, so the check keeps a wire from
				// being listed twice on a node.
				if (!node.getWires().contains(wire)) {
					node.getWires().insertItem(wire);
				}
			}
			Junction other = wire.getOtherEnd(this);
			// Only junctions not yet reached recurse, which stops the walk on loops of wires. The
			// recursion goes as deep as the longest chain.
			if (other.nodes == null) {
				other.share(net);
			}
		}
	}

	@Override
	public void reset() {
		// Cleared so that the next createNode builds fresh nodes.
		nodes = null;
	}

	// A DOT OVER THE GRID POINT
	@Override
	public void initializeGridSize() {
		setGridSize(0, 0);
	}

	@Override
	protected void updateBounds() {
		// With a zero grid size, only the margin gives the dot room to paint.
		placeWithMargin(2);
	}

	@Override
	public void paint(Graphics g) {
		if (isVisible()) {
			g.setColor(brush);
			g.fillOval(0, 0, 5, 5);
		}
	}

	// A JUNCTION IS NOT IN THE LIBRARY, NOT SAVED AND NOT EDITED
	@Override
	public Image getIcon() {
		return null;
	}

	@Override
	public Wrapper createWrapper() {
		return null;
	}

	@Override
	public Wrapper createWrapper(Point point) {
		return null;
	}

	@Override
	public String getBubbleHelp() {
		return "Junction";
	}

	@Override
	public boolean canDrop() {
		return true;
	}

	@Override
	public void droped() {
	}

	@Override
	public void selected() {
	}

	@Override
	public void checkAfterSelected() {
	}

	@Override
	public String getSpecificParameters() {
		return "";
	}

	@Override
	public void loadWrapper(String[] specificParameters) {
	}

	@Override
	public int getNumberOfSpecificParameters() {
		return 0;
	}

	@Override
	public boolean hasProperties() {
		return false;
	}

	@Override
	public Component getPropertyWindow() {
		return null;
	}

	@Override
	public void respondToChanges(Component property) {
	}

	@Override
	public void restoreOriginalProperties() {
	}
}
