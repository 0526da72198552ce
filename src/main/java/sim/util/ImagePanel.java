package sim.util;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Shows one image; it takes the image's size from the start, so that a dialog can size itself on
 * it before it is shown.
 */
public class ImagePanel extends Canvas {

	private Image image;

	// The image must already be loaded (GuiFileLink.getImage waits for it).
	public ImagePanel(Image image) {
		this.image = image;
		// The size is read right away; an image that is not loaded yet reports -1.
		setSize(image.getWidth(this), image.getHeight(this));
		// Layouts keep the image's size.
		setPreferredSize(getSize());
	}

	@Override
	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, this);
	}
}
