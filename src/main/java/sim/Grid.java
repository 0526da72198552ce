package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import sim.lib.wires.Junction;
import sim.lib.wires.SplitterModule;
import sim.lib.wires.Wire;

/**
 * The circuit: a dotted surface on which the wrappers lie. Its children are kept in four blocks,
 * in this order: junctions, wires, splitters, then every other component; the simulation and the
 * saving walk them by these blocks. Junctions are also found by their grid point.
 */
public class Grid extends Panel {

	// PIXELS BETWEEN TWO GRID POINTS
	public static final int GRID_GAP = 16;

	// SIZE IN GRID POINTS
	private int gridWidth = 100;
	private int gridHeight = 70;

	// NUMBER OF CHILDREN IN EACH BLOCK: JUNCTIONS, WIRES, SPLITTERS, COMPONENTS
	private int[] blocks = new int[4];

	private Hashtable<Point, Junction> junctions = new Hashtable<Point, Junction>();

	// SET ONCE THE WINDOW SYSTEM HAS PAINTED THE GRID
	private volatile boolean painted = false;

	public Grid() {
		setLayout(null);
		setBackground(Color.white);
		setSize(getPreferredSize());
	}

	@Override
	public Dimension getPreferredSize() {
		// The one extra pixel keeps the last row and column of dots inside. 100 points wide gives
		// 1601 pixels, with dots at 0..1600.
		return new Dimension(gridWidth * GRID_GAP + 1, gridHeight * GRID_GAP + 1);
	}

	public int getCurrentGridGap() {
		return GRID_GAP;
	}

	/**
	 * The grid point nearest to a pixel, kept on the grid.
	 */
	public Point convertToGrid(int x, int y) {
		// Adding half a gap rounds to the nearest point: x=23 gives (23+8)/16 = 1, and x=24 gives
		// 2. The result is clamped to 0..gridWidth.
		int gridX = Math.max(0, Math.min(gridWidth, (x + GRID_GAP / 2) / GRID_GAP));
		int gridY = Math.max(0, Math.min(gridHeight, (y + GRID_GAP / 2) / GRID_GAP));
		return new Point(gridX, gridY);
	}

	public Junction getJunctionAt(int x, int y) {
		return junctions.get(new Point(x, y));
	}

	// BLOCKS OF CHILDREN
	private int blockOf(Wrapper wrapper) {
		// A wrapper that is none of the three goes to the last block.
		if (wrapper instanceof Junction) {
			return 0;
		} else if (wrapper instanceof Wire) {
			return 1;
		} else if (wrapper instanceof SplitterModule) {
			return 2;
		}
		return 3;
	}

	public int getNumberOfJunctions() {
		return blocks[0];
	}

	public int getNumberOfWires() {
		return blocks[1];
	}

	public int getNumberOfSplitters() {
		return blocks[2];
	}

	public int getNumberOfComponents() {
		return blocks[3];
	}

	public void addModule(Wrapper wrapper) {
		addModule(wrapper, true);
	}

	/**
	 * Adds the wrapper at the end of its block; painted at once when paint is true.
	 */
	public void addModule(Wrapper wrapper, boolean paint) {
		int block = blockOf(wrapper);
		int index = 0;
		// The index is the sum of the blocks up to and including this one, which is the end of its
		// block. With blocks {2,3,0,5}, a wire goes in at 5, ahead of the splitters.
		for (int loop = 0; loop <= block; loop++) {
			index += blocks[loop];
		}
		add(wrapper, index);
		blocks[block]++;
		if (block == 0) {
			// The key is the location at add time. removeModule looks up the location at removal
			// time, so the two must match.
			junctions.put(wrapper.getGridLocation(), (Junction) wrapper);
		}
		if (paint) {
			paintComponent(wrapper);
		}
	}

	/**
	 * Erases the wrapper and takes it off; one that is not on this grid is left alone.
	 */
	public void removeModule(Wrapper wrapper) {
		if (wrapper.getParent() == this) {
			eraseComponent(wrapper);
			int block = blockOf(wrapper);
			blocks[block]--;
			if (block == 0) {
				junctions.remove(wrapper.getGridLocation());
			}
			remove(wrapper);
		}
	}

	/**
	 * Moves the wrapper to the point when it would stay on the grid and overlap no other
	 * component there, junctions and wires aside; else it stays where it is.
	 */
	public void moveToFree(Wrapper wrapper, Point point) {
		Dimension size = wrapper.getGridSize();
		// A move to the same point returns here and paints nothing.
		if (point.equals(wrapper.getGridLocation()) || point.x < 0 || point.y < 0
				|| point.x + size.width > gridWidth || point.y + size.height > gridHeight) {
			return;
		}
		Rectangle area = new Rectangle(point, size);
		// Rectangle.intersects needs a shared area, so wrappers may touch. (0,0,2,2) and (2,0,2,2)
		// do not overlap.
		for (int loop = blocks[0] + blocks[1]; loop < getComponentCount(); loop++) {
			Wrapper other = (Wrapper) getComponent(loop);
			if (other != wrapper && area.intersects(new Rectangle(other.getGridLocation(), other.getGridSize()))) {
				return;
			}
		}
		eraseComponent(wrapper);
		wrapper.setGridLocation(point);
		paintComponent(wrapper);
	}

	// PAINTING
	/**
	 * Paints the wrapper at once at its bounds; it need not be a child, so wrappers simulated
	 * after the grid was reloaded still show their state.
	 */
	public void paintComponent(Wrapper wrapper) {
		Graphics g = getGraphics();
		// getGraphics is null until the grid is displayable; until then nothing is painted.
		if (g != null) {
			Rectangle bounds = wrapper.getBounds();
			// The translate lets the wrapper paint from (0,0) in its own coordinates; the clip
			// keeps it within its bounds.
			g.translate(bounds.x, bounds.y);
			g.clipRect(0, 0, bounds.width, bounds.height);
			wrapper.paint(g);
			// A Graphics from getGraphics is disposed by its user.
			g.dispose();
		}
	}

	public void eraseComponent(Wrapper wrapper) {
		eraseComponent(wrapper, true);
	}

	/**
	 * Clears the wrapper's area back to the dotted background; with repaint, the other children
	 * crossing that area are painted again.
	 */
	public void eraseComponent(Wrapper wrapper, boolean repaint) {
		Graphics g = getGraphics();
		if (g != null) {
			Rectangle bounds = wrapper.getBounds();
			g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor(getBackground());
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			paintDots(g, bounds);
			g.dispose();
			if (repaint) {
				// The children crossing the cleared area, such as a wire over a component, would
				// otherwise keep a gap.
				for (Component other : getComponents()) {
					if (other != wrapper && other.getBounds().intersects(bounds)) {
						paintComponent((Wrapper) other);
					}
				}
			}
		}
	}

	private void paintDots(Graphics g, Rectangle area) {
		g.setColor(Color.gray);
		// The loops start at the column and row at or before the area's corner; the clip drops any
		// dot outside. An area from x 20 to 60 gives columns 1 to 3.
		for (int x = area.x / GRID_GAP; x <= Math.min(gridWidth, (area.x + area.width) / GRID_GAP); x++) {
			for (int y = area.y / GRID_GAP; y <= Math.min(gridHeight, (area.y + area.height) / GRID_GAP); y++) {
				// A line from a point to itself draws that one pixel.
				g.drawLine(x * GRID_GAP, y * GRID_GAP, x * GRID_GAP, y * GRID_GAP);
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		Rectangle clip = g.getClipBounds();
		// With no clip set, the whole grid gets its dots.
		paintDots(g, clip == null ? new Rectangle(getSize()) : clip);
		// The wrappers are lightweight children: the panel paints them.
		super.paint(g);
		// The flag is volatile, so a thread other than the painting one sees it once it is set. It
		// is set after the children are painted.
		painted = true;
	}

	public boolean isPainted() {
		return painted;
	}

	/**
	 * Paints the whole grid again.
	 */
	public void paintAll() {
		repaint();
	}

	// SAVED SETTINGS
	public int getNumberOfParameters() {
		return 2;
	}

	public String getParameters() {
		// Each of the two values is followed by the separator, matching getNumberOfParameters.
		return Integer.toString(gridWidth) + Wrapper.SEPARATOR + gridHeight + Wrapper.SEPARATOR;
	}

	public void loadGrid(String[] parameters) throws SimException {
		try {
			gridWidth = Integer.parseInt(parameters[0]);
			gridHeight = Integer.parseInt(parameters[1]);
		} catch (NumberFormatException e) {
			throw new SimException("incorrect grid parameters");
		}
		// The new size is applied and the parent laid out again, so the scroll pane takes the new
		// extent.
		setSize(getPreferredSize());
		if (getParent() != null) {
			getParent().validate();
		}
	}
}
