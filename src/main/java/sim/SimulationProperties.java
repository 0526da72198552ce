package sim;

/**
 * Settings of the simulation's clock.
 */
public class SimulationProperties {

	// TIME ADVANCED BY ONE SLOW-PLAY PRESS OR ONE PLAY PASS
	public static double STEP_SIZE = 1.0;

	// MILLISECONDS BETWEEN TWO PLAY PASSES
	public static double SPEED = 200;
}
