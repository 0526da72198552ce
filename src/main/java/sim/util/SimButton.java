package sim.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import sim.GuiFileLink;

/**
 * An image button of the toolbars and of the component library: drawn raised or pressed in,
 * greyed when disabled, armed between a press and its release. Its events go to one
 * SimButtonListener. Its bubble help shows when the mouse rests on it for the given delay.
 */
public class SimButton extends Canvas {

	private Image image;
	private String bubbleHelp;
	private int delay;
	private boolean raised = true;
	private boolean armed = false;
	private SimButtonListener listener;

	// BUBBLE HELP STATE
	private boolean mouseInside = false;
	private Window bubble = null;

	public SimButton(String imagePath, String bubbleHelp, int delay) {
		this(GuiFileLink.getImage(imagePath), bubbleHelp, delay);
	}

	public SimButton(Image image, String bubbleHelp, int delay) {
		this.image = image;
		this.bubbleHelp = bubbleHelp;
		this.delay = delay;
		// Three pixels of border on every side.
		setSize(image.getWidth(this) + 6, image.getHeight(this) + 6);
		// The preferred size is the image plus its border, so layouts keep it.
		setPreferredSize(getSize());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				mouseInside = true;
				// A new thread on every entry waits out the delay away from the event thread.
				new Thread(() -> {
					try {
						Thread.sleep(SimButton.this.delay);
						// The bubble is built back on the event thread.
						EventQueue.invokeLater(SimButton.this::showBubble);
					} catch (InterruptedException ie) {
					}
				}).start();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hideBubble();
			}

			@Override
			public void mousePressed(MouseEvent e) {
				hideBubble();
			}
		});
	}

	private void showBubble() {
		// The mouse may have left, or pressed, while the delay ran.
		if (mouseInside && bubble == null && isShowing()) {
			Component top = this;
			// The bubble window needs an owner window. isShowing guarantees there is one up the
			// parent chain.
			while (!(top instanceof Window)) {
				top = top.getParent();
			}
			bubble = new Window((Window) top);
			Label text = new Label(bubbleHelp);
			text.setBackground(new Color(255, 255, 225));
			bubble.add(text);
			bubble.pack();
			Point where = getLocationOnScreen();
			// Two pixels below the button.
			bubble.setLocation(where.x, where.y + getSize().height + 2);
			bubble.setVisible(true);
		}
	}

	private void hideBubble() {
		// Cleared so a delay thread still running shows nothing.
		mouseInside = false;
		if (bubble != null) {
			bubble.dispose();
			bubble = null;
		}
	}

	@Override
	public void paint(Graphics g) {
		int width = getSize().width;
		int height = getSize().height;
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		// Pressed in, the image moves one pixel down and right.
		int shift = raised ? 0 : 1;
		g.drawImage(image, 3 + shift, 3 + shift, this);
		if (!isEnabled()) {
			Color b = getBackground();
			// Background at alpha 170 over the image greys it out.
			g.setColor(new Color(b.getRed(), b.getGreen(), b.getBlue(), 170));
			g.fillRect(0, 0, width, height);
		}
		g.setColor(getBackground());
		// The border is drawn last, over the image and the grey veil.
		g.draw3DRect(0, 0, width - 1, height - 1, raised);
	}

	/**
	 * Paints at once, as the look must follow the mouse while it is pressed.
	 */
	private void paintNow() {
		Graphics g = getGraphics();
		// getGraphics gives null while the button is not displayable.
		if (g != null) {
			paint(g);
			g.dispose();
		}
	}

	public void paintRaised() {
		raised = true;
		paintNow();
	}

	public void paintInset() {
		raised = false;
		paintNow();
	}

	public boolean isRaised() {
		return raised;
	}

	public void setArmed(boolean armed) {
		this.armed = armed;
	}

	public boolean isArmed() {
		return armed;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Repaint to add or remove the grey veil.
		repaint();
	}

	public void setListener(SimButtonListener listener) {
		this.listener = listener;
		// The listener gets the button's mouse events directly; press and release drive arming.
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	public void processActionEvent() {
		// The command is the bubble help text. setListener must have been called first.
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, bubbleHelp));
	}
}
