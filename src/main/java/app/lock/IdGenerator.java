package app.lock;

/**
 * Generates unique numeric IDs.
 */
public class IdGenerator {

	private static int	nextId	= -5330432;

	/**
	 * Returns the seed first, then one more on each call.
	 */
	public static int nextId() {
		return nextId++;
	}
}
