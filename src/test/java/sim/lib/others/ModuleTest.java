/*
 * Tests Module, a wrapper that loads a saved design from a path and shows one port for each Pin in
 * it. latch builds a register with three pins, saves it to a temporary directory, clears the
 * program and returns the file's path relative to the working directory. placedLatch drops a
 * module of that file on a fresh grid. The tests check the ports' bus sizes, the drop rule for a
 * hand-written file, a simulation stepping through the inner design, a run whose temporary file
 * cannot be written, and undoing bus size edits.
 */
package sim.lib.others;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import sim.CentralPanel;
import sim.Grid;
import sim.MainWindow;
import sim.NorthPanel;
import sim.Started;
import sim.engine.Node;
import sim.lib.EditBusSize;
import sim.lib.memory.Register;
import sim.lib.outputs.Pin;
import sim.lib.wires.Junction;

class ModuleTest {

	private static Pin pin(String bus, String number, String label, int x, int y) throws Exception {
		Pin pin = new Pin();
		// The fields are bus size, pin number and label, in that order.
		pin.loadWrapper(new String[] { bus, number, label });
		return Started.place(pin, x, y);
	}

	/**
	 * latch8.toy: an 8-bit register between pin 1 (input), pin 2 (output) and pin 3 (clock), stored
	 * as the add mode stores it, relative to the working directory.
	 */
	private static String latch() throws Exception {
		Started.program();
		Started.place(new Register(), 10, 10);
		pin("8", "1", "D", 15, 9);
		pin("8", "2", "Q", 15, 16);
		pin("1", "3", "CLK", 20, 12);
		File file = new File(Files.createTempDirectory("modules").toFile(), "latch8.toy");
		NorthPanel.SAVE_LOAD_SHORTCUT.save(file);
		// Clearing after the save means the design that was just saved is not left on the grid
		// where the module goes.
		Started.program();
		return Paths.get(System.getProperty("user.dir")).relativize(file.toPath()).toString();
	}

	/**
	 * A module of latch8.toy, dropped at 20,10 on a new design.
	 */
	private static Module placedLatch() throws Exception {
		String latch = latch();
		Module module = new Module();
		module.setPath(latch);
		return Started.place(module, 20, 10);
	}

	@Test
	void aModuleShowsOnePortForEachPinOfItsDesign() throws Exception {
		Module module = placedLatch();
		// The three ports have the bus sizes of the design's three pins: 8, 8 and 1.
		assertEquals(8, Started.junction(20, 13).getBusSize());
		assertEquals(8, Started.junction(23, 10).getBusSize());
		assertEquals(1, Started.junction(26, 13).getBusSize());

		File empty = File.createTempFile("empty", ".toy");
		empty.deleteOnExit();
		try (FileWriter out = new FileWriter(empty)) {
			out.write("HS V1.0\n#100\n70\n#0\n#");
		}
		module.setPath(empty.getPath());
		// A module whose file holds only the content written above cannot be dropped.
		assertFalse(module.canDrop());
	}

	@Test
	void aSimulationRunsThroughTheModulesDesign() throws Exception {
		placedLatch();
		Started.register("8", "11000011", "C3", 15, 6);
		Started.register("1", "1", "1", 21, 6);
		pin("8", "1", "OUT", 23, 9);
		Junction out = Started.junction(23, 10);

		// The run is stepped until the nodes of the output junction read 11000011, with - standing
		// for an undefined bit.
		Started.waitUntil(() -> {
			NorthPanel.RUN_SHORTCUT.step();
			String bits = "";
			for (Node node : out.getNodes()) {
				bits += node.isUndefined() ? "-" : (node.getValue() ? "1" : "0");
			}
			return bits.equals("11000011");
		});
		// During the run the window title and the active grid still show the outer untitled
		// design.
		assertTrue(MainWindow.MAIN_WINDOW.getTitle().endsWith(" - Untitled.toy"));
		assertEquals("Untitled.toy", CentralPanel.ACTIVE_GRID.getName());
		NorthPanel.RUN_SHORTCUT.stop();
	}

	@Test
	void aRunThatCannotWriteItsTemporaryFileKeepsTheCircuit() throws Exception {
		placedLatch();
		Grid grid = CentralPanel.ACTIVE_GRID;
		// A directory with this name in the working directory stands in the way of the run's
		// temporary file, and the step must then leave the same grid active.
		File temp = new File("temp.toym");
		temp.delete();
		assertTrue(temp.mkdir());
		try {
			NorthPanel.RUN_SHORTCUT.step();
			assertSame(grid, CentralPanel.ACTIVE_GRID);
		} finally {
			NorthPanel.RUN_SHORTCUT.stop();
			temp.delete();
		}
	}

	@Test
	void theBusSizeWindowSetsTheSizeAndCancelBringsTheOldOneBack() throws Exception {
		Module module = new Module();
		module.respondToChanges(new EditBusSize(4));
		module.respondToChanges(new EditBusSize(2));
		assertEquals(2, module.getBusSize());
		module.restoreOriginalProperties();
		// Cancel goes back to 8, the size from before both edits, not to the 4 from the first
		// edit.
		assertEquals(8, module.getBusSize());
	}
}
