package sim.lib.others;

/**
 * A module design loaded for a simulation; Module keeps an array of them and uses no member.
 */
public class loadedModule {
}
