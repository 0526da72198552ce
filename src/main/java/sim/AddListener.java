package sim;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.nio.file.Path;
import java.nio.file.Paths;

import sim.lib.others.Module;

/**
 * The addListener is an internal class for the MODE_ADD mode.
 * It communicates with the WrapperButtons and CentralPanel
 * to make the mode work. When a WrapperButton is pressed in
 * east shortcut panel, this class gets the information about
 * the added module and puts apropriate listeners to the CentralPanel.
 * 
 * @see CentralPanel
 * @see Wrapper
 * @see CreationModule
 */
public class AddListener extends MouseAdapter implements MouseMotionListener {

	private Wrapper prototype = null;
	private CreationModule structure = null;

	/**
	 * Replaces the prototype with a fresh wrapper for the chosen module type; modules also ask for
	 * a file first.
	 */
	public void setStructure(final CreationModule cm) {
		structure = cm;
		prototype = cm.createWrapper();
		if(cm instanceof Module) {
            SaveLoadShortcut.FILEDIALOG.setDirectory(SaveLoadShortcut.LASTPATH);
            SaveLoadShortcut.FILEDIALOG.setTitle("Open");
            SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
            SaveLoadShortcut.FILEDIALOG.setFile("*.toy");
            SaveLoadShortcut.FILEDIALOG.setVisible(true);
            String inFile = SaveLoadShortcut.FILEDIALOG.getFile();
            // A cancelled dialog chooses no file, so there is nothing to add.
            if(inFile == null) {
                resetStructure();
                return;
            }
            Path modfile = Paths.get(SaveLoadShortcut.FILEDIALOG.getFiles()[0].getAbsolutePath());
            
            Path base = Paths.get(System.getProperty("user.dir"));
            
            // STORE THE MODULE PATH RELATIVE TO THE WORKING DIRECTORY
            Path pathRelative = base.relativize(modfile);
            
            // Stored relative to the working directory, so a design opened from another directory
            // resolves the module differently.
            inFile = pathRelative.toString();
            ((Module) prototype).setPath(inFile);
        }
		// Green marks the prototype as a floating preview, not a placed wrapper.
		prototype.changeColor(Color.green);
	}

	// IMPLEMENTS MOUSE LISTENER
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The preview is only on the grid while the mouse is over it; exit removes it again.
		final Point gridPosition = CentralPanel.ACTIVE_GRID.convertToGrid( e.getX(), e.getY());
		prototype.setGridLocation(gridPosition);
		CentralPanel.ACTIVE_GRID.addModule(prototype);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		CentralPanel.ACTIVE_GRID.removeModule(prototype);
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) { // RIGHT MOUSE BUTTON
            WestPanel.MODE_CONTROL.switchToEditMode();
        } else if ((e.getModifiers() & InputEvent.BUTTON2_MASK) == 0) { //LEFT MOUSE BUTTON
            if (prototype.canDrop()) {
                // A new wrapper is made at the preview's position; the prototype itself stays as
                // the preview.
                final Wrapper toAdd = structure.createWrapper(prototype.getGridLocation());
                CentralPanel.ACTIVE_GRID.addModule(toAdd);
                toAdd.droped();
                SouthPanel.STATUS_BOX.resetComment();
            } else {
                SouthPanel.STATUS_BOX.setComment("can not drop here");
            }
        }
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		final Point gridPosition = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
		// Dragging and moving both keep the preview following the cursor onto a free spot.
		CentralPanel.ACTIVE_GRID.moveToFree(prototype, gridPosition);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		final Point gridPosition = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
		CentralPanel.ACTIVE_GRID.moveToFree(prototype, gridPosition);
	}

	// ATTRIBUTE ACCESS
	public Wrapper getPrototype() {
		return prototype;
	}

	public CreationModule getStructure() {
		return structure;
	}

    /**
     * Clears both so a later mouse event finds no prototype from the previous mode.
     */
    public void resetStructure(){
        structure = null;
        prototype = null;
    }
}
