package sim.engine;

import java.awt.Color;
import java.util.Vector;

import sim.CentralPanel;
import sim.lib.wires.Wire;

/**
 * Event-driven simulation over the peers and nodes of a circuit. Time jumps from one pending
 * signal to the next; the peers whose inputs changed are evaluated and schedule new signals.
 */
public class SimulationEngine {

	private EnginePeerList peers;
	private NodeList nodes;
	private double currentTime = 0;

	public SimulationEngine(EnginePeerList peers, NodeList nodes) {
		this.peers = peers;
		this.nodes = nodes;
	}

	public NodeList getNodes() {
		return nodes;
	}

	public double getCurrentTime() {
		return currentTime;
	}

	private double getNextTime() {
		double next = Double.POSITIVE_INFINITY;
		for (EnginePeer peer : peers) {
			next = Math.min(next, peer.getNextTime());
		}
		return next;
	}

	/**
	 * Goes to the next time that has pending signals and settles it, also the signals that the
	 * evaluations schedule for that same time. Nothing pending: nothing happens.
	 */
	public void step() throws EngineException {
		// Infinity means no peer has anything pending.
		double next = getNextTime();
		if (next != Double.POSITIVE_INFINITY) {
			// A signal scheduled for a time already past is applied now.
			currentTime = Math.max(currentTime, next);
			// Evaluations may schedule signals for this same time, for example with zero delay, so
			// settle repeats until none are left.
			do {
				settle();
			} while (getNextTime() <= currentTime);
		}
	}

	/**
	 * Steps through every time up to the given one.
	 */
	public void playSlow(double until) throws EngineException {
		// Stops before the first signal later than until, so time does not move past it here.
		while (getNextTime() <= until) {
			step();
		}
	}

	private void settle() throws EngineException {
		Vector<Signal> due = new Vector<Signal>();
		for (EnginePeer peer : peers) {
			peer.takeSignalsDue(currentTime, due);
		}
		Vector<EnginePeer> changed = new Vector<EnginePeer>();
		for (Signal signal : due) {
			// Only outputs schedule signals, so getOutputPins is not null for this peer.
			Node node = signal.getPeer().getOutputPins().getItemAt(signal.getPin());
			if (node.apply(signal)) {
				showValue(node);
				for (EnginePeer peer : node.getConnection()) {
					// Only peers that read the node as an input are evaluated, each at most once
					// per settle.
					if (peer.getInputPins().contains(node) && !changed.contains(peer)) {
						changed.add(peer);
					}
				}
			}
		}
		for (EnginePeer peer : changed) {
			// Evaluated after all due signals are applied, so each peer sees all the inputs of
			// this time together.
			peer.getParent().evaluateOutput(currentTime, peer.getInputPins().toArray(new Data[0]), peer);
		}
	}

	/**
	 * A 1-bit wire takes its node's colour: red for 1, blue for 0, black when undefined.
	 */
	private void showValue(Node node) {
		Color color = node.isUndefined() ? Color.black : (node.getValue() ? Color.red : Color.blue);
		for (Wire wire : node.getWires()) {
			// Wider buses keep their own colour.
			if (wire.getBusSize() == 1) {
				wire.changeColor(color);
				CentralPanel.ACTIVE_GRID.paintComponent(wire);
			}
		}
	}
}
