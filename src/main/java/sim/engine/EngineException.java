package sim.engine;

/**
 * A fault of the simulated circuit, such as two outputs driving one node; names the two
 * components involved.
 */
public class EngineException extends Exception {

	private EngineModule first;
	private EngineModule second;

	public EngineException(String message, EngineModule first, EngineModule second) {
		super(message);
		// In Node these are the earlier driver and the later one of the two.
		this.first = first;
		this.second = second;
	}

	public EngineModule getFirstAffected() {
		return first;
	}

	public EngineModule getSecondAffected() {
		return second;
	}
}
