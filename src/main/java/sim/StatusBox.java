package sim;

import java.awt.Label;

/**
 * The status line: one comment at a time, such as the simulation time or why a drop failed.
 */
public class StatusBox extends Label {

	/**
	 * Replaces whatever comment was showing; only one is held at a time.
	 */
	public void setComment(String comment) {
		setText(comment);
	}

	public void resetComment() {
		setText("");
	}
}
