package app.lock;

import android.content.Context;

import com.tencent.tmsecure.common.ComponentBase;

/**
 * The manager of the file watch module: ManagerFactory hands it out and it passes each watch on
 * to FileWatcher. isSupported() returning true makes it do nothing, as the other managers do.
 */
public final class FileWatchManager extends ComponentBase {

    private FileWatcher watcher;

    @Override
    public void init(Context context) {
        watcher = new FileWatcher();
        watcher.init(context);
        setParent(watcher);
    }

    /**
     * Watches path for the events in mask (FileObserver masks, e.g. 512 = DELETE); the listener
     * is called on the watcher's background thread.
     */
    public void addWatch(String path, int mask, FileEventListener listener) {
        if (!isSupported()) {
            watcher.startWatching(path, mask, listener);
        }
    }
}
