package sim;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The edit mode. A press on a component selects it (with shift, adds it to the selection): it
 * turns green and gives back its pins. A drag moves the selection by grid steps. A press on the
 * empty grid drops the selection again, and a right press shows the component's menu.
 */
public class EditHandler extends MouseAdapter {

	/**
	 * Wrappers selected on the active grid. Each is turned green and its pins given back when
	 * added, and stays here until it can drop or is deleted.
	 */
	private WrapperList selection = new WrapperList();

	// GRID POINT OF THE LAST PRESS OR DRAG STEP
	private Point last = null;

	@Override
	public void mousePressed(MouseEvent e) {
		Grid grid = CentralPanel.ACTIVE_GRID;
		// Drag steps are measured from this grid point. A press off the grid maps to the nearest
		// edge point.
		last = grid.convertToGrid(e.getX(), e.getY());
		Wrapper hit = null;
		// Junctions are not selected; wires lie on top of the other components.
		for (int loop = grid.getNumberOfJunctions(); loop < grid.getComponentCount() && hit == null; loop++) {
			// The loop stops at the first child whose bounds hold the pixel, so the earlier blocks
			// win where children overlap.
			if (grid.getComponent(loop).getBounds().contains(e.getX(), e.getY())) {
				hit = (Wrapper) grid.getComponent(loop);
			}
		}
		if (hit == null) {
			dropSelection();
		} else {
			// A press on a wrapper that is already selected keeps the whole selection, so the
			// following drag moves all of it.
			if (!selection.contains(hit)) {
				if (!e.isShiftDown()) {
					dropSelection();
				}
				select(hit);
			}
			// A right press selects first, so the menu acts on a selection that holds the hit
			// wrapper.
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
				CentralPanel.WRAPPER_POPUP.showFor(hit, e.getX(), e.getY());
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point point = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
		// A drag that stays on the same grid point moves nothing. last is null until the first
		// press.
		if (last != null && !point.equals(last)) {
			for (Wrapper w : selection) {
				Point at = w.getGridLocation();
				// Each wrapper moves by the grid step on its own. From last (3,4) to (5,4), every
				// wrapper shifts by (2,0); one that is blocked stays put while the others move.
				CentralPanel.ACTIVE_GRID.moveToFree(w, new Point(at.x + point.x - last.x, at.y + point.y - last.y));
			}
			// last advances even when some wrappers could not move.
			last = point;
		}
	}

	private void select(Wrapper w) {
		w.selected();
		w.checkAfterSelected();
		selection.insertItem(w);
		CentralPanel.ACTIVE_GRID.paintComponent(w);
		NorthPanel.EDIT_SHORTCUT.selected(selection);
	}

	/**
	 * Drops every selected wrapper that can drop where it is; the others stay selected.
	 */
	private void dropSelection() {
		// The loop runs over a copy, because entries are removed inside it.
		for (Wrapper w : selection.toArray(new Wrapper[0])) {
			if (w.canDrop()) {
				w.droped();
				selection.remove(w);
				CentralPanel.ACTIVE_GRID.paintComponent(w);
			} else {
				SouthPanel.STATUS_BOX.setComment("can not drop here");
			}
		}
		// The toolbar follows what is left selected.
		if (selection.isEmpty()) {
			NorthPanel.EDIT_SHORTCUT.deselect();
		} else {
			NorthPanel.EDIT_SHORTCUT.selected(selection);
		}
	}

	/**
	 * Takes the selection off the grid; its pins were given back when it was selected.
	 */
	public void deleteSelected() {
		for (Wrapper w : selection) {
			CentralPanel.ACTIVE_GRID.removeModule(w);
		}
		selection.clear();
	}
}
