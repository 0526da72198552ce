package sim.engine;

import sim.Wrapper;

/**
 * A component that takes part in the simulation through an engine peer.
 */
public interface EngineModule {

	/**
	 * Makes the component's peer, binds its pins to the nodes of its junctions, sets its first
	 * outputs at time 0 and enters it in the list.
	 */
	public void createEnginePeer(EnginePeerList list);

	/**
	 * Called when an input of the peer has changed; the inputs are in the peer's pin order.
	 */
	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer) throws EngineException;

	public void reset();

	/**
	 * Lets an engine fault be traced back to the grid item it concerns.
	 */
	public Wrapper getParentWrapper();
}
