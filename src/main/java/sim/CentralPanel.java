package sim;

import java.awt.BorderLayout;
import java.awt.Panel;

/**
 * The CentralPanel holds one Grid. All Modules and frames are
 * placed on its surface. We use a static reference to the active
 * Grid, so that it can be reached from everywhere.<br>
 * The class is needed because the Grid can change. In fact,
 * we provide the possibility to open a new or load an existing
 * design. This results in a newly created Grid. Since, we want
 * to make working with the Grid to most transparent to the user,
 * we have added this class as middle man.
 * 
 * @see Grid
 * @see ScrollCanvas
 */
public class CentralPanel extends Panel {

	// PANEL ATTRIBUTES
	private ScrollCanvas active;

	// REFERENCES TO THE ONLY INSTANCE OF THE GRID CLASS
	public static Grid ACTIVE_GRID;

	//THE ACTIVE CIRCUIT CONTENTS, SHORT POPUP MENU
	public static WrapperMenu WRAPPER_POPUP;

	/**
	 * WRAPPER_POPUP is set before the grid is built, as the grid may need it.
	 */
	public CentralPanel() {

		super(new BorderLayout());

		// CONTENTS FORMATION
		WRAPPER_POPUP = new WrapperMenu();
		setBackground(MainWindow.BACKGROUND);

		createGrid("Untitled.toy");
		add(WRAPPER_POPUP);
	}

	/**
	 * Replaces the current grid with a new one for the given file name
	 * and updates the window title.
	 */
	public void createGrid(String fileName) {

		// UNBIND THE WESTPANEL FROM THE CURRETN GRID
		if (active != null) {
			// Listeners are taken off the old grid before it is removed, so they are not left on a
			// dead grid.
			WestPanel.MODE_CONTROL.removeListeners();
			remove(active);
		}

		active = new ScrollCanvas(fileName);
		this.add("Center", active);

		// WAIT FOR THE VALIDATE METHOD TO FINISH
		synchronized (getTreeLock()) {
			// The new grid must be laid out before the west panel binds its listeners to it.
			validate();
		}

		// BIND THE NEW GRID WITH THE WESTPANEL
		WestPanel.MODE_CONTROL.initialiseListeners();
		// Needs MAIN_WINDOW to be set, so this runs only after the main window exists.
		MainWindow.MAIN_WINDOW.setTitle("ReTrO - " + fileName);

		// Asks for the discarded grid to be collected.
		System.gc();
	}

}
