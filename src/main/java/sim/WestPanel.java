package sim;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The left side of the window: the component library read from its resource file. It owns the
 * mode control that binds the grid's mouse to adding or editing.
 */
public class WestPanel extends Panel {

	public static ModeControl MODE_CONTROL;

	private static final String LIBRARY = "sim/lib/Library.txt";

	public WestPanel() {
		super(new BorderLayout());
		// Made before the library is read, so it exists even when reading fails.
		MODE_CONTROL = new ModeControl();
		Panel top = new Panel(new BorderLayout());
		try {
			Reader in = new BufferedReader(new InputStreamReader(
					Thread.currentThread().getContextClassLoader().getResourceAsStream(LIBRARY)));
			ModulePanel library = SaveLoadShortcut.GUI_FILE_LINK.loadLibrary(in);
			in.close();
			top.add(new Label(library.getName()), BorderLayout.NORTH);
			top.add(library, BorderLayout.CENTER);
		} catch (SimException | IOException e) {
			// A library that cannot be read only prints an error; the panel is then added without
			// it.
			System.err.println("Could not read the library " + LIBRARY + ": " + e.getMessage());
		}
		add(top, BorderLayout.NORTH);
	}
}
