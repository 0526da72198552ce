/*
 * Tests the ROM's content editor window. The rom helper builds a Rom from a memory file path and a
 * fixed parameter list. The first test edits word 5, saves, closes the window, and reads the file
 * back through a new Rom. The second test drives the ROM's address and enable pins from a driver
 * peer, steps the engine once, and checks the word the editor highlights and whether Set is
 * enabled.
 */
package sim.lib.memory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.io.File;

import org.junit.jupiter.api.Test;

import sim.Started;
import sim.engine.EnginePeer;
import sim.engine.NodeList;
import sim.engine.SimulationEngine;

class HexEditorTest {

	private static Rom rom(File content) throws Exception {
		Rom rom = new Rom();
		rom.loadWrapper(new String[] { content.getPath(), "8", "16", "12", "12", "1", "8", "1", "4", "4", "1" });
		return rom;
	}

	@Test
	void anEditedWordIsSavedAndReadBackByTheMemory() throws Exception {
		Started.program();
		File content = Started.memoryFile("");
		Rom rom = Started.place(rom(content), 2, 2);
		rom.respondToMenuItem("Show Content...");
		List lines = Started.find(rom.editor, List.class).get(0);
		TextField word = Started.find(rom.editor, TextField.class).get(0);
		lines.select(5);

		word.setText("G1");
		Started.click(rom.editor, "Set");
		// "G1" is not a hex word, so Set leaves the field showing "--".
		assertEquals("--", word.getText());
		word.setText("3C");
		Started.click(rom.editor, "Set");
		assertEquals("5: 3C", lines.getItem(5));
		Started.click(rom.editor, "Save");
		rom.editor.dispatchEvent(new WindowEvent(rom.editor, WindowEvent.WINDOW_CLOSING));
		// Closing the window clears the ROM's editor field.
		assertNull(rom.editor);

		// The word entered as "3C" is held as {'C','3'} by a Rom that reads the saved file.
		assertArrayEquals(new char[] { 'C', '3' }, rom(content).memoryContent[5]);
	}

	@Test
	void whileSimulatingTheEditorOnlyShowsAndHighlightsTheWordRead() throws Exception {
		Started.program();
		// At two characters a word, the first ten characters cover words 0 to 4, so "C3" is word
		// 5.
		File content = Started.memoryFile("----------C3");
		Rom rom = Started.place(rom(content), 2, 2);
		rom.respondToMenuItem("Show Content...");
		NodeList nodes = Started.nodes();
		// Address 5, chip and output enabled.
		EnginePeer driver = Started.driver(Started.node(2, 4, 0), Started.node(2, 4, 1), Started.node(2, 4, 2),
				Started.node(2, 4, 3), Started.node(4, 9, 0), Started.node(10, 9, 0));
		for (int loop = 0; loop < 6; loop++) {
			// Only outputs 0 and 2 are true: address bits 101 give 5, and outputs 4 and 5, the
			// enables, get false.
			driver.setOutputPinValue(loop, loop == 0 || loop == 2, 0);
		}
		SimulationEngine engine = Started.engine(nodes, driver, rom);
		Button set = Started.find(rom.editor, Button.class).get(0);
		// Set is disabled while the editor is bound to a running simulation.
		assertFalse(set.isEnabled());

		engine.step();
		assertEquals(5, Started.find(rom.editor, List.class).get(0).getSelectedIndex());
		// Resetting the ROM ends that state and enables Set again.
		rom.reset();
		assertTrue(set.isEnabled());
		rom.removeNotify();
	}
}
