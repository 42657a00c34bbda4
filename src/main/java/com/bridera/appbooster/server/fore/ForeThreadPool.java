/*
 * Gives a shared thread pool for foreground work and starts ForeService whenever the pool is
 * requested while that service is not running. After each task, it asks ForeService to schedule
 * its cleanup.
 */
package com.bridera.appbooster.server.fore;

import android.content.Intent;

import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.PiThreadPool;

public class ForeThreadPool extends PiThreadPool {

	private static PiThreadPool instance;

	public static PiThreadPool getInstance() {
		if (instance == null) {
			instance = new ForeThreadPool();
		}
		if (!ForeService.isRunning) {
			Intent intent = new Intent(CrashHandler.getContext(), ForeService.class);
			// Tags the start request with code 3 for ForeService.
			intent.putExtra("f.s.st.id", 3);
			CrashHandler.getContext().startService(intent);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private ForeThreadPool() {
	}

	@Override
	public void afterExecute(Runnable runnable, Throwable throwable) {
		super.afterExecute(runnable, throwable);
		ForeService.scheduleCleanupIfRunning();
	}
}
