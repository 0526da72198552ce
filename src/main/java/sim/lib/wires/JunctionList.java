/*
 * SimList of junctions; Splitter keeps its one-bit pin junctions in one.
 */
package sim.lib.wires;

import sim.util.SimList;

public class JunctionList extends SimList<Junction> {
}
