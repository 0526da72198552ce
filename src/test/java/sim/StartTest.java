/*
 * Checks the program's start: the title, the menu bar labels in order, nine module buttons, and an
 * empty grid. It also checks that Help's first item opens the About window and that its OK button
 * hides it.
 */
package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MenuBar;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void opensTheWindowWithItsLibraryAndAnEmptyGrid() throws Exception {
		Started.program();
		assertTrue(MainWindow.MAIN_WINDOW.getTitle().endsWith(" - Untitled.toy"));
		MenuBar bar = MainWindow.MAIN_WINDOW.getMenuBar();
		String menus = "";
		for (int loop = 0; loop < bar.getMenuCount(); loop++) {
			menus += bar.getMenu(loop).getLabel() + " ";
		}
		// The trailing space comes from the loop, which appends one after every label.
		assertEquals("File Edit Simulation Help ", menus);
		assertEquals(9, Started.find(MainWindow.MAIN_WINDOW, ModuleButton.class).size());
		assertEquals(0, CentralPanel.ACTIVE_GRID.getComponentCount());
	}

	@Test
	void helpAboutOpensTheAboutWindowAndOkHidesIt() throws Exception {
		Started.program();
		// Menu 3 is Help, given the label order checked above; choose only posts the event, so
		// showing waits for the window.
		Started.choose(MainWindow.MAIN_WINDOW.getMenuBar().getMenu(3).getItem(0));
		AboutWindow about = Started.showing(AboutWindow.class);
		Started.click(about, "OK");
		assertFalse(about.isVisible());
	}
}
