/*
 * Counts how often each package comes to the foreground and keeps one serialized
 * SoftwareUseageInfo per package name in private shared preferences. start registers two listeners
 * on StallPlugin: task changes go to onTopTaskChanged, and activity changes go to
 * SoftUsageReporter. A package is recorded only when it differs from lastPackageName, so staying
 * in one app counts once. lastPackageName is static, and stop resets it, so the first foreground
 * package after a restart is counted.
 */
package app.lock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridera.appbooster.model.SoftwareUseageInfo;
import com.bridera.appbooster.service.TaskMonitor2;

import java.util.Date;

/**
 * 监听前台应用切换以记录软件的使用信息
 */
public class UsageMonitor {
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    String ownPackageName;
    private String TAG = "SoftwareUsageInfoMonitor";
    // 表示当前正在运行的应用的包名和类名
    String packageName = "";
    String className = "";
    // 表示最末最近使用的app包名
    public static String lastPackageName = "";
    /**
     * Keeps start from registering the listeners twice; unregisterListeners clears it.
     */
    private boolean monitoring = false;

    public UsageMonitor(Context context) {
        this.ownPackageName = context.getPackageName();
        this.prefs = context.getSharedPreferences("SoftwareManagerImpl", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
    }

    public void stop() {
        unregisterListeners();
        lastPackageName = "";
    }

    public void start() {
        if (!monitoring) {
            registerListeners();
        }
    }

    private TaskMonitor2.TaskListener foregroundListener = new TaskMonitor2.TaskListener() {
        @Override
        public void onTaskChanged(ActivityManager.RunningTaskInfo taskInfo) {
            onTopTaskChanged(taskInfo);
        }
    };

    private TaskMonitor2.ActivityListener taskListener = new TaskMonitor2.ActivityListener() {
        @Override
        public void onActivityChanged(ActivityManager.RunningTaskInfo taskInfo) {
            SoftUsageReporter.getInstance().handleActivityTop2(taskInfo);
        }
    };

    private void registerListeners() {
        // Both listeners get 1 here and 2 in unregisterListeners on the same objects, so start and
        // stop must pair up on one instance.
        StallPlugin.getInstance().registerCallback(1, 1, foregroundListener);
        StallPlugin.getInstance().registerCallback(1, 1, taskListener);
        monitoring = true;
    }

    private void unregisterListeners() {
        StallPlugin.getInstance().registerCallback(1, 2, foregroundListener);
        StallPlugin.getInstance().registerCallback(1, 2, taskListener);
        monitoring = false;
    }

    private void onTopTaskChanged(ActivityManager.RunningTaskInfo value) {
        if (value != null && value.topActivity != null) {
            packageName = value.topActivity.getPackageName();
            // Switching A, A, B, A records A, B, A: three recordUsage calls, with A's count
            // reaching 2 from an empty store.
            if (!packageName.equals(lastPackageName)) {
                className = value.topActivity.getClassName();
                this.recordUsage(packageName);
                lastPackageName = packageName;
            }
        }
    }

    /**
     * Starts a new entry with count 1 when none is stored; otherwise increments the count and sets
     * lastDate to now. The entry is then written back and committed synchronously.
     */
    public void recordUsage(String packageName) {
        SoftwareUseageInfo usage = this.loadUsage(packageName);
        if (usage == null) {
            usage = new SoftwareUseageInfo(packageName, new Date(), new Date(), 1);
        } else {
            usage.count++;
            usage.lastDate = new Date();
        }

        this.prefsEditor.putString(packageName, SoftwareUseageInfo.serialize(usage));
        this.prefsEditor.commit();
    }

    private SoftwareUseageInfo loadUsage(String pkgName) {
        String usage = this.prefs.getString(pkgName, null);
        // An absent string and an empty string both mean no entry, so a package removed by
        // clearUsage starts again at count 1.
        if (usage != null && usage.length() > 0) {
            return SoftwareUseageInfo.deserialize(usage);
        } else {
            return null;
        }
    }

    public void clearUsage(String pkgName) {
        this.prefsEditor.putString(pkgName, null);
        this.prefsEditor.commit();
    }
}
