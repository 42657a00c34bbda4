/*
 * Runs plugin tasks on an ObservableThreadPoolExecutor whose priority queue orders PiTask
 * wrappers, tracking each caller Runnable in maps guarded by the executor's monitor. postTask
 * parks work in pendingTasks, and a main-thread Handler feeds the executor one task per message,
 * pausing while a boost is on; postDelayedTask submits at once at top priority. The listener
 * callbacks beforeExecute and afterExecute move entries from waitingTasks to runningTasks, record
 * the worker thread that cancelTask interrupts, and shrink the core pool once it goes idle;
 * submissions raise it again.
 */
package com.bridera.appbooster.server.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridera.pluginsdk.TaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PiThreadPool extends TaskExecutor implements ObservableThreadPoolExecutor.ExecutionListener {
    /**
     * Ordered by PiTask.compareTo, so higher priority runs first; 5 is only an initial capacity,
     * since the queue grows without bound.
     */
    protected PriorityBlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>(5); //缓冲队列  
    /**
     * Keys in all four maps are the caller's Runnable, and PiTask values are matched by identity
     * in the executor callbacks.
     */
    protected HashMap<Runnable, Thread> threadByTask = new HashMap<Runnable, Thread>();
    /**
     * pendingTasks holds postTask work not yet handed to the executor, waitingTasks all posted
     * work not yet started, and runningTasks work between beforeExecute and afterExecute.
     */
    protected HashMap<Runnable, PiTask> pendingTasks = new HashMap<Runnable, PiTask>();
    protected HashMap<Runnable, PiTask> waitingTasks = new HashMap<Runnable, PiTask>();
    protected HashMap<Runnable, PiTask> runningTasks = new HashMap<Runnable, PiTask>();
    protected ObservableThreadPoolExecutor executor = null;

    private volatile boolean boosting = false;
    /**
     * Static, so shared by every instance, while boosting belongs to each instance.
     */
    private static long boostStartTime;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    removeMessages(msg.what);
                    if (isBoosting()) {
                        long curTime = System.currentTimeMillis();
                        if (Math.abs((boostStartTime - curTime)) > 30000) // 开始加速超过30s
                        {
                            stopBoost();
                        }
                        this.sendEmptyMessageDelayed(1, 3000);
                    } else {
                        executeNextPending();
                    }
                    break;
            }
        }
    };

    /**
     * Example: with 4 processors coreSize starts at 10 and may grow to 20 in postDelayedTask, with
     * the maximum kept at coreSize + 2.
     */
    private int coreSize = getCorePoolSize();

    private int getCorePoolSize() {
        return Runtime.getRuntime().availableProcessors() * 2 + 2;
    }

    private int getMaxCoreSize() {
        return getCorePoolSize() * 2;
    }

    public PiThreadPool() {
        // Core size starts at 0 with a 3 s keep-alive; with an unbounded queue ThreadPoolExecutor
        // then starts a single worker, which is why expandCorePool raises the core size before
        // tasks are executed.
        executor = new ObservableThreadPoolExecutor(0, coreSize + 2
                , 3, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.CallerRunsPolicy());
        executor.setExecutionListener(this);
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        synchronized (executor) {
            Runnable pi = null;
            PiTask ot = null;
            for (Iterator<Runnable> iterator = waitingTasks.keySet().iterator(); iterator.hasNext(); ) {
                pi = iterator.next();
                ot = waitingTasks.get(pi);
                if (ot != null && ot.equals((PiTask) r)) {
                    break;
                }
                pi = null;
                ot = null;
            }
            if (ot != null) {
                PiTask task = waitingTasks.remove(pi);
                runningTasks.put(pi, task);
                threadByTask.put(pi, t);
            }
        }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        synchronized (executor) {
            Runnable pi = null;
            PiTask ot = null;
            for (Iterator<Runnable> iterator = runningTasks.keySet().iterator(); iterator.hasNext(); ) {
                pi = iterator.next();
                ot = runningTasks.get(pi);
                if (ot != null && ot.equals((PiTask) r)) {
                    break;
                }
                pi = null;
                ot = null;
            }

            if (ot != null) {
                runningTasks.remove(pi);
                threadByTask.remove(pi);
            }
            int active = executor.getActiveCount();
            int queue = executor.getQueue().size();
            int core = executor.getCorePoolSize();

            if (active == 1 && queue == 0 && core > 1) {
                coreSize = getCorePoolSize();
                //线程池中只剩下最后一个线程，及时回收
                executor.setCorePoolSize(1);
                executor.setMaximumPoolSize(coreSize + 2);
                String sizeInfo = "set core pool size(0) = " + executor.getCorePoolSize() + "";
            }
        }
    }

    @Override
    public void postNamedTask(Runnable task, String name) {
        postTask(task, 0, name);
    }

    @Override
    public void postTask(Runnable task, int runType, String name) {
        String addInfo = "PiRunnable addTask , tag : " + name + " ,taskclassName : " + task.getClass().getName();
        PiTask pTask = new PiTask(task, runType, name);
        synchronized (executor) {
            pendingTasks.put(task, pTask);
            waitingTasks.put(task, pTask);
            String sizeInfo = "add task, adding:" + pendingTasks.size() + ", waiting:" + waitingTasks.size() + "";
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void postDelayedTask(Runnable task, String name) {
        String addInfo = "PiRunnable addUrgentTask , tag : " + name + " ,taskclassName : " + task.getClass().getName();
        PiTask pTask = new PiTask(task, Integer.MAX_VALUE, name);
        synchronized (executor) {
            waitingTasks.put(task, pTask);
            // grow the core pool while all core threads are busy, up to twice the default size
            int activeCount = executor.getActiveCount();
            if (activeCount >= coreSize && coreSize < getMaxCoreSize()) {
                coreSize = coreSize + 1;
                executor.setCorePoolSize(coreSize);
                executor.setMaximumPoolSize(coreSize + 2);
            } else {
                expandCorePool();
            }
            executor.execute(pTask);
        }
    }

    /**
     * Hands one pending task to the executor per call, taken in HashMap iteration order rather
     * than posting order, and sends another tick while any remain. expandCorePool first restores
     * the core size if afterExecute lowered it to 1.
     */
    private void executeNextPending() {
        synchronized (executor) {
            if (!pendingTasks.isEmpty()) {
                String sizeInfo = "excute task, adding:" + pendingTasks.size() + "";
                Runnable pi = null;
                for (Iterator<Runnable> iterator = pendingTasks.keySet().iterator(); iterator.hasNext(); ) {
                    pi = iterator.next();
                    break;
                }
                if (pi != null) {
                    PiTask task = pendingTasks.remove(pi);
                    if (task != null) {
                        expandCorePool();
                        executor.execute(task);
                    }
                }
            }
            if (!pendingTasks.isEmpty()) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Pauses dispatch of pending tasks until stopBoost or the handler's 30 s limit; tasks from
     * postDelayedTask are not held back.
     */
    public void startBoost() {
        boosting = true;
        boostStartTime = System.currentTimeMillis();
    }

    public void stopBoost() {
        boosting = false;
    }

    private boolean isBoosting() {
        return boosting;
    }

    private void expandCorePool() {
        // Only raises the core size to coreSize when it is below it, never lowering it.
        int current = executor.getCorePoolSize();
        if (current < coreSize) {
            executor.setCorePoolSize(coreSize);
            executor.setMaximumPoolSize(coreSize + 2);
            String sizeInfo = "expand core pool size(" + coreSize + ") = " + executor.getCorePoolSize() + "";
        }
    }

    @Override
    public boolean removeTask(Runnable runnable) {
        synchronized (executor) {
            PiTask task = waitingTasks.remove(runnable);
            if (task != null) {
                if (pendingTasks.remove(runnable) != null) {
                    return true;
                }
                return executor.remove(task);
            }
        }
        return false;
    }

    @Override
    public void cancelTask(Runnable runnable) {
        Thread thread = createThread(runnable);
        if (thread != null) {
            thread.interrupt();
        } else {
            removeTask(runnable);
        }
    }

    @Override
    public boolean hasTask(Runnable runnable) {
        synchronized (executor) {
            PiTask task = waitingTasks.get(runnable);
            if (task != null) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isRunning(Runnable runnable) {
        synchronized (executor) {
            PiTask task = runningTasks.get(runnable);
            if (task != null) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isQueued(Runnable r) {
        return hasTask(r) || isRunning(r);
    }

    @Override
    protected Thread createThread(Runnable runnable) {
        synchronized (executor) {
            Thread t = threadByTask.get(runnable);
            return t;
        }
    }

    /**
     * Wraps a caller's Runnable with its priority and tag; this wrapper is what the executor
     * queues and runs.
     */
    class PiTask implements Comparable, Runnable {
        @Override
        public int compareTo(Object o) {
            return comparePriority((PiTask) o);
        }

        public PiTask(Runnable task, int priority, String tag) {
            this.task = task;
            this.mPriority = priority;
            this.tag = tag;
        }

        private int mPriority = 0;

        private Runnable task;
        private String tag;

        @Override
        public void run() {
            if (task != null) {
                try {
                    task.run();
                } catch (Exception e) {
                    String errorInfo = tag + ", taskException : " + e.toString();
                }
            }
        }

        /**
         * Higher mPriority sorts first: a MAX_VALUE task against a priority-0 task gives 0 -
         * MAX_VALUE, a negative, so the MAX_VALUE task leads. The subtraction orders correctly
         * only while it does not overflow, which holds for non-negative priorities.
         */
        public int comparePriority(PiTask obj) {
            return obj.mPriority - this.mPriority;
        }
    }

    /**
     * Counts busy threads and queued tasks only; work still waiting in pendingTasks is not seen.
     */
    public boolean hasActiveTasks() {
        synchronized (executor) {
            if (executor.getActiveCount() <= 0 && executor.getQueue().size() <= 0) {
                return false;
            }
            return true;
        }
    }
}
