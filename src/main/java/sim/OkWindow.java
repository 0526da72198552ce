/*
 * Shows a modal message window over the main window: a bold description above a plain message,
 * with an OK button below. Callers set both texts and then show it. The OK button and the close
 * control both only hide it, so one instance serves every message.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;

/**
 * The message window: a description, a message and an OK button; it waits for OK.
 */
public class OkWindow extends Dialog implements ActionListener {

	private Label description = new Label();
	private Label message = new Label();

	public OkWindow() {
		super(MainWindow.MAIN_WINDOW, "Message", true);
		setLayout(new BorderLayout(15, 10));
		setResizable(false);
		description.setFont(new Font(Wrapper.FONT_NAME, Font.BOLD, 12));
		add(description, BorderLayout.NORTH);
		add(message, BorderLayout.CENTER);
		Panel p = new Panel(new FlowLayout(FlowLayout.CENTER));
		DialogButton ok = new DialogButton("OK");
		ok.addActionListener(this);
		p.add(ok);
		add(p, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Hiding instead of disposing keeps the window for the next message.
				setVisible(false);
			}
		});
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/**
	 * Fits the window to the texts each time it is shown.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Packing first gives the window its fitted size, which the centring then reads.
			pack();
			setLocation(MainWindow.getMiddleOfScreen(this));
		}
		super.setVisible(visible);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
