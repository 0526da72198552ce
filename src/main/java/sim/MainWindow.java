package sim;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The simulator's window: menu bar, toolbar (north), component library (west), the grid
 * (centre) and the status line (south). Its parts reach each other through the static fields.
 */
public class MainWindow extends Frame {

	/**
	 * The owner of the dialogs built in the constructor; it is set before any of them.
	 */
	public static MainWindow MAIN_WINDOW;

	// THE APPLET RUNNING THE SIMULATOR, NULL WHEN STARTED BY Run
	public static Applet MASTER;

	public static Color BACKGROUND = Color.lightGray;

	public static CentralPanel CENTRAL_PANEL;
	public static NorthPanel NORTH_PANEL;
	public static OkWindow OK_WINDOW;

	public MainWindow(Applet master) {
		// Images and the title need both before any part is built.
		MASTER = master;
		// OkWindow and the file dialog take MAIN_WINDOW as owner, so it is set before the parts
		// are built.
		MAIN_WINDOW = this;
		setBackground(BACKGROUND);
		setLayout(new BorderLayout());

		// CONTENTS FORMATION; THE CENTRAL PANEL BINDS TO THE WEST PANEL'S MODE CONTROL
		OK_WINDOW = new OkWindow();
		// The menu bar comes before NorthPanel: RunShortcut's constructor enables SimMenuBar's
		// simulation items.
		setMenuBar(new SimMenuBar());
		NORTH_PANEL = new NorthPanel();
		add(NORTH_PANEL, BorderLayout.NORTH);
		add(new WestPanel(), BorderLayout.WEST);
		// The central panel comes after WestPanel, whose mode control it binds to.
		CENTRAL_PANEL = new CentralPanel();
		add(CENTRAL_PANEL, BorderLayout.CENTER);
		add(new SouthPanel(), BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing ends the whole process, a running simulation included.
				System.exit(0);
			}
		});
		setSize(1000, 700);
		// The window is sized before centring, because getMiddleOfScreen reads the size.
		setLocation(getMiddleOfScreen(this));
		setVisible(true);
	}

	/**
	 * The location that centres the component on the screen.
	 */
	public static Point getMiddleOfScreen(Component component) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = component.getSize();
		// The point is clamped to 0 so the top left stays on screen. A window 1000 wide on an 800
		// screen gives (800-1000)/2 = -100, which becomes 0.
		return new Point(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
	}
}
