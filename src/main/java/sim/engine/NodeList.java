/*
 * Nodes, as the engine holds them and as a peer's input and output pins.
 */
package sim.engine;

import sim.util.SimList;

public class NodeList extends SimList<Node> {
}
