/*
 * Connects the foreground process to the back-engine service and keeps that link alive.
 * startEngine queues bind attempts on a main-looper handler, which retries until the binder
 * arrives. handleConnected then registers a callback that routes engine requests by sid to
 * ForePiManager and posts load message 32. A disconnect posts 33 and rebinds unless unbindEngine
 * has set the stopped flag. Other commands are sent to the engine as start-service intents tagged
 * with a "b.s.st.id" code, and the shutdown paths tear down the service, activities and binding
 * before the process is killed.
 */
package com.bridera.appbooster.server.fore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import app.lock.PerfStats;
import app.lock.StatsReporter;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.MeriConfig;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.base.PluginManagerCallback;
import com.bridera.appbooster.server.base.PluginManagerService;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.server.base.QuickLoadActivity;
import com.bridera.appbooster.server.base.RebootActivity;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.service.TaskMonitor2;
import com.bridera.pluginsdk.PluginCallbackShell;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class BackEngineManager {

	private static BackEngineManager instance = null;
	private PluginManagerService backEngine;
	private volatile boolean connected = false;
	private boolean stopped = false;
	private static volatile int connectRetryCount;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			handleConnected(name, service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			handleDisconnected(name);
		}
	};

	private PluginManagerCallback engineCallback = new PluginManagerCallback.Stub() {
		@Override
		public int onCallback(int sid, Bundle data, Bundle reply) throws RemoteException {
			int result = 0;
			switch (sid) {
			case 3:
				int pi = 0;
				int pv = 0;
				if (reply != null) {
					// Ids default to 0 when the engine sends no reply bundle.
					pi = reply.getInt("plugin.source.id");
					pv = reply.getInt("plugin.request.id");
				}
				result = ForePiManager.getInstance().dispatchBundle(pi, pv, 0, data, reply);
				break;
			case 4098:
				Message msg = (Message) data.getParcelable("callback.msg");
				if (msg != null) {
					// Marks the forwarded message by setting obj to 1; the ids for this case come
					// from reply, which must be non-null here.
					msg.obj = 1;
				}
				int callbackId = reply.getInt("plugin.request.id");
				int sourceId = reply.getInt("callback.id");
				result = ForePiManager.getInstance().dispatchMessage(callbackId, 0, sourceId, msg);
				break;
			case 4097:
				// The class loader must be set before getParcelable, or the bundle cannot rebuild
				// the PluginCallbackShell class.
				data.setClassLoader(getClass().getClassLoader());
				int muteException = data.getInt("plugin.source.id");
				int requestId = data.getInt("plugin.request.id");
				int action = data.getInt("callback.action");
				PluginCallbackShell callback = (PluginCallbackShell) data.getParcelable("callback.shell");
				result = ForePiManager.getInstance().dispatchCallbackWithTarget(muteException, requestId, 0, action, callback);
				break;
			case 4101:
				// Cases 4101 and 4102 pass the command to the loaded plugin's handler, and a
				// throwaway reply is discarded; if no plugin is loaded, it is ignored and 0 is
				// returned.
				int pivid = data.getInt("p.id");
				PluginEntry entry = ForePiManager.getInstance().getLoadedPlugin(pivid);
				if (entry != null) {
					entry.sdkInfo.handleCommand(data, new Bundle());
				}
				break;
			case 4102:
				pivid = data.getInt("p.id");
				entry = ForePiManager.getInstance().getLoadedPlugin(pivid);
				if (entry != null) {
					entry.sdkInfo.handleCommand(data, new Bundle());
				}
				break;
			default:
				result = -4;
			}
			return result;
		}
	};
	private Context mContext;
	private EngineHandler handler;
	private static boolean destroyed = false;
	private static boolean secureViewOn = false;
	public static boolean quickLoadEnabled;

	private BackEngineManager() {
		mContext = ActivityStack.getContext();
		handler = new EngineHandler(this);
		destroyed = false;
		connectRetryCount = 0;
	}

	public static BackEngineManager getInstance() {
		if (instance == null) {
			instance = new BackEngineManager();
		}
		return instance;
	}

	private boolean isStopped() {
		return stopped;
	}

	/**
	 * Returns -5 when the proxy is missing, the link is down or the remote call throws, and any -5
	 * starts a reconnect. Null bundles are replaced so the remote side always gets non-null ones.
	 */
	public int invokeBackEngine(int sid, Bundle data, Bundle reply) {
		int result = 0;
		String log;
		try {
			if ((backEngine == null) || (!connected)) {
				log = "invoke back engine method(" + sid + "), - back engine is not connected";
				result = -5;
			} else {
				if (data == null) {
					data = new Bundle();
				}
				if (reply == null) {
					reply = new Bundle();
				}
				result = backEngine.invokeCommand(sid, data, reply);
			}
		} catch (RemoteException e) {
			log = "invoke back engine method(" + sid + "), - aidl err";
			result = -5;
		}
		if (result == -5) {
			getInstance().startEngine();
		}
		return result;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Resets the stopped flag and retry count so the reconnect loop starts fresh, and starts
	 * ForeService if it is not running.
	 */
	public synchronized void startEngine() {
		stopped = false;
		connectRetryCount = 0;
		if (!connected) {
			handler.sendEmptyMessage(1);
		}
		if (!ForeService.isRunning) {
			Intent intent = new Intent("com.bridera.appbooster.server.fore.ForeService").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.fore.ForeService.class);
			CrashHandler.getContext().startService(intent);
		}
	}

	private boolean bindEngine() {
		Intent intent = new Intent();
		intent.setAction("com.bridera.appbooster.server.back.BackEngine");
		intent.setClass(mContext, com.bridera.appbooster.server.back.BackEngine.class);
		intent.putExtra("b.s.st.id", 1);
		return mContext.bindService(intent, serviceConnection, 1);
	}

	public void unbindEngine() {
		// Set before unbinding so a later disconnect does not queue a rebind.
		stopped = true;
		if (connected) {
			connected = false;
			mContext.unbindService(serviceConnection);
		}
	}

	private void handleConnected(ComponentName name, IBinder service) {
		String log;
		// A null binder leaves the manager disconnected; no retry is queued from here.
		if (service == null) {
			connected = false;
			backEngine = null;
		} else {
			this.backEngine = PluginManagerService.Stub.asInterface(service);
			if (this.backEngine != null) {
				try {
					connected = true;
					connectRetryCount = 0;
					this.backEngine.registerCallback(this.engineCallback);
					ForePiManager.getInstance().postLoadMessage(32);
				} catch (RemoteException e) {
					log = "ipc err @ onServiceConnected:" + e.getMessage();
				}
			}
		}
	}

	public void handleDisconnected(ComponentName name) {
		connected = false;
		if (this.backEngine != null) {
			try {
				this.backEngine.unregisterCallback(this.engineCallback);
				this.backEngine = null;
			} catch (RemoteException localRemoteException) {
			}
		}
		// Rebinds only while the manager has not been stopped; load message 33 is posted either
		// way.
		if (!isStopped()) {
			handler.sendEmptyMessage(1);
		}
		ForePiManager.getInstance().postLoadMessage(33);
	}

	public void openSecureView() {
		QQSecureApplication.backEngineAlive = true;
		// With quick load on, an open QuickLoadActivity is told loading finished; otherwise one is
		// started with the pivid. Message 3 is then queued for 2 s later in every case.
		if (quickLoadEnabled) {
			if (QuickLoadActivity.getInstance() != null) {
				QuickLoadActivity.getInstance().notifyLoadComplete();
			} else {
				Intent intent = new Intent();
				intent.setClass(getInstance().mContext, QuickLoadActivity.class);
				intent.addFlags(268435456);
				intent.putExtra("pivid", ActivityStack.getPivId());
				getInstance().mContext.startActivity(intent);
			}
		}
		getInstance().scheduleSecureLoadTimer();
	}

	/**
	 * Sends sid 13 and returns the engine's "ret" value on success; any other result, including
	 * -5, gives 2.
	 */
	public int queryEngineValue() {
		Bundle data = new Bundle();
		int ret = invokeBackEngine(13, null, data);
		if (ret == 0) {
			ret = data.getInt("ret");
		} else {
			ret = 2;
		}
		return ret;
	}

	public void sendPid(int pid) {
		Message localMessage = Message.obtain();
		localMessage.what = 0;
		localMessage.arg1 = pid;
		this.handler.sendMessage(localMessage);
	}

	public void scheduleSecureLoadTimer() {
		handler.sendEmptyMessageDelayed(3, 2000L);
	}

	public void requestEngineRecover() {
		handler.sendEmptyMessage(4);
	}

	public void requestSecureViewSwitch() {
		handler.sendEmptyMessage(6);
	}

	public void scheduleSecureViewExit() {
		handler.sendEmptyMessageDelayed(7, 300L);
	}

	public void openQuickLoad() {
		handler.sendEmptyMessage(2);
	}

	/**
	 * RebootActivity is shown with "c.d" 0 only while a task is running; both branches then run
	 * the same cleanup.
	 */
	public void rebootToPage(int pageId) {
		if (TaskMonitor2.getInstance().hasRunningTask()) {
			Intent intent = new Intent(CrashHandler.getContext(), RebootActivity.class);
			intent.setFlags(268435456);
			intent.putExtra("c.d", 0);
			intent.putExtra("c.e", pageId);
			CrashHandler.getContext().startActivity(intent);
			rebootAndCleanup();
		} else {
			rebootAndCleanup();
		}
	}

	/**
	 * Missing params mean no activity is shown and page 0; cleanup runs either way.
	 */
	public void handleRebootRequest(Bundle params) {
		boolean hasTask = false;
		int pageId = 0;
		if (params != null) {
			hasTask = params.getBoolean("c.a", false);
		}
		if (params != null) {
			pageId = params.getInt("c.e", 0);
		}
		if (hasTask) {
			Intent intent = new Intent(CrashHandler.getContext(), RebootActivity.class);
			intent.setFlags(268435456);
			intent.putExtra("c.d", 1);
			intent.putExtra("c.e", pageId);
			CrashHandler.getContext().startActivity(intent);
		}
		cleanupAndExit();
	}

	public static void shutdownAll(boolean tellEngine, boolean killApp) {
		// Set first so a queued message 7 does nothing during teardown.
		destroyed = true;
		ForePiManager.getInstance().onDestroy();
		ForeService.stopSelfAndClear();
		ActivityStack.finishAllActivities();
		getInstance().unbindEngine();
		StatsReporter.flush();
		// When asked, sends command 6 with the kill flag to the back engine before this process
		// exits.
		if (tellEngine) {
			Intent intent = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
			intent.putExtra("b.s.st.id", 6);
			intent.putExtra("c.c", killApp);
			getInstance().mContext.startService(intent);
		}
		// Give the back engine time to handle the request before the process is killed.
		killerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the process is not killed and only the field is
					// cleared.
					Thread.sleep(2000L);
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (InterruptedException localInterruptedException) {
				}
				killerThread = null;
			}
		});
		killerThread.start();
	}

	private static void cleanupAndExit() {
		getInstance().unbindEngine();
		ActivityStack.finishAllActivities();
		ForeService.stopAndKillProcess();
		StatsReporter.flush();
	}

	/**
	 * Unlike cleanupAndExit, it first dispatches a bundle to BackPiManager, then runs the same
	 * teardown.
	 */
	private static void rebootAndCleanup() {
		Bundle params = new Bundle();
		params.putInt("todo", 8024323);
		params.putInt("run.type", 0);
		BackPiManager.getInstance().dispatchBundle(-1, 122, 1, params, new Bundle());
		getInstance().unbindEngine();
		ActivityStack.finishAllActivities();
		ForeService.stopAndKillProcess();
		StatsReporter.flush();
	}

	/**
	 * Runs on the main looper and holds the manager weakly, so messages for a collected manager
	 * are dropped.
	 */
	static class EngineHandler extends Handler {

		WeakReference<BackEngineManager> managerRef;

		public EngineHandler(BackEngineManager manager) {
			super(CrashHandler.getContext().getMainLooper());
			managerRef = new WeakReference<BackEngineManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			BackEngineManager manager = managerRef.get();
			if (manager == null) {
				return;
			}
			Intent intent;
			long cost;
			switch (msg.what) {
			case 1:
				// Clears pending retries so only one bind loop runs. Each pass queues the next one
				// until connected: 1000 ms after a bind call that succeeded, 200 ms after one that
				// failed.
				removeMessages(msg.what);
				if (!manager.isConnected()) {
					if (manager.bindEngine()) {
						sendEmptyMessageDelayed(1, 1000L);
					} else {
						sendEmptyMessageDelayed(1, 200L);
					}
					// The count is reset only by startEngine, a successful connection or a new
					// manager. From the tenth unconnected pass onward, every pass sends the cached
					// certificate hash to the engine as command 15.
					connectRetryCount++;
					// After repeated bind failures, hand the app signature to the back engine.
					if (connectRetryCount >= 10) {
						String crackValue = null;
						HashSet<String> signatures = ActivityStack.getAppSignatures();
						if (signatures != null) {
							Iterator<String> iter = signatures.iterator();
							if (iter != null && iter.hasNext()) {
								crackValue = iter.next();
							}
						}
						if (crackValue != null) {
							Intent ci = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
							ci.putExtra("b.s.st.id", 15);
							ci.putExtra("csh.ky.mx", crackValue);
							ActivityStack.getContext().startService(ci);
						}
					}
				}
				break;
			case 0:
				int targetPid = msg.arg1;
				Bundle params2 = new Bundle();
				params2.putInt("p.id", targetPid);
				// Handles sendPid: forwards the pid to the engine as sid 15.
				manager.invokeBackEngine(15, params2, null);
				break;
			case 2:
				Intent intent2 = new Intent();
				intent2.setAction("com.bridera.appbooster.server.base.QuickLoadActivity");
				intent2.setFlags(268435456);
				QQSecureApplication.getContext().startActivity(intent2);
				break;
			case 3:
				intent = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
				intent.putExtra("b.s.st.id", 10);
				manager.mContext.startService(intent);
				// Subtracts the 2000 ms delay from scheduleSecureLoadTimer. Example: sTimestamp
				// 10000 and handling at 13500 give cost 1500.
				cost = System.currentTimeMillis() - PerfStats.sTimestamp - 2000L;
				PerfStats st = new PerfStats();
				String log = "mIsBackEngineOn " + PerfStats.sReportEnabled;
				// The first-load metric is reported once while reporting is enabled, then
				// disabled; resetting sTimestamp to -1 keeps a later pass from reporting the same
				// load again.
				if (PerfStats.sReportEnabled && cost > 0L && PerfStats.sTimestamp > 0L) {
					PerfStats.sTimestamp = -1L;
					st.report("FIRST_SECURE_PAGE_LOAD_TIME_MAIN_VIEW", true, cost, null);
					PerfStats.sReportEnabled = false;
				} else if ((cost > 0L) && (PerfStats.sTimestamp > 0L)) {
					log = "open " + cost;
					PerfStats.sTimestamp = -1L;
					st.report("SECURE_PAGE_LOAD_TIME_MAIN_VIEW", true, cost, null);
				}
				if (ForeService.getInstance() != null) {
					ForeService.getInstance().scheduleFirstPreload();
				}
				// Reuses cost to carry the config timestamp into setNextRemindTime.
				cost = MeriConfig.getInstance().getConfigTimestamp();
				MeriConfig.getInstance().setNextRemindTime(cost);
				break;
			// Cases 4 and 5 send command 8 with "ret" set to true and false.
			case 4:
				Intent intent4 = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
				intent4.putExtra("b.s.st.id", 8);
				intent4.putExtra("ret", true);
				manager.mContext.startService(intent4);
				break;
			case 5:
				Intent intent5 = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
				intent5.putExtra("b.s.st.id", 8);
				intent5.putExtra("ret", false);
				manager.mContext.startService(intent5);
				break;
			case 6:
				// secureViewOn keeps the switch-on work from repeating until message 7 clears it;
				// it runs only while a task is running.
				if (!secureViewOn) {
					if (TaskMonitor2.getInstance().hasRunningTask()) {
						secureViewOn = true;
						ForeService.startForeService();
						intent = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
						intent.putExtra("b.s.st.id", 11);
						manager.mContext.startService(intent);
						boolean hasForceUpdate = AppConfigDao.getInstance().isFuHs();
						if (hasForceUpdate) {
							Bundle data = new Bundle();
							Bundle result = new Bundle();
							data.putInt("todo", 7798792);
							ForePiManager.getInstance().dispatchBundle(-1, 119, 0, data, result);
						}
					}
				}
				break;
			case 7:
				// Skipped after shutdownAll, and only runs when no task is running.
				if (!destroyed) {
					if (!TaskMonitor2.getInstance().hasRunningTask()) {
						secureViewOn = false;
						Intent intent3 = new Intent("com.bridera.appbooster.server.back.BackEngine").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.back.BackEngine.class);
						intent3.putExtra("b.s.st.id", 12);
						manager.mContext.startService(intent3);
						ForeService.scheduleCleanupIfRunning();
					}
				}
				break;
			}
		}
	}

	/**
	 * Holds the thread that kills the process 2 s after shutdownAll; it is set back to null after
	 * the kill attempt.
	 */
	public static Thread killerThread = null;

}
