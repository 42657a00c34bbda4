/*
 * Static helpers that map the controller's lock mode to a session timeout and return the top
 * running task from ActivityManager.
 */
package app.lock;

import android.app.ActivityManager;

import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.List;

public class TaskUtil {

	/**
	 * Session timeout in milliseconds for the current lock mode; -1 for mode 106, 0 for unknown modes.
	 */
	public static long getSessionTimeoutMillis() {
		// For example, mode 104 gives 5 * 60 * 1000 = 300000 ms.
		int mode = SoftwareLockController.getInstance().getLockMode();
		int limit = 0;
		switch (mode) {
		case 106:
			limit = -1;
			break;
		case 101:
			limit = 15 * 1000;
			break;
		case 102:
			limit = 30 * 1000;
			break;
		case 103:
			limit = 60 * 1000;
			break;
		case 104:
			limit = 5 * 60 * 1000;
			break;
		case 105:
			limit = 15 * 60 * 1000;
			break;
		}
		return limit;
	}

	public static ActivityManager.RunningTaskInfo getForegroundTask() {
		ActivityManager.RunningTaskInfo currApp = null;
		ActivityManager manager = (ActivityManager) QQSecureApplication
				.getContext().getSystemService(
						"activity");
		List<ActivityManager.RunningTaskInfo> list = null;
		try {
			// Asks only for the topmost task. Any exception is swallowed, and a failed or empty
			// lookup returns null.
			list = manager.getRunningTasks(1);
		} catch (Exception e) {
		}
		if (list != null && list.size() > 0) {
			currApp = list.get(0);
		}
		return currApp;

	}
}
