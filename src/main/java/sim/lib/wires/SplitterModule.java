package sim.lib.wires;

import sim.engine.NodeList;

/**
 * A grid item that joins the nodes of its pins before the simulation's peers are made.
 */
public interface SplitterModule {

	/**
	 * Needs the nodes of every pin; merged nodes leave the list.
	 */
	public void mergeNodes(NodeList nodes);
}
