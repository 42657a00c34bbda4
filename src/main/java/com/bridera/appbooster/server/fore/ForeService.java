package com.bridera.appbooster.server.fore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.MeriService;
import com.bridera.appbooster.server.base.ProcessUtil;

import java.util.ArrayList;

/**
 * Keeps the UI side alive while it has work, and takes the back engine's requests by start id
 * ("f.s.st.id"): 1 first-run init, 2 plugin files changed ("p.f.c.ls"), 3 a pool task keeps it
 * alive, 4 a request to a UI plugin ("plugin.request.id" and the extras), 6 the back side crashed
 * ("c.a", "c.e"), 7 the back plugins are loaded.
 */
public class ForeService extends MeriService {
	public static boolean isRunning = false;
	private static ForeService instance = null;

	/** Without work for this long after the last task, the service stops. */
	private static final long CLEANUP_DELAY = 10000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean preloaded = false;

	private final Runnable cleanup = new Runnable() {
		@Override
		public void run() {
			boolean busy = ActivityStack.hasActivities()
					|| (ForeThreadPool.hasInstance() && ForeThreadPool
							.getInstance().hasActiveTasks());
			if (!busy) {
				stopSelfAndClear();
			}
		}
	};

	public static ForeService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isRunning = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		int stId = intent != null ? intent.getIntExtra("f.s.st.id", -1) : -1;
		switch (stId) {
		case 1:
			// First run of the UI side (the back engine restarted it): bring the side up again.
			ForePiManager.init();
			BackEngineManager.getInstance().startEngine();
			break;
		case 2: {
			ArrayList<String> paths = intent.getStringArrayListExtra("p.f.c.ls");
			if (paths != null) {
				PluginManager.getInstance().discardMissingPlugins(paths, new ArrayList<Integer>(),
						new ArrayList<Integer>());
			}
		}
			break;
		case 3:
			scheduleCleanupIfRunning();
			break;
		case 4: {
			int id = intent.getIntExtra("plugin.request.id", -1);
			Bundle data = intent.getExtras();
			data.remove("plugin.request.id");
			data.remove("f.s.st.id");
			ForePiManager manager = ForePiManager.getInstance();
			if (manager != null) {
				manager.dispatchBundle(-1, id, 0, data, new Bundle());
			}
		}
			break;
		case 6:
			BackEngineManager.getInstance().handleRebootRequest(intent.getExtras());
			break;
		case 7:
			BackEngineManager.getInstance().openSecureView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(cleanup);
		isRunning = false;
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static void startForeService() {
		if (!isRunning) {
			Context context = CrashHandler.getContext();
			context.startService(new Intent(context, ForeService.class));
		}
	}

	public static void stopSelfAndClear() {
		ForeService service = instance;
		if (service != null) {
			service.handler.removeCallbacks(service.cleanup);
			service.stopSelf();
		}
		isRunning = false;
		instance = null;
	}

	/**
	 * Stops the service and ends the UI side's process.
	 */
	public static void stopAndKillProcess() {
		stopSelfAndClear();
		ProcessUtil.killProcessByName("com.bridera.appbooster:fore");
	}

	/**
	 * Stops the service once no page and no pool task needs it any more.
	 */
	public static void scheduleCleanupIfRunning() {
		ForeService service = instance;
		if (isRunning && service != null) {
			service.handler.removeCallbacks(service.cleanup);
			service.handler.postDelayed(service.cleanup, CLEANUP_DELAY);
		}
	}

	/**
	 * After the first page has shown: loads the UI plugins that are installed, once, so later pages
	 * open at once.
	 */
	public void scheduleFirstPreload() {
		if (preloaded) {
			return;
		}
		preloaded = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				ForePiManager manager = ForePiManager.getInstance();
				if (manager == null) {
					return;
				}
				ArrayList<com.bridera.pluginsdk.IPiInfo> infos = manager.getInstalledPlugins();
				if (infos != null) {
					for (com.bridera.pluginsdk.IPiInfo info : infos) {
						manager.getLoadedPlugin(info.id);
					}
				}
			}
		});
	}
}
