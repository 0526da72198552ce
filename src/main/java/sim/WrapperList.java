package sim;

import sim.util.SimList;

/**
 * A list of wrappers, such as the selection of the edit mode.
 */
public class WrapperList extends SimList<Wrapper> {
}
