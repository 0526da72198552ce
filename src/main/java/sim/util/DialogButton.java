package sim.util;

import java.awt.Button;
import java.awt.Dimension;

/**
 * A button of the dialogs (OK, Apply, Cancel, Browse...): plain AWT button with one fixed height,
 * so that dialogs can compute their size from it.
 */
public class DialogButton extends Button {

	// FIXED HEIGHT OF EVERY DIALOG BUTTON
	public static int HEIGHT = 25;

	public DialogButton(String label) {
		super(label);
	}

	@Override
	public Dimension getPreferredSize() {
		// At least 75 pixels wide, so short labels like OK get a full-size button. The height is
		// always HEIGHT.
		return new Dimension(Math.max(75, super.getPreferredSize().width), HEIGHT);
	}

	@Override
	public Dimension getMinimumSize() {
		// The minimum equals the preferred size, so layouts cannot shrink it.
		return getPreferredSize();
	}
}
