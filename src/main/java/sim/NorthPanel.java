package sim;

import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * The toolbar: file, run and edit buttons. The menus reach them through the static fields.
 */
public class NorthPanel extends Panel {

	public static SaveLoadShortcut SAVE_LOAD_SHORTCUT;
	public static RunShortcut RUN_SHORTCUT;
	public static EditShortcut EDIT_SHORTCUT;

	public NorthPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 8, 2));
		// The fields are set as the shortcuts are built; the menu bar's actions reach the toolbar
		// through them.
		SAVE_LOAD_SHORTCUT = new SaveLoadShortcut();
		add(SAVE_LOAD_SHORTCUT);
		RUN_SHORTCUT = new RunShortcut();
		add(RUN_SHORTCUT);
		EDIT_SHORTCUT = new EditShortcut();
		add(EDIT_SHORTCUT);
	}
}
