package sim;

import java.awt.GridLayout;
import java.awt.Panel;

/**
 * The buttons of one component library, two a row.
 */
public class ModulePanel extends Panel {

	public ModulePanel() {
		// Zero rows means as many rows as needed: two columns with 2 pixel gaps.
		super(new GridLayout(0, 2, 2, 2));
	}
}
