/*
 * Gives each new instance the next id from one process-wide atomic counter starting at 0, so ids
 * are unique across all subclasses and threads.
 */
package app.lock;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Items with stable (unique) ids.
 */
public abstract class StableIdItem {

	private static AtomicLong idSequence = new AtomicLong(0);

	private long id;

	public StableIdItem() {
		id = idSequence.getAndIncrement();
	}

	public final long getId() {
		return id;
	}
}
