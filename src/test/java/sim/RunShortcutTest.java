/*
 * Drives the run shortcut on a started program with registers and wires on the grid. One test
 * checks the register latch, the wire colour, the menu states and the status time through step,
 * play, pause and stop. The other checks that two outputs on one node stop the run with a message.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Label;

import org.junit.jupiter.api.Test;

import sim.lib.memory.Register;
import sim.lib.wires.Wire;

class RunShortcutTest {

	@Test
	void stepLatchesPlayAdvancesAndStopResets() throws Exception {
		Started.program();
		Started.register("8", "01011010", "5A", 2, 2);
		Register clocked = Started.place(new Register(), 2, 9);
		// A 1-bit register holding 1 drives the clock through two wires.
		Started.register("1", "1", "1", 20, 2);
		Started.wire(3, 1, true, 25, 9);
		Wire across = Started.wire(13, 1, false, 12, 12);

		NorthPanel.RUN_SHORTCUT.step();
		// Waits until the clocked register's saved parameters end with 5A, the value the first
		// register holds.
		Started.waitUntil(() -> clocked.getSpecificParameters().endsWith("\n5A\n"));
		assertTrue(SimMenuBar.STOP.isEnabled());
		// Red shows the value the step put on the wire's node; stop turns it back to black.
		Started.waitUntil(() -> across.brush == Color.red);

		NorthPanel.RUN_SHORTCUT.play();
		assertNotNull(RunShortcut.PLAY_THREAD);
		assertFalse(SimMenuBar.PLAY.isEnabled());
		Started.waitUntil(() -> SouthPanel.STATUS_BOX.getText().equals("time = 2.0"));
		NorthPanel.RUN_SHORTCUT.pause();
		assertTrue(SimMenuBar.PLAY.isEnabled() && SimMenuBar.STOP.isEnabled());

		NorthPanel.RUN_SHORTCUT.stop();
		assertFalse(SimMenuBar.STOP.isEnabled());
		assertEquals(Color.black, across.brush);
	}

	@Test
	void twoOutputsOnOneNodeHaltTheRunWithAMessage() throws Exception {
		Started.program();
		Started.register("8", "00000000", "00", 2, 2);
		Started.register("8", "11111111", "FF", 20, 2);
		// Joins the outputs of the registers holding 00 and FF, so the step finds two drivers on
		// one node.
		Started.wire(18, 8, false, 7, 9);

		NorthPanel.RUN_SHORTCUT.step();
		OkWindow message = Started.showing(OkWindow.class);
		assertEquals("Simulation exception", Started.find(message, Label.class).get(0).getText());
		assertTrue(Started.find(message, Label.class).get(1).getText().startsWith("two outputs drive one node"));
		Started.click(message, "OK");
		Started.waitUntil(() -> !SimMenuBar.STOP.isEnabled());
		assertTrue(SimMenuBar.STEP.isEnabled());
	}
}
