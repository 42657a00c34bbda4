package com.bridera.appbooster.service;

import android.app.ActivityManager;
import android.content.pm.PackageManager;

import com.bridera.appbooster.model.RunningProcessEntity;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.tencent.tmsecure.common.ManagerFactory;
import com.tencent.tmsecure.common.SafePackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.lock.Cleaner;
import app.lock.ProcessInfo;
import app.lock.ProcessManager;

/**
 * The process filter of the boost: lists the running apps from the process manager with their
 * memory, decides which of them are shown and which are killed, keeps the last scan for the
 * one-tap boost, and reads CPU time and memory from /proc.
 */
public class TaskMonitor {
    /** The oom_adj the process manager gives when a process's value can't be read. */
    private static final int ADJ_UNKNOWN = -15;
    /** Foreground, visible and perceptible processes (0 to 2) are left running. */
    private static final int ADJ_PERCEPTIBLE = 2;

    private static TaskMonitor instance;

    /** The last scan, filled by cleanAllProcessMemory and emptied by clearInternalCache. */
    private List<RunningProcessEntity> lastScan;
    /** Set by a kill, so the boost's result is held until the next scan or clearInternalCache. */
    private boolean frozen;

    public static synchronized TaskMonitor getInstance() {
        if (instance == null) {
            instance = new TaskMonitor();
        }
        return instance;
    }

    /**
     * One entity per running non-system package; with withRam the PSS of its process in bytes.
     */
    public List<RunningProcessEntity> getRunningProcesses(boolean withRam) {
        ProcessManager processManager = ManagerFactory.getManager(ProcessManager.class);
        ArrayList<ProcessInfo> infos = processManager.getRunningProcesses(false);
        Cleaner.ProcessMemory[] memories = null;
        if (withRam && infos.size() > 0) {
            String[] packages = new String[infos.size()];
            for (int i = 0; i < packages.length; i++) {
                packages[i] = infos.get(i).packageName;
            }
            memories = processManager.getCleaner().getPackagesMemoryInfo(packages);
        }
        PackageManager pm = QQSecureApplication.getContext().getPackageManager();
        List<RunningProcessEntity> result = new ArrayList<RunningProcessEntity>();
        for (ProcessInfo info : infos) {
            RunningProcessEntity entity = new RunningProcessEntity();
            entity.processInfo = info;
            entity.processName = info.processName;
            try {
                entity.appName = String.valueOf(SafePackageManager.getApplicationLabel(pm,
                        SafePackageManager.getApplicationInfo(pm, info.packageName, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                entity.appName = info.packageName;
            }
            if (memories != null) {
                for (Cleaner.ProcessMemory memory : memories) {
                    if (memory.pid == info.pid && info.packageName.equals(memory.packageName)
                            && memory.memoryInfo != null) {
                        entity.memory = memory.memoryInfo.getTotalPss() * 1024L;
                    }
                }
            }
            result.add(entity);
        }
        return result;
    }

    /**
     * The processes of the one-tap boost: the last scan, or a new one, without the hidden and the
     * whitelisted apps.
     */
    public synchronized List<RunningProcessEntity> getRunningProcesses() {
        List<RunningProcessEntity> scan = lastScan != null ? lastScan : getRunningProcesses(true);
        List<RunningProcessEntity> result = new ArrayList<RunningProcessEntity>();
        AppOperationList whitelist = AppOperationList.getInstance();
        for (RunningProcessEntity entity : scan) {
            if (shouldShow(entity.processInfo.mPriority)
                    && !whitelist.isTrusted(entity.processInfo.packageName)) {
                result.add(entity);
            }
        }
        return result;
    }

    /** System and persistent processes (below the unknown value) are not shown. */
    public boolean shouldShow(int priority) {
        return priority >= ADJ_UNKNOWN;
    }

    /** True for background processes, whose memory a restart gives back. */
    public boolean shouldCountCpu(int priority) {
        return priority == ADJ_UNKNOWN || priority > ADJ_PERCEPTIBLE;
    }

    /**
     * A shown background process is killed unless it is this app or on the user's whitelist.
     */
    public boolean shouldKill(RunningProcessEntity process) {
        int priority = process.processInfo.mPriority;
        return shouldShow(priority) && shouldCountCpu(priority)
                && !AppOperationList.getInstance().isTrusted(process.processInfo.packageName);
    }

    /** Drops killed packages from the last scan and holds the boost's result. */
    public synchronized void markKilled(List<String> packages) {
        frozen = true;
        if (lastScan != null) {
            for (Iterator<RunningProcessEntity> it = lastScan.iterator(); it.hasNext(); ) {
                if (packages.contains(it.next().processInfo.packageName)) {
                    it.remove();
                }
            }
        }
    }

    public void recordPackage(String packageName) {
        ArrayList<String> packages = new ArrayList<String>(1);
        packages.add(packageName);
        markKilled(packages);
    }

    /** Scans the running processes and their memory for the next boost. */
    public synchronized void cleanAllProcessMemory() {
        lastScan = getRunningProcesses(true);
        frozen = false;
    }

    public synchronized void clearInternalCache() {
        lastScan = null;
        frozen = false;
    }

    /**
     * The floating window's mode from the top task: 0 none or this app (hidden), 1 the launcher,
     * 2 another app.
     */
    public int getMode() {
        TaskMonitor2 tasks = TaskMonitor2.getInstance();
        ActivityManager.RunningTaskInfo top = tasks.getTopTask();
        if (top == null || top.topActivity == null) {
            return 0;
        }
        String packageName = top.topActivity.getPackageName();
        if (packageName.equals(QQSecureApplication.getContext().getPackageName())) {
            return 0;
        }
        return tasks.isLauncherPackage(packageName) ? 1 : 2;
    }

    /** True while a boost's result is held (after a kill, until the next scan). */
    public synchronized boolean isFreezeState() {
        return frozen;
    }

    /** True while the foreground-task monitoring is off. */
    public boolean isSuspended() {
        return !TaskMonitor2.getInstance().isEnabled();
    }

    /** The resident memory of a process in bytes, 0 when it can't be read. */
    public long estimateMemory(int pid) {
        return getProcessMemory(pid) * 1024L;
    }

    /** The sum of the "cpu" line of /proc/stat, in clock ticks. */
    public long getTotalCpuTime() {
        String line = readFirstLine("/proc/stat");
        long total = 0;
        if (line != null && line.startsWith("cpu")) {
            String[] fields = line.trim().split("\\s+");
            for (int i = 1; i < fields.length; i++) {
                total += parseLong(fields[i]);
            }
        }
        return total;
    }

    /** utime + stime + cutime + cstime of /proc/<pid>/stat, in clock ticks. */
    public long getProcessCpuTime(int pid) {
        String line = readFirstLine("/proc/" + pid + "/stat");
        long total = 0;
        if (line != null && line.lastIndexOf(')') > 0) {
            // The fields after the name in brackets start with the state (field 3), so utime
            // (field 14) is at index 11.
            String[] fields = line.substring(line.lastIndexOf(')') + 1).trim().split("\\s+");
            for (int i = 11; i <= 14 && i < fields.length; i++) {
                total += parseLong(fields[i]);
            }
        }
        return total;
    }

    /** VmRSS of /proc/<pid>/status in kB, 0 when it can't be read. */
    public long getProcessMemory(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    return parseLong(line.substring(6).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException e) {
        } finally {
            close(reader);
        }
        return 0;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
