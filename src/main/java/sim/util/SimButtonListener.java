package sim.util;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Receives the mouse and action events of SimButtons. It gives the plain behaviour of a toolbar
 * button: pressed in on a press, fired when released over it; a toolbar writes only
 * actionPerformed, or overrides the rest for a behaviour of its own.
 */
public abstract class SimButtonListener extends MouseAdapter implements ActionListener {

	/**
	 * Hooks that a toolbar may override for a behaviour of its own.
	 */
	public void activate(SimButton ib) {
		ib.processActionEvent();
	}

	public void arm(SimButton ib) {
		ib.setArmed(true);
	}

	public void disarm(SimButton ib) {
		ib.setArmed(false);
	}

	@Override
	public void mousePressed(MouseEvent event) {
		SimButton ib = (SimButton) event.getSource();
		// A disabled button neither sinks nor arms, so its release does nothing.
		if (ib.isEnabled()) {
			ib.paintInset();
			arm(ib);
		}
	}

	/**
	 * A release away from the button cancels the press.
	 */
	@Override
	public void mouseReleased(MouseEvent event) {
		SimButton ib = (SimButton) event.getSource();
		if (ib.isArmed()) {
			ib.paintRaised();
			disarm(ib);
			// The event point is in button coordinates, so contains tells whether the release was
			// over the button.
			if (ib.contains(event.getPoint())) {
				activate(ib);
			}
		}
	}
}
