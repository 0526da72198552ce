/*
 * Stand-in for the Util class of the Graphic Java Toolkit (package gjt), which no package registry
 * serves. It holds only the member this program calls, written from its caller.
 */
package gjt;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

public class Util {

	/**
	 * Blocks until the image is fully loaded (or has failed to load), so that its size is known.
	 */
	public static void waitForImage(Component component, Image image) {
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
