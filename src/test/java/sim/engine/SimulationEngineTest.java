/*
 * Tests the event-driven engine. A peer schedules values on its output pins at given times, and
 * the engine applies them to nodes: step goes to the next pending time, and playSlow runs until a
 * given time. The helpers build an engine from bare peers, drive a bus one bit per pin, and
 * collect the nodes at a grid point. The component tests place a part on a fresh grid, wire a
 * driver peer to its input nodes, and read its output junction as a bit string.
 */
package sim.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import sim.Started;
import sim.lib.memory.Ram;
import sim.lib.memory.Rom;
import sim.lib.memory.ShiftRegister;
import sim.lib.others.Multiplexer;

class SimulationEngineTest {

	private static SimulationEngine engine(EnginePeer... peers) {
		EnginePeerList list = new EnginePeerList();
		for (EnginePeer peer : peers) {
			list.insertItem(peer);
		}
		// The node list is empty because each test's peers already hold the nodes they drive.
		return new SimulationEngine(list, new NodeList());
	}

	/**
	 * Drives a bus, bit 0 first, from the driver's pins on.
	 */
	private static void drive(EnginePeer driver, int firstPin, int value, int bits, double time) {
		for (int loop = 0; loop < bits; loop++) {
			// The value is shifted right and masked, so 0b110 over three pins gives pin 0 false,
			// pin 1 true and pin 2 true. With loop at most 31, a negative int such as 0xA50000A5
			// still gives each of its bits.
			driver.setOutputPinValue(firstPin + loop, (value >> loop & 1) == 1, time);
		}
	}

	private static Node[] bus(int x, int y, int bits) {
		Node[] nodes = new Node[bits];
		for (int loop = 0; loop < bits; loop++) {
			nodes[loop] = Started.node(x, y, loop);
		}
		return nodes;
	}

	/**
	 * The parts are concatenated in order, so the driver's pin numbers run through them, for
	 * example address 0-7, data from 8, then the control pins.
	 */
	private static Node[] join(Node[]... parts) {
		Node[] all = new Node[0];
		for (Node[] part : parts) {
			Node[] more = java.util.Arrays.copyOf(all, all.length + part.length);
			System.arraycopy(part, 0, more, all.length, part.length);
			all = more;
		}
		return all;
	}

	@Test
	void aSignalDropsThePendingOnesFromItsTimeOnAndKeepsTheEarlier() throws Exception {
		Node node = new Node();
		EnginePeer peer = Started.driver(node);
		SimulationEngine engine = engine(peer);
		// This clears the pin's pending signals and schedules this one, which the first step
		// applies at time 1.
		peer.clearUncomplitedTransaction(0, new Signal(true, 1, false, peer, 0));
		peer.setOutputPinUndefined(0, 5);
		peer.setOutputPinValue(0, true, 12);
		peer.setOutputPinValue(0, true, 20);
		// The false at 15 drops the pending true at 20, which comes later, and keeps the earlier
		// ones at 5 and 12.
		peer.setOutputPinValue(0, false, 15);
		engine.step();
		assertEquals(1, engine.getCurrentTime());
		assertTrue(node.getValue());
		engine.step();
		assertTrue(node.isUndefined());
		engine.playSlow(30);
		// playSlow stops at the last pending event, 15, not at the 30 it was given.
		assertEquals(15, engine.getCurrentTime());
		assertFalse(node.isUndefined() || node.getValue());
		engine.step();
		// With nothing pending, a step leaves the time at 15.
		assertEquals(15, engine.getCurrentTime());
	}

	@Test
	void floatingOutputsDriveNothingAndTwoDriversAreAFault() throws Exception {
		Node node = new Node();
		EnginePeer first = Started.driver(node);
		EnginePeer second = Started.driver(node);
		SimulationEngine engine = engine(first, second);
		first.setOutputPinValue(0, true, 0);
		// A floating signal from the second driver at time 0 leaves the first driver alone on the
		// node.
		second.clearUncomplitedTransaction(0, new Signal(0, second, 0));
		engine.step();
		assertTrue(node.getValue());
		first.clearUncomplitedTransaction(0, new Signal(1, first, 0));
		engine.step();
		// With both outputs floating, nobody drives the node and it reads undefined.
		assertTrue(node.isUndefined());
		second.setOutputPinValue(0, false, 2);
		first.setOutputPinUndefined(0, 3);
		engine.step();
		// At time 3 the first driver drives undefined while the second drives false, so there are
		// two drivers and the engine throws.
		EngineException fault = assertThrows(EngineException.class, engine::step);
		assertSame(second.getParent(), fault.getFirstAffected());
		assertSame(first.getParent(), fault.getSecondAffected());
	}

	@Test
	void multiplexerPassesTheSelectedInput() throws Exception {
		Started.program();
		Multiplexer mux = Started.place(new Multiplexer(), 30, 2);
		NodeList nodes = Started.nodes();
		EnginePeer driver = Started.driver(Started.node(30, 4, 0), Started.node(30, 6, 0), Started.node(32, 2, 0));
		SimulationEngine engine = Started.engine(nodes, driver, mux);
		// Input 30,4 low, input 30,6 high and select 32,2 high pass the high input, so the output
		// reads 1.
		drive(driver, 0, 0b110, 3, 0);
		// Dropping the select at 2 passes the low input, which shows at the output by time 3.
		driver.setOutputPinValue(2, false, 2);
		engine.playSlow(1);
		assertEquals("1", Started.bits(34, 5));
		engine.playSlow(3);
		assertEquals("0", Started.bits(34, 5));
	}

	@Test
	void shiftRegisterShiftsRightOnARisingEnable() throws Exception {
		Started.program();
		ShiftRegister shifter = new ShiftRegister();
		shifter.loadWrapper(new String[] { "1.0", "8", "S", "10000001", "81" });
		Started.place(shifter, 2, 2);
		NodeList nodes = Started.nodes();
		EnginePeer driver = Started.driver(Started.node(12, 5, 0), Started.node(12, 6, 0));
		SimulationEngine engine = Started.engine(nodes, driver, shifter);
		drive(driver, 0, 0, 2, 0);
		// The rising edge at 2 on the pin at 12,5 shifts the loaded word. It still reads as loaded
		// at 1 and reads shifted by 3, and the bit read at 12,7 is high.
		driver.setOutputPinValue(0, true, 2);
		engine.playSlow(1);
		assertEquals("10000001", Started.bits(7, 9));
		engine.playSlow(3);
		assertEquals("00000010", Started.bits(7, 9));
		assertEquals("1", Started.bits(12, 7));
	}

	@Test
	void romPutsTheAddressedWordOutAfterItsAccessTime() throws Exception {
		Started.program();
		File content = Started.memoryFile("----------C3");
		Rom rom = new Rom();
		rom.loadWrapper(new String[] { content.getPath(), "8", "256", "12", "12", "1", "8", "1", "4", "4", "1" });
		Started.place(rom, 2, 2);
		NodeList nodes = Started.nodes();
		EnginePeer driver = Started.driver(join(bus(2, 4, 8), bus(4, 9, 1), bus(10, 9, 1)));
		SimulationEngine engine = Started.engine(nodes, driver, rom);
		// The value 5 over ten pins puts address 5 on the eight address pins and drives both
		// control pins low.
		drive(driver, 0, 5, 10, 0);
		// The output is still undefined at 11 and shows the word by 12.
		engine.playSlow(11);
		assertEquals("--------", Started.bits(12, 4));
		engine.playSlow(12);
		assertEquals("00111100", Started.bits(12, 4));
	}

	@Test
	void ramWritesAWordAndReadsItBack() throws Exception {
		// The library's 8-bit RAM, and a 32-bit one whose word has its top bit high.
		for (int size : new int[] { 8, 32 }) {
			Started.program();
			Ram ram = (Ram) new Ram().createWrapper();
			// replaceFirst swaps the first field that is exactly 8 for the data width, so the
			// 8-bit case loads the library defaults unchanged.
			ram.loadWrapper(ram.getSpecificParameters().replaceFirst("\n8\n", "\n" + size + "\n").split("\n"));
			Started.place(ram, 2, 2);
			NodeList nodes = Started.nodes();
			EnginePeer driver = Started.driver(join(bus(2, 4, 8), bus(12, 4, size), bus(4, 9, 1), bus(7, 9, 1), bus(10, 9, 1)));
			SimulationEngine engine = Started.engine(nodes, driver, ram);
			// Address 7, data A5 (A50000A5 on 32 bits), chip enabled, write and output disabled; WE
			// low from 5 to 15.
			drive(driver, 0, 7, 8, 0);
			drive(driver, 8, size == 8 ? 0xA5 : 0xA50000A5, size, 0);
			// 0b110 drives chip enable low and write enable and output enable high, so the RAM
			// starts with writing and output off.
			drive(driver, 8 + size, 0b110, 3, 0);
			driver.setOutputPinValue(9 + size, false, 5);
			driver.setOutputPinValue(9 + size, true, 15);
			// Then the driver lets the data bus go and the output is enabled.
			for (int loop = 8; loop < 8 + size; loop++) {
				// From time 20 the data pins float, so the only thing that can drive the data bus
				// is the RAM's output.
				driver.clearUncomplitedTransaction(loop, new Signal(20, driver, loop));
			}
			driver.setOutputPinValue(10 + size, false, 20);
			engine.playSlow(27);
			// Output enable falls at 20, but the word is still undefined at 27 and only shows by
			// 28.
			assertEquals("-".repeat(size), Started.bits(12, 4));
			engine.playSlow(28);
			assertEquals(size == 8 ? "10100101" : "10100101" + "0".repeat(16) + "10100101", Started.bits(12, 4));
		}
	}
}
