/*
 * Builds small wire layouts on the active grid and checks how junctions become simulation nodes.
 * The first test joins two registers with two 8-bit wires and checks that their pins share one
 * node per bit. It then checks that a splitter's merge swaps a single wire's node for one of its
 * own bits. The second test lifts a register and then a wire, and checks which junctions stay on
 * the grid and which go.
 */
package sim.lib.wires;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import sim.Started;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.lib.memory.Register;

class WiresTest {

	@Test
	void wiresJoinFarPinsIntoOneNodeABitAndSplittersMergeBits() throws Exception {
		Started.program();
		Started.place(new Register(), 2, 2);
		Wire lying = Started.wire(6, 8, false, 7, 9);
		Wire upright = Started.wire(5, 8, true, 13, 9);
		Started.place(new Register(), 8, 14);
		Splitter splitter = Started.place(new Splitter(), 13, 20);
		Wire single = Started.wire(4, 1, false, 15, 24);

		NodeList nodes = Started.nodes();
		// An input, the joined outputs, the output under the splitter (8 each), two clocks, 8 bits.
		assertEquals(3 * 8 + 2 + 8, nodes.size());
		// The lying wire runs from (7,9) to (13,9), where the upright one starts, reaching
		// (13,14), so both ends share one NodeList.
		assertSame(Started.junction(7, 9).getNodes(), Started.junction(13, 14).getNodes());
		Node bit = Started.node(7, 9, 5);
		// The three junctions of bit 5 are (7,9), (13,9) and (13,14).
		assertEquals(3, bit.getJunctiions().size());
		assertTrue(bit.getWires().contains(lying) && bit.getWires().contains(upright));

		Node old = Started.node(15, 24, 0);
		splitter.mergeNodes(nodes);
		// Merging takes out the single wire's 8 nodes, so 34 becomes 26.
		assertEquals(3 * 8 + 2, nodes.size());
		assertFalse(nodes.contains(old));
		Node third = Started.node(13, 21, 3);
		assertSame(third, Started.node(15, 24, 0));
		// The single wire, 4 long from (15,24), ends at (19,24) and carries the splitter's bit 3
		// along its whole length.
		assertSame(third, Started.node(19, 24, 0));
		assertTrue(third.getWires().contains(single));
		assertTrue(third.getJunctiions().contains(Started.junction(19, 24)));
	}

	@Test
	void aJunctionStaysWhileAPinOrAWireEndIsOnIt() throws Exception {
		Started.program();
		Register register = Started.place(new Register(), 2, 2);
		Wire lying = Started.wire(6, 8, false, 7, 9);
		Junction output = Started.junction(7, 9);
		// The two pins are the register's output and the wire's start.
		assertEquals(2, output.getNumberOfPins());

		register.selected();
		register.checkAfterSelected();
		// Lifting the register drops the junction at (7,2), which only its pin held, while the
		// wire keeps (7,9).
		assertNull(Started.junction(7, 2));
		assertSame(output, Started.junction(7, 9));
		register.droped();
		assertEquals(2, output.getNumberOfPins());

		lying.selected();
		lying.checkAfterSelected();
		assertEquals(1, output.getNumberOfPins());
		assertFalse(output.getWires().contains(lying));
		// The junction at (13,9) held only this wire's end, so it goes when the wire is lifted.
		assertNull(Started.junction(13, 9));
		// Turned upright, it ends below its start.
		lying.rotateLeft();
		lying.droped();
		// Starting at (7,9) and 6 long, the upright wire ends at (7,15), still 8 bits wide.
		assertEquals(8, Started.junction(7, 15).getBusSize());
	}
}
