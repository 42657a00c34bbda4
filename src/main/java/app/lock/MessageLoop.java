/*
 * Runs LoopTasks on one lazily started worker thread driven by a LoopCallback. Posting threads add
 * each task, under queueLock, to urgentQueue (priority 1) or incomingQueue. The worker swaps a
 * non-empty one of these into workQueue and drains it. Tasks carrying a scheduled time move into
 * the time-sorted delayQueue, and priority -1 tasks move into idleQueue. workQueue, delayQueue and
 * idleQueue change only inside doWork, doDelayWork and doIdleWork, which the callback calls in
 * that order.
 */
package app.lock;

import android.os.Debug;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * 每个MessageLoop 有且仅有一个工作线程，可以申请任务在线程空闲或非空闲时执行，也可以申请延时任务在指定时间执行
 */
public class MessageLoop implements LoopController {

    public static final String TAG = "MessageLoop";

    private static final String PERFORMANCE_TAG = "messageLoop_performance";

    private String name;

    private LinkedList<LoopTask> urgentQueue     = new LinkedList<LoopTask>();;
    /**
     * 新产生的任务
     */
    private LinkedList<LoopTask> incomingQueue   = new LinkedList<LoopTask>();;
    /**
     * 待执行的任务
     */
    private LinkedList<LoopTask> workQueue       = new LinkedList<LoopTask>();;
    /**
     *延时任务队列
     */
    private LinkedList<LoopTask> delayQueue      = new LinkedList<LoopTask>();;
    /**
     *空闲时执行的任务
     */
    private LinkedList<LoopTask> idleQueue       = new LinkedList<LoopTask>();;

    private final Object queueLock = new Object();

    private LoopCallback callback;

    private Thread loopThread;
    private boolean running;
    /**
     * One minute by default. A post that arrives while a task has run longer than this interrupts
     * the worker thread.
     */
    private int timeoutMillis = 1 * 60 * 1000;
    /**
     * Wall-clock start of the running task, or 0 between tasks. Posting threads read it in
     * enqueueIncoming.
     */
    private long taskStartTime;
    private StatsListener statsListener;

    public MessageLoop(String name, LoopCallback callback) {
        this.name = name;
        if (this.name == null) {
            this.name = "unknown_message_loop";
        }
        this.callback = callback;
    }

    /**
     * Queues the task, then does several things. It starts the thread on first use and interrupts
     * the worker if the current task is over timeoutMillis. It restarts the thread if the callback
     * is quitting. Last, it wakes the callback so a sleeping loop sees the task.
     */
    private void enqueueIncoming(LoopTask task) {
        String tag = name;
        String prefix = "|addToInComingQueue|";
        String msg = tag + prefix + "task=" + task.getName();
        synchronized (queueLock) {
            // 优先级为1的任务放入紧急队列
            if (task.getPriority() == 1) {
                urgentQueue.add(task);
            }else {
                incomingQueue.add(task);
            }
        }

        if (!running) {
            run();
        }else if(taskStartTime > 0){
            long now = System.currentTimeMillis();
            // Example: with the one-minute default, a task started at 0 and a post at 60,001 ms
            // gives 60,001 > 60,000, so the worker is interrupted. The now > taskStartTime test
            // skips the case of a clock set backwards.
            if (now > taskStartTime && now - taskStartTime > timeoutMillis) {
                StackTraceElement[] trace = loopThread.getStackTrace();
                StringBuilder builder = new StringBuilder();
                if (trace != null) {
                    for (StackTraceElement element : trace) {
                        builder.append(element.toString());
                        builder.append("\n");
                    }
                }
                String stack = "eventloop timeout" + builder.toString();
                loopThread.interrupt();
            }
        }
        // Once quit has been called, running is cleared so that run() creates a new thread instead
        // of returning early.
        if (callback.isQuitting()) {
            running = false;
            run();
        }
        callback.wake();
    }

    /**
     * Cancelled tasks are dropped, priority -1 tasks are set aside in idleQueue, and any other
     * task runs now. Returns true only when the task ran.
     */
    private boolean runPendingTask(LoopTask task) {
        boolean runFlag = false;
        if (task.isCancelled()) {
            String tag = "runPendingTask";
            String prefix = "|Task Cancel|";
            String msg = tag + prefix + "name=" + task.getName();
        }else if(task.getPriority() == -1){
            String tag = "runPendingTask";
            String prefix = "|addToIdleTask|";
            String msg = tag + prefix + "name=" + task.getName();
            idleQueue.add(task);
        }else {
            runTask(task);
            runFlag = true;
        }
        return runFlag;
    }

    private boolean runTask(LoopTask task) {
        boolean runFlag = true;
        if (task.isCancelled()) {
            runFlag = false;
            String tag = name;
            String prefix = "|runTask|Task Cancel|";
            String msg = tag + prefix + "name=" + task.getName();
        }else {
            // Set before the task runs, so a posting thread can measure how long it has been
            // running.
            taskStartTime = System.currentTimeMillis();
            long startCpuTime = Debug.threadCpuTimeNanos();
            task.setRunning(true);
            task.run();
            task.setRunning(false);
            long now = System.currentTimeMillis();
            long costMillis = now - taskStartTime;
            long costNanos = Debug.threadCpuTimeNanos() - startCpuTime;
            // Reset to 0, so the timeout check in enqueueIncoming does not count the gap between
            // tasks.
            taskStartTime = 0;
            String tag = name;
            if (costMillis > 3000) {
                String prefix = "runTask|";
                String ouputMsg = tag + prefix + "taskName=" + task.getName() + "cost=" + costMillis;
            }else{
                String prefix = "runTask|";
                String ouputMsg = tag + prefix + "taskName=" + task.getName() + "cost=" + costMillis;
            }
            // Timing is copied into the task's record, and it is reported only when both a record
            // and a listener exist.
            LoopTask.TaskRecord record = task.getRecord();
            if (record != null) {
                record.loopName = name;
                record.costMillis = costMillis;
                record.cpuNanos = costNanos;
                if (statsListener != null) {
                    statsListener.report(record);
                }
            }
        }
        return runFlag;
    }

    /**
     * Inserts after every task with an equal or earlier time, so delayQueue stays ascending and
     * equal times keep their arrival order. Example: times [100, 200, 200, 300] with a new 200
     * gives index 3.
     */
    private void addDelayTask(LoopTask task) {
        int index = 0;
        while (index < delayQueue.size()
                && delayQueue.get(index).getScheduledTime() <= task.getScheduledTime()) {
            index++;
        }
        delayQueue.add(index, task);
    }

    /**
     * 将新进的任务移入执行列表
     */
    private void swapQueues() {
        // Swaps only once workQueue is drained, and prefers the urgent queue. The empty workQueue
        // list becomes the new urgent or incoming queue, so lists are exchanged rather than
        // copied.
        if(workQueue.isEmpty()) {
            synchronized (queueLock) {
                LinkedList<LoopTask> tmp;
                if (!urgentQueue.isEmpty()) {
                    tmp = urgentQueue;
                    urgentQueue = workQueue;
                }else if (!incomingQueue.isEmpty()) {
                    tmp = incomingQueue;
                    incomingQueue = workQueue;
                }else {
                    return;
                }
                workQueue = tmp;
            }
        }
    }

    @Override
    public void post(LoopTask task) {
        if (task == null) {
            return;
        }
        enqueueIncoming(task);
    }

    @Override
    public void postDelayed(LoopTask task, long delayMillis) {
        if (task == null) {
            return;
        }
        // A delay of zero or less leaves the task's scheduled time unchanged.
        if (delayMillis > 0) {
            task.setScheduledTime(System.currentTimeMillis() + delayMillis);
        }
        enqueueIncoming(task);
    }


    public void setStatsListener(StatsListener listener) {
        statsListener = listener;
    }

    /**
     *
     * @return true 处理了延迟任务
     */
    boolean doDelayWork(AtomicLong nextDelayTime){
        // Runs at most one due task per call. nextDelayTime is set to the following task's time,
        // or to 0 when the queue is empty, and the callback turns 0 into a wait with no time
        // limit.
        boolean rv;
        if (delayQueue.isEmpty()) {
            nextDelayTime.set(0);
            rv = false;
        }else {
            LoopTask task = delayQueue.peek();
            long nowTime = System.currentTimeMillis();
            if (task != null) {
                // Not due yet: its time is reported so the callback sleeps until then.
                if (task.getScheduledTime() > nowTime) {
                    nextDelayTime.set(task.getScheduledTime()) ;
                    String tag = name;
                    String msg = tag + "|doDelayWork|> nowTime|nextDelayTime=" + nextDelayTime.get();
                    return false;
                }
                task = delayQueue.poll();
                if (!delayQueue.isEmpty()) {
                    nextDelayTime.set(delayQueue.peek().getScheduledTime());
                    String tag = name;
                    String msg = tag + "|doDelayWork|!mDelayWorkQueue.isEmpty()|nextDelayTime=" + nextDelayTime.get();
                }
                // Goes through runPendingTask, so a cancelled delayed task is dropped and a
                // priority -1 one moves to idleQueue.
                runPendingTask(task);
            }
            // True even when the task was dropped, so the loop makes another pass before sleeping.
            rv = true;
        }

        return rv;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public void quit() {
        if (callback != null) {
            callback.quit();
        }
    }

    @Override
    public void run() {
        // Double-checked start under a lock on the class, which is shared by every MessageLoop.
        // The thread clears running when the callback's loop returns, so a later post starts a new
        // one.
        if (!running) {
            synchronized(MessageLoop.class) {
                if (!running) {
                    loopThread = new Thread(name) {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.loop(MessageLoop.this);
                            }
                            running = false;
                        }
                    };
                    loopThread.start();
                    running = true;
                }
            }
        }
    }

    @Override
    public int getPendingCount() {
        // Counts are read without queueLock, and idleQueue is not included.
        int size = urgentQueue.size() + incomingQueue.size() + delayQueue.size() + workQueue.size();
        logQueueState();
        return size;
    }

    /**
     * 只执行当前加入队列中的任务，执行完成后退出
     *
     * @return true 有工作被执行
     */
    boolean doWork() {
        // Repeats swap-and-drain until urgentQueue and incomingQueue are both empty, so tasks
        // posted by running tasks also run in this call. Returns true if any batch was taken.
        boolean mustCheck = false;
        label0:
        for (;;) {
            swapQueues();
            if(workQueue.isEmpty()){
                break label0;
            }
            LoopTask task = workQueue.poll();
            while(task != null){
                // 检查是否存在延迟任务
                if(task.getScheduledTime() > 0){
                    addDelayTask(task);
                    // The wake time follows the earliest task in delayQueue.
                    callback.setNextWakeTime(delayQueue.peek().getScheduledTime());
                }else{
                    runPendingTask(task);
                }
                task = workQueue.poll();
            };
            mustCheck = true;
        }

        return mustCheck;
    }

    /**
     * Runs one idle task per call, so the loop checks for queued work again between idle tasks.
     * runTask still skips a cancelled task.
     */
    boolean doIdleWork() {
        LoopTask task = idleQueue.poll();
        if (task == null) {
            return false;
        }
        String msg = "doIdleWork|tak=" + task.getName();
        runTask(task);
        return true;
    }

    /**
     * 检查是否有新加入的任务
     * @return true 还有待处理的任务
     */
    boolean hasPendingWork() {
        // Checks only the two queues that posting threads fill, under the same lock they hold.
        synchronized (queueLock) {
            boolean isEmpty = incomingQueue.isEmpty() && urgentQueue.isEmpty();
            return !isEmpty;
        }
    }

    public interface StatsListener {
        void report(LoopTask.TaskRecord stats);
    }

    /**
     * 生成剩余任务队列的状态信息
     */
    public void logQueueState() {
        String msg = getName() + " --  Work: "  + workQueue.size() + " Urgent: " + urgentQueue.size() + " Incoming: " + incomingQueue.size()
                + " Delay: " + delayQueue.size();
    }

}
