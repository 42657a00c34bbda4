/*
 * Watches one directory for writes, creations, deletions and moves, and reports the affected paths
 * to a listener in one batched call. onEvent runs on the observer's thread and adds full paths to
 * changedPaths under its lock. debounceHandler runs on the looper of the thread that built the
 * object, hands the set to the listener and then empties it. Each event cancels the pending
 * message, so a burst yields one callback after a quiet delay.
 */
package com.bridera.appbooster.server.back;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashSet;

/**
 *
 * desc : 文件修改监听器
 *
 */
public class FileChangeObserver  extends FileObserver {

    Handler debounceHandler = new Handler (){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String string = "plugin raw files changed, checking " + changedPaths.size() + " files";
                synchronized (changedPaths) {
                    try {
                        if (listener != null) {
                            // The listener gets the live set, not a copy, and the finally block
                            // clears it right after, so a listener that keeps the paths must copy
                            // them.
                            listener.onChanged(changedPaths);
                        }
                    } catch (Exception e) {
                        string = "on plugin raw change, err: " + e.getMessage();
                    } finally {
                        changedPaths.clear();
                    }
                }
            }

        }
    };

    private String watchedPath;
    private HashSet<String> changedPaths ;
    private FileChangeObserver.ChangeListener listener ;
    public interface ChangeListener {
        void onChanged(HashSet<String> path);
    }

    public FileChangeObserver(String path, FileChangeObserver.ChangeListener l) {
        super(path, CLOSE_WRITE | MOVED_FROM | MOVED_TO | CREATE | DELETE | DELETE_SELF | MOVE_SELF);
        watchedPath = path;
        listener = l;
        changedPaths = new HashSet<>();
    }

    @Override
    public void onEvent(int event, String path) {
        // The event must equal one constant exactly; a value carrying extra bits falls to default
        // and is ignored.
        switch (event) {
            case FileObserver.CLOSE_WRITE: {
                debounceHandler.removeMessages(0);
                // A write-close adds no path and only restarts the timer, with the shorter delay:
                // a CREATE at 0 s schedules delivery at 5 s, and a write-close at 1 s moves it to
                // 3 s.
                debounceHandler.sendEmptyMessageDelayed(0, 2 * 1000);
            }
            break;
            case FileObserver.CREATE:
            case FileObserver.DELETE:
            case FileObserver.MOVE_SELF:
            case FileObserver.DELETE_SELF:
            case FileObserver.MOVED_FROM:
            case FileObserver.MOVED_TO: {
                synchronized (changedPaths) {
                    changedPaths.add(watchedPath + File.separator + path);
                }
                debounceHandler.removeMessages(0);
                debounceHandler.sendEmptyMessageDelayed(0, 5 * 1000);
            }
            break;
            default:
                break;
        }
    }
}
