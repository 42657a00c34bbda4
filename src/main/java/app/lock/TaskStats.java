package app.lock;

/**
 * Plain mutable holder for one task's name, priority and timing.
 */
public class TaskStats {

    public String name;
    public int priority;
    public long costMillis;
    public long cpuNanos;
    public long startTime;

}
