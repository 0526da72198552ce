package sim;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * Shows the property window of one wrapper with OK, Apply and Cancel. Apply hands the window to
 * the wrapper, OK does so and closes, Cancel brings back the wrapper's original properties.
 */
public class PropertyDialog extends Dialog implements ActionListener {

	private Wrapper target;
	private Component window = null;
	private Panel holder = new Panel(new FlowLayout(FlowLayout.CENTER, 15, 15));
	private DialogButton ok = new DialogButton("OK");
	private DialogButton apply = new DialogButton("Apply");
	private DialogButton cancel = new DialogButton("Cancel");

	public PropertyDialog() {
		super(MainWindow.MAIN_WINDOW, "Properties", true);
		setLayout(new BorderLayout());
		setResizable(false);
		add(holder, BorderLayout.CENTER);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		for (DialogButton b : new DialogButton[] { ok, apply, cancel }) {
			b.addActionListener(this);
			buttons.add(b);
		}
		add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as Cancel.
				cancel();
			}
		});
	}

	/**
	 * Shows the wrapper's property window; it waits until the dialog is closed.
	 */
	public void activate(Wrapper wrapper) {
		target = wrapper;
		if (window != null) {
			// The holder shows one property window at a time.
			holder.remove(window);
		}
		window = wrapper.getPropertyWindow();
		holder.add(window);
		setTitle(wrapper.getBubbleHelp() + " Properties");
		// Pack after the new window is in, then centre on the new size.
		pack();
		setLocation(MainWindow.getMiddleOfScreen(this));
		// The dialog is modal, so activate returns only once it is closed.
		setVisible(true);
	}

	private void cancel() {
		// The old area is erased before restoring, since the restored properties may change the
		// bounds.
		CentralPanel.ACTIVE_GRID.eraseComponent(target);
		target.restoreOriginalProperties();
		CentralPanel.ACTIVE_GRID.paintComponent(target);
		setVisible(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancel) {
			cancel();
		} else {
			// Apply and OK both hand the window to the wrapper; only OK closes.
			target.respondToChanges(window);
			if (e.getSource() == ok) {
				setVisible(false);
			}
		}
	}
}
