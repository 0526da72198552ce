/*
 * Peers, as the engine holds them and as each node's connection list.
 */
package sim.engine;

import sim.util.SimList;

public class EnginePeerList extends SimList<EnginePeer> {
}
