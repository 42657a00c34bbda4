package app.lock;

import android.content.Context;

public final class DelayedTaskService extends com.tencent.tmsecure.common.b {
    private DelayedTaskHandler delayedHandler;

    @Override
    public void ba(Context context) {
        this.delayedHandler = new DelayedTaskHandler();
        this.delayedHandler.ba(context);
        a(this.delayedHandler);
    }

    /**
     * Valid only after ba, which creates the handler; otherwise this throws NullPointerException.
     */
    public boolean postDelayed(Runnable target, long offset) {
        return this.delayedHandler.postDelayed(target, offset);
    }
}
