/*
 * Drives a MessageLoop's worker thread. Each pass runs queued tasks, then at most one due delayed
 * task, then one idle task. If nothing ran and no new tasks are waiting, the thread blocks on a
 * semaphore until the next delayed time or until wake releases it. quit sets a flag that is
 * checked after each stage and wakes the thread, so loop returns.
 */
package app.lock;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class LoopCallbackImpl implements LoopCallback {

    /**
     * Written by quit from any thread and read between the stages of loop.
     */
    private boolean quitting;

    /**
     * Absolute time in milliseconds of the earliest delayed task, or 0 when there is none. doWork
     * and doDelayWork update it through setNextWakeTime and the AtomicLong.
     */
    private AtomicLong nextWakeTime = new AtomicLong();
    /**
     * Each wake adds a permit, so a wake that arrives before the thread waits makes the next wait
     * return at once instead of being lost.
     */
    private Semaphore  wakeSignal   =  new Semaphore(0);

    @Override
    public void setNextWakeTime(long nextTime) {
        nextWakeTime.set(nextTime);
    }

    @Override
    public void loop(MessageLoop loop) {
        // Cleared on entry, so a thread started again after quit keeps looping.
        quitting = false;
        for (boolean didWork;;) {
            didWork = loop.doWork();
            String tag = loop.getName();
            String prefix = "|doWork finish...|";
            String msg = tag + prefix + "did_work=" + didWork;

            if (quitting) {
                break;
            }
            // 把延迟的task交给MessageLoop处理
            didWork |= loop.doDelayWork(nextWakeTime);
            if (quitting) {
                break;
            }
            String delayTag = loop.getName();
            String delayPrefix = "|doDelayWork finish...|";
            String delayMsg = delayTag + delayPrefix + "did_work=" + didWork;
            if (!didWork){
                // 当前线程已经空闲，处理一些空闲工作
                didWork = loop.doIdleWork();
                if (didWork) {
                    String tag2 = loop.getName();
                    String prefix3 = "|doIdleWork hasTask...";
                    String msg3 = tag2 + prefix3;
                }else{
                    // Catches tasks posted after doWork's last swap, so the thread makes another
                    // pass instead of sleeping on them.
                    didWork = loop.hasPendingWork();

                    if (didWork) {
                        String tag2 = loop.getName();
                        String prefix2 = "|doIdleWork hasTask...";
                        String msg2 = tag2 + prefix2;
                    }else {
                        long nowTime = System.currentTimeMillis();
                        long nextTime = nextWakeTime.get();
                        try {
                            // Example: a next wake time of 10,500 at now 10,000 waits at most 500
                            // ms. A next time of 0 or one already past gives waitTime <= 0, which
                            // waits until wake with no limit.
                            long waitTime = nextTime - nowTime;
                            String tag2 = loop.getName();
                            String prefix2 = "|now wait...";
                            String msg2 = tag2 + prefix2;
                            if (waitTime > 0) {
                                wakeSignal.tryAcquire(waitTime, TimeUnit.MILLISECONDS);
                            }else{
                                wakeSignal.acquire();
                            }
                            String tag3 = loop.getName();
                            String prefix3 = "|wait end";
                            String msg3 = tag3 + prefix3;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Stays true after exit, so MessageLoop sees isQuitting and starts a fresh thread on the
        // next post.
        quitting = true;
    }

    @Override
    public void quit() {
        quitting = true;
        wake();
    }

    @Override
    public void wake() {
        wakeSignal.release();
    }

    @Override
    public boolean isQuitting() {
        return quitting;
    }

}
