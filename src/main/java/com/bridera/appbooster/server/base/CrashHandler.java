/*
 * Holds process-wide state for the host app: the application context, cached debuggable and
 * process-type checks, a sequence counter, and crash handling. handleCrash chooses the UI path or
 * the back-side path from the process name and whether a back engine exists. The back side checks
 * whether the UI process is alive, tells that process about the crash, and otherwise relies on
 * shouldRebootAfterBackCrash to stop rebooting when crashes come close together. Both crash-time
 * checks keep their last times in MeriConfig.
 */
package com.bridera.appbooster.server.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.fore.BackEngineManager;
import com.bridera.appbooster.service.TaskMonitor2;

public class CrashHandler {


    /**
     * Filled lazily from the application the first time getContext runs, which isDebuggable also
     * calls.
     */
    protected static Context context = null;

    private static int sequence = 0;

    private static int processType = -1;

    /**
     * -1 means not yet read. After the first read it holds the FLAG_DEBUGGABLE bit, which is
     * either zero or set.
     */
    private static int debuggableFlags = -1;


    private static void initContext() {
        if (context == null) {
            context = QQSecureApplication.getContext();
        }
    }

    public static boolean isDebuggable() {
        if (debuggableFlags == -1) {
            debuggableFlags = getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
        }
        return debuggableFlags != 0;
    }

    public static Context getContext() {
        initContext();
        assert context != null;
        return context;
    }

    /**
     * 1 for the main process, 0 for the ":fore" process, -1 otherwise.
     */
    public static int getProcessType() {
        // Only a match is cached. In any other process the name is looked up again on every call
        // and -1 is returned.
        if (processType < 0) {
            String curProName = ProcessUtil.getProcessNameByPid(Process.myPid());
            if ("com.bridera.appbooster".equalsIgnoreCase(curProName)) {
                processType = 1;
            } else if ("com.bridera.appbooster:fore".equalsIgnoreCase(curProName)) {
                processType = 0;
            }
        }
        return processType;
    }

    public static int nextSequence() {
        // Pre-increment, so the first value handed out is 1.
        return ++sequence;
    }


    public static void handleCrash(Thread thread, Throwable exception, int errorLine) {
        int processType = getProcessType();
        // Where both sides share one process, the back side's handling needs its engine; without
        // one running here the crash is the UI side's.
        if (processType == 1 && BackEngine.getInstance() == null) {
            processType = 0;
        }
        // 系统界面进程
        if (processType == 0) {
            // The two-second pause gives the reboot request time to go out before the process
            // kills itself.
            BackEngineManager.getInstance().rebootToPage(errorLine);
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException ignore) {
            }
            Process.killProcess(Process.myPid());
        } else if (processType == 1) {
            // 守护进程
            boolean shouldAskReboot = TaskMonitor2.getInstance().isForeAlive();
            // The decision between asking the UI side to reboot and rebooting directly rests on
            // TaskMonitor2 alone. The process list is only a second check for whether to send the
            // notice.
            boolean foreRun = shouldAskReboot;
            if (!shouldAskReboot) {
                foreRun = ProcessUtil.isProcessRunning("com.bridera.appbooster:fore");
            }
            if (foreRun) {
                // The UI service gets command 6, with the decision in "c.a" and the error line in
                // "c.e". A failure to start the service is ignored.
                Intent intent = new Intent("com.bridera.appbooster.server.fore.ForeService").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.fore.ForeService.class);
                intent.putExtra("f.s.st.id", 6);
                intent.putExtra("c.a", shouldAskReboot);
                intent.putExtra("c.e", errorLine);
                try {
                    getContext().startService(intent);
                } catch (Exception ignore) {
                }
            }
            if (shouldAskReboot) {
                ////////////////////////////////////////////////////////////////
                // to ask reboot
                // 1. close the current instance
                BackEngine.getInstance().killBackEngine(false);
                //
                // 2. kill self
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException ignore) {
                }
                Process.killProcess(Process.myPid());
            } else {
                ////////////////////////////////////////////////////////////////
                // to reboot
                // 1. close the current instance
                boolean shouldReboot = shouldRebootAfterBackCrash();
                BackEngine.getInstance().killBackEngine(shouldReboot);
                //
                // 2. kill self
                try {
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException ignore) {
                }

                if (shouldReboot) {
                    BackEngine.scheduleReboot();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignore) {
                    }
                } else {
                    // Without a reboot, the UI process is killed as well, so neither side is left
                    // running.
                    ProcessUtil.killProcessByName("com.bridera.appbooster:fore");
                }
                Process.killProcess(Process.myPid());
            }
        }
    }


    public static boolean shouldRebootAfterBackCrash() {

        ///////////////////////////////////////////////////////////////////
        // should ask reboot ?
        final long THIS_BACK_CRASH_TIME = System.currentTimeMillis();
        final long LAST_BACK_CHECK_TIME = MeriConfig.getInstance().getLastReportTime();
        final long last_back_crach_time_last_one = MeriConfig.getInstance().getLastCheckTime();
        boolean shouldReboot;
        // reboot
        shouldReboot = true;
        // The stored check time holds the crash before the previous one. For crashes at T, T+30 s
        // and T+60 s, the third sees T, and 60 s is under 100 s, so it returns false. A current
        // time not later than the stored one also gives true.
        if (last_back_crach_time_last_one > 0 && THIS_BACK_CRASH_TIME > last_back_crach_time_last_one
                && (THIS_BACK_CRASH_TIME - last_back_crach_time_last_one) < 100 * 1000) {
            shouldReboot = false;
        }
        // The times shift along: the previous crash moves into the check slot and this crash
        // becomes the latest, even when false is returned.
        MeriConfig.getInstance().setLastCheckTime(LAST_BACK_CHECK_TIME);
        MeriConfig.getInstance().setLastReportTime(THIS_BACK_CRASH_TIME);
        return shouldReboot;
    }

    public static boolean shouldAskReboot() {
        ///////////////////////////////////////////////////////////////////
        // should ask reboot ?
        final long THIS_UI_CRASH_TIME = System.currentTimeMillis();
        final long LAST_UI_CHECK_TIME = MeriConfig.getInstance().getLastScanTime();
        final long last_crach_time_last_one = MeriConfig.getInstance().getLastUpdateTime();
        boolean shouldAskReboot;
        // reboot
        shouldAskReboot = true;
        // Applies the same rule to UI crashes with their own two stored times. It returns false
        // only when the crash two before this one was under 100 seconds ago.
        if (last_crach_time_last_one > 0 && THIS_UI_CRASH_TIME > last_crach_time_last_one
                && (THIS_UI_CRASH_TIME - last_crach_time_last_one) < 100 * 1000) {
            shouldAskReboot = false;
        }
        MeriConfig.getInstance().setLastUpdateTime(LAST_UI_CHECK_TIME);
        MeriConfig.getInstance().setLastScanTime(THIS_UI_CRASH_TIME);
        return shouldAskReboot;
    }

}
