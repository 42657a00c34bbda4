/*
 * Schedules Runnables after a delay through a Handler on the main looper. When each message comes
 * due, its Runnable runs on a freshly started thread rather than on the main thread. init must run
 * before postDelayed, because the handler field is only set there.
 */
package app.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class DelayedTaskHandler extends com.tencent.tmsecure.common.ComponentBase {
    private Handler mHandler;

    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public void init(Context context) {
        this.mHandler = new Handler(context.getMainLooper()) {
            public void handleMessage(Message msg) {
                Runnable target = (Runnable) msg.obj;
                if (target != null) {
                    new Thread(target).start();
                }
            }
        };
    }

    /**
     * Returns false for a null target. Otherwise it returns the Handler's result, and offset is
     * the delay in milliseconds.
     */
    public boolean postDelayed(Runnable target, long offset) {
        boolean result = false;
        if (target != null) {
            Message msg = this.mHandler.obtainMessage();
            msg.obj = target;
            result = this.mHandler.sendMessageDelayed(msg, offset);
        }
        return result;
    }
}
