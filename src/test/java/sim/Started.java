package sim;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.engine.SimulationEngine;
import sim.lib.memory.Register;
import sim.lib.wires.Junction;
import sim.lib.wires.Wire;

/**
 * Test helper: starts the program once, as Run does, and drives it as a user would.
 */
public class Started {

	/**
	 * The started program with a new, empty design.
	 */
	public static void program() throws Exception {
		// Tests may call this together; the lock and the null check make main run once per JVM.
		// Later calls only start a new design.
		synchronized (Started.class) {
			if (MainWindow.MAIN_WINDOW == null) {
				// The pointer stays off the window, so only the tests' mouse events reach the grid.
				new Robot().mouseMove(0, 0);
				// Run lives in the unnamed package, which a named package can not import, hence
				// reflection.
				Class.forName("Run").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			}
		}
		waitUntil(() -> MainWindow.MAIN_WINDOW.isShowing());
		// invokeAndWait: the new design is in place before the test goes on.
		EventQueue.invokeAndWait(() -> NorthPanel.SAVE_LOAD_SHORTCUT.newDesign());
	}

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 100 tries 100 ms apart, about 10 seconds in all.
		for (int loop = 0; loop < 100; loop++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("waited in vain");
	}

	/**
	 * Depth first, in component order, looking inside matches too; tests rely on this order when
	 * they use get(0) or get(1).
	 */
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * The shown window of that type, once it shows.
	 */
	public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		// Filled only on the pass that finds one, so get(0) is the first showing match in
		// Window.getWindows() order.
		List<T> shown = new ArrayList<T>();
		waitUntil(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					shown.add(type.cast(w));
				}
			}
			return !shown.isEmpty();
		});
		return shown.get(0);
	}

	/**
	 * Presses the button with that label, as a click does.
	 */
	public static void click(Container root, String label) {
		for (Button b : find(root, Button.class)) {
			if (b.getLabel().equals(label)) {
				// dispatchEvent runs the handler on this thread before returning.
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
				return;
			}
		}
		fail("no button " + label);
	}

	/**
	 * Chooses a menu item; it runs on the event thread, so a dialog it opens may wait.
	 */
	public static void choose(MenuItem item) {
		// postEvent returns at once; the item's action runs later on the event thread.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	/**
	 * A mouse event on the active grid at a grid point, handled on the event thread.
	 */
	public static void mouse(int id, int x, int y, int modifiers) throws Exception {
		Grid grid = CentralPanel.ACTIVE_GRID;
		// Grid points become pixels: (5, 5) is 5 * GRID_GAP on each axis. invokeAndWait means the
		// handler has finished on return.
		EventQueue.invokeAndWait(() -> grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(),
				modifiers, x * Grid.GRID_GAP, y * Grid.GRID_GAP, 1, false)));
	}

	/**
	 * Drops the wrapper on the active grid, as the add mode does.
	 */
	public static <T extends Wrapper> T place(T wrapper, int x, int y) {
		wrapper.setGridLocation(new Point(x, y));
		CentralPanel.ACTIVE_GRID.addModule(wrapper);
		// droped attaches the pins at the location set above, making or joining their junctions.
		wrapper.droped();
		return wrapper;
	}

	public static Register register(String bus, String bits, String value, int x, int y) throws Exception {
		Register register = new Register();
		// Order: delay, bus size, name, bits most significant first, value.
		register.loadWrapper(new String[] { "1.0", bus, "R", bits, value });
		return place(register, x, y);
	}

	public static Wire wire(int length, int bus, boolean upright, int x, int y) throws Exception {
		Wire wire = new Wire();
		// Length in grid points, bus size, upright. An upright wire runs down from its start.
		wire.loadWrapper(new String[] { Integer.toString(length), Integer.toString(bus), Boolean.toString(upright) });
		return place(wire, x, y);
	}

	public static Junction junction(int x, int y) {
		return CentralPanel.ACTIVE_GRID.getJunctionAt(x, y);
	}

	public static Node node(int x, int y, int bit) {
		// The nodes exist only once nodes() has made them.
		return junction(x, y).getNodes().getItemAt(bit);
	}

	/**
	 * The nodes of the active grid's junctions, as a simulation makes them.
	 */
	public static NodeList nodes() {
		NodeList nodes = new NodeList();
		Grid grid = CentralPanel.ACTIVE_GRID;
		// Assumes the junctions are the grid's first components, one for each index below
		// getNumberOfJunctions.
		for (int loop = 0; loop < grid.getNumberOfJunctions(); loop++) {
			((Junction) grid.getComponent(loop)).createNode(nodes);
		}
		return nodes;
	}

	/**
	 * An engine over the nodes, the peers of the modules and a driver whose outputs a test
	 * schedules.
	 */
	public static SimulationEngine engine(NodeList nodes, EnginePeer driver, EngineModule... modules) {
		EnginePeerList peers = new EnginePeerList();
		for (EngineModule module : modules) {
			module.createEnginePeer(peers);
		}
		// The driver goes in after the modules' peers.
		peers.insertItem(driver);
		return new SimulationEngine(peers, nodes);
	}

	/**
	 * A peer whose outputs drive the nodes, in that order; a test schedules them.
	 */
	public static EnginePeer driver(Node... nodes) {
		// No inputs and one output per node. The register is only the parent that faults name.
		EnginePeer peer = new EnginePeer(0, nodes.length, new Register());
		for (int loop = 0; loop < nodes.length; loop++) {
			peer.setOutputPin(loop, nodes[loop]);
		}
		return peer;
	}

	/**
	 * A memory file holding the text, deleted when the tests end.
	 */
	public static File memoryFile(String content) throws IOException {
		File file = File.createTempFile("memory", ".mem");
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file)) {
			out.write(content);
		}
		return file;
	}

	/**
	 * A bus's value, bit 0 first: 0, 1, or '-' for undefined.
	 */
	public static String bits(int x, int y) {
		String result = "";
		for (Node n : junction(x, y).getNodes()) {
			result += n.isUndefined() ? "-" : (n.getValue() ? "1" : "0");
		}
		return result;
	}
}
