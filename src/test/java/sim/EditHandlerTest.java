/*
 * Tests the edit mode on the active grid. Pressing on a wrapper selects it: its brush turns green,
 * its junctions are taken off the grid, and the Delete and Property menu items are enabled.
 * Dragging moves a selected wrapper unless it would overlap another. Pressing on empty space
 * deselects and puts the junctions back. The tests also go through the EDIT_SHORTCUT actions for
 * delete, rotate, flip and properties. A final test sets a RegisterProperties' text fields
 * directly and checks which values it keeps.
 */
package sim;

import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import sim.lib.memory.Register;
import sim.lib.memory.RegisterProperties;
import sim.lib.others.Multiplexer;
import sim.lib.others.MuxProperties;

class EditHandlerTest {

	private static final int BUTTON1 = InputEvent.BUTTON1_MASK;

	@Test
	void selectsMovesDropsAndDeletes() throws Exception {
		Started.program();
		Grid grid = CentralPanel.ACTIVE_GRID;
		Register register = Started.place(new Register(), 2, 2);
		Multiplexer mux = Started.place(new Multiplexer(), 30, 2);
		// The register and the multiplexer together have seven junctions before anything is
		// selected.
		assertEquals(7, grid.getNumberOfJunctions());

		// Selected: green, its pins given back; Delete is on.
		Started.mouse(MOUSE_PRESSED, 5, 5, BUTTON1);
		assertEquals(Color.green, register.brush);
		// The register's three junctions are off the grid while it is selected and come back when
		// it is deselected, at the check of seven below.
		assertEquals(4, grid.getNumberOfJunctions());
		assertTrue(SimMenuBar.DELETE.isEnabled());
		assertTrue(SimMenuBar.PROPERTY.isEnabled());

		Started.mouse(MOUSE_DRAGGED, 8, 6, BUTTON1);
		// Dragging from 5,5 to 8,6 moves the register by 3,1, taking its location from 2,2 to 5,3.
		assertEquals(new Point(5, 3), register.getGridLocation());
		// Onto the multiplexer it may not go.
		Started.mouse(MOUSE_DRAGGED, 30, 6, BUTTON1);
		assertEquals(new Point(5, 3), register.getGridLocation());

		Started.mouse(MOUSE_PRESSED, 50, 40, BUTTON1);
		assertEquals(Color.black, register.brush);
		// The register's pin junction is rebuilt at its new place once it is deselected.
		assertNotNull(Started.junction(10, 3));
		assertEquals(7, grid.getNumberOfJunctions());
		assertFalse(SimMenuBar.DELETE.isEnabled());
		assertFalse(SimMenuBar.PROPERTY.isEnabled());

		// Shift adds to the selection; Delete takes both and their junctions.
		Started.mouse(MOUSE_PRESSED, 8, 6, BUTTON1);
		Started.mouse(MOUSE_PRESSED, 31, 4, BUTTON1 | InputEvent.SHIFT_MASK);
		assertEquals(Color.green, mux.brush);
		// Rotation is disabled while two wrappers are selected.
		assertFalse(SimMenuBar.ROTATE_LEFT.isEnabled());
		NorthPanel.EDIT_SHORTCUT.deleteSelected();
		// The component count of zero shows that the deleted wrappers' junctions went too.
		assertEquals(0, grid.getComponentCount());
		assertFalse(SimMenuBar.DELETE.isEnabled());
	}

	@Test
	void turnsAndFlipsTheSelectedMultiplexer() throws Exception {
		Started.program();
		Multiplexer mux = Started.place(new Multiplexer(), 30, 2);
		Started.mouse(MOUSE_PRESSED, 31, 4, BUTTON1);
		assertTrue(SimMenuBar.ROTATE_LEFT.isEnabled() && SimMenuBar.FLIP_VERTICAL.isEnabled());

		NorthPanel.EDIT_SHORTCUT.rotateTo(90);
		assertEquals(new Dimension(6, 4), mux.getGridSize());
		NorthPanel.EDIT_SHORTCUT.flipVertical();
		// The press deselects the multiplexer, so the junctions checked next are built from the
		// turned and flipped pins.
		Started.mouse(MOUSE_PRESSED, 50, 40, BUTTON1);
		// Flipped at 90: inputs on top, select on the left, output at the bottom.
		assertEquals(1, Started.junction(32, 2).getBusSize());
		assertNotNull(Started.junction(34, 2));
		assertNotNull(Started.junction(30, 4));
		assertNotNull(Started.junction(33, 6));
		// There is one junction for each of the four pins checked above and no others.
		assertEquals(4, CentralPanel.ACTIVE_GRID.getNumberOfJunctions());

		// Mirrored, a turn on screen is the other turn underneath; a flip across is a half turn.
		mux.rotateLeft();
		assertEquals(0, mux.angle);
		mux.flipVertical();
		mux.rotateRight();
		assertEquals(270, mux.angle);
		mux.flipHorizontal();
		assertEquals(90, mux.angle);
		assertTrue(mux.flipped);
	}

	@Test
	void propertiesApplyCancelAndOkThroughTheDialog() throws Exception {
		Started.program();
		Register register = Started.place(new Register(), 2, 2);
		Started.mouse(MOUSE_PRESSED, 5, 5, BUTTON1);

		// The fields come in order name, bus size, value, delay, as
		// registerPropertiesKeepTheLastValidValues also shows.
		List<TextField> fields = openProperties();
		fields.get(1).setText("12");
		fields.get(2).setText("A-5");
		// Apply changes the register but leaves the dialog open, so the Cancel below still has
		// something to undo.
		Started.click(WrapperMenu.PROPERTY_DIALOG, "Apply");
		// delay, bus size, name, bits most significant first, value
		assertEquals("1.0\n12\nRegister\n101022220101\nA-5\n", register.getSpecificParameters());
		Started.click(WrapperMenu.PROPERTY_DIALOG, "Cancel");
		assertFalse(WrapperMenu.PROPERTY_DIALOG.isVisible());
		// Cancel brings back the bus size from before the dialog opened, not the applied 12.
		assertEquals("8", register.getSpecificParameters().split("\n")[1]);

		fields = openProperties();
		fields.get(1).setText("12");
		Started.click(WrapperMenu.PROPERTY_DIALOG, "OK");
		assertFalse(WrapperMenu.PROPERTY_DIALOG.isVisible());
		Started.mouse(MOUSE_PRESSED, 50, 40, BUTTON1);
		// The deselect rebuilds the register's junctions, and the one at 7,2 takes the new 12-bit
		// bus size.
		assertEquals(12, Started.junction(7, 2).getBusSize());
	}

	private List<TextField> openProperties() throws Exception {
		// showProperties runs on its own thread so the test can wait for the dialog and fill it in
		// before that call returns.
		new Thread(() -> NorthPanel.EDIT_SHORTCUT.showProperties()).start();
		PropertyDialog dialog = Started.showing(PropertyDialog.class);
		return Started.find(Started.find(dialog, RegisterProperties.class).get(0), TextField.class);
	}

	@Test
	void cancellingTheMultiplexersPropertiesBringsBackItsInputCount() throws Exception {
		Started.program();
		Multiplexer mux = new Multiplexer();
		mux.loadWrapper(new String[] { "3", "8", "1.0" });
		Started.place(mux, 30, 2);
		// The change to eight inputs is undone by the restore, and the inputs go back to the three
		// that were loaded.
		mux.respondToChanges(new MuxProperties(8, 1, 1.0));
		mux.restoreOriginalProperties();
		assertEquals("3\n8\n1.0\n", mux.getSpecificParameters());
	}

	@Test
	void registerPropertiesKeepTheLastValidValues() {
		RegisterProperties p = new RegisterProperties(8, 1.0, "00", "R");
		List<TextField> fields = Started.find(p, TextField.class);
		// A bus size that is not a number is refused, and the field is reset to the last valid
		// value.
		fields.get(1).setText("x");
		assertEquals(8, p.getBusSize());
		assertEquals("8", fields.get(1).getText());
		// 33 is also refused, so the bus size stays 8.
		fields.get(1).setText("33");
		assertEquals(8, p.getBusSize());
		// Exactly the digits the bus needs: padded, or the last accepted when too long or not hex.
		fields.get(2).setText("a");
		// For an 8-bit bus the value has two hex digits, so "a" is padded and upper-cased to "0A".
		assertEquals("0A", p.getContent());
		fields.get(1).setText("4");
		fields.get(2).setText("FF");
		// At 4 bits only one digit fits, so "FF" is too long and the last accepted value, "A",
		// stays.
		assertEquals("A", p.getContent());
		fields.get(2).setText("G");
		assertEquals("A", p.getContent());
		fields.get(1).setText("12");
		// Widening to 12 bits pads the kept "A" to three digits, giving "00A".
		assertEquals("00A", p.getContent());
		fields.get(0).setText("");
		assertEquals("R", p.getRegisterName());
		fields.get(3).setText("-1");
		assertEquals(1.0, p.getDelay());
	}
}
