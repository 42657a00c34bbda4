/*
 * On any received broadcast, calls BackEngine.isRunning and then enables fast boot on the engine
 * if an instance exists.
 */
package com.bridera.appbooster.server.back;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class FastBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String tag = "FastBootReceiver onReceive:" + intent.getAction();
        BackEngine.isRunning();
        if (BackEngine.getInstance() != null)
            BackEngine.getInstance().enableFastBoot();
    }

}
