package sim;

/**
 * Raised when a design, a library or a component's saved parameters can not be read.
 */
public class SimException extends Exception {

	public SimException(String message) {
		// open and save show this message as it is, in the message window.
		super(message);
	}
}
