/*
 * Thread pool whose per-task hooks pass on to one optional listener, after the pool's own hooks
 * have run.
 */
package com.bridera.appbooster.server.base;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor that tells a listener before and after each task it runs.
 */
public class ObservableThreadPoolExecutor extends ThreadPoolExecutor {

    public interface ExecutionListener {
        void beforeExecute(Thread t, Runnable r);

        void afterExecute(Runnable r, Throwable t);
    }

    /**
     * Replaced by setExecutionListener; null turns the calls off.
     */
    private ExecutionListener listener;

    public ObservableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                        TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                        RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public void setExecutionListener(ExecutionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Runs on the worker thread just before the task; as with the pool's own hook, an
        // exception thrown here keeps the task from running.
        if (listener != null) {
            listener.beforeExecute(t, r);
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Gets the Throwable the task ended with, or null when it finished normally.
        if (listener != null) {
            listener.afterExecute(r, t);
        }
    }
}
