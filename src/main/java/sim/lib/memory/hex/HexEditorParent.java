package sim.lib.memory.hex;

/** The memory that owns a hex editor, told when the editor window closes. */
public interface HexEditorParent {

	/**
	 * Called when the hex editor's window closes, so its memory can respond.
	 */
	void respondToClosing();
}
