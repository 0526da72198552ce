package sim;

import java.awt.event.MouseAdapter;

/**
 * Binds the active grid's mouse to one mode at a time: editing the placed wrappers, or adding
 * the component chosen in the library.
 */
public class ModeControl {

	private AddListener addListener = new AddListener();
	private EditHandler editHandler = new EditHandler();

	// THE BOUND MODE AND THE GRID IT IS BOUND TO
	private MouseAdapter bound = null;
	private Grid boundGrid = null;

	/**
	 * Binds the edit mode to a new active grid, with nothing selected.
	 */
	public void initialiseListeners() {
		// A new handler means the selection of the former grid is not carried over.
		editHandler = new EditHandler();
		bind(editHandler);
	}

	public void removeListeners() {
		if (bound != null) {
			// The listener is removed from the grid it was bound to, which need not be the active
			// grid any more.
			boundGrid.removeMouseListener(bound);
			boundGrid.removeMouseMotionListener(bound);
			bound = null;
		}
	}

	/**
	 * The structure is set first, so a failure there leaves the edit mode bound; a module whose
	 * file dialog was cancelled binds the edit mode.
	 */
	public void switchToAddMode(CreationModule module) {
		addListener.setStructure(module);
		removeListeners();
		// A null prototype means nothing is to be added, so edit mode is bound.
		bind(addListener.getPrototype() == null ? editHandler : addListener);
	}

	public void switchToEditMode() {
		// The prototype is taken off before resetStructure, while it can still be reached.
		CentralPanel.ACTIVE_GRID.removeModule(addListener.getPrototype());
		addListener.resetStructure();
		removeListeners();
		bind(editHandler);
	}

	public EditHandler getEditHandler() {
		return editHandler;
	}

	private void bind(MouseAdapter listener) {
		// bind adds without unbinding; the switch methods call removeListeners first.
		boundGrid = CentralPanel.ACTIVE_GRID;
		boundGrid.addMouseListener(listener);
		boundGrid.addMouseMotionListener(listener);
		bound = listener;
	}
}
