/*
 * Watches foreground task switches and decides, on each package change, whether a locked package
 * may stay on screen or needs the unlock screen. While the package being left was let through as
 * locked, it is stamped with the current uptime, both through the controller and in the plugin's
 * cache. A locked package passes when the timeout is -1 and no temporary unlock is set, or when
 * its elapsed time is within the timeout. Otherwise it becomes pending and the plugin shows the
 * lock screen until applyPendingUnlock accepts it.
 */
package app.lock;

import android.app.ActivityManager;
import android.os.SystemClock;

import com.bridera.appbooster.service.TaskMonitor2;

import java.util.Map;

public class LockScreenWatcher extends TaskMonitor2.TaskListener {

	/**
	 * Last package accepted as foreground; a switch that reports the same package is ignored.
	 */
	private String lastPackage = "";
	private String pendingPackage = "";
	private String singleInstanceActivity = "com.bridera.appbooster.server.base.SingleInstanceActivity";
	private boolean skipLockFlag;
	private boolean tempUnlockFlag;
	/**
	 * True while lastPackage is a locked package that was let through or unlocked; only then is
	 * its use time stamped on leaving.
	 */
	private boolean hasLastPackage = false;

	public String getLastPackage() {
		return lastPackage;
	}

	public void setPendingPackage(String pkg) {
		pendingPackage = pkg;
	}

	public void setSkipLockFlag(boolean skipLock) {
		skipLockFlag = skipLock;
	}

	@Override
	public void onTaskChanged(ActivityManager.RunningTaskInfo taskInfo) {
		if (null == taskInfo || null == taskInfo.topActivity) {
			return;
		}
		String curPkgName = taskInfo.topActivity.getPackageName();
		String curClassName = taskInfo.topActivity.getClassName();
		if (!curPkgName.equals(lastPackage)) {
			AppLockPlugin plugin = AppLockPlugin.getInstance();
			Map<String, SoftwareLockItem> lockInfos = plugin.getLockedPackages();

			SoftwareLockItem curLockInfo = lockInfos.get(curPkgName);
			long lastUseTime = curLockInfo != null ? curLockInfo.lastUseTime : 0;
			long lockTime = TaskUtil.getSessionTimeoutMillis();

			if (lockInfos.size() > 0 && hasLastPackage && !curClassName.equals(singleInstanceActivity)) {
				SoftwareLockItem mLockInfo = new SoftwareLockItem();
				mLockInfo.packageName = lastPackage;
				mLockInfo.lastUseTime = SystemClock.uptimeMillis();
				SoftwareLockController.getInstance().updateSwLocked(mLockInfo);

				plugin.updateLastUseTime(lastPackage, mLockInfo.lastUseTime);
			}

			if (!lockInfos.containsKey(curPkgName)) {
				if (!curClassName.equals(singleInstanceActivity) && !skipLockFlag) {
					lastPackage = curPkgName;
				}
				hasLastPackage = false;
			} else if ((!tempUnlockFlag && lockTime == -1) || SystemClock.uptimeMillis() - lastUseTime <= lockTime) {
				lastPackage = curPkgName;
				pendingPackage = curPkgName;
				hasLastPackage = true;
			} else {
				pendingPackage = curPkgName;
				plugin.showLockScreen(curPkgName);
			}
		}   
	}

	/**
	 * Runs after an unlock result: the pending package becomes the accepted one, its use time is
	 * stamped on the next switch away, and the temporary unlock ends.
	 */
	public void applyPendingUnlock() {
		lastPackage = pendingPackage;
		pendingPackage = "";
		hasLastPackage = true;
		tempUnlockFlag = false;
	}

	/**
	 * Takes effect only when the timeout is -1, the one case in which onTaskChanged reads
	 * tempUnlockFlag.
	 */
	public void setTempUnlock(boolean enable) {
		long lockTime = TaskUtil.getSessionTimeoutMillis();
		if (lockTime == -1) {
			tempUnlockFlag = enable;
		}
	}
}
