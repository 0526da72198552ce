package sim.util;

import gjt.Etching;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A horizontal etched line across the whole width, drawn in the middle of its height; used to
 * underline the headings of the property windows.
 */
public class SimSeparator extends Canvas {

	private Etching etching = Etching.IN;

	@Override
	public void paint(Graphics g) {
		int middle = getSize().height / 2;
		int width = getSize().width;
		// An etching IN is dark on top and light below, OUT the other way round.
		g.setColor(etching == Etching.IN ? Color.gray : Color.white);
		g.drawLine(0, middle - 1, width, middle - 1);
		g.setColor(etching == Etching.IN ? Color.white : Color.gray);
		g.drawLine(0, middle, width, middle);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(10, 2);
	}
}
