package sim.engine;

/**
 * A grid item that gives the simulation its nodes (the junctions).
 */
public interface NodeModule {

	/**
	 * Adds the nodes of this item to the list.
	 */
	public void createNode(NodeList list);

	public void reset();
}
