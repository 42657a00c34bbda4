/*
 * Holds four caller-set values, each checked on entry, and reads live data for the currently set
 * package: install data through the package manager and running processes through the activity
 * manager. The package starts as the context's own package and can be redirected with
 * setPackageName; every package-based getter then looks at that package, while getExcludedPackages
 * keeps naming the context's own package. The getters map the settings onto other names: trim
 * level as minimum count, cache size as maximum count, limit as timeout. Nothing is cached, so
 * each getter call queries the system again.
 */
package app.lock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.tmsecure.common.SafePackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The process manager's analysis settings: the values set by the caller, and the app's own
 * figures (flags, version, processes) read from the context.
 */
final class AnalyzerImpl implements Analyzer {
    /**
     * Used for the package manager, the activity manager and the excluded package.
     */
    private final Context mContext;
    private int trimLevel;
    private int cacheSize;
    private String packageName;
    private int limit;

    AnalyzerImpl(Context context) {
        mContext = context;
        // Until setPackageName is called the analysis targets the host app itself, the same
        // package getExcludedPackages returns.
        packageName = context.getPackageName();
    }

    @Override
    public void setTrimLevel(int value) throws IllegalArgumentException {
        // Zero is accepted; only negative values throw, and the old value is kept when they do.
        if (value < 0) {
            throw new IllegalArgumentException("trim level " + value);
        }
        trimLevel = value;
    }

    @Override
    public void setCacheSize(int value) throws IllegalArgumentException {
        if (value < 0) {
            throw new IllegalArgumentException("cache size " + value);
        }
        cacheSize = value;
    }

    @Override
    public void setPackageName(String value) throws IllegalArgumentException {
        // Null is refused, but an empty name is stored and then simply matches no package or
        // process.
        if (value == null) {
            throw new IllegalArgumentException("no package name");
        }
        packageName = value;
    }

    @Override
    public void setLimit(int value) throws IllegalArgumentException {
        if (value < 0) {
            throw new IllegalArgumentException("limit " + value);
        }
        limit = value;
    }

    /** The trim level set. */
    @Override
    public int getMinCount() {
        return trimLevel;
    }

    /** The cache size set. */
    @Override
    public int getMaxCount() {
        return cacheSize;
    }

    @Override
    public String[] getPackageNames() {
        // A fresh one-element array holding the package currently set, so changing it does not
        // touch the field.
        return new String[] { packageName };
    }

    /** The limit set. */
    @Override
    public int getTimeout() {
        return limit;
    }

    @Override
    public String getLabel() {
        // The label is the package name itself, not a display name read from the system.
        return packageName;
    }

    /** The ApplicationInfo flags of the package, 0 when it is not installed. */
    @Override
    public int getFlags() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.applicationInfo.flags : 0;
    }

    /** The importance of the first running process of the package, 0 when none runs. */
    @Override
    public int getPriority() {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses();
        // The first entry follows the order of getRunningAppProcesses, filtered to the set
        // package.
        return processes.isEmpty() ? 0 : processes.get(0).importance;
    }

    @Override
    public int[] getPids() {
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses();
        // Sized from the filtered list, so the array is empty when no process of the package runs.
        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        return pids;
    }

    /** The number of running processes of the package. */
    @Override
    public int getState() {
        return getProcesses().size();
    }

    @Override
    public int getVersion() {
        PackageInfo info = getPackageInfo();
        // Reads versionCode from the same lookup as getFlags; 0 stands for a package that is not
        // installed.
        return info != null ? info.versionCode : 0;
    }

    /** This app itself is never analysed. */
    @Override
    public String[] getExcludedPackages() {
        return new String[] { mContext.getPackageName() };
    }

    private PackageInfo getPackageInfo() {
        try {
            // A missing package becomes null, which lets getFlags and getVersion fall back to 0
            // instead of throwing.
            return SafePackageManager.getPackageInfo(mContext.getPackageManager(), packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private List<ActivityManager.RunningAppProcessInfo> getProcesses() {
        List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // The system may return null here; the loop is then skipped and the result stays an empty
        // list.
        List<ActivityManager.RunningAppProcessInfo> all = am.getRunningAppProcesses();
        if (all != null) {
            for (ActivityManager.RunningAppProcessInfo info : all) {
                // A process can host several packages; it is added as soon as one pkgList entry
                // equals the set package, and the break keeps it from being added twice, e.g.
                // pkgList {a, b, a} with package a adds the process once.
                if (info.pkgList != null) {
                    for (String pkg : info.pkgList) {
                        if (pkg.equals(packageName)) {
                            result.add(info);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
