/*
 * Watches foreground activity changes and asks the plugin to show the lock screen for this app's
 * own package when the settings device-admin screen comes to the top and that class name is a key
 * in the locked map. lastClassName stops a repeat for the same screen. It is not updated for the
 * single-instance activity, so going through that activity and back to the admin screen does not
 * show the lock again.
 */
package app.lock;

import android.app.ActivityManager;

import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.service.TaskMonitor2;

import java.util.Map;

/**
 * 监听系统设置中的设备管理器界面，必要时弹出锁画面
 *
 */
public class SettingsLockWatcher extends TaskMonitor2.ActivityListener {

    private String lastClassName;
    private String singleInstanceActivity = "com.bridera.appbooster.server.base.SingleInstanceActivity";

    @Override
    public void onActivityChanged(ActivityManager.RunningTaskInfo taskInfo) {
        if (null == taskInfo || null == taskInfo.topActivity) {
            return;
        }
        String topClassName = taskInfo.topActivity.getClassName();
        if (topClassName == null) {
            return;
        }

        AppLockPlugin plugin = AppLockPlugin.getInstance();
        Map<String, SoftwareLockItem> lockedMap = plugin.getLockedPackages();

        // 顶层为设备管理器选择界面
        if ("com.android.settings.DeviceAdminAdd".equals(topClassName)) {
            // 该界面已被加锁
            if (lockedMap.containsKey(topClassName)) {
                if (topClassName.equals(lastClassName)) {
                    return;
                }
                // 本应用的包名
                String packageName = QQSecureApplication.getContext().getPackageName();
                // 启动锁屏弹层
                plugin.showLockScreen(packageName);
            }
        }

        if (!topClassName.equals(singleInstanceActivity)) {
            // Any other class, including one from another package, replaces lastClassName, so a
            // later return to the admin screen triggers the lock screen again.
            lastClassName = topClassName;
        }
    }
}
