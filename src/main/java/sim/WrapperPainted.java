package sim;

import java.awt.Color;

/**
 * A wrapper that paints itself with one colour: black when placed, green while selected or
 * added, red while it blinks after a simulation error.
 */
public abstract class WrapperPainted extends Wrapper {

	protected Color brush = Color.black;

	@Override
	public void changeColor(Color color) {
		// Only stores the colour; the caller repaints to show it.
		brush = color;
	}
}
