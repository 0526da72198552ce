/*
 * Tests the add mode, in which a library entry is picked from the main window's ModuleButtons and
 * a copy of it is dropped on the active grid. The two helpers split the gesture: choose fires the
 * entry's button and sends a mouse-entered event, and dropAt moves the mouse to the spot and
 * releases button 1 there. Each test ends with a button-3 release before it checks the grid. It
 * then reads back the grid's component and junction counts, the bus size and pin count of the
 * junctions at given points, and the status box text.
 */
package sim;

import static java.awt.event.MouseEvent.MOUSE_ENTERED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import org.junit.jupiter.api.Test;

import sim.lib.memory.Register;

class AddListenerTest {

	// LIBRARY ORDER: WIRE, SPLITTER, PIN, REGISTER, SHIFT REGISTER, ROM, RAM, MULTIPLEXER, MODULE
	private void choose(int entry) throws Exception {
		// The index follows the library order listed above, so 3 is the register, 5 the ROM and 8
		// the module.
		Started.find(MainWindow.MAIN_WINDOW, ModuleButton.class).get(entry).processActionEvent();
		Started.mouse(MOUSE_ENTERED, 40, 40, 0);
	}

	private void dropAt(int x, int y) throws Exception {
		// The move comes before the release so the copy is already at the drop point when it is
		// released.
		Started.mouse(MOUSE_MOVED, x, y, 0);
		Started.mouse(MOUSE_RELEASED, x, y, InputEvent.BUTTON1_MASK);
	}

	@Test
	void dropsACopyWithItsPinsWhereReleased() throws Exception {
		Started.program();
		Grid grid = CentralPanel.ACTIVE_GRID;
		choose(3);
		dropAt(12, 5);
		// Right under it, its input shares the first one's output junction.
		dropAt(12, 12);
		Started.mouse(MOUSE_RELEASED, 12, 12, InputEvent.BUTTON3_MASK);
		assertEquals(2, grid.getNumberOfComponents());
		// The index assumes the grid lists its junctions before its wrappers, so the first wrapper
		// sits at the junction count.
		Wrapper first = (Wrapper) grid.getComponent(grid.getNumberOfJunctions());
		assertEquals(Register.class, first.getClass());
		assertEquals(new Point(12, 5), first.getGridLocation());
		// Two registers whose pins share one junction make five junctions, not six.
		assertEquals(5, grid.getNumberOfJunctions());
		assertEquals(8, Started.junction(17, 5).getBusSize());
		assertEquals(1, Started.junction(22, 8).getBusSize());
		assertEquals(2, Started.junction(17, 12).getNumberOfPins());
		// The empty status box shows that neither drop was refused, unlike the refused drop in the
		// next test.
		assertEquals("", SouthPanel.STATUS_BOX.getText());
	}

	@Test
	void refusesAPinOnAJunctionOfAnotherBusSize() throws Exception {
		Started.program();
		Grid grid = CentralPanel.ACTIVE_GRID;
		Started.place(new Register(), 12, 5);
		choose(5);
		// The ROM's 8-bit address pin would land on the register's 1-bit clock.
		dropAt(22, 6);
		assertEquals("can not drop here", SouthPanel.STATUS_BOX.getText());
		Started.mouse(MOUSE_RELEASED, 22, 6, InputEvent.BUTTON3_MASK);
		assertEquals(1, grid.getNumberOfComponents());
		// After the refused drop the clock junction still holds only the register's pin, and no
		// junction was made at 32,8.
		assertEquals(1, Started.junction(22, 8).getNumberOfPins());
		assertNull(Started.junction(32, 8));
	}

	@Test
	void cancellingTheModulesFileDialogAddsNothing() throws Exception {
		Started.program();
		Throwable[] thrown = new Throwable[1];
		// The module entry opens a file dialog that does not return until it is dismissed, so
		// choose runs on its own thread and any throwable it raises is kept for the main thread.
		Thread choosing = new Thread(() -> {
			try {
				choose(8);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		choosing.start();
		Started.waitUntil(() -> SaveLoadShortcut.FILEDIALOG.isShowing());
		// The user clicks its Cancel button; the dialog shows at the screen's top left.
		Robot robot = new Robot();
		robot.delay(2000);
		robot.mouseMove(625, 555);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(0, 0);
		// The wait is bounded so a dialog that was never dismissed fails the next assertion
		// instead of hanging the test.
		choosing.join(10000);
		assertFalse(choosing.isAlive());
		assertNull(thrown[0]);
		// With the dialog cancelled no file was chosen, so a release on the grid adds nothing.
		dropAt(12, 5);
		assertEquals(0, CentralPanel.ACTIVE_GRID.getNumberOfComponents());
	}
}
