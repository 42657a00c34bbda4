package app.lock;

/**
 * Adds a name to Runnable so callers can identify the work.
 */
public interface NamedRunnable extends Runnable {

    public String getName();

}
