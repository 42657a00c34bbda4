/*
 * Runs queued BaseItem tasks one at a time on a single worker thread, handing each to the
 * subclass's processTask. enqueue adds a task only when an equal one is not already queued, then
 * signals the worker through wakeWorker. The worker blocks in waitForTask and then drains the list
 * from its end, so the newest task runs first. Both constructors block until the worker has set
 * running. stopQueue drops pending tasks and clears running, so the loop exits after its current
 * wait and calls onWorkerStop.
 */
package com.bridera.appbooster.service;

import com.bridera.appbooster.model.BaseItem;

import java.util.ArrayList;

/**
 * 后台任务执行队列
 */
public abstract class BackgroundTaskQueue {

    private static final String TAG = "TaskLoaderService";
    private final ArrayList<BaseItem> taskQueue = new ArrayList<BaseItem>();
    private Thread worker;
    /**
     * Set true by the worker once it starts and cleared by stopQueue; while it is false, takeTask
     * hands out nothing.
     */
    private boolean running = false;
    /**
     * Records a signal that arrives while the worker is busy rather than waiting, so the next
     * waitForTask returns without blocking; it is reset after every wait.
     */
    private boolean pending = false;
    private int threadId;
    private WorkerLoop workerLoop = new WorkerLoop();
    public BackgroundTaskQueue() {
        worker = new Thread(workerLoop);
        worker.start();
        // wait for worker was started
        awaitStart();
    }

    public BackgroundTaskQueue(String workerName) {
        worker = new Thread(workerLoop, workerName);
        worker.start();
        // wait for worker was started
        awaitStart();
    }

    // wait for worker was started
    private void awaitStart() {
        // Spins, yielding the CPU on each pass, until the worker thread is alive and has set
        // running; there is no timeout.
        while (true) {
            synchronized(worker) {
                if (worker.isAlive() && running) {
                    break;
                }
            }
            Thread.yield();
        }
    }

    private class WorkerLoop implements Runnable {

        @Override
        public void run() {
            // Stores the worker's kernel thread id so that raisePriority, called from another
            // thread, can target it.
            threadId = android.os.Process.myTid();
            synchronized(worker) {
                running = true;
            }
            onWorkerStart();
            while(waitForTask()) {
                BaseItem task;
                while(null != (task = takeTask())) {
                    processTask(task);
                }
            }
            onWorkerStop();
        }
    }

    /**
     * Applies the background thread priority to the worker by its stored id; any failure is
     * swallowed.
     */
    protected void raisePriority() {
        try {
            android.os.Process.setThreadPriority(threadId,
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Exception e) {
            // ignore exception
        }
    }

    private BaseItem takeTask() {
        BaseItem task = null;
        synchronized(taskQueue) {
            int pos = taskQueue.size();
            if (pos > 0 && running) {
                // Removes the last element, so tasks run last in, first out: if A, B and C are
                // enqueued before the worker wakes, C runs first.
                task = taskQueue.remove(pos - 1);
            }
        }
        return task;
    }

    public boolean enqueue(BaseItem task) {
        boolean added = false;

        synchronized(taskQueue) {
            // contains compares with equals, so a task already waiting is not added again and
            // enqueue returns false.
            if (!taskQueue.contains(task)) {
                taskQueue.add(task);
                added = true;
                wakeWorker();
            }
        }
        return added;
    }

    public void clearTasks() {
        synchronized(taskQueue) {
            taskQueue.clear();
        }
    }

    public void onWorkerStart() {
    }

    public abstract void processTask(BaseItem task);

    protected void onWorkerStop() {
    }

    protected void wakeWorker() {
        synchronized(worker) {
            try {
                // try to start a new worker when old one was stopped
                if ( worker.getState().equals(Thread.State.TERMINATED) ) {
                    worker = new Thread(workerLoop);
                    worker.start();
                }
                synchronized(worker) {
                    pending = true;
                    worker.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean waitForTask() {
        synchronized (worker) {
            if (!running) {
                return false;
            }
            try {
                // Blocks only when no signal is pending; an InterruptedException is ignored and
                // treated like a wake-up.
                if (!pending) {
                    worker.wait();
                }
            } catch (InterruptedException e) {
            }
            pending = false;
        }
        return true;
    }

    public interface TaskListener {
        public void onTaskDone(BaseItem task);
    }


    public void stopQueue() {
        try {
            // Pending tasks are dropped first, so the woken worker finds an empty list.
            clearTasks();
            synchronized(worker) {
                this.running = false;
                if (worker.isAlive()) {
                    worker.notify(); // wakes the worker so its loop can exit
                }
            }
        } catch (Exception e) {
            // ignore exception
        }
    }
}
