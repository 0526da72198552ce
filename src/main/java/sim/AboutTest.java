/*
 * Shows a modal, non-resizable About dialog owned by the main window, with an image loaded from
 * the classpath above an OK button in a one-column GridBagLayout. The constructor sets a
 * provisional size, and addNotify resizes the dialog to fit the image once the peer exists and the
 * frame insets are known. Pressing OK or closing the window only hides the dialog, so the same
 * instance can be shown again.
 */
package sim;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;
import sim.util.ImagePanel;

/**
 * The simulators about screen, display project info.
 */
public class AboutTest extends Dialog implements ActionListener {

	// ABOUT IMAGE
	private ImagePanel about = new ImagePanel(GuiFileLink
			.getImage("sim/images/About.gif"));

	// CONSTRUCTOR
	public AboutTest() {
		super(MainWindow.MAIN_WINDOW, "About");
		setSize(481, 260);
		setLocation(MainWindow.getMiddleOfScreen(this));
		setLayout(new GridBagLayout());
		setModal(true);
		setResizable(false);

		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;

		// PICTURE
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 15, 10, 15);
		add(about, c);

		// OK BUTTON
		DialogButton b = new DialogButton("OK");
		b.addActionListener(this);
		c.gridy = 1;
		c.insets = new Insets(10, 15, 10, 15);
		add(b, c);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Width is the image width plus 30 for the 15-pixel left and right insets plus the frame
		// borders. Height adds 40 for the 10-pixel top and bottom insets of both rows, plus the
		// button height.
		int width = 30 + about.getSize().width + getInsets().left
				+ getInsets().right;
		int height = 40 + about.getSize().height + DialogButton.HEIGHT
				+ getInsets().top + getInsets().bottom;
		setSize(width, height);
		doLayout();
		setLocation(MainWindow.getMiddleOfScreen(this));
	}

	// IMPLEMENTS ACTION LISTENER
	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
