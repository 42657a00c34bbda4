/*
 * Runs a computation on a LoopController's thread while the calling thread blocks until it
 * finishes. Each execute variant posts this task and then waits on doneSignal. run releases it
 * once compute returns or throws, and cancel also releases it. getData then returns the stored
 * result.
 */
package app.lock;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class BlockingTask<T> extends BaseTask {

    private T result;

    /**
     * Starts with no permits, so the waiting caller blocks until run or cancel releases one.
     */
    private final Semaphore doneSignal = new Semaphore(0);

    public final void execute(LoopController controller) {
        executeWithTimeout(controller, 0);
    }

    public final void executeWithTimeout(LoopController controller, long timeoutMillis) {
        controller.post(this);
        try {
            // A positive timeout bounds the wait, and the call then returns whether or not compute
            // has finished. A timeout of zero or less waits with no limit.
            if (timeoutMillis > 0) {
                doneSignal.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS);
            } else {
                doneSignal.acquire();
            }
        } catch (InterruptedException e) {
            // When the caller is interrupted, the result comes from the subclass instead of from
            // compute.
            result = onInterrupt();
        }
    }

    public final void executeDelayedWithTimeout(LoopController controller, long delayMillis, long timeoutMillis) {
        controller.postDelayed(this, delayMillis);
        try {
            if (timeoutMillis > 0) {
                doneSignal.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS);
            } else {
                doneSignal.acquire();
            }
        } catch (InterruptedException e) {
            result = onInterrupt();
        }
    }

    public final void executeDelayed(LoopController controller, long delayMillis) {
        executeDelayedWithTimeout(controller, delayMillis, 0);
    }

    @Override
    public boolean cancel() {
        boolean rv = super.cancel();
        doneSignal.release(); // 取消任务主动唤醒阻塞代码
        return rv;
    }

    public final T getData() {
        return result;
    }

    @Override
    public final void run() {

        try {
            result = compute();
        } finally {
            // Released in finally, so the caller wakes even when compute throws.
            doneSignal.release();
        }
    }

    public abstract T compute();

    /**
     * 执行者被中断时结果
     */
    public abstract T onInterrupt();

}
