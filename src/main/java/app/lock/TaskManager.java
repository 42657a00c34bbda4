/*
 * Moves download tasks between the waiting, running, paused, completed and failed lists, keeps
 * them in TaskStorage and reports each change to weakly held listeners. Subclasses supply the file
 * work through createDownload, resumeDownload and stopDownload. The public operations call those
 * hooks, update the lists and mState, then run scheduleTasks, which clears finished tasks out of
 * the running list and starts waiting ones up to maxConcurrent. notifyListeners picks callbacks
 * and storage writes from the first task's state and schedules again for failed or completed
 * tasks. setStorage must run first, because it builds the lists.
 */
package app.lock;

import android.os.Binder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks tasks in five queues (waiting, running, paused, completed, failed) and moves them between
 * queues. Public operations and scheduleTasks hold lock.
 */
abstract class TaskManager<T extends DownloadTask> extends Binder {

    /**
     * Upper bound on the running list; scheduleTasks only adds tasks while the list is below it,
     * so lowering it stops nothing already running.
     */
    private byte maxConcurrent = 3;
    private List<T> waitingTasks;
    private List<T> runningTasks;
    private List<T> pausedTasks;
    private List<T> completedTasks;
    private List<T> failedTasks;

    private TaskStorage<T> storage;
    /**
     * Weak references, so a listener no longer referenced elsewhere stops receiving calls; cleared
     * entries stay in the list.
     */
    private List<WeakReference<TaskListener<T>>> listeners = new ArrayList<WeakReference<TaskListener<T>>>(maxConcurrent);
    /**
     * Monitor for all queue changes; Java monitors are reentrant, so public methods that call
     * scheduleTasks or each other while holding it don't deadlock.
     */
    private byte[] lock = new byte[0];

    /**
     * 生成一个下载任务
     *
     * @param task 任务
     */
    protected abstract void createDownload(T task);

    /**
     * 停止下载，不删除，删除后续可以继续下载
     *
     * @param task 任务
     */
    protected abstract void stopDownload(T task);

    /**
     * 重新下载
     *
     * @param task 任务
     */
    protected abstract void resumeDownload(T task);

    /**
     * 添加下载任务(删除已有文件, 加入等待队列)
     * @param tasks 任务集
     */
    public final void enqueueTasks(List<T> tasks) {
        synchronized (lock) {
            if (tasks == null || tasks.size() == 0) {
                return;
            }

            // Storage prepares the tasks before createDownload wipes their files and resets their
            // byte counts.
            storage.prepareTasks(tasks);
            for (T task : tasks) {
                createDownload(task);
                // A task leaves at most one of paused or failed; failed is tried only when it was
                // not paused.
                if (!pausedTasks.remove(task)) {
                    failedTasks.remove(task);
                }
                // Tasks already waiting or running keep their place, so a repeated add queues
                // nothing twice, though createDownload has already replaced their worker.
                if (!waitingTasks.contains(task) && !runningTasks.contains(task)) {
                    waitingTasks.add(task);
                    task.mState = DownloadTask.STATE_WAITING;
                }
            }

            scheduleTasks();

            // Tasks promoted by scheduleTasks were already reported through onRunning, so only
            // those still waiting are reported; all of them share the waiting state
            // notifyListeners reads from the first.
            List<T> changes = new ArrayList<T>();
            for (T task : tasks) {
                if (task.mState == DownloadTask.STATE_WAITING && !runningTasks.contains(task)) {
                    changes.add(task);
                }
            }

            if (changes.size() > 0) {
                notifyListeners(changes);
            }

            // insertTasks runs last, after listeners have seen the new state.
            storage.insertTasks(tasks);
        }
    }

    /**
     * 暂停下载任务
     *
     * @param tasks 任务集
     */
    public final void pauseTasks(List<T> tasks) {
        synchronized (lock) {
            if (tasks == null || tasks.size() == 0) {
                return;
            }

            for (T task : tasks) {
                // The hook runs for every task, even ones that were only waiting.
                stopDownload(task);
                // A task that wasn't running is taken off the waiting list and marked canceled;
                // every task then ends up in the paused list with STATE_PAUSED.
                if (!runningTasks.remove(task)) {
                    waitingTasks.remove(task);
                    task.canceled = true;
                } else {
                    task.canceled = false;
                }
                if (!pausedTasks.contains(task)) {
                    pausedTasks.add(task);
                }
                task.mState = DownloadTask.STATE_PAUSED;
            }

            // Notifying first stores the paused states (one updateTasks call for a batch);
            // scheduleTasks then fills the freed slots.
            notifyListeners(tasks);
            scheduleTasks();
        }
    }

    /**
     * 继续下载任务
     *
     * @param tasks 任务集
     */
    public final void resumeTasks(List<T> tasks) {
        synchronized (lock) {
            if (tasks == null || tasks.size() == 0) {
                return;
            }

            for (T task : tasks) {
                // resumeDownload replaces the worker and recomputes progress from the files on
                // disk before the task is queued.
                resumeDownload(task);
                if (!pausedTasks.remove(task)) {
                    failedTasks.remove(task);
                }
                // A task already queued keeps its place; any other task joins the end of the
                // waiting list.
                if (waitingTasks.contains(task)) {
                    task.mState = DownloadTask.STATE_WAITING;
                } else if (runningTasks.contains(task)) {
                    task.mState = DownloadTask.STATE_RUNNING;
                } else {
                    waitingTasks.add(task);
                    task.mState = DownloadTask.STATE_WAITING;
                }
            }
            scheduleTasks();

            // Same filtering as in enqueueTasks: tasks started by scheduleTasks were already
            // reported as running.
            List<T> changes = new ArrayList<T>();
            for (T task : tasks) {
                if (task.mState == DownloadTask.STATE_WAITING && !runningTasks.contains(task)) {
                    changes.add(task);
                }
            }

            if (changes.size() > 0) {
                notifyListeners(changes);
            }
        }
    }

    /**
     * 任务的安排
     */
    private void scheduleTasks() {
        synchronized (lock) {
            // The index moves only when a task stays in the list; a removal shifts the next task
            // into the current index.
            for (int i = 0; i < runningTasks.size(); ) {
                T task = runningTasks.get(i);
                if (task.mState == DownloadTask.STATE_COMPLETED) {
                    if (!completedTasks.contains(task)) {
                        completedTasks.add(task);
                    }
                    runningTasks.remove(i);
                } else if (!task.rangeSupported && task.mState == DownloadTask.STATE_FAILED) {
                    // Only tasks without range support leave on failure; a failed range-supported
                    // task falls to the last branch and keeps its running slot.
                    if (!failedTasks.contains(task)) {
                        failedTasks.add(task);
                    }
                    runningTasks.remove(i);
                } else if (task.rangeSupported && task.mState == DownloadTask.STATE_RUNNING && !task.worker.isAlive()) {
                    // 不前移下标, 下一轮重新检查同一个任务
                    try {
                        // Thread.start throws IllegalThreadStateException for a thread already
                        // started once; the task then stays in running and the loop moves on.
                        task.worker.start();
                    } catch (IllegalThreadStateException e) {
                        i++;
                    }
                } else {
                    i++;
                }
            }

            // Fills free slots from the head of the waiting list: with maxConcurrent 3, one
            // running and four waiting, two are moved and two stay waiting.
            while (runningTasks.size() < maxConcurrent && waitingTasks.size() > 0) {
                T task = waitingTasks.get(0);
                waitingTasks.remove(0);
                if (!runningTasks.contains(task)) {
                    runningTasks.add(task);
                    // A task without a worker still takes a running slot but keeps its state and
                    // is not started.
                    if (task.worker != null) {
                        task.mState = DownloadTask.STATE_RUNNING;
                        dispatchStateChange(task);
                        task.worker.start();
                    }
                }
            }
        }
    }

    /**
     * 从存储中恢复任务
     */
    private void loadTasks() {
        // Fresh lists replace any earlier ones, so tasks queued before this call are dropped from
        // the queues.
        runningTasks = new ArrayList<T>();
        waitingTasks = new ArrayList<T>();
        pausedTasks = new ArrayList<T>();
        completedTasks = new ArrayList<T>();
        failedTasks = new ArrayList<T>();

        if (storage != null) {
            List<T> tasks = storage.loadAllTasks();
            if (tasks != null && tasks.size() != 0) {
                for (T task : tasks) {
                    switch (task.mState) {
                        case DownloadTask.STATE_PAUSED: {
                            if (!pausedTasks.contains(task)) {
                                pausedTasks.add(task);
                            }
                            break;
                        }
                        case DownloadTask.STATE_FAILED: {
                            if (!failedTasks.contains(task)) {
                                failedTasks.add(task);
                            }
                            break;
                        }
                        case DownloadTask.STATE_COMPLETED: {
                            if (!completedTasks.contains(task)) {
                                completedTasks.add(task);
                            }
                            break;
                        }
                        // Any other saved state, such as waiting, running or none, is restored as
                        // paused, so nothing starts by itself after loading.
                        default: {
                            task.mState = DownloadTask.STATE_PAUSED;
                            if (!pausedTasks.contains(task)) {
                                pausedTasks.add(task);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 取消任务并删除
     * @param tasks 任务集
     * @param deleteFile 是否删除文件
     */
    public final void cancelTasks(List<T> tasks, boolean deleteFile) {
        synchronized (lock) {
            // tasks is passed on and iterated without a null check, so callers must supply a list.
            storage.prepareTasks(tasks);
            for (T task : tasks) {
                // Only a running task needs its worker stopped; the chain removes the task from
                // the first list that holds it.
                if (runningTasks.remove(task)) {
                    stopDownload(task);
                } else if (waitingTasks.remove(task)) {
                } else if (pausedTasks.remove(task)) {
                } else if (completedTasks.remove(task)) {
                } else {
                    failedTasks.remove(task);
                }
                task.progress = 0;
                task.downloadedBytes = 0;
                task.mState = DownloadTask.STATE_CANCELED;
            }
            // Every task now has STATE_CANCELED, so listeners get onCanceled or onCanceledBatch;
            // files are deleted only after rescheduling.
            notifyListeners(tasks);
            scheduleTasks();
            if (deleteFile) {
                deleteTasksFiles(tasks);
            }
        }
    }

    /**
     * 批量删除任务的文件
     *
     * @param tasks 任务集
     */
    protected void deleteTasksFiles(List<T> tasks) {
    }

    /**
     * 设置储存之类
     *
     * @param storage 存储
     */
    public void setStorage(TaskStorage<T> storage) {
        // Must be called before any queue operation, since loadTasks builds the lists and fills
        // them from this storage.
        this.storage = storage;
        this.loadTasks();
    }

    /**
     * 设置最大同时运行下载的数量
     *
     * @param maxConcurrent 数量
     */
    public synchronized void setMaxConcurrent(byte maxConcurrent) {
        // Takes effect at the next scheduleTasks call.
        this.maxConcurrent = maxConcurrent;
    }

    public final void addTask(T task) {
        synchronized (lock) {
            List<T> tasks = new ArrayList<T>(1);
            tasks.add(task);
            enqueueTasks(tasks);
        }
    }

    public void addListener(TaskListener<T> listener) {
        // Inserted at index 0, so the newest listener is called first.
        this.listeners.add(0, new WeakReference<TaskListener<T>>(listener));
    }

    public final void pauseTask(T task) {
        synchronized (lock) {
            List<T> tasks = new ArrayList<T>(1);
            tasks.add(task);
            pauseTasks(tasks);
        }
    }

    public final void resumeTask(T task) {
        synchronized (lock) {
            List<T> tasks = new ArrayList<T>(1);
            tasks.add(task);
            resumeTasks(tasks);
        }
    }

    public final void removeTask(T task, boolean deleteFile) {
        synchronized (lock) {
            // The stored task is deleted before it leaves its list and is reported as canceled.
            storage.deleteTask(task);
            if (waitingTasks.remove(task)) {
            } else if (runningTasks.remove(task)) {
                stopDownload(task);
            } else if (pausedTasks.remove(task)) {
            } else if (completedTasks.remove(task)) {
            } else {
                failedTasks.remove(task);
            }
            task.mState = DownloadTask.STATE_CANCELED;
            task.progress = 0;
            task.downloadedBytes = 0;
            // onCanceled fires before scheduleTasks fills the freed slot and before files are
            // deleted.
            dispatchStateChange(task);
            scheduleTasks();
            if (deleteFile) {
                deleteTaskFiles(task);
            }
        }
    }

    public void removeListener(TaskListener<T> listener) {
        if (listener != null) {
            for (int i = 0; i < listeners.size(); i++) {
                WeakReference<TaskListener<T>> ref = listeners.get(i);
                // Compares by identity and removes only the first matching reference.
                if (ref.get() == listener) {
                    listeners.remove(ref);
                    return;
                }
            }
        }
    }

    /**
     * Wrapping one task makes notifyListeners use the single-task callbacks.
     */
    void dispatchStateChange(T task) {
        List<T> tasks = new ArrayList<T>(1);
        tasks.add(task);
        notifyListeners(tasks);
    }

    /**
     * Any storage failure becomes a CodedException with code -7056 and the original message;
     * onSaved is called only after a successful save.
     */
    void persistTask(T task) throws CodedException {
        try {
            this.storage.saveTask(task);
        } catch (Exception ex) {
            throw new CodedException(-7056, "breakable download IOException: " + ex.getMessage() + " update db exception");
        }

        if (listeners != null && listeners.size() != 0) {
            // Listeners are iterated over a copy, so a callback may add or remove listeners
            // without disturbing the loop.
            List<WeakReference<TaskListener<T>>> temp = new ArrayList<WeakReference<TaskListener<T>>>(listeners);
            for (WeakReference<TaskListener<T>> ref : temp) {
                TaskListener<T> listener = ref.get();
                if (listener != null) {
                    listener.onSaved(task);
                }
            }
        }
    }

    /**
     * 基类任务状态转化
     * @param tasks 任务集
     */
    void notifyListeners(List<T> tasks) {
        if (tasks != null && tasks.size() != 0) {
            if (listeners != null && listeners.size() != 0) {
                // More than one task selects the Batch callbacks where a state has them.
                boolean sameEvent = tasks.size() > 1;
                List<WeakReference<TaskListener<T>>> temp = new ArrayList<WeakReference<TaskListener<T>>>(listeners);
                // The whole list is treated as having the first task's state, so callers must pass
                // tasks that share one state.
                switch (tasks.get(0).mState) {
                    case DownloadTask.STATE_WAITING:
                        for (WeakReference<TaskListener<T>> ref : temp) {
                            TaskListener<T> listener = ref.get();
                            if (listener != null) {
                                if (sameEvent) {
                                    listener.onWaitingBatch(tasks);
                                } else {
                                    listener.onWaiting(tasks.get(0));
                                }
                            }
                        }
                        break;
                    case DownloadTask.STATE_CANCELED:
                        for (WeakReference<TaskListener<T>> ref : temp) {
                            TaskListener<T> listener = ref.get();
                            if (listener != null) {
                                if (sameEvent) {
                                    listener.onCanceledBatch(tasks);
                                } else {
                                    listener.onCanceled(tasks.get(0));
                                }
                            }
                        }
                        break;
                    case DownloadTask.STATE_RUNNING:
                        // Running, failed and completed save and report only the first task.
                        storage.saveTask(tasks.get(0));
                        for (WeakReference<TaskListener<T>> ref : temp) {
                            TaskListener<T> listener = ref.get();
                            if (listener != null) {
                                listener.onRunning(tasks.get(0));
                            }
                        }
                        break;
                    case DownloadTask.STATE_PAUSED:
                        // A paused batch is written with one updateTasks call; a single task is
                        // saved in full.
                        if (sameEvent) {
                            storage.updateTasks(tasks, DownloadTask.STATE_PAUSED);
                        } else {
                            storage.saveTask(tasks.get(0));
                        }
                        for (WeakReference<TaskListener<T>> ref : temp) {
                            TaskListener<T> listener = ref.get();
                            if (listener != null) {
                                if (sameEvent) {
                                    listener.onPausedBatch(tasks);
                                } else {
                                    listener.onPaused(tasks.get(0));
                                }
                            }
                        }
                        break;
                    case DownloadTask.STATE_FAILED:
                        storage.saveTask(tasks.get(0));
                        for (WeakReference<TaskListener<T>> ref : temp) {
                            TaskListener<T> listener = ref.get();
                            if (listener != null) {
                                listener.onFailed(tasks.get(0));
                            }
                        }
                        // Rescheduling moves a failed task without range support out of the
                        // running list and starts the next waiting one.
                        scheduleTasks();
                        break;
                    case DownloadTask.STATE_COMPLETED:
                        storage.saveTask(tasks.get(0));
                        // onTaskFinished runs before listeners are told, so in FileTaskManager the
                        // temporary file is already renamed when onCompleted fires.
                        onTaskFinished(tasks.get(0));
                        for (WeakReference<TaskListener<T>> ref : temp) {
                            TaskListener<T> listener = ref.get();
                            if (listener != null) {
                                listener.onCompleted(tasks.get(0));
                            }
                        }
                        scheduleTasks();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 任务完成后移动缓存文件（成功状态的情况）
     *
     * @param task  任务
     */
    protected void onTaskFinished(T task) {
    }

    /**
     * 删除任务文件
     *
     * @param task 任务
     */
    protected void deleteTaskFiles(T task) {
    }

    public final void clearQueues() {
        // Only empties the lists; workers are not cancelled and storage is untouched. The null
        // checks allow calls before setStorage.
        if (null != waitingTasks) {
            waitingTasks.clear();
        }
        if (null != runningTasks) {
            runningTasks.clear();
        }
        if (null != pausedTasks) {
            pausedTasks.clear();
        }
        if (null != completedTasks) {
            completedTasks.clear();
        }
        if (null != failedTasks) {
            failedTasks.clear();
        }
    }

    public List<T> getAllTasks() {
        // Returns a new list in the order running, waiting, paused, completed, failed; the getters
        // below return the live lists.
        List<T> tasks = new ArrayList<T>(runningTasks);
        tasks.addAll(waitingTasks);
        tasks.addAll(pausedTasks);
        tasks.addAll(completedTasks);
        tasks.addAll(failedTasks);
        return tasks;
    }

    public List<T> getWaitingTasks() {
        return waitingTasks;
    }

    public List<T> getRunningTasks() {
        return runningTasks;
    }

    public List<T> getPausedTasks() {
        return pausedTasks;
    }

    public List<T> getCompletedTasks() {
        return completedTasks;
    }

    public List<T> getFailedTasks() {
        return failedTasks;
    }

}
