package sim.lib.wires;

import java.awt.Color;

import sim.util.SimList;

public class WireList extends SimList<Wire> {

	/**
	 * Puts the wires back in their colour after a simulation showed the node values on them.
	 */
	public void reset() {
		// Black is the colour droped gives a placed wire.
		for (Wire wire : this) {
			wire.changeColor(Color.black);
		}
	}
}
