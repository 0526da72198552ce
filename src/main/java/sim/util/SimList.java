package sim.util;

import java.util.Vector;

/**
 * The vector behind every list of the simulator (wrappers, junctions, wires, nodes, engine
 * peers), with the short names its callers use.
 */
public class SimList<T> extends Vector<T> {

	public int getSize() {
		return size();
	}

	public T getItemAt(int index) {
		return get(index);
	}

	public void insertItem(T item) {
		add(item);
	}

	/**
	 * Replaces an item and does not insert one; Vector throws if the index is not already in use.
	 */
	public void changeItem(int index, T item) {
		set(index, item);
	}
}
