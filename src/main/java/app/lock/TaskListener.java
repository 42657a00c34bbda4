/*
 * Callback base with empty defaults; subclasses override only what they need and register through
 * TaskManager.addListener.
 */
package app.lock;

import java.util.List;

public class TaskListener<T extends DownloadTask> {

    public static final int EVENT_CODE_1 = 1;

    public static final int EVENT_CODE_2 = 2;

    public static final int EVENT_CODE_3 = 3;

    public static final int EVENT_CODE_4 = 4;

    public static final int EVENT_CODE_5 = 5;

    public static final int EVENT_CODE_6 = 6;

    public static final int EVENT_CODE_7 = 7;

    public static final int EVENT_CODE_8 = 8;

    public static final int EVENT_CODE_9 = 9;

    public static final int EVENT_CODE_10 = 10;

    /**
     * TaskManager calls the single-task form when one task changes state and the Batch form when
     * several change together; running, failed and completed events only ever arrive singly.
     */
    public void onWaiting(T task) {
    }

    public void onRunning(T task) {
    }

    public void onPaused(T task) {
    }

    public void onWaitingBatch(List<T> tasks) {
    }

    public void onPausedBatch(List<T> tasks) {
    }

    public void onSaved(T task) {
    }

    public void onCanceled(T task) {
    }

    public void onCompleted(T task) {
    }

    public void onCanceledBatch(List<T> tasks) {
    }

    public void onFailed(T task) {

    }
}
