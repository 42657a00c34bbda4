package app.lock;

/**
 * download task helper
 */
public final class TaskHelper {

    /**
     * The body is empty, so calling reset has no effect.
     */
    public void reset() {
    }

}
