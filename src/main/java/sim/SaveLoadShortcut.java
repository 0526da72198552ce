package sim;

import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import sim.util.SimButton;
import sim.util.SimButtonListener;

/**
 * The New, Open and Save buttons; the File menu calls the same methods. Designs are read and
 * written by the one GuiFileLink, in files chosen with the one file dialog.
 */
public class SaveLoadShortcut extends Panel {

	/**
	 * One dialog for Open and Save, owned by the main window, so MAIN_WINDOW must be set first.
	 */
	public static FileDialog FILEDIALOG;

	// DIRECTORY OF THE LAST FILE CHOSEN
	public static String LASTPATH = System.getProperty("user.dir");

	public static GuiFileLink GUI_FILE_LINK = new GuiFileLink();

	private SimButton newDesign, open, save;

	public SaveLoadShortcut() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		FILEDIALOG = new FileDialog(MainWindow.MAIN_WINDOW);
		SimButtonListener listener = new SimButtonListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == newDesign) {
					newDesign();
				} else if (e.getSource() == open) {
					open();
				} else {
					save();
				}
			}
		};
		newDesign = new SimButton("sim/images/New.png", "New", 500);
		open = new SimButton("sim/images/Open.png", "Open", 500);
		save = new SimButton("sim/images/Save.png", "Save", 500);
		for (SimButton b : new SimButton[] { newDesign, open, save }) {
			b.setListener(listener);
			add(b);
		}
	}

	public void newDesign() {
		MainWindow.CENTRAL_PANEL.createGrid("Untitled.toy");
	}

	/**
	 * Shows the file dialog in the directory last used; the file chosen, or null.
	 */
	private File ask(String title, int mode, String file) {
		FILEDIALOG.setDirectory(LASTPATH);
		FILEDIALOG.setTitle(title);
		FILEDIALOG.setMode(mode);
		FILEDIALOG.setFile(file);
		FILEDIALOG.setVisible(true);
		// getFile is null when the dialog was cancelled; LASTPATH then stays.
		if (FILEDIALOG.getFile() == null) {
			return null;
		}
		// The directory is remembered only for a chosen file.
		LASTPATH = FILEDIALOG.getDirectory();
		return new File(LASTPATH, FILEDIALOG.getFile());
	}

	/**
	 * Asks for a design and opens it in a new grid.
	 */
	public void open() {
		// The dialog opens with "*.toy" as the file name.
		File file = ask("Open", FileDialog.LOAD, "*.toy");
		if (file != null) {
			open(file);
		}
	}

	/**
	 * A file that can not be read leaves the grid with what was read, and the message window says
	 * why.
	 */
	public void open(File file) {
		// The new grid replaces the current design before reading, so a failed read leaves a
		// partly filled grid.
		MainWindow.CENTRAL_PANEL.createGrid(file.getName());
		try {
			Reader in = new BufferedReader(new FileReader(file));
			try {
				GUI_FILE_LINK.load(in, CentralPanel.ACTIVE_GRID);
			} finally {
				// The reader is closed in finally, even when load throws; the exception then
				// reaches the catch.
				in.close();
			}
		} catch (SimException | IOException e) {
			showError("Can not open " + file.getName(), e.getMessage());
		}
	}

	/**
	 * Asks for a file name and writes the design there.
	 */
	public void save() {
		// The dialog offers the grid's current name.
		File file = ask("Save", FileDialog.SAVE, CentralPanel.ACTIVE_GRID.getName());
		if (file != null) {
			save(file);
		}
	}

	public void save(File file) {
		try {
			Writer out = new BufferedWriter(new FileWriter(file));
			try {
				GUI_FILE_LINK.save(out, CentralPanel.ACTIVE_GRID);
			} finally {
				out.close();
			}
			// The title ends with the grid's name; its prefix stays.
			String title = MainWindow.MAIN_WINDOW.getTitle();
			// The title loses the old name's length from its end and takes the new name. Title and
			// name change only after the write and close succeeded.
			MainWindow.MAIN_WINDOW.setTitle(title.substring(0, title.length() - CentralPanel.ACTIVE_GRID.getName().length()) + file.getName());
			// The name changes after the title, whose cut uses the old name's length.
			CentralPanel.ACTIVE_GRID.setName(file.getName());
		} catch (SimException | IOException e) {
			showError("Can not save " + file.getName(), e.getMessage());
		}
	}

	private void showError(String description, String message) {
		MainWindow.OK_WINDOW.setDescription(description);
		MainWindow.OK_WINDOW.setMessage(message);
		MainWindow.OK_WINDOW.setVisible(true);
	}
}
