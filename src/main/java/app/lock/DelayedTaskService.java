/*
 * Owns a DelayedTaskHandler that init creates and initialises, and forwards postDelayed to it.
 * Calling postDelayed before init throws NullPointerException.
 */
package app.lock;

import android.content.Context;

public final class DelayedTaskService extends com.tencent.tmsecure.common.ComponentBase {
    private DelayedTaskHandler delayedHandler;

    @Override
    public void init(Context context) {
        this.delayedHandler = new DelayedTaskHandler();
        this.delayedHandler.init(context);
        setParent(this.delayedHandler);
    }

    public boolean postDelayed(Runnable target, long offset) {
        return this.delayedHandler.postDelayed(target, offset);
    }
}
