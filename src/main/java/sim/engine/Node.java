package sim.engine;

import java.util.Vector;

import sim.lib.wires.JunctionList;
import sim.lib.wires.WireList;

/**
 * One bit of one net: the junctions and wires it runs through and the peers with a pin on it.
 * Its value is that of its one driver that does not float; with none it is undefined, and two at
 * once are a fault.
 */
public class Node extends Data {

	private JunctionList junctions = new JunctionList();
	private WireList wires = new WireList();
	private EnginePeerList connection = new EnginePeerList();

	// THE LAST SIGNAL OF EVERY OUTPUT THAT HAS DRIVEN THIS NODE
	private Vector<Signal> drivers = new Vector<Signal>();

	public JunctionList getJunctiions() {
		return junctions;
	}

	public WireList getWires() {
		return wires;
	}

	public EnginePeerList getConnection() {
		return connection;
	}

	/**
	 * Takes the new signal of one output; tells whether the node's value changed.
	 */
	boolean apply(Signal signal) throws EngineException {
		// Keeps one entry per output pin, so an output's new signal replaces its last one.
		drivers.removeIf(s -> s.getPeer() == signal.getPeer() && s.getPin() == signal.getPin());
		drivers.add(signal);
		Signal driver = null;
		for (Signal s : drivers) {
			// A floating output never drives, so an output that floats lets go of the node.
			if (!s.isFloating()) {
				if (driver != null) {
					throw new EngineException("two outputs drive one node at time " + signal.getTime(),
							driver.getPeer().getParent(), s.getPeer().getParent());
				}
				driver = s;
			}
		}
		// With no driver, or an undefined one, the node is undefined and its value is false.
		boolean newUndefined = driver == null || driver.isUndefined();
		boolean newValue = !newUndefined && driver.getValue();
		// Only a real change wakes the peers that read this node.
		boolean changed = newUndefined != undefined || newValue != value;
		undefined = newUndefined;
		value = newValue;
		return changed;
	}
}
