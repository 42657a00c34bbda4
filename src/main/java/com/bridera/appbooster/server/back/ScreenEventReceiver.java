/*
 * On screen-off, starts screen-off sampling on a fresh ScreenCpuMemMonitor. On screen-on, resumes
 * TaskMonitor2, deactivates MemoryMonitor and starts screen-on sampling. A registered flag makes
 * registerScreenEvents and unregisterScreenEvents idempotent.
 */
package com.bridera.appbooster.server.back;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridera.appbooster.service.MemoryMonitor;
import com.bridera.appbooster.service.TaskMonitor2;

import app.lock.ScreenCpuMemMonitor;

public class ScreenEventReceiver extends BroadcastReceiver {
    private String Tag = "ScreenEventReceiver";
    private boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new monitor is created for every broadcast, so this receiver carries no sampling state
        // from one event to the next.
        final ScreenCpuMemMonitor _SCreenCpuMemMonitor = new ScreenCpuMemMonitor();

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            _SCreenCpuMemMonitor.startScreenOffSampling();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            // The task monitor is resumed and the memory monitor deactivated before screen-on
            // sampling begins.
            TaskMonitor2.getInstance().resume();
            MemoryMonitor.getInstance().deactivate();
            _SCreenCpuMemMonitor.startScreenOnSampling();
        }
    }

    public void registerScreenEvents(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.setPriority(Integer.MAX_VALUE);
            // Exported so that the system's screen broadcasts reach it; the priority only matters
            // for ordered broadcasts.
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            registered = true;
        }

    }

    public void unregisterScreenEvents(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

}
