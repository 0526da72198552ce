package sim.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A horizontal etched line across the whole width, drawn in the middle of its height; used to
 * underline the headings of the property windows; etched in, as gjt.Etching.IN.
 */
public class SimSeparator extends Canvas {

	@Override
	public void paint(Graphics g) {
		int middle = getSize().height / 2;
		int width = getSize().width;
		// Etched in: dark on top, light below.
		g.setColor(Color.gray);
		// Gray just above the middle and white on it make two one-pixel lines.
		g.drawLine(0, middle - 1, width, middle - 1);
		g.setColor(Color.white);
		g.drawLine(0, middle, width, middle);
	}

	@Override
	public Dimension getPreferredSize() {
		// Two pixels high, one for each line drawn.
		return new Dimension(10, 2);
	}
}
