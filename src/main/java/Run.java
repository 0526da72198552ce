import sim.MainWindow;

/**
 * Class is the entry point to the ReTrO circuit simulator.
 */
public class Run {
	/**
	 * Starts the simulator by opening the main window; nothing is done with the command-line
	 * arguments.
	 */
	public static void main(String[] args) {
		new MainWindow(null);
	}
}
