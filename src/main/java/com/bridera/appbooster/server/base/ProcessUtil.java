/*
 * Looks processes up in the running-process list by pid or by name. A kill or a running check of a
 * side turns into work on this process when that side's manager lives here. killProcessByName and
 * isProcessRunning both ask findPid first, and fall back to isSideHostedHere only when no other
 * process carries the name.
 */
package com.bridera.appbooster.server.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.server.back.BackService;
import com.bridera.appbooster.server.fore.ActivityStack;
import com.bridera.appbooster.server.fore.BackEngineManager;
import com.bridera.appbooster.server.fore.ForePiManager;
import com.bridera.appbooster.server.fore.ForeService;

import java.util.List;

/**
 * Process lookups by name. Where both sides of the app run in one process (the UI side
 * "com.bridera.appbooster:fore" and the back side "com.bridera.appbooster"), killing the other
 * side's process means tearing that side down instead.
 */
public class ProcessUtil {
    private static final String FORE_PROCESS = "com.bridera.appbooster:fore";

    /**
     * First the running-process list; failing that, on API 28 and later the own pid is named by
     * Application.getProcessName. Any other pid missing from the list gives null.
     */
    public static String getProcessNameByPid(int pid) {
        Context context = QQSecureApplication.getContext();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
            if (infos != null) {
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    public static void killProcessByName(String name) {
        int pid = findPid(name);
        // Never kills this process. A name that maps to our own pid, or to no process, tears the
        // side down if its manager is here; otherwise nothing happens.
        if (pid > 0 && pid != Process.myPid()) {
            Process.killProcess(pid);
        } else if (isSideHostedHere(name)) {
            tearDownSide(name);
        }
    }

    public static boolean isProcessRunning(String name) {
        int pid = findPid(name);
        // E.g. "com.bridera.appbooster:fore" with no such process, but with a ForePiManager here,
        // counts as running.
        return (pid > 0 && pid != Process.myPid()) || isSideHostedHere(name);
    }

    /**
     * First process with that name; -1 with no context, no name or no match.
     */
    private static int findPid(String name) {
        Context context = QQSecureApplication.getContext();
        if (context == null || name == null) {
            return -1;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (name.equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return -1;
    }

    /**
     * A side runs in this process, and has no process of its own to kill, when its manager lives
     * here.
     */
    private static boolean isSideHostedHere(String name) {
        if (FORE_PROCESS.equals(name)) {
            return ForePiManager.getInstance() != null;
        }
        if ("com.bridera.appbooster".equals(name)) {
            return BackPiManager.getInstance() != null;
        }
        return false;
    }

    /**
     * Any name other than the UI one tears down the back side. Only the two names that
     * isSideHostedHere accepts reach here. Each side's manager is destroyed first, before its
     * services stop.
     */
    private static void tearDownSide(String name) {
        if (FORE_PROCESS.equals(name)) {
            ForePiManager.getInstance().onDestroy();
            ForeService.stopSelfAndClear();
            ActivityStack.finishAllActivities();
            BackEngineManager.getInstance().unbindEngine();
        } else {
            BackPiManager.getInstance().onDestroy();
            BackService.stopBackService();
            BackEngine.stopBackEngine();
        }
    }
}
