package sim;

import java.awt.ScrollPane;

/**
 * Scrolls one new grid, named after the design's file; the new grid becomes the active one.
 */
public class ScrollCanvas extends ScrollPane {

	public ScrollCanvas(String fileName) {
		super(ScrollPane.SCROLLBARS_AS_NEEDED);
		Grid grid = new Grid();
		grid.setName(fileName);
		// The grid becomes the active one as soon as the pane is built.
		CentralPanel.ACTIVE_GRID = grid;
		add(grid);
		// One scroll step is one grid gap, 16 pixels.
		getHAdjustable().setUnitIncrement(Grid.GRID_GAP);
		getVAdjustable().setUnitIncrement(Grid.GRID_GAP);
	}
}
