package sim.engine;

/**
 * What one output of a peer puts on its node from a given time on: a value, undefined, or
 * nothing at all (a floating output, which drives nothing).
 */
public class Signal extends Data {

	/**
	 * The simulation time from which this signal holds.
	 */
	private double when;
	private boolean floating;
	private EnginePeer peer;
	private int pin;

	public Signal(boolean value, double when, boolean undefined, EnginePeer peer, int pin) {
		this.value = value;
		this.when = when;
		this.undefined = undefined;
		this.peer = peer;
		this.pin = pin;
	}

	/**
	 * A floating output.
	 */
	public Signal(double when, EnginePeer peer, int pin) {
		// A floating signal is also undefined, so code that checks only isUndefined treats both
		// alike.
		this(false, when, true, peer, pin);
		floating = true;
	}

	public double getTime() {
		return when;
	}

	public boolean isFloating() {
		return floating;
	}

	public EnginePeer getPeer() {
		return peer;
	}

	public int getPin() {
		return pin;
	}
}
