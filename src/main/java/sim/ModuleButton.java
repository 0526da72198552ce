package sim;

import java.awt.event.ActionEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

/**
 * A library button: shows the component's icon; a click starts adding that component.
 */
public class ModuleButton extends SimButton {

	public ModuleButton(final CreationModule module) {
		super(module.getIcon(), module.getBubbleHelp(), 500);
		setListener(new SimButtonListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The mode control changes what the grid's mouse does.
				WestPanel.MODE_CONTROL.switchToAddMode(module);
			}
		});
	}
}
