/*
 * Stand-in for the BulletinLayout of the Graphic Java Toolkit (package gjt), which no package
 * registry serves, written from its callers (the ROM and RAM property windows).
 */
package gjt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Leaves every component where it is and gives it its preferred size, like pins on a bulletin
 * board; the container wants the union of those bounds.
 */
public class BulletinLayout implements LayoutManager {

	@Override
	public void addLayoutComponent(String name, Component component) {
	}

	@Override
	public void removeLayoutComponent(Component component) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		Rectangle union = new Rectangle();
		for (Component child : parent.getComponents()) {
			if (child.isVisible()) {
				union = union.union(new Rectangle(child.getLocation(), child.getPreferredSize()));
			}
		}
		return new Dimension(union.x + union.width + insets.left + insets.right,
				union.y + union.height + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		for (Component child : parent.getComponents()) {
			if (child.isVisible()) {
				child.setSize(child.getPreferredSize());
			}
		}
	}
}
