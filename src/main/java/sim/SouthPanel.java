package sim;

import java.awt.BorderLayout;
import java.awt.Panel;

/**
 * The bottom of the window, holding the status line.
 */
public class SouthPanel extends Panel {

	public static StatusBox STATUS_BOX;

	public SouthPanel() {
		super(new BorderLayout());
		// Static, so other classes can reach the status line; each new panel replaces it.
		STATUS_BOX = new StatusBox();
		add(STATUS_BOX, BorderLayout.CENTER);
	}
}
