/*
 * Builds the popup menu for one wrapper each time showFor runs, then routes the chosen item:
 * Properties... opens the shared property dialog, Delete calls the edit shortcut's deleteSelected,
 * and any other label goes back to the wrapper. The target field links showFor to actionPerformed.
 */
package sim;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The right-click menu of a component: Properties... when it has any, its own items, Delete.
 */
public class WrapperMenu extends PopupMenu implements ActionListener {

	public static PropertyDialog PROPERTY_DIALOG;

	private Wrapper target;

	public WrapperMenu() {
		PROPERTY_DIALOG = new PropertyDialog();
	}

	public void showFor(Wrapper wrapper, int x, int y) {
		target = wrapper;
		// The last wrapper's items are dropped first, so the menu holds only this one's.
		removeAll();
		if (wrapper.hasProperties()) {
			addItem("Properties...");
		}
		for (int loop = 0; loop < wrapper.getNumberOfMenuItems(); loop++) {
			addItem(wrapper.getMenuItemName(loop));
		}
		addItem("Delete");
		show(CentralPanel.ACTIVE_GRID, x, y);
	}

	private void addItem(String label) {
		MenuItem item = new MenuItem(label);
		item.addActionListener(this);
		add(item);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("Properties...")) {
			PROPERTY_DIALOG.activate(target);
		} else if (command.equals("Delete")) {
			NorthPanel.EDIT_SHORTCUT.deleteSelected();
		} else {
			// A wrapper item labelled Properties... or Delete is caught by the branches above
			// instead.
			target.respondToMenuItem(command);
		}
	}
}
