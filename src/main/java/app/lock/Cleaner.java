package app.lock;

import android.content.pm.PackageStats;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory and cache figures of the process manager (ProcessManager.getCleaner()): per-process
 * memory, package sizes, available and total memory in kB, and clearing of the apps' caches.
 */
public interface Cleaner {

    /** The memory of one process, for a pid and (when known) one of its packages. */
    class ProcessMemory {
        public int pid;
        public Debug.MemoryInfo memoryInfo;
        public String packageName;
    }

    ProcessMemory[] getProcessMemoryInfos(int[] pids);

    PackageStats getPackageStats(String packageName);

    ProcessMemory[] getPackagesMemoryInfo(String[] packageNames);

    ArrayList<PackageStats> getPackageStatsList(List<String> packageNames);

    long getAvailableMemory();

    long getTotalMemory();

    boolean clearAppCache();
}
