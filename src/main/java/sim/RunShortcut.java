package sim;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

/**
 * The Play, Step, Slow Play, Pause and Stop buttons over the one link to the simulation engine;
 * the Simulation menu calls the same methods. Buttons and menu items are enabled for the state:
 * stopped, running (started and not stopped) and playing.
 */
public class RunShortcut extends Panel {

	// THE THREAD OF A CONTINUOUS PLAY, SET BY THE ENGINE LINK
	public static Thread PLAY_THREAD;

	private GuiEngineLink link = new GuiEngineLink();

	private SimButton play, step, slowPlay, pause, stop;

	public RunShortcut() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		SimButtonListener listener = new SimButtonListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source == play) {
					play();
				} else if (source == step) {
					step();
				} else if (source == slowPlay) {
					slowPlay();
				} else if (source == pause) {
					pause();
				} else {
					// Any other source is the Stop button.
					stop();
				}
			}
		};
		play = new SimButton("sim/images/Play.png", "Play", 500);
		step = new SimButton("sim/images/Step.png", "Step", 500);
		slowPlay = new SimButton("sim/images/SlowPlay.png", "Slow Play", 500);
		pause = new SimButton("sim/images/Pause.png", "Pause", 500);
		stop = new SimButton("sim/images/Stop.png", "Stop", 500);
		for (SimButton b : new SimButton[] { play, step, slowPlay, pause, stop }) {
			b.setListener(listener);
			add(b);
		}
		// Starts stopped: Play, Step and Slow Play are on, Pause and Stop off. SimMenuBar's items
		// must already exist.
		setState(false, false);
	}

	public void play() {
		link.play();
		// Playing leaves only Pause and Stop enabled.
		setState(true, true);
	}

	public void step() {
		link.step();
		// Step, Slow Play and Pause all leave the simulation running but not playing.
		setState(true, false);
	}

	public void slowPlay() {
		link.slowPlay();
		setState(true, false);
	}

	public void pause() {
		link.pause();
		setState(true, false);
	}

	public void stop() {
		link.stop();
		setState(false, false);
	}

	/**
	 * Ends the simulation after an engine error; called from the simulation's own thread.
	 */
	public void halt() {
		link.halt();
		setState(false, false);
	}

	/**
	 * Stopped (false,false) enables Play, Step and Slow Play. Running enables Stop too. Playing
	 * (true,true) enables only Pause and Stop.
	 */
	private void setState(boolean running, boolean playing) {
		play.setEnabled(!playing);
		step.setEnabled(!playing);
		slowPlay.setEnabled(!playing);
		pause.setEnabled(playing);
		stop.setEnabled(running);
		SimMenuBar.PLAY.setEnabled(!playing);
		SimMenuBar.STEP.setEnabled(!playing);
		SimMenuBar.SLOW_PLAY.setEnabled(!playing);
		SimMenuBar.PAUSE.setEnabled(playing);
		SimMenuBar.STOP.setEnabled(running);
	}
}
