package sim.engine;

/**
 * One bit as the engine sees it: a value, or undefined.
 */
public class Data {

	protected boolean value = false;
	/**
	 * Starts undefined; value only has meaning while undefined is false.
	 */
	protected boolean undefined = true;

	public boolean isUndefined() {
		return undefined;
	}

	public boolean getValue() {
		return value;
	}
}
