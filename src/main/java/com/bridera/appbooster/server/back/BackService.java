/*
 * Queues integer flags delivered by the tips action and forwards them one at a time to the fore
 * plugin as request 115, but only once BackEngine has started. A static handler checks every 5
 * seconds until the engine is up. After each flag it reschedules itself 10 seconds later while
 * more flags remain. Each pass that takes a flag also sends a second request when
 * ChannelReportUtil says a report is due. The static instance and running fields follow the
 * service lifecycle for stopBackService and outside callers.
 */
package com.bridera.appbooster.server.back;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import pelmelix.common.TMSService;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.HashSet;
import java.util.Iterator;

import app.lock.MemoryMonitorBridge;
import app.lock.ResultManager;

public class BackService extends TMSService {

    /**
     * Set in onCreate and not cleared in onDestroy; stopBackService relies on it being non-null
     * after the first create.
     */
    private static BackService instance = null;

    public static boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        running = true;

        MemoryMonitorBridge.trackObject(this);
    }

    /**
     * Shared between onStartSafe and the handler. Being a set, repeated flags collapse into one
     * entry, and the pass order is the set's iteration order, not arrival order.
     */
    private static HashSet<Integer> pendingFlags = new HashSet<Integer>();

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Drops queued duplicates, because each incoming intent sends its own message,
                    // so only one pass runs per trigger.
                    removeMessages(1);
                    if (!BackEngine.isStarted()) {
                        sendEmptyMessageDelayed(1, 5000);
                        break;
                    }
                    Iterator<Integer> it = pendingFlags.iterator();
                    if (it != null && it.hasNext()) {
                        int flag = it.next();
                        it.remove();
                        // Only positive flags are forwarded; the -1 default from a missing extra
                        // is removed without sending anything.
                        if (flag > 0) {
                            Bundle args = new Bundle();
                            args.putInt("cmd.flag", flag);
                            args.putInt("todo", 7536641);
                            BackPiManager.getInstance()
                                    .sendStrongRequestToForePlugin(
                                            115,
                                            args);
                        }
                        boolean report = ChannelReportUtil.isReportDue();
                        if (report) {
                            Bundle args = new Bundle();
                            args.putInt("todo", 7536643);
                            BackPiManager.getInstance()
                                    .sendStrongRequestToForePlugin(
                                            115,
                                            args);
                        }

                        // Checked after removal. With flags {3, 5} queued, the first pass sends
                        // one, the next pass 10 s later sends the other, and the chain then stops
                        // until a new intent arrives.
                        if (it.hasNext()) {
                            sendEmptyMessageDelayed(1, 10000);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onStartSafe(Intent intent, int startId) {
        super.onStartSafe(intent, startId);

        String tag = "onStart, startId:" + startId;
        if (intent != null) {
            tag = "onStart, action:" + intent.getAction();

            if ("action_qqsecure_tips".equals(intent.getAction())) {
                // A missing extra yields -1, which is still queued but discarded by the flag > 0
                // check.
                int flag = intent.getIntExtra("data", -1);
                pendingFlags.add(flag);
                mHandler.sendEmptyMessage(1);

                tag = "XX receive Cloud Engine Cmd, flag:" + flag;
            }
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        // running is cleared before the engine is asked to kill the process if idle.
        BackEngine.processKillIfIdle();
        super.onDestroy();
    }

    public static void stopBackService() {
        if (instance != null)
            instance.stopSelf();
    }

    /**
     * Class-level synchronization keeps concurrent calls, such as screen-on and engine
     * notifications, from running syncEngine at the same time.
     */
    public static synchronized void syncEngine() {
        ResultManager.getInstance(QQSecureApplication.getContext()).syncEngine();
    }

}
