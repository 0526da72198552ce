package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import sim.lib.wires.Junction;

/**
 * Every item of the grid. A wrapper knows its place and size in grid points; its pixel bounds
 * follow from them. Its pins are junctions of the active grid, taken through the static methods
 * below when it is dropped and given back when it is selected.
 */
public abstract class Wrapper extends Component implements CreationModule {

	// ENDS EVERY FIELD OF A SAVED FILE
	public static final char SEPARATOR = '\n';

	public static final String FONT_NAME = "SansSerif";

	protected Point gridLocation = new Point(0, 0);
	protected Dimension gridSize = new Dimension(0, 0);

	public Wrapper() {
		// Runs inside the superclass constructor, so a subclass's own field initializers have not
		// run yet when initializeGridSize is called.
		initializeGridSize();
	}

	// GRID PLACEMENT
	public void setGridSize(int width, int height) {
		gridSize = new Dimension(width, height);
		updateBounds();
	}

	public Dimension getGridSize() {
		// Returns the stored object itself; change the size through setGridSize so the bounds
		// follow.
		return gridSize;
	}

	public void setGridLocation(Point point) {
		// Copied, so later changes to the caller's point do not move the wrapper.
		gridLocation = new Point(point);
		updateBounds();
	}

	public Point getGridLocation() {
		return gridLocation;
	}

	/**
	 * Pixel bounds cover the grid points from the location over the size, both ends included.
	 */
	protected void updateBounds() {
		placeWithMargin(0);
	}

	/**
	 * Widens the bounds by margin pixels on every side, for items as thin as a grid line.
	 */
	protected void placeWithMargin(int margin) {
		int gap = Grid.GRID_GAP;
		// Example with a gap of 10: location (2, 3) and size (4, 1) give x 20, y 30, width 41,
		// height 11. The +1 takes in the last grid line.
		setBounds(gridLocation.x * gap - margin, gridLocation.y * gap - margin,
				gridSize.width * gap + 1 + 2 * margin, gridSize.height * gap + 1 + 2 * margin);
	}

	// PINS ON THE ACTIVE GRID
	/**
	 * A pin of bus bits may go where there is no junction, or one of the same bus size.
	 */
	public static boolean canDropJuncion(int x, int y, int bus) {
		Junction junction = CentralPanel.ACTIVE_GRID.getJunctionAt(x, y);
		// A junction of another bus size refuses the pin, so buses of different widths never share
		// a junction.
		return junction == null || junction.getBusSize() == bus;
	}

	/**
	 * Adds one pin to the junction at that point, making the junction when there is none.
	 */
	public static Junction setPinAt(int x, int y, int bus) {
		Junction junction = CentralPanel.ACTIVE_GRID.getJunctionAt(x, y);
		if (junction == null) {
			junction = new Junction(bus);
			junction.setGridLocation(new Point(x, y));
			CentralPanel.ACTIVE_GRID.addModule(junction);
		}
		// Every pin is counted, also on a junction that already existed, so checkPin removes it
		// only when the last pin is gone.
		junction.addPin();
		return junction;
	}

	/**
	 * Called after removePin: a junction with no pin left leaves the grid.
	 */
	public static void checkPin(Junction junction) {
		// Zero pins means nothing uses the junction any more.
		if (junction.getNumberOfPins() == 0) {
			CentralPanel.ACTIVE_GRID.removeModule(junction);
		}
	}

	// BEHAVIOUR ON THE GRID
	public abstract boolean canDrop();

	public abstract void droped();

	public abstract void selected();

	public abstract void checkAfterSelected();

	public abstract void initializeGridSize();

	public abstract void changeColor(Color color);

	public boolean canRotate() {
		return false;
	}

	public boolean canFlip() {
		return false;
	}

	public void rotateLeft() {
	}

	public void rotateRight() {
	}

	public void setAngle(int angle) {
	}

	public void flipHorizontal() {
	}

	public void flipVertical() {
	}

	/**
	 * Called after every turn or flip, to fit the grid size to the new state.
	 */
	protected void adjustToChanges() {
	}

	// PROPERTIES AND OWN MENU ITEMS
	public abstract boolean hasProperties();

	public abstract Component getPropertyWindow();

	public abstract void respondToChanges(Component property);

	public abstract void restoreOriginalProperties();

	public int getNumberOfMenuItems() {
		return 0;
	}

	public String getMenuItemName(int index) {
		return null;
	}

	public void respondToMenuItem(String itemName) {
	}

	// SAVING AND LOADING
	public abstract String getSpecificParameters();

	public abstract void loadWrapper(String[] specificParameters) throws SimException;

	public abstract int getNumberOfSpecificParameters();

	public int getNumberOfBasicParameters() {
		return 2;
	}

	protected String getBasicParameters() {
		// Two fields, x then y, each ended by SEPARATOR; this must match
		// getNumberOfBasicParameters.
		return Integer.toString(gridLocation.x) + SEPARATOR + gridLocation.y + SEPARATOR;
	}

	public String getParameters() {
		return getBasicParameters() + getSpecificParameters();
	}

	public void initialiseWrapper(String[] basics, String[] specifics) throws SimException {
		try {
			// The location is set before loadWrapper, so specific parameters load onto a placed
			// wrapper.
			setGridLocation(new Point(Integer.parseInt(basics[0]), Integer.parseInt(basics[1])));
		} catch (NumberFormatException e) {
			throw new SimException("incorrect parameter type");
		}
		loadWrapper(specifics);
	}
}
