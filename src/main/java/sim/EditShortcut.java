/*
 * Shows delete, rotate and flip buttons and keeps them, together with the matching SimMenuBar
 * items, enabled or disabled to fit the current selection. Every public method just forwards to
 * one inner listener, which both handles button presses and performs the edits. The listener keeps
 * flags that mirror what is enabled, plus the single wrapper being edited. Each rotate or flip
 * erases that wrapper from the active grid, changes it, and then paints it again.
 */
package sim;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

/**
 * Shortcut panel with the delete, rotate and flip buttons.
 * The buttons are created by the inner listener once the panel
 * is added to its parent, and they are enabled according to the
 * current selection.
 */
public class EditShortcut extends Panel{
    /**
     * Null until addNotify runs, so the forwarding methods below work only after the panel has
     * been added to a displayable container.
     */
    private EditShortcutListener listener;

    // CONSTRUCTOR
    public EditShortcut(){
        setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
    }

    @Override
    public void addNotify(){
        super.addNotify();
        // The listener builds the button panels inside this panel, so every addNotify call adds
        // another full set of buttons.
        listener = new EditShortcutListener(this);
    }

    // MANIPULATION METHODS
    public void deleteSelected(){
    	listener.deleteSelected();
    }

    public void rotateRight(){
    	listener.rotateRight();
    }

    public void rotateLeft(){
    	listener.rotateLeft();
    }

    /**
     * The value is passed unchanged to the wrapper's setAngle.
     */
    public void rotateTo(int angles){
    	listener.rotateTo(angles);
    }

    public void flipHorizontal(){
    	listener.flipHorizontal();
    }

    public void flipVertical(){
    	listener.flipVertical();
    }

    public void showProperties(){
    	listener.showProperties();
    }

    // MODE LISTENER METHODS
    public void selected(WrapperList wrappers){
    	listener.selected(wrappers);
    }

    public void deselect(){
    	listener.deselect();
    }

    // SHORTCUT BUTTON LISTENER
    private class EditShortcutListener extends SimButtonListener {

        private SimButton delete, rotateRight, rotateLeft, flipHorisontal, flipVertical;
        /**
         * Set on each accepted press. mouseDragged reads it to choose whether the button looks
         * raised or inset while the pointer is inside or outside it.
         */
        private boolean buttonUpOnLastMouseDown = true;

        // BUTTON CREATING
    	public EditShortcutListener(final EditShortcut parent){
    		// Each group gets its own zero-gap panel, so the outer layout's 8-pixel gap separates
    		// delete from the rotate and flip group.
    		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    		parent.add(p);
    		delete = new SimButton("sim/images/Delete.png", "Delete", 500);
            delete.setListener(this);
            p.add(delete);
            delete.setEnabled(false);

    		p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    		parent.add(p);
            rotateLeft = new SimButton("sim/images/RotateLeft.png", "Rotate Left", 500);
            rotateLeft.setListener(this);
            p.add(rotateLeft);
            rotateRight = new SimButton("sim/images/RotateRight.png", "Rotate Right", 500);
            rotateRight.setListener(this);
            p.add(rotateRight);
            flipHorisontal = new SimButton("sim/images/FlipHorizontal.png", "Flip Horizontal", 500);
            flipHorisontal.setListener(this);
    		p.add(flipHorisontal);
    		flipVertical = new SimButton("sim/images/FlipVertical.png", "Flip Vertical", 500);
            flipVertical.setListener(this);
    		p.add(flipVertical);
            // DISABLE THE BUTTONS
            rotateLeft.setEnabled(false);
            rotateRight.setEnabled(false);
            flipHorisontal.setEnabled(false);
            flipVertical.setEnabled(false);
    	}

    	@Override
    	public void actionPerformed(final ActionEvent e) {
    		// This listener is registered only on the SimButtons built above, so the cast holds.
    		final SimButton ib = (SimButton) e.getSource();
    		ib.paintRaised();

    		// Calls the listener's own edit methods, the same ones the outer panel forwards to.
    		if (ib == delete) {
    			deleteSelected();
    		} else if (ib == rotateRight) {
    			rotateRight();
    		} else if (ib == rotateLeft) {
    			rotateLeft();
    		} else if (ib == flipHorisontal) {
    			flipHorizontal();
    		} else if(ib == flipVertical){
                flipVertical();
    		}
    	}

        @Override
        public void activate(final SimButton ib) {
            // Fires the button's action event, which comes back into actionPerformed. Disarming
            // afterwards stops a second action.
            ib.processActionEvent();
            ib.setArmed(false);
        }

        @Override
        public void arm(final SimButton ib) {
            ib.setArmed(true);
        }

        @Override
        public void disarm(final SimButton ib) {
            ib.setArmed(false);
        }

        @Override
        public void mousePressed(final MouseEvent event) {
            final SimButton ib = (SimButton) event.getSource();
            // Only an enabled, raised button reacts to a press: it is drawn inset and then armed.
            if (ib.isEnabled() && ib.isRaised()) {
                ib.paintInset();
                buttonUpOnLastMouseDown = ib.isRaised();
                arm(ib);
            }
        }

        @Override
        public void mouseClicked(final MouseEvent event) {
            final SimButton ib = (SimButton) event.getSource();
            // Example: when the press and release are both inside the button, mouseReleased
            // activates it and disarms it, so the click event that follows finds it unarmed and
            // fires nothing more.
            if (ib.isEnabled() && ib.isArmed()) {
                activate(ib);
            }
        }

        @Override
        public void mouseReleased(final MouseEvent event) {
            final SimButton ib = (SimButton) event.getSource();
            final Point pt = event.getPoint();
            // A release outside the button's bounds fires nothing.
            if (ib.contains(pt.x, pt.y)) {
                mouseClicked(event);
            }
        }

        @Override
        public void mouseDragged(final MouseEvent event) {
            final SimButton ib = (SimButton) event.getSource();
            // Only a button armed by its own press gets drag feedback.
            if (ib.isEnabled() && ib.isArmed()) {
                final Point loc = event.getPoint();
                if (ib.contains(loc.x, loc.y)) {
                    if (buttonUpOnLastMouseDown) {
                        if (!ib.isRaised()) {
                            ib.paintRaised();
                        }
                    } else {
                        if (ib.isRaised()) {
                            ib.paintInset();
                        }
                    }
                } else {
                    if (buttonUpOnLastMouseDown) {
                        if (ib.isRaised()) {
                            ib.paintInset();
                        }
                    } else {
                        if (!ib.isRaised()) {
                            ib.paintRaised();
                        }
                    }
                }
    		}
    	}

    	//BUTTON FUNCTIONALITY
        private boolean rotatale = false;
        private boolean flippable = false;
        private boolean editMode = false;
        /**
         * The single selected wrapper, or null when the selection is not exactly one. The edit
         * methods use it directly and rely on their buttons being disabled otherwise.
         */
        private Wrapper toEdit = null;
    	/**
    	 * Disables every button and menu item, including properties, and drops the edited wrapper.
    	 */
    	public void deselect(){
    		if(editMode){
    			editMode = false;
    			delete.setEnabled(false);
    			SimMenuBar.DELETE.setEnabled(false);
			}
    		if(rotatale){
    			rotatale = false;
    			rotateRight.setEnabled(false);
    			rotateLeft.setEnabled(false);
    			SimMenuBar.ANGLES.setEnabled(false);
    			SimMenuBar.ROTATE_LEFT.setEnabled(false);
    			SimMenuBar.ROTATE_RIGHT.setEnabled(false);
    		}
    		if(flippable){
    			flippable = false;
    			flipHorisontal.setEnabled(false);
    			flipVertical.setEnabled(false);
    			SimMenuBar.FLIP_HORIZONTAL.setEnabled(false);
    			SimMenuBar.FLIP_VERTICAL.setEnabled(false);
    		}
    		toEdit = null;
    		SimMenuBar.PROPERTY.setEnabled(false);
    	}

    	public void selected(final WrapperList wrappers){
    		// Example: selecting two wrappers enables delete, but because the size is not 1 the
    		// else branch disables rotate, flip and properties.
    		if(!wrappers.isEmpty() && !editMode){
				editMode = true;
				delete.setEnabled(true);
				SimMenuBar.DELETE.setEnabled(true);
    		}
    		else if(wrappers.isEmpty() && editMode){
    			editMode = false;
    			delete.setEnabled(false);
    			SimMenuBar.DELETE.setEnabled(false);
    		}
			
    		// With exactly one item, rotate follows canRotate and flip follows canFlip, each
    		// changing only when its flag disagrees.
    		if(wrappers.getSize() == 1){
	    		toEdit = wrappers.getItemAt(0);
	    		if(toEdit.canRotate() && !rotatale){
	    			rotatale = true;
	    			rotateRight.setEnabled(true);
	    			rotateLeft.setEnabled(true);
	    			SimMenuBar.ANGLES.setEnabled(true);
        			SimMenuBar.ROTATE_LEFT.setEnabled(true);
        			SimMenuBar.ROTATE_RIGHT.setEnabled(true);
	    		}
	    		else if(!toEdit.canRotate() && rotatale){
	    			rotatale = false;
	    			rotateRight.setEnabled(false);
	    			rotateLeft.setEnabled(false);
	    			SimMenuBar.ANGLES.setEnabled(false);
        			SimMenuBar.ROTATE_LEFT.setEnabled(false);
        			SimMenuBar.ROTATE_RIGHT.setEnabled(false);
	    		}
	    		if(toEdit.canFlip() && !flippable){
	    			flippable = true;
	    			flipHorisontal.setEnabled(true);
	    			flipVertical.setEnabled(true);
	    			SimMenuBar.FLIP_HORIZONTAL.setEnabled(true);
        			SimMenuBar.FLIP_VERTICAL.setEnabled(true);
	    		}
	    		else if(!toEdit.canFlip() && flippable){
	    			flippable = false;
	    			flipHorisontal.setEnabled(false);
	    			flipVertical.setEnabled(false);
	    			SimMenuBar.FLIP_HORIZONTAL.setEnabled(false);
        			SimMenuBar.FLIP_VERTICAL.setEnabled(false);
	    		}
                // Unlike rotate and flip, properties has no flag and is set again on every
                // single-item selection.
                SimMenuBar.PROPERTY.setEnabled(toEdit.hasProperties());
    		}
    		else{
    			if(rotatale){
        			rotatale = false;
        			rotateRight.setEnabled(false);
        			rotateLeft.setEnabled(false);
        			SimMenuBar.ANGLES.setEnabled(false);
            		SimMenuBar.ROTATE_LEFT.setEnabled(false);
            		SimMenuBar.ROTATE_RIGHT.setEnabled(false);
	    		}
    			if(flippable){
	    			flippable = false;
	    			flipHorisontal.setEnabled(false);
	    			flipVertical.setEnabled(false);
    				SimMenuBar.FLIP_HORIZONTAL.setEnabled(false);
            		SimMenuBar.FLIP_VERTICAL.setEnabled(false);
    			}
    			toEdit = null;
                SimMenuBar.PROPERTY.setEnabled(false);
    		}
    	}

    	public void deleteSelected(){
    		// The edit handler does the deletion. After that nothing is selected, so delete,
    		// properties, rotate and flip are all disabled.
    		WestPanel.MODE_CONTROL.getEditHandler().deleteSelected();
    		SimMenuBar.PROPERTY.setEnabled(false);
    		editMode = false;
			delete.setEnabled(false);
			SimMenuBar.DELETE.setEnabled(false);
			if(rotatale){
    			rotatale = false;
    			rotateRight.setEnabled(false);
    			rotateLeft.setEnabled(false);
    			SimMenuBar.ANGLES.setEnabled(false);
        		SimMenuBar.ROTATE_LEFT.setEnabled(false);
        		SimMenuBar.ROTATE_RIGHT.setEnabled(false);
    		}
			if(flippable){
    			flippable = false;
    			flipHorisontal.setEnabled(false);
    			flipVertical.setEnabled(false);
    			SimMenuBar.FLIP_HORIZONTAL.setEnabled(false);
        		SimMenuBar.FLIP_VERTICAL.setEnabled(false);
    		}
    	}

    	public void rotateRight(){
    		// Erasing first clears the wrapper's current drawing before its orientation changes.
    		// The new drawing is painted afterwards.
    		CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
    		toEdit.rotateRight();
    		CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
    	}

    	public void rotateLeft(){
    		CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
    		toEdit.rotateLeft();
    		CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
    	}

        public void rotateTo(final int angles){
            CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
            // Sets an absolute angle instead of a step, with the same erase-then-paint order.
            toEdit.setAngle(angles);
            CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
        }

    	public void flipHorizontal(){
    		CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
    		// A flip also changes the drawn shape, so it is wrapped in the same erase and repaint.
    		toEdit.flipHorizontal();
    		CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
    	}

    	public void flipVertical(){
    		CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
    		toEdit.flipVertical();
    		CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
    	}

    	public void showProperties(){
    		// Opens the shared property dialog for the single selected wrapper.
    		WrapperMenu.PROPERTY_DIALOG.activate(toEdit);
    	}
    }
}
