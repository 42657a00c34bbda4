/*
 * Abstract task pool returned by getTaskExecutor(). Tasks are Runnables posted with a thread name
 * and an optional priority, and they are later removed, cancelled or queried by that same
 * Runnable.
 */
package com.bridera.pluginsdk;

public abstract class TaskExecutor {

    /**
     * Values for postTask's priority, from -2 to 5 with 0 as the default. How they map to threads
     * is left to each subclass.
     */
    public class ThreadPriority {
        public static final int PRIORITY_URGENT = 5;
        public static final int PRIORITY_HIGH = 2;
        public static final int PRIORITY_ABOVE_DEFAULT = 1;
        public static final int PRIORITY_DEFAULT = 0;
        public static final int PRIORITY_LOW = -1;
        public static final int PRIORITY_LOWEST = -2;
    }
    
    protected abstract Thread createThread(Runnable command);
    
    public abstract void postTask(Runnable runnable, int priority, String threadName);

    public abstract void postNamedTask(Runnable runnable, String threadName);
    
    public abstract void postDelayedTask(Runnable runnable, String threadName);
    
    public abstract boolean removeTask(Runnable runnable);
    
    public abstract void cancelTask(Runnable runnable);
    
    public abstract boolean hasTask(Runnable runnable);
    
    public abstract boolean isRunning(Runnable runnable);
    
    public abstract boolean isQueued(Runnable runnable);
}
