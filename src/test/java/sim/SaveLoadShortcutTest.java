/*
 * Saves a design through the save/load shortcut, reopens it, and checks that it comes back
 * unchanged. The first test builds a grid and records two things: the text that
 * GUI_FILE_LINK.getData writes for it and its junction count. It then saves to a file, empties the
 * grid with newDesign, opens the file on a separate thread, and compares both values again. The
 * second test passes three malformed texts to load and checks the SimException message for each.
 * It then opens a plain text file as a user would and reads the reason from the message window.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Label;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import sim.lib.memory.Rom;
import sim.lib.others.Multiplexer;
import sim.lib.wires.Splitter;

class SaveLoadShortcutTest {

	@Test
	void savesADesignAndOpensItAsItWas() throws Exception {
		Started.program();
		Multiplexer mux = new Multiplexer();
		// Rotating and flipping means the reopened design must restore both settings, which the
		// last assertion checks through a pin position.
		mux.setAngle(90);
		mux.flipVertical();
		Started.place(mux, 30, 2);
		Started.register("8", "01011010", "5A", 2, 2);
		Rom rom = new Rom();
		rom.loadWrapper(new String[] { "content.mem", "8", "16", "12", "12", "1", "8", "1", "4", "4", "1" });
		Started.place(rom, 2, 20);
		Started.wire(6, 8, false, 7, 9);
		Started.place(new Splitter(), 13, 8);
		Grid grid = CentralPanel.ACTIVE_GRID;
		// This text is the reference that the reopened grid must reproduce exactly.
		String saved = SaveLoadShortcut.GUI_FILE_LINK.getData(grid);
		int junctions = grid.getNumberOfJunctions();

		// A fresh temporary directory lets the file be named exactly design.toy, which the title
		// and grid-name assertions expect.
		File file = new File(Files.createTempDirectory("designs").toFile(), "design.toy");
		NorthPanel.SAVE_LOAD_SHORTCUT.save(file);
		assertTrue(MainWindow.MAIN_WINDOW.getTitle().endsWith(" - design.toy"));
		assertEquals("design.toy", grid.getName());
		// Emptying the grid first ensures that anything seen after opening can only have come from
		// the file.
		NorthPanel.SAVE_LOAD_SHORTCUT.newDesign();
		assertEquals(0, CentralPanel.ACTIVE_GRID.getComponentCount());
		// A file it can not read would hold this thread in the message window.
		Thread opening = new Thread(() -> NorthPanel.SAVE_LOAD_SHORTCUT.open(file));
		opening.start();
		// The ten-second limit lets the test fail on isAlive instead of hanging when open blocks.
		opening.join(10000);
		assertFalse(opening.isAlive(), "the design did not open");

		assertTrue(MainWindow.MAIN_WINDOW.getTitle().endsWith(" - design.toy"));
		// The active grid is read again from CentralPanel rather than through the earlier grid
		// variable.
		assertEquals(saved, SaveLoadShortcut.GUI_FILE_LINK.getData(CentralPanel.ACTIVE_GRID));
		assertEquals(junctions, CentralPanel.ACTIVE_GRID.getNumberOfJunctions());
		// The flipped multiplexer's select pin is on its left again.
		assertEquals(1, Started.junction(30, 4).getBusSize());
	}

	@Test
	void refusesAFileThatIsNotADesign() throws Exception {
		Started.program();
		GuiFileLink link = SaveLoadShortcut.GUI_FILE_LINK;
		Grid grid = CentralPanel.ACTIVE_GRID;
		// The text "hello" fails at the first check, "HS V1.0" plus "#100" ends too early, and
		// "#sim.Nothing" names a class that does not exist.
		assertEquals("not valid file", assertThrows(SimException.class,
				() -> link.load(new StringReader("hello\n"), grid)).getMessage());
		assertEquals("incorrect file format", assertThrows(SimException.class,
				() -> link.load(new StringReader("HS V1.0\n#100\n"), grid)).getMessage());
		assertTrue(assertThrows(SimException.class,
				() -> link.load(new StringReader("HS V1.0\n#100\n70\n#1\n#sim.Nothing\nx\n"), grid))
				.getMessage().startsWith("component does not exist"));

		// Opened by a user, the message window says why and the new grid stays usable.
		File text = File.createTempFile("notes", ".txt");
		text.deleteOnExit();
		try (FileWriter out = new FileWriter(text)) {
			out.write("shopping list\n");
		}
		// Open runs off the test thread because it waits in the message window until OK is
		// pressed.
		new Thread(() -> NorthPanel.SAVE_LOAD_SHORTCUT.open(text)).start();
		OkWindow message = Started.showing(OkWindow.class);
		// Index 1 is the message window's second Label, the one holding the reason.
		assertEquals("not valid file", Started.find(message, Label.class).get(1).getText());
		Started.click(message, "OK");
		// The grid takes the file's name even though nothing could be loaded into it.
		assertEquals(text.getName(), CentralPanel.ACTIVE_GRID.getName());
		assertEquals(0, CentralPanel.ACTIVE_GRID.getComponentCount());
	}
}
