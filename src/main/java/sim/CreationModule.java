/*
 * Supplies an icon, help text and placeable wrappers for one module kind.
 */
package sim;

import java.awt.Image;
import java.awt.Point;

public interface CreationModule {
    public Image getIcon();

    public Wrapper createWrapper();

    public Wrapper createWrapper(Point point);

    public String getBubbleHelp();
}
