/*
 * Keeps an in-memory map of locked packages, loaded lazily from software_lock_table, and turns
 * host commands into changes to that map, the lock switch and the lock mode. When locking is on
 * and the map is not empty, setLockScreen attaches a LockScreenWatcher, which can call
 * showLockScreen on foreground switches. A SettingsLockWatcher is attached in setHost and detached
 * in onDestroy. Both watchers reach this object through the static instance set in setHost.
 * Command 276 arms a pending check on the watcher's last package, and the next command 275 runs
 * that check against the session timeout.
 */
package app.lock;

import android.app.ActivityManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;

import com.bridera.appbooster.dao.QQSecureProvider2;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.PluginContext2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppLockPlugin extends AbsPluginInstance {

    /**
     * Cache of locked packages keyed by package name. It is null until getLockedPackages first
     * reads the table; after that, command 13434881 and the watchers edit it in place.
     */
    private Map<String, SoftwareLockItem> lockedPackages;
    /**
     * getInstance returns null until setHost has run.
     */
    private static AppLockPlugin instance;
    private LockScreenWatcher lockScreenWatcher;
    private SettingsLockWatcher foregroundWatcher;
    /**
     * Copy of the controller's open flag, read in setHost and rewritten by command 13434882;
     * refreshLockState and the list-change command both act on it.
     */
    private boolean lockEnabled = false;
    /**
     * Set by handleTopPackage when the watcher's last package is locked; the next refreshLockState
     * consumes it once and clears it.
     */
    private boolean pendingUnlockCheck = false;
    /**
     * Locked entry captured by handleTopPackage, whose lastUseTime refreshLockState compares
     * against the session timeout.
     */
    private SoftwareLockItem currentLockedRecord = null;

    public static AppLockPlugin getInstance() {
        return instance;
    }

    @Override
    public void onAttach(PluginContext2 context, boolean ispHost) {
        super.onAttach(context, ispHost);
        SoftwareLockController.getInstance().init();
    }

    @Override
    public void setHost(PluginContext2 host) {
        super.setHost(host);
        // Published before refreshLockState and registerWatcher run, since both watchers look the
        // plugin up through getInstance.
        instance = this;
        // The same three ids are passed to unbindPlugin in onDestroy and appear as command cases
        // 275, 276 and 289 in handleCommand.
        bindPlugin(275);
        bindPlugin(276);
        bindPlugin(289);

        // Seeds lockEnabled from the stored switch, so refreshLockState can attach the lock
        // watcher right away when locked packages exist.
        lockEnabled = SoftwareLockController.getInstance().isOpen();
        refreshLockState();
        registerWatcher();
    }

    private void registerWatcher() {
        foregroundWatcher = new SettingsLockWatcher();
        // registerCallback gets 1 here and 2 in unregisterWatcher with the same listener object,
        // so the field must still hold that object when unregisterWatcher runs.
        registerCallback(1, 1, foregroundWatcher);
    }

    private void unregisterWatcher() {
        registerCallback(1, 2, foregroundWatcher);
        foregroundWatcher = null;
    }

    @Override
    public void onDestroy() throws Exception {
        unbindPlugin(275);
        unbindPlugin(276);
        unbindPlugin(289);
        // Detaches the lock watcher before the reference is dropped; setLockScreen creates one if
        // none exists, so this runs even if locking was never enabled.
        setLockScreen(false);
        lockScreenWatcher = null;
        unregisterWatcher();
        super.onDestroy();
    }

    @Override
    public void onUninstall() {
        // Wipes the controller's stored lock data; the in-memory map is not touched here.
        SoftwareLockController.getInstance().clearAll();
        super.onUninstall();
    }

    @Override
    public int handleCommand(Bundle params, Bundle result) {
        if (null == params || null == result)
            return -3;

        int todoId = params.getInt("todo");
        switch (todoId) {
            // 解锁结果
            case 8060931: {
                String pkg = params.getString("key_app_unlock_packagename");
                // Reports the unlocked package to the host, then lets the watcher treat its
                // pending package as unlocked.
                sendUnlockResult(pkg);
                if (lockScreenWatcher != null) {
                    lockScreenWatcher.applyPendingUnlock();
                }
            }
                break;
            // 加锁软件列表变化
            case 13434881:
                // The cache is loaded first if needed. isDb decides whether the table is written
                // as well.
                if (getLockedPackages() != null) {
                    StringBuilder sb = new StringBuilder();
                    String[] packages = params.getStringArray("list_pkg_name");
                    // isAdd picks put versus remove for every listed package. A null array leaves
                    // the map unchanged, but the lock watcher is still re-evaluated below.
                    boolean isAdd = params.getBoolean("lock_software_changed_key");
                    boolean isDb = params.getBoolean("lock_software_changed_with_db");
                    if (packages != null) {
                        // For packages {a, b} with isAdd true and isDb false, both get new
                        // SoftwareLockItem entries with their loaded app names, nothing is written
                        // to the table, and sb ends as "a;b;". Adding a package already in the map
                        // replaces its entry with a new item.
                        for (int i = 0; i < packages.length; i++) {
                            if (isAdd) {
                                SoftwareLockItem lockItem = new SoftwareLockItem(packages[i], SoftwareLockController
                                        .getInstance().loadAppName(packages[i]));
                                lockedPackages.put(packages[i], lockItem);
                                if (isDb) {
                                    SoftwareLockController.getInstance().insertSwLocked(lockItem);
                                }
                            } else {
                                lockedPackages.remove(packages[i]);
                                if (isDb) {
                                    SoftwareLockController.getInstance().deleteSwLocked(packages[i]);
                                }
                            }
                            sb.append(packages[i] + ";");
                        }
                    }
                    // The list change touches the lock watcher only while locking is on: an empty
                    // map detaches it and a non-empty map attaches it. With locking off, nothing
                    // changes here.
                    if (lockEnabled && lockedPackages.isEmpty()) {
                        setLockScreen(false);
                    } else if (lockEnabled && lockedPackages.size() > 0) {
                        setLockScreen(true);
                    }

                    String infoMsg = "software lock changed:[" + isAdd + "][" + sb.toString() + "]";
                }
                break;
            // 软件锁开关
            case 13434882: {
                // The new switch is stored in the controller, and refreshLockState then attaches
                // or detaches the lock watcher to match.
                lockEnabled = params.getBoolean("software_lock_option");
                SoftwareLockController.getInstance().setLockEnabled(lockEnabled);
                refreshLockState();
            }
                break;
            // 设置锁定模式
            case 13434885: {
                int mode = params.getInt("software_lock_mode");
                // Echoes the requested mode back in result before storing it.
                result.putInt("software_lock_mode", mode);
                SoftwareLockController.getInstance().setLockMode(mode);
            }
                break;
            // 获取锁定模式
            case 13434886:
                result.putInt("software_lock_mode", SoftwareLockController.getInstance().getLockMode());
                break;
            // 软件锁是否开启
            case 13434888: {
                result.putBoolean("software_lock_option", SoftwareLockController.getInstance().isOpen());
            }
                break;
            // 获取加锁包列表
            case 13434889: {
                // Goes through the lazy load, so the list reflects the table even if nothing has
                // read it yet.
                Map<String, SoftwareLockItem> lockList = getLockedPackages();
                result.putStringArrayList("lock_package_list", new ArrayList<String>(lockList.keySet()));
            }
                break;
            // 查询包是否加锁
            case 13434890: {
                String pkg = params.getString("package_name");
                Map<String, SoftwareLockItem> list = getLockedPackages();
                // A package counts as locked only when the map holds a non-null entry for it; a
                // null pkg simply gives false on a HashMap.
                result.putBoolean("package_lock_status", list.get(pkg) != null ? true : false);
            }
                break;
            case 275:
                refreshLockState();
                break;
            case 276:
                // Detaches the lock watcher first, then arms the pending check that case 275 later
                // runs through refreshLockState.
                setLockScreen(false);
                handleTopPackage();
                break;
            case 289:
                // Zeroes use times both in storage and in the cache.
                resetLastUseTimes();
                break;
        }
        return 0;
    }

    /**
     * Lazily creates the single LockScreenWatcher, then registers it with 1 or unregisters it with
     * 2. Disabling also sets the skip flag and requests a temporary unlock, which the watcher
     * keeps only when the session timeout is -1.
     */
    private void setLockScreen(boolean enable) {
        if (null == lockScreenWatcher) {
            lockScreenWatcher = new LockScreenWatcher();
        }

        if (enable) {
            lockScreenWatcher.setSkipLockFlag(false);
            registerCallback(1, 1, lockScreenWatcher);
        } else {
            lockScreenWatcher.setSkipLockFlag(true);
            lockScreenWatcher.setTempUnlock(true);
            registerCallback(1, 2, lockScreenWatcher);
        }
    }

    /**
     * With locking on, attaches the watcher if any package is locked, then runs the one-shot
     * pending check; with locking off, detaches the watcher.
     */
    private void refreshLockState() {
        if (lockEnabled) {
            if (!getLockedPackages().isEmpty()) {
                setLockScreen(true);
            }
            // 锁定时间判断
            if (pendingUnlockCheck) {
                pendingUnlockCheck = false;
                // Take a timeout of 60000 ms and a lastUseTime of 100000: an uptime of 170000
                // gives 70000 > 60000, so the lock screen is shown if that package is still in the
                // foreground. A timeout of -1 passes this test on every pending check, whatever
                // the elapsed time.
                long lockTime = TaskUtil.getSessionTimeoutMillis();
                if (lockTime == -1
                        || (currentLockedRecord != null && SystemClock.uptimeMillis() - currentLockedRecord.lastUseTime > lockTime)) {
                    ActivityManager.RunningTaskInfo info = TaskUtil.getForegroundTask();
                    if (info != null && info.topActivity.getPackageName().equals(currentLockedRecord.packageName)) {
                        // Marks the package as pending, so applyPendingUnlock makes it the
                        // watcher's last package once the unlock result arrives.
                        lockScreenWatcher.setPendingPackage(currentLockedRecord.packageName);
                        showLockScreen(currentLockedRecord.packageName);
                    }
                }
            }
        } else {
            setLockScreen(false);
        }
    }

    /**
     * If the watcher's last package is locked, arms the pending check. It also stamps the current
     * uptime when no use time is recorded (0 after a reset), so the elapsed time is measured from
     * now.
     */
    private void handleTopPackage() {
        Map<String, SoftwareLockItem> list = getLockedPackages();
        String pkg = lockScreenWatcher.getLastPackage();
        if (list.keySet().contains(pkg)) {
            pendingUnlockCheck = true;
            currentLockedRecord = list.get(pkg);
            if (currentLockedRecord.lastUseTime <= 0) {
                updateLastUseTime(pkg, SystemClock.uptimeMillis());
            }
        }
    }

    /**
     * Returns the cached map. On the first call it builds the map from every row of
     * software_lock_table, keeping pkg_name and last_use_time. An exception ends the loop with the
     * rows read so far, and since the field is then non-null, the table is not read again.
     */
    public Map<String, SoftwareLockItem> getLockedPackages() {
        Cursor cursor = null;
        if (this.lockedPackages != null)
            return this.lockedPackages;

        this.lockedPackages = new HashMap<String, SoftwareLockItem>();
        StringBuilder sb = new StringBuilder();

        QQSecureProvider2 db = new QQSecureProvider2();

        try {
            cursor = db.query("software_lock_table", null, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                long lastUseTime = cursor.getLong(cursor.getColumnIndex("last_use_time"));

                // Built with null arguments and filled from the row, so no app name is loaded
                // here.
                SoftwareLockItem lockItem = new SoftwareLockItem(null, null);
                lockItem.packageName = packageName;
                lockItem.lastUseTime = lastUseTime;

                this.lockedPackages.put(lockItem.packageName, lockItem);
                cursor.moveToNext();
                sb.append(packageName + ";");
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        String infoMsg = "所有加锁包:" + sb.toString();

        return this.lockedPackages;
    }

    /**
     * Sent with sendToHost, and the reply bundle passed in is not read afterwards.
     */
    public void showLockScreen(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 8060930);
        bundle.putString("key_app_unlock_packagename", packageName);
        sendToHost(123, bundle, new Bundle());
    }

    private void sendUnlockResult(String packagename) {
        Bundle msg = new Bundle();
        msg.putInt("todo", 13434887);
        msg.putString("ret", packagename);
        Bundle ret = new Bundle();
        sendToHostAsync(160, msg, ret);
    }

    /**
     * Changes the cached entry in place. Packages not in the map are ignored, and nothing is
     * written to the table here.
     */
    public void updateLastUseTime(String packageName, long lastUseTime) {
        SoftwareLockItem item = lockedPackages.get(packageName);
        if (item != null) {
            item.lastUseTime = lastUseTime;
            lockedPackages.put(packageName, item);
        }
    }

    /**
     * Clears stored use times through the controller and sets each cached entry to 0, so
     * handleTopPackage restamps the next locked package it sees.
     */
    private void resetLastUseTimes() {
        SoftwareLockController.getInstance().resetLastUseTime();
        if (lockedPackages != null) {
            Iterator<String> ite = lockedPackages.keySet().iterator();
            while (ite.hasNext()) {
                SoftwareLockItem item = lockedPackages.get(ite.next());
                item.lastUseTime = 0;
            }
        }
    }
}
