/*
 * Does the actual process work for ProcessManager. getRunningProcesses reads each running
 * process's oom_adj from /proc, ranks it against the low-memory-killer thresholds and also
 * snapshots up to 100 running services; the kill methods later use that snapshot to stop a
 * package's exported services before restarting the package. A PackageController from RootShell,
 * when present, takes over kill requests; otherwise restartPackage chooses by SDK level and
 * RootShell checks between a shell service call and ActivityManager.restartPackage. init must run
 * first because it supplies the Context, PackageManager and ActivityManager that every other
 * method uses.
 */
package app.lock;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.tencent.tmsecure.common.ComponentBase;
import com.tencent.tmsecure.common.SafePackageManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一:描述
 * 进程管理的实现类：获取运行中的进程，停止服务和清理程序
 */

final class ProcessManagerImpl extends ComponentBase {
    private Context mContext;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    /**
     * Snapshot taken at the end of getRunningProcesses and read by stopServices, both under
     * serviceLock. It is null until the first listing, and while it is null no services are
     * stopped.
     */
    private List<ActivityManager.RunningServiceInfo> runningServices;
    /**
     * Caches ServiceInfo lookups by component so repeated kills of the same package skip
     * PackageManager queries; entries are never removed.
     */
    private HashMap<ComponentName, ServiceInfo> serviceInfoCache = new HashMap<ComponentName, ServiceInfo>();
    /**
     * Empty array used only as the monitor guarding runningServices and serviceInfoCache.
     */
    private byte[] serviceLock = new byte[0];

    private Cleaner mCleaner;
    private Analyzer analyzer;

    public boolean killPackages(List<String> packages, boolean killNoneSystem, boolean killProcess)
            throws PackageManager.NameNotFoundException {
        // Works on a copy so removing this app's own package does not change the caller's list; a
        // null list throws NullPointerException here.
        packages = new ArrayList<String>(packages);
        packages.remove(mContext.getPackageName());
        PackageController controller = RootShell.getListener();

        boolean result = false;

        // Example: for packages [a, b], if the controller returns true for a and false for b,
        // result ends false and both a and b are restarted below. The restart step is skipped only
        // when the controller returns true for every package of a non-empty list.
        if (controller != null) {
            // 逐个交给controller处理，遇到返回false的包即停止
            for (String pack : packages) {
                result = controller.isPackageInstalled(pack);
                if (!result) {
                    break;
                }
            }
        }

        if (!result) {
            // The root status check is folded into force here, so restartPackage is called with
            // killProcess false and does not repeat the check for each package.
            boolean force = killNoneSystem;
            if (!force && killProcess) {
                force = (RootShell.checkStatus() == 0);
            }
            for (String packageName : packages) {
                restartPackage(packageName, force, false);
            }
        }

        // Returns true whichever branch ran. Failures surface only as NameNotFoundException from
        // restartPackage, which ends the loop at the first unknown package.
        return true;
    }

    private boolean isSystemApp(String packageName) {
        PackageInfo packageInfo = null;
        boolean result = false;
        try {
            // A missing package is swallowed and reported as not a system app, so with
            // includeSystem false unknown packages stay in the list.
            packageInfo = SafePackageManager.getPackageInfo(packageManager, packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            int flags = packageInfo.applicationInfo.flags;
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                result = true;
            }
        }

        return result;
    }

    public boolean killPackage(String packageName, boolean killNoneSystem, boolean killProcess)
            throws PackageManager.NameNotFoundException {
        PackageController controller = RootShell.getListener();
        if (controller != null) {
            // With a controller registered, the result is whatever the controller returns and no
            // restart happens; both flags are ignored.
            return controller.isPackageInstalled(packageName);
        }
        return restartPackage(packageName, killNoneSystem, killProcess);
    }

    private boolean restartPackage(String packageName, boolean killNoneSystem,
                                   boolean killProcess) throws PackageManager.NameNotFoundException {

        int level = SdkVersion.getSdkInt();

        // 包不存在时抛出NameNotFoundException
        SafePackageManager.getPackageInfo(packageManager, packageName, 0);
        // SDK levels 5 to 7 always take the ActivityManager path. Below 5 nothing happens beyond
        // the existence check, and true is returned.
        if (level >= 5 && level <= 7) {
            stopServices(packageName);
            activityManager.restartPackage(packageName);

        } else if (level >= 8) {

            // Any one of system UID, killNoneSystem, or killProcess together with
            // RootShell.checkStatus() == 0 selects the shell path. Because of short-circuit
            // evaluation, checkStatus runs only when the first two are false and killProcess is
            // true.
            if (RootShell.isSystemUid() || killNoneSystem
                    || (killProcess && RootShell.checkStatus() == 0)) {
                // The command is assembled as one string with the package name last and handed to
                // RootShell.execAuto.
                String content = "activity" + " " + 79 + " s16 " + packageName;
                RootShell.execAuto("service call " + content);

            } else {
                // stopServices works only from the last getRunningProcesses snapshot, so services
                // started since that call are not stopped here.
                stopServices(packageName);
                activityManager.restartPackage(packageName);

            }
        }
        return true;
    }

    public Analyzer getAnalyzer() {
        // Created on first use and reused afterwards; unlike getCleaner, this method is not
        // synchronized.
        if (analyzer == null) {
            analyzer = new AnalyzerImpl(mContext);
        }
        return analyzer;
    }

    @Override
    public int getDepth() {
        return 1;
    }

    /**
     * 一:描述
     * 获取优先级在阈值数组中的索引
     * 二:参数意义：adj是优先级，levels是各级别的阈值
     * 三:返回
     * 第一个不小于adj的阈值的索引；都小于adj时返回最后一个索引；levels为null时返回0
     */
    private int findLevel(int adj, int[] levels) {
        // Example with thresholds {0,1,2,4,9,15}: adj 3 gives index 3 (the first threshold >= 3 is
        // 4), adj -5 gives 0, and adj 20 exceeds all thresholds and gives 5.
        if (levels != null) {
            int length = levels.length;
            for (int j = 0; j < length; j++) {
                if (adj <= levels[j]) {
                    return j;
                }
            }
            return levels.length - 1;
        } else {
            return 0;
        }
    }

    /**
     * 一:描述
     * 读取进程对应的oom_adj值
     * 二:参数意义:pid
     * 三:返回
     * 读取到的值；文件无法读取或为空时返回默认值
     */

    private int readOomAdj(int pid) {

        // Falls back to -15 when the file is missing or unreadable or its first line is empty. A
        // non-numeric line makes Integer.valueOf throw NumberFormatException, which is not caught
        // here.
        int priority = JavaDefaultPriority;
        InputStream inputStream = null;
        DataInputStream dataInputStream = null;
        String path = "/proc/" + pid + "/oom_adj";//进程优先级文件

        try {
            inputStream = new FileInputStream(path);
            dataInputStream = new DataInputStream(inputStream);
            //读取文件的第一行
            String str = dataInputStream.readLine();
            if (str != null && !str.equals("")) {
                priority = Integer.valueOf(str);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return priority;
    }

    /**
     * 一:描述
     * 读取/sys/module/lowmemorykiller/parameters/adj中的优先级阈值
     * 二:返回
     * 6个阈值；读取失败或格式不符时返回默认值{0,1,2,4,9,15}
     */

    private int[] loadLowMemoryLevels() {
        int[] adj_oom;

        String str = ImageFileUtil.readFileAsString(new File("/sys/module/lowmemorykiller/parameters/adj"));
        if (str != null) {
            str = str.trim();
            // Splits on single commas or whitespace characters, so "0,1,2,4,9,15" yields six
            // parts. A separator pair such as ", " produces an empty part, the count is no longer
            // six, and the defaults are used.
            String[] split = str.split("[,\\s]");
            if (split != null && split.length == 6) {
                adj_oom = new int[6];
                for (int i = 0; i < 6; i++) {
                    adj_oom[i] = Integer.parseInt(split[i]);
                }
                return adj_oom;
            }
        }
        //默认阈值
        adj_oom = new int[]{0, 1, 2, 4, 9, 15};
        return adj_oom;
    }

    /**
     * 获取运行中的程序列表
     * <p/>
     * 遍历运行中的进程，为每个包名（不含':'）生成一个ProcessInfo，
     * 并刷新运行中的服务列表，供stopServices使用
     *
     * @参数意义 includeSystem：是否包含系统应用
     * @返回 list<ProcessInfo>:进程列表
     */

    public ArrayList<ProcessInfo> getRunningProcesses(boolean includeSystem) {
        // Processes whose pkgList is null are skipped entirely, and one process can add several
        // entries, one for each of its packages.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        ArrayList<ProcessInfo> infos = new ArrayList<ProcessInfo>();
        //各优先级的分界线数组
        int[] adj_oom_levels = loadLowMemoryLevels();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.pkgList != null) {
                    int pid = processInfo.pid;//进程ID
                    // Read once per process and shared by all packages in that process's list.
                    int adj = readOomAdj(pid);//进程的oom_adj值
                    int adjLevel = findLevel(adj, adj_oom_levels);//优先级在阈值数组中的索引
                    for (String packageName : processInfo.pkgList) {
                        // Names containing ':' are skipped. A package listed by several processes
                        // still gets one entry per process, each with that process's pid and adj.
                        if (packageName.indexOf(':') < 0) {
                            for (ProcessInfo info : infos) {
                                if (info.packageName.equals(packageName)) {
                                }
                            }
                            if (includeSystem || !isSystemApp(packageName)) {
                                ProcessInfo process = new ProcessInfo();
                                process.packageName = packageName;//进程包名
                                process.processName = processInfo.processName;//进程名称
                                process.mPriority = adj;//进程优先级
                                process.adjLevel = adjLevel;//进程优先级的顺序号
                                process.pid = pid;//进程ID
                                infos.add(process);
                            }
                        }
                    }
                }
            }
        }
        synchronized (serviceLock) {
            // Refreshed on every listing, and set nowhere else, so stopServices always acts on the
            // services seen at the most recent call; at most 100 are fetched.
            runningServices = activityManager.getRunningServices(100);
        }
        return infos;
    }


    private void stopServices(String packageName) {
        synchronized (serviceLock) {
            if (runningServices != null) {
                for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                    // Only services whose component belongs to the target package are considered.
                    if (serviceInfo.service.getPackageName().equals(packageName)) {
                        ServiceInfo info = serviceInfoCache.get(serviceInfo.service);
                        if (info == null) {
                            try {
                                info = SafePackageManager.getServiceInfo(packageManager,
                                        serviceInfo.service, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (info != null) {
                                serviceInfoCache.put(serviceInfo.service, info);
                            }
                        }
                        // Only services that are exported and declare no permission are stopped.
                        // Any exception from stopService is ignored, so one failure does not end
                        // the loop.
                        if (info != null && info.permission == null && info.exported) {
                            Intent intent = new Intent();
                            intent.setComponent(serviceInfo.service);
                            try {
                                mContext.stopService(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void init(Context context) {
        // Must run before any other method: every later use of the Context, PackageManager and
        // ActivityManager relies on these fields.
        mContext = context;
        packageManager = mContext.getPackageManager();
        activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    public boolean killPackageSimple(String packageName) throws PackageManager.NameNotFoundException {
        // Default options: killNoneSystem false, killProcess true.
        return killPackage(packageName, false, true);
    }

    public boolean killPackages(List<String> packages) throws PackageManager.NameNotFoundException {
        // With these defaults, killPackages forces the shell path only when
        // RootShell.checkStatus() returns 0 or the UID check passes.
        return killPackages(packages, false, true);
    }

    private static final int JavaDefaultPriority = -15;


    /**
     * Synchronized so that concurrent first calls create only one ProcessMemoryManager.
     */
    public synchronized Cleaner getCleaner() {
        if (mCleaner == null) {
            mCleaner = new ProcessMemoryManager(mContext);
        }
        return mCleaner;
    }

}
