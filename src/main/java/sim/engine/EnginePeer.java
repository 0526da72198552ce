package sim.engine;

import java.util.Vector;

/**
 * The simulated side of one component: its input and output pins on nodes, and the signals its
 * outputs will put on them.
 */
public class EnginePeer {

	private NodeList inputPins = new NodeList();
	/**
	 * Stays null with zero outputs; callers of getOutputPins must check for that.
	 */
	private NodeList outputPins = null;
	private EngineModule parent;

	// SIGNALS NOT YET DUE, IN THE ORDER THEY WERE SCHEDULED
	private Vector<Signal> pending = new Vector<Signal>();

	public EnginePeer(int inputs, int outputs, EngineModule parent) {
		this.parent = parent;
		inputPins.setSize(inputs);
		if (outputs > 0) {
			outputPins = new NodeList();
			outputPins.setSize(outputs);
		}
	}

	public EngineModule getParent() {
		return parent;
	}

	public NodeList getInputPins() {
		return inputPins;
	}

	/**
	 * Null when the peer has no outputs.
	 */
	public NodeList getOutputPins() {
		return outputPins;
	}

	public void setInputPin(int pin, Node node) {
		inputPins.changeItem(pin, node);
		connect(node);
	}

	public void setOutputPin(int pin, Node node) {
		outputPins.changeItem(pin, node);
		connect(node);
	}

	private void connect(Node node) {
		// A node lists each peer once, even when several of its pins sit on that node.
		if (!node.getConnection().contains(this)) {
			node.getConnection().insertItem(this);
		}
	}

	public void setOutputPinValue(int pin, boolean value, double time) {
		clearUncomplitedTransaction(pin, new Signal(value, time, false, this, pin));
	}

	public void setOutputPinUndefined(int pin, double time) {
		clearUncomplitedTransaction(pin, new Signal(false, time, true, this, pin));
	}

	/**
	 * Schedules the signal; those still pending on that pin at or after its time are dropped, the
	 * earlier ones stay.
	 */
	public void clearUncomplitedTransaction(int pin, Signal signal) {
		// Example on one pin: pending at 2 and 5, new signal at 4. The one at 5 is dropped, the
		// one at 2 stays, and the one at 4 is added.
		pending.removeIf(s -> s.getPin() == pin && s.getTime() >= signal.getTime());
		pending.add(signal);
	}

	// FOR THE ENGINE
	double getNextTime() {
		// Infinity means nothing is pending.
		double next = Double.POSITIVE_INFINITY;
		for (Signal s : pending) {
			next = Math.min(next, s.getTime());
		}
		return next;
	}

	/**
	 * Moves the signals due by that time to the list, keeping their order.
	 */
	void takeSignalsDue(double time, Vector<Signal> due) {
		for (Signal s : pending) {
			if (s.getTime() <= time) {
				due.add(s);
			}
		}
		// Removed after the loop, because removing from a Vector during a for-each loop would
		// throw.
		pending.removeIf(s -> s.getTime() <= time);
	}
}
