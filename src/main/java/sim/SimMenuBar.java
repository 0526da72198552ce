/*
 * Builds the four menus with every item wired to this one listener, which dispatches on the item's
 * label to the toolbar shortcuts reached through NorthPanel. The edit and simulation items are
 * kept in static fields so the toolbars can enable and disable them. The bar must therefore exist
 * before RunShortcut is built, since its constructor sets their state; MainWindow sets the menu
 * bar before creating NorthPanel.
 */
package sim;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The menu bar: File, Edit, Simulation and Help. The edit and simulation items are static, as
 * the toolbars enable them; the edit items start disabled.
 */
public class SimMenuBar extends MenuBar implements ActionListener {

	public static MenuItem DELETE, ROTATE_LEFT, ROTATE_RIGHT, FLIP_HORIZONTAL, FLIP_VERTICAL, PROPERTY;
	public static Menu ANGLES;
	public static MenuItem PLAY, STEP, SLOW_PLAY, PAUSE, STOP;

	private AboutWindow about = null;

	public SimMenuBar() {
		Menu file = new Menu("File");
		item(file, "New", true);
		item(file, "Open...", true);
		item(file, "Save...", true);
		add(file);

		Menu edit = new Menu("Edit");
		DELETE = item(edit, "Delete", false);
		edit.addSeparator();
		ROTATE_LEFT = item(edit, "Rotate Left", false);
		ROTATE_RIGHT = item(edit, "Rotate Right", false);
		ANGLES = new Menu("Angles");
		// Adds items labelled 0, 90, 180 and 270; they are enabled themselves, and the Angles
		// submenu as a whole is what gets disabled.
		for (int angle = 0; angle < 360; angle += 90) {
			item(ANGLES, Integer.toString(angle), true);
		}
		ANGLES.setEnabled(false);
		edit.add(ANGLES);
		FLIP_HORIZONTAL = item(edit, "Flip Horizontal", false);
		FLIP_VERTICAL = item(edit, "Flip Vertical", false);
		edit.addSeparator();
		PROPERTY = item(edit, "Properties...", false);
		add(edit);

		Menu simulation = new Menu("Simulation");
		PLAY = item(simulation, "Play", true);
		STEP = item(simulation, "Step", true);
		SLOW_PLAY = item(simulation, "Slow Play", true);
		PAUSE = item(simulation, "Pause", false);
		STOP = item(simulation, "Stop", false);
		add(simulation);

		Menu help = new Menu("Help");
		item(help, "About...", true);
		add(help);
	}

	/**
	 * Returns the item so the constructor can keep the ones the toolbars switch.
	 */
	private MenuItem item(Menu menu, String label, boolean enabled) {
		MenuItem item = new MenuItem(label);
		item.addActionListener(this);
		item.setEnabled(enabled);
		menu.add(item);
		return item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Dispatch goes by label text, so a renamed item must get its case renamed too, or it
		// falls to the default branch.
		switch (command) {
		case "New": NorthPanel.SAVE_LOAD_SHORTCUT.newDesign(); break;
		case "Open...": NorthPanel.SAVE_LOAD_SHORTCUT.open(); break;
		case "Save...": NorthPanel.SAVE_LOAD_SHORTCUT.save(); break;
		case "Delete": NorthPanel.EDIT_SHORTCUT.deleteSelected(); break;
		case "Rotate Left": NorthPanel.EDIT_SHORTCUT.rotateLeft(); break;
		case "Rotate Right": NorthPanel.EDIT_SHORTCUT.rotateRight(); break;
		case "Flip Horizontal": NorthPanel.EDIT_SHORTCUT.flipHorizontal(); break;
		case "Flip Vertical": NorthPanel.EDIT_SHORTCUT.flipVertical(); break;
		case "Properties...": NorthPanel.EDIT_SHORTCUT.showProperties(); break;
		case "Play": NorthPanel.RUN_SHORTCUT.play(); break;
		case "Step": NorthPanel.RUN_SHORTCUT.step(); break;
		case "Slow Play": NorthPanel.RUN_SHORTCUT.slowPlay(); break;
		case "Pause": NorthPanel.RUN_SHORTCUT.pause(); break;
		case "Stop": NorthPanel.RUN_SHORTCUT.stop(); break;
		case "About...":
			// One window, hidden by its OK button and shown again.
			if (about == null) {
				about = new AboutWindow();
			}
			about.setVisible(true);
			break;
		// Only the Angles items reach here; the label is the angle, so choosing 90 calls
		// rotateTo(90). Any other unmatched label would fail to parse.
		default: NorthPanel.EDIT_SHORTCUT.rotateTo(Integer.parseInt(command));
		}
	}
}
