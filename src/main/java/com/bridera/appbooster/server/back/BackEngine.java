/*
 * Runs as an Android service that loads plugins through BackPiManager and links them with the fore
 * service and with bound clients. A bound client gets callbackStub, whose invokeCommand sends
 * integer command ids to handleAidlMessage; callBackRemoteMethod calls the clients' registered
 * callbacks in the other direction. Most work is queued on the handler: onCreate posts message 0,
 * and onStart turns the "b.s.st.id" extra into handler messages or direct actions. Static flags
 * such as running, started, rebootRequested and delayedStartPending are shared with static helpers
 * like processKillIfIdle. Shutdown sends a payload to the plugins, stops the services and then
 * kills the process from a separate thread.
 */
package com.bridera.appbooster.server.back;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.tmsecure.common.ManagerFactory;
import com.tencent.tmsecure.module.update.UpdateInfo;
import com.tencent.tmsecure.module.update.UpdateManager;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.MeriConfig;
import com.bridera.appbooster.server.base.MeriService;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.base.PluginManagerCallback;
import com.bridera.appbooster.server.base.PluginManagerService;
import com.bridera.appbooster.server.base.ProcessUtil;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.server.fore.ActivityStack;
import com.bridera.appbooster.service.TaskMonitor2;
import com.bridera.pluginsdk.PluginCallbackShell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import app.lock.PathFilterChain;
import app.lock.PathListener;
import app.lock.RootShell;
import app.lock.SdkVersion;
import app.lock.StatsReporter;

/**
 * Implements the change listener so that fileWatcher can deliver package sets to onChanged; the
 * constructor publishes the new object through the static instance field.
 */
public class BackEngine extends MeriService implements FileChangeObserver.ChangeListener {
	/**
	 * Holds the most recently constructed service; getInstance, isRunning and stopBackEngine all
	 * read it.
	 */
	private static BackEngine instance;

	public BackEngine() {
		instance = this;
	}

	/**
	 * Set true by onPluginsLoaded once plugin loading succeeds and false at the start of
	 * onDestroy; processKillIfIdle only kills the process while it is false.
	 */
	private static boolean running = false;
	/**
	 * Set by start id 2; while true, message 4 skips killing and restarting the fore process.
	 */
	private static boolean fastBootDone = false;
	/**
	 * Set by start id 6; while true, callBackRemoteMethod returns -1 without contacting any
	 * client.
	 */
	private static boolean delayedStartPending = false;
	/**
	 * Set by killBackEngine; the thread in processKillIfIdle reads it to decide whether to arm the
	 * restart alarm.
	 */
	private static boolean rebootRequested = false;
	/**
	 * Set by start id 10; it gates the upload request and the channel report in
	 * handleNetworkChange.
	 */
	private static boolean started = false;

	private FileChangeObserver fileWatcher = null;
	private HostBroadcastReceiver hostReceiver = null;
	private ScreenEventReceiver screenReceiver = null;
	private PluginEventDispatcher pluginManager = null;
	private TaskMonitor2 pluginConfig = null;

	/**
	 * Makes message 2 load plugins at most once per service object, even if it is posted again.
	 */
	private boolean pluginsLoaded = false;

	/**
	 * Holds the binder callbacks registered by clients; onDestroy kills it so no later broadcast
	 * reaches them.
	 */
	protected RemoteCallbackList<PluginManagerCallback> callbackList = new RemoteCallbackList<PluginManagerCallback>();

	/**
	 * Returned by onBind to every client; each command is routed into this service's methods.
	 */
	protected final PluginManagerService.Stub callbackStub = new PluginManagerService.Stub() {
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
			// Any Throwable from the generated dispatch, including a RemoteException, is rethrown
			// as an unchecked RuntimeException.
			try {
				return super.onTransact(code, data, reply, flags);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public int invokeCommand(int id, Bundle requestBundle,
				Bundle responseBundle) throws RemoteException {
			return handleAidlMessage(id, requestBundle, responseBundle);
		}

		@Override
		public void registerCallback(PluginManagerCallback callback) {
			// A null callback is ignored instead of being registered.
			if (callback != null) {
				callbackList.register(callback);
				String msg = "Added callback with id_hash="+System.identityHashCode(callback);
			}
		}

		@Override
		public void unregisterCallback(PluginManagerCallback callback) {
			if (callback != null) {
				String msg = "Unregistering callback with id_hash="+System.identityHashCode(callback);
				callbackList.unregister(callback);
			}
		}
	};

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * service, and every what code below runs one at a time on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Startup sequence: build the components now, register the receivers after 3 s
				// (message 7), restart the fore process after 5 s (message 4), and arm the
				// repeating alarm.
				case 0:
					initComponents();
					handler.sendEmptyMessageDelayed(7, 3000);
					handler.sendEmptyMessageDelayed(4, 5000);
					scheduleRepeatingAlarm();
					break;
				case 2:
					// Drops any further queued copies of message 2 so that one request does the
					// load.
					removeMessages(2);
					if ( !pluginsLoaded) {
						pluginsLoaded = true;
						initComponents();
						int result = BackPiManager.getInstance().loadAllPlugins();
						// A result of 0 counts as success; with any other value the service stops
						// itself.
						if (0 == result) {
							Intent intent = new Intent("com.bridera.appbooster.server.fore.ForeService").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.fore.ForeService.class);
							intent.putExtra("f.s.st.id", 7);
							ComponentName componentName = null;
							// startService is retried while it returns null or throws, so there
							// are at most three attempts. onPluginsLoaded runs even if all three
							// fail.
							int retry = 3;
							do {
								try {
									componentName = startService(intent);
								} catch (Exception e1) {
									String msg3 = "tell fore service back pis loaded, err: " + e1.getMessage();
								}
								retry--;
							} while (componentName == null && retry > 0);
							onPluginsLoaded();
						} else {
							stopSelf();
						}
					}
					break;
				case 3:
					System.gc();
					break;
				case 4: {
					// Kills the fore process before each start attempt so the service comes up in
					// a fresh process; there are up to three attempts, the same as in message 2.
					if ( !fastBootDone) {
						Intent intent = new Intent("com.bridera.appbooster.server.fore.ForeService").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.fore.ForeService.class);
						intent.putExtra("f.s.st.id", 1);
						ComponentName componentName = null;
						int retry = 3;
						do {
							ProcessUtil.killProcessByName("com.bridera.appbooster:fore");
							try {
								componentName = startService(intent);
							} catch (Exception e1) {
								String msg1 = "(@after killed) start fore service, err: " + e1.getMessage();
							}
							retry--;
						} while (componentName == null && retry > 0);
					}
				}
					break;
				case 6: {
					// Posted by ResultCallback.onStatus: arg1 is the plugin id, arg2 is the action
					// type and obj is the boxed root status. Type 1 goes straight to the loaded
					// plugin, and nothing happens if that plugin is not loaded. Any other type
					// goes to the remote clients as method 4102, with the plugin id under "p.id".
					int p_id = msg.arg1;
					int d_id = msg.arg2;
					int ret = (Integer) (msg.obj);
					Bundle b = new Bundle();
					b.putInt("todo", 262);
					b.putInt("ret", ret);

					if (d_id == 1) {
						PluginEntry pe = BackPiManager.getInstance().getLoadedPlugin(p_id);
						if (pe != null)
							pe.sdkInfo.handleCommand(b, new Bundle());

					} else {
						b.putInt("p.id", p_id);
						callBackRemoteMethod(4102, b, null);
					}
				}
					break;
				case 7:
					// The receivers are created once and reused, but registerAll and
					// registerScreenEvents run each time this message is handled.
					if (hostReceiver == null)
						hostReceiver = new HostBroadcastReceiver();
					hostReceiver.registerAll(BackEngine.this);
					if (screenReceiver == null)
						screenReceiver = new ScreenEventReceiver();
					screenReceiver.registerScreenEvents(BackEngine.this);
					// Maps path removals, changes and additions to plugin events 272, 264 and 265,
					// with the path under "ret".
					ManagerFactory.getManager(PathFilterChain.class).attach(new PathListener() {
						@Override
						public void onPathRemoved(String path) {
							Bundle b = new Bundle();
							b.putString("ret", path);
							BackEngine.getInstance().getPluginManager().dispatchEvent(272, b);
						}

						@Override
						public void onPathChanged(String path) {
							Bundle b = new Bundle();
							b.putString("ret", path);
							BackEngine.getInstance().getPluginManager().dispatchEvent(264, b);
						}

						@Override
						public void onPathAdded(String path) {
							Bundle b = new Bundle();
							b.putString("ret", path);
							BackEngine.getInstance().getPluginManager().dispatchEvent(265, b);
						}
					});
					break;
				case 8:
					// With an id of -1, ResultCallback posts nothing back, so this only starts the
					// asynchronous status query.
					requestPlugin(-1, 1);
					break;
				case 17:
					// Posted by sendIntentDelayed after its 3 s delay.
					Intent intent = (Intent) msg.obj;
					handleNetworkChange(intent);
					break;
				case 18: {
					// Posted by start id 6; a missing bundle or missing "c.c" key gives false.
					Bundle b = msg.getData();
					boolean flag = false;
					if (b != null) {
						flag = b.getBoolean("c.c", false);
					}
					killProcessAndRestart(flag);
				}
					break;
				case 19: {
					// Posted by start id 7; "c.b" becomes the reboot flag, and a missing key gives
					// false.
					Bundle b = msg.getData();
					boolean flag = false;
					if (b != null) {
						flag = b.getBoolean("c.b", false);
					}
					killBackEngine(flag);
				}
					break;
				case 20:
					// Start ids 11 and 12 post messages 20 and 21; these record whether this
					// engine is in the foreground and notify through HostBroadcastReceiver.
					getPluginConfig().setSelfForeground(true);
					HostBroadcastReceiver.notifyEngineActive();
					break;
				case 21:
					getPluginConfig().setSelfForeground(false);
					HostBroadcastReceiver.notifyEngineIdle();
					break;
				case 22:
					// Posted by enableFastBoot; it disables FastBootReceiver through the
					// application class.
					QQSecureApplication.disableComponent(FastBootReceiver.class);
					break;

				default:
					break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The same stub object is handed to every binding client.
		return callbackStub;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Returns 0 unless a branch sets a value, and -4 for an unknown id. Commands 2 and 10 read
	 * their routing ids from responseBundle, not requestBundle, so callers must put those keys in
	 * the response bundle.
	 */
	private int handleAidlMessage(int id, Bundle requestBundle,
			Bundle responseBundle) {
		int result = 0;

		String msg = "aidl msg:" + id;
		switch (id) {
			case 2:
				int plugin_source_id = responseBundle
						.getInt("plugin.source.id");
				int plugin_request_id = responseBundle
						.getInt("plugin.request.id");
				result = BackPiManager.getInstance().dispatchBundle(
						plugin_source_id, plugin_request_id,
						1, requestBundle,
						responseBundle);
				break;
			case 7:
				System.gc();
				break;
			case 8:
				getPluginManager().sendToHandler(requestBundle);
				break;
			case 9:
				// The bundle needs this class loader before getParcelable can rebuild the
				// PluginCallbackShell; commands 17 and 23 do the same.
				requestBundle.setClassLoader(getClass().getClassLoader());
				plugin_source_id = requestBundle
						.getInt("plugin.source.id");
				int dest_id = requestBundle
						.getInt("plugin.request.id");
				int dest_ac = requestBundle
						.getInt("callback.action");
				PluginCallbackShell cb = (PluginCallbackShell) requestBundle
						.getParcelable("callback.shell");
				msg = "destId: " + dest_id + ", callbackAction: " + dest_ac;
				result = BackPiManager.getInstance().dispatchCallbackWithTarget(
						plugin_source_id, dest_id,
						1, dest_ac, cb);
				break;
			case 10:
				// If the message is present, its obj is replaced with a boxed 0 before the message
				// is dispatched to the plugin handler.
				Message m = requestBundle
						.getParcelable("callback.msg");
				if (m != null) {
					m.obj = 0;
				}
				plugin_request_id = responseBundle
						.getInt("plugin.request.id");
				int handler_id = responseBundle
						.getInt("callback.id");
				result = BackPiManager.getInstance().dispatchMessage(
						plugin_request_id, 1,
						handler_id, m);
				break;
			case 11:
				int todo = requestBundle
						.getInt("todo");
				int type = requestBundle.getInt("p.id");
				result = getPluginManager().register(todo, type,
						0);
				break;
			case 12:
				todo = requestBundle.getInt("todo");
				type = requestBundle.getInt("p.id");
				result = getPluginManager().unregister(todo, type,
						0);
				break;
			case 13:
				// Reports the root status held in RootShell.status.
				responseBundle.putInt("ret", getResultCode());
				break;
			case 15:
				// Uses action type 0, so for a positive id the status returns to the remote
				// clients as method 4102.
				requestPlugin(requestBundle.getInt("p.id"), 0);
				break;
			case 17: {
				requestBundle.setClassLoader(getClass().getClassLoader());
				int action = requestBundle
						.getInt("callback.action");
				PluginCallbackShell callback = (PluginCallbackShell) requestBundle
						.getParcelable("callback.shell");

				result = BackPiManager.getInstance().dispatchCallback(
						1, action, callback);
			}
				break;
			case 18: {
				int pid = requestBundle.getInt("p.id");
				boolean hasAllDependency = BackPiManager.getInstance()
						.hasLoadedDependencies(pid);
				responseBundle.putBoolean("ret", hasAllDependency);
			}
				break;
			case 20: {
				ArrayList<Integer> pids = requestBundle
						.getIntegerArrayList("p.i.l");
				// A missing list does nothing and reports 0.
				if (pids != null) {
					result = BackPiManager.getInstance().uninstallPlugins(pids);
				} else {
					result = 0;
				}
			}
				break;
			case 21: {
				// Each entry must be "id:value". For example, "12:abc" maps 12 to "abc", while
				// "3:a:b" splits into three parts and is skipped. A non-numeric id throws
				// NumberFormatException, and for repeated ids the last entry wins.
				HashMap<Integer, String> pis = new HashMap<Integer, String>();
				for (String str : requestBundle.getStringArrayList("p.i.l")) {
					String[] pi = str.split(":");
					if (pi != null && pi.length == 2) {
						pis.put(Integer.valueOf(pi[0]), pi[1]);
					}
				}
				result = BackPiManager.getInstance().installPlugins(pis);
			}
				break;
			case 22: {
				HashMap<Integer, String> pis = new HashMap<Integer, String>();
				// Parsed the same way as command 21, but the result goes to updatePlugins.
				for (String str : requestBundle.getStringArrayList("p.i.l")) {
					String[] pi = str.split(":");
					if (pi != null && pi.length == 2) {
						pis.put(Integer.valueOf(pi[0]), pi[1]);
					}
				}
				result = BackPiManager.getInstance().updatePlugins(pis);
			}
				break;
			case 23: {
				requestBundle.setClassLoader(getClass().getClassLoader());
				ArrayList<UpdateInfo> updateInfos = requestBundle.getParcelableArrayList("ret");
				// Each update record is passed to UpdateManager; a missing or empty list does
				// nothing.
				if (updateInfos != null && updateInfos.size() > 0) {
					for (UpdateInfo updateinfo : updateInfos) {
						ManagerFactory.getManager(UpdateManager.class).notifyUpdateInfo(updateinfo);
					}
				}
			}
				break;
			case 24: {
				ArrayList<Integer> pids = requestBundle.getIntegerArrayList("p.i.l");
				// The unload status goes under "p.ul.st", and the return code stays 0.
				responseBundle.putParcelable("p.ul.st", BackPiManager.getInstance().unloadPlugins(pids));
			}
				break;
			case 25:
				// Returns the last network broadcast handled by handleNetworkChange, if there is
				// one.
				Intent lastIntent = getLastIntent();
				if (lastIntent != null) {
					responseBundle.putParcelable("ret", lastIntent);
				}
				break;
			default:
				result = -4;
				break;
		}

		return result;
	}

	/**
	 * Synchronized because a RemoteCallbackList cannot run two broadcasts at once. It returns -1
	 * while a delayed start is pending, -998 with no callbacks and -999 on an unexpected error.
	 * Otherwise it returns the result from the last callback reached.
	 */
	public synchronized int callBackRemoteMethod(int method, Bundle data, Bundle reply) {
		int result = -1;
		if (delayedStartPending)
			return result;

		if (data == null)
			data = new Bundle();

		if (reply == null)
			reply = new Bundle();

		try {
			// When n is 0, the early return still runs the finally block, so finishBroadcast
			// always pairs with beginBroadcast.
			int n = callbackList.beginBroadcast();
			String msg = "callBackRemoteMethod(): count=" + n;
			if (n == 0) {
				return -998;
			}
			// Walks from the highest index down to 0, so index 0 gives the final result. A
			// DeadObjectException leaves the earlier result unchanged: with two callbacks, if
			// index 1 returns 5 and index 0 is dead, the method returns 5. Any other
			// RemoteException sets -5.
			for (int i = n - 1; i >= 0; i--) {
				try {
					PluginManagerCallback item = callbackList.getBroadcastItem(i);
					if (null != item) {
						msg = "onRemoteCallback callback id_hash="+System.identityHashCode(item)+" method="+method;
						result = item.onCallback(method, data, reply);
					} else {
						msg = "invoke fore engine method(" + method + "), - aidl err: null callback!";
					}
				} catch (DeadObjectException e) {
					msg = "invoke fore engine method(" + method + "), - the call back is dead";
				} catch (RemoteException e) {
					result = -5;
					msg = "invoke fore engine method(" + method + "), - aidl err";
				}
			}
		} catch (Exception e1) {
			result = -999;
			String msg = "invoke fore engine method(" + method + "), - aidl err:" + e1.getMessage();
		} finally {
			if (callbackList != null)
				callbackList.finishBroadcast();
		}
		return result;
	}


	public static BackEngine getInstance() {
		return instance;
	}

	public static boolean isRunning() {
		// True only when an instance exists and plugin loading has finished.
		return instance != null && running;
	}

	/**
	 * The last network-change intent that handleNetworkChange completed; it is compared against
	 * the next broadcast, and command 25 returns it.
	 */
	private static Intent lastIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		String msg = "back engine create @ process: " + android.os.Process.myPid();
		// The foreground notifier is enabled only on SDK levels 5 through 17.
		if (SdkVersion.getSdkInt() >= 5 && SdkVersion.getSdkInt() < 18) {
			ForegroundNotifier notifier = new ForegroundNotifier(this);
			notifier.setEnable(true);
		}
		handler.sendEmptyMessage(0);
		// These static flags outlive a destroyed instance in the same process, so each new service
		// clears them. Message 0 was queued above but runs later on the looper, after this reset.
		rebootRequested = false;
		delayedStartPending = false;
		fastBootDone = false;

		// The boost started here is stopped again by start id 10.
		BackPiProxy.getInstance().startBoost();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent leaves the id at -1, which matches no case, so the cases below that read
		// the intent never see null.
		int st_id = -1;
		if (intent != null)
			st_id = intent.getIntExtra("b.s.st.id", -1);
		String msg = "back engine start:" + st_id;
		msg = "back engine start:" + st_id;
		switch (st_id) {
			case 2:
				fastBootDone = true;
				break;
			case 5:
				Message message = Message.obtain();
				message.what = 2;
				handler.sendMessage(message);
				break;
			case 6: {
				delayedStartPending = true;
				// The delay is 15000 ms minus the time since the last popup, clamped at 0. A popup
				// 4000 ms ago gives an 11000 ms delay; one 20000 ms ago gives -5000, which becomes
				// 0.
				long timeMillis = 15000 - Math.abs(System.currentTimeMillis()
						- MeriConfig.getInstance().getLastPopupTime());

				if (timeMillis < 0) {
					timeMillis = 0;
				}
				Message msg1 = Message.obtain();
				msg1.what = 18;
				msg1.setData(intent.getExtras());
				handler.sendMessageDelayed(msg1, timeMillis);

			}
				break;
			case 7: {
				Message msg1 = Message.obtain();
				msg1.what = 19;
				msg1.setData(intent.getExtras());
				handler.sendMessage(msg1);
			}
				break;
			case 8: {
				// The "ret" extra switches the raw-directory watcher on or off; a missing extra
				// stops it.
				boolean isMonitorSuc = intent.getBooleanExtra("ret", false);
				if (isMonitorSuc) {
					startWatching();
				} else {
					stopWatching();
				}
			}
				break;
			case 9: {
				ArrayList<Integer> pids = intent.getIntegerArrayListExtra("p.i.l");
				if (pids != null) {
					pids.size();
				}
			}
				break;
			case 10:
				// Marks the engine as started, ends the boost, starts the task monitor and sends
				// event 282 to the plugins.
				started = true;
				BackPiProxy.getInstance().stopBoost();

				TaskMonitor2 pc = getPluginConfig();
				if (pc != null) {
					pc.start();
				}
				PluginEventDispatcher manager = getPluginManager();
				if (manager != null) {
					manager.dispatchEvent(282, null);
					getApplicationContext();
				}
				break;
			case 11:
				handler.sendEmptyMessage(20);
				break;
			case 12:
				handler.sendEmptyMessage(21);
				break;

			case 13: {
				TaskMonitor2 pm1 = getPluginConfig();
				if (pm1 != null) {
					pm1.resume();
				}
			}
				break;
			case 15: {
				String packageName = null;
				// Only the first element the set's iterator returns is compared; a match kills the
				// engine with reboot requested.
				HashSet<String> cps = ActivityStack.getAppSignatures();
				if (cps != null) {
					Iterator<String> it = cps.iterator();
					if (it != null && it.hasNext()) {
						packageName = it.next();
					}
				}
				String packageName1 = null;
				if (intent != null) {
					packageName1 = intent.getStringExtra("csh.ky.mx");
				}
				if (packageName1 != null && packageName1.equals(packageName)) {
					killBackEngine(true);
				}
			}
				break;
			case 16:
				// A null or empty saved language falls back to the system locale.
				String lang = AppConfigDao.getInstance().getCurrentLanguage();
				Locale locale = null;
				if (lang != null && !"".equals(lang))
					locale = new Locale(lang);
				else
					locale = Resources.getSystem().getConfiguration().locale;
				BackPiManager piManger = BackPiManager.getInstance();
				piManger.updateLocale(locale);
				Bundle bl = new Bundle();
				// Event 290 is delivered at once with the triggering intent under "ret", and then
				// the fore process is killed.
				bl.putParcelable("ret", intent);
				BackEngine.getInstance().getPluginManager()
						.dispatchNow(290, bl);
				ProcessUtil.killProcessByName("com.bridera.appbooster:fore");
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Cleared first so that processKillIfIdle below sees the engine as idle.
		running = false;
		stopWatching();

		if (hostReceiver != null)
			hostReceiver.unregisterAll(this);
		if (screenReceiver != null)
			screenReceiver.unregisterScreenEvents(this);
		callbackList.kill();
		// Kills the process only if BackService is also not running; otherwise the process is left
		// alive.
		processKillIfIdle();
		super.onDestroy();
	}

	public static void stopBackEngine() {
		// Does nothing when no instance has been created.
		if (instance != null)
			instance.stopSelf();
	}

	private void initComponents() {
		// The null check makes this idempotent, since both message 0 and message 2 call it. The
		// watcher is created on the private "p_raw" directory but does not start until start id 8
		// asks for it.
		if (pluginManager == null) {
			pluginManager = new PluginEventDispatcher();
			pluginConfig = TaskMonitor2.getInstance();
			if (fileWatcher != null)
				fileWatcher.stopWatching();
			File rawDir = getDir("p_raw", MODE_PRIVATE);
			String rawDirName = rawDir.getAbsolutePath();
			fileWatcher = new FileChangeObserver(rawDirName, this);
		}
	}

	private void onPluginsLoaded() {
		running = true;
		// Requests a garbage collection 15 s after the load, through message 3.
		handler.sendEmptyMessageDelayed(3, 15000);
	}

	public void enableFastBoot() {
		handler.sendEmptyMessage(22);
	}

	private void killProcessAndRestart(boolean flag) {
		// Order: tell the plugins, destroy the plugin manager, stop both services, save the
		// auto-boot choice, set the back components' state, flush the statistics, and finally kill
		// the process.
		Bundle payload = new Bundle();
		payload.putInt("todo", 8024076);
		payload.putInt("run.type", 1);
		BackPiManager.getInstance().dispatchBundle(-1, 122, 1, payload, new Bundle());
		BackPiManager.getInstance().onDestroy();
		BackService.stopBackService();
		stopBackEngine();
		AppConfigDao.getInstance().setAutoBoot(flag);
		QQSecureApplication.disableBackComponents(flag);
		StatsReporter.flush();
		// The 2 s wait runs on its own thread so the handler thread is not blocked while the stop
		// work proceeds.
		killerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (InterruptedException e) {

				}
				killerThread = null;
			}
		});
		killerThread.start();
	}

	public static Thread killerThread = null;

	/**
	 * Unlike killProcessAndRestart, this does not kill the process itself; it relies on onDestroy
	 * calling processKillIfIdle. With reboot set, that call arms the restart alarm and the back
	 * components stay enabled.
	 */
	public void killBackEngine(boolean reboot) {
		rebootRequested = reboot;
		Bundle payload = new Bundle();
		payload.putInt("todo", 8024323);
		payload.putInt("run.type", 1);
		BackPiManager.getInstance().dispatchBundle(-1, 122, 1, payload, new Bundle());
		BackService.stopBackService();
		stopBackEngine();
		StatsReporter.flush();
		if ( !rebootRequested)
			QQSecureApplication.disableBackComponents(true);
	}

	/**
	 * Stops the watcher from being started or stopped twice in a row.
	 */
	private boolean watching = false;

	private void startWatching() {
		if (fileWatcher != null) {
			if ( !watching) {
				watching = true;
				fileWatcher.startWatching();
			}
		}
	}

	private void stopWatching() {
		if (fileWatcher != null) {
			if (watching) {
				watching = false;
				fileWatcher.stopWatching();
			}
		}
	}

	@Override
	public void onChanged(HashSet<String> packages) {
		// A null set is ignored, but an empty set is still sent to the fore service as start id 2.
		if (packages != null) {
			ArrayList<String> packageList = new ArrayList<String>();
			packageList.addAll(packages);
			Intent intent = new Intent("com.bridera.appbooster.server.fore.ForeService").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.fore.ForeService.class);
			intent.putExtra("f.s.st.id", 2);
			intent.putStringArrayListExtra("p.f.c.ls", packageList);
			startService(intent);
		}
	}

	public PluginEventDispatcher getPluginManager() {
		return pluginManager;
	}

	public TaskMonitor2 getPluginConfig() {
		return pluginConfig;
	}

	public int getResultCode() {
		return RootShell.status;
	}

	public void requestPlugin(int id, int flag) {
		if (isMiDevice()) {
			// on MI devices, only ask once
			if (AppConfigDao.getInstance().hasTryGetRoot()) {
				return;
			} else {
				AppConfigDao.getInstance().setHasTryGetRoot(true);
			}
		}
		RootShell.queryStatusAsync(new ResultCallback(id, flag));
	}

	/**
	 * Returns true only for one fixed model string whose incremental build has exactly one dot.
	 * For example, "4.1" splits into 2 parts and passes, while "4.1.2" gives 3 parts and fails.
	 */
	private static boolean isMiDevice() {
		String model = Build.MODEL;
		String display = Build.VERSION.INCREMENTAL;
		if (model == null || display == null) {
			return false;
		}
		if (model.equals("MI 2")) {
			String[] splits = display.split("\\.");
			if (splits != null && splits.length == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Carries the requested id and action type through the asynchronous status query and back to
	 * the handler as message 6.
	 */
	class ResultCallback implements RootShell.StatusCallback {
		private int actionId;
		private int actionType;

		public ResultCallback(int id, int type) {
			this.actionId = id;
			this.actionType = type;
		}

		@Override
		public void onStatus(int status) {
			// Statuses for ids of 0 or below are dropped.
			if (actionId > 0) {
				Message msg = Message.obtain();
				msg.what = 6;
				msg.arg1 = actionId;
				msg.arg2 = actionType;
				msg.obj = status;
				handler.sendMessage(msg);
			}
		}
	}

	public void sendIntentDelayed(Intent intent) {
		// Debounces the broadcasts: each call cancels the pending one, so when three broadcasts
		// arrive 1 s apart, only the third is handled, 3 s after it arrives.
		handler.removeMessages(17);
		Message msg = Message.obtain();
		msg.what = 17;
		msg.obj = intent;
		handler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * Acts on transitions. If the previous network was connected and not Wi-Fi and the new one is
	 * connected Wi-Fi, it sends event 288. If there was no connected previous network and the new
	 * one is connected, it syncs BackService and sends 287 for Wi-Fi or 286 otherwise. A previous
	 * connected Wi-Fi network causes no event.
	 */
	private void handleNetworkChange(Intent intent) {
		try {
			NetworkInfo lastNetwork = null;
			if (intent == null || intent.getExtras() == null) {
				return;
			}
			NetworkInfo curNetwork = intent.getExtras().getParcelable(
					ConnectivityManager.EXTRA_NETWORK_INFO);
			if (lastIntent != null) {
				lastNetwork = lastIntent.getExtras().getParcelable(
						ConnectivityManager.EXTRA_NETWORK_INFO);
			}
			if (lastNetwork != null && lastNetwork.isConnected()) {
				if (lastNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
					if (curNetwork != null && curNetwork.isConnected()
							&& curNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
						if (BackEngine.isStarted()) {
							boolean flag = AppConfigDao
									.getInstance().isUploadFlag();
							// Upload is suppressed if the last one was less than 1440000 ms (24
							// minutes) ago; an upload 10 minutes ago gives 600000, so nothing is
							// sent.
							if (Math.abs(System.currentTimeMillis()
									- AppConfigDao
											.getInstance()
											.getUploadTime()) < 1440000) {
								flag = false;
							}
							if (flag) {
								Bundle bundle = new Bundle();
								bundle.putInt(
										"todo",
										7536646);
								BackPiManager.getInstance().sendStrongRequestToForePlugin(115, bundle);
							}
						}
						BackEngine.getInstance().getPluginManager()
								.dispatchEvent(288, null);
					}
				}
			} else if (curNetwork != null && curNetwork.isConnected()) {
				BackService.syncEngine();
				if (curNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					if (BackEngine.isStarted()) {
						boolean flag = AppConfigDao.getInstance()
								.isUploadFlag();
						if (Math.abs(System.currentTimeMillis()
								- AppConfigDao.getInstance()
										.getUploadTime()) < 1440000) {
							flag = false;
						}
						if (flag) {
							Bundle bundle = new Bundle();
							bundle.putInt("todo",
									7536646);
							BackPiManager.getInstance().sendStrongRequestToForePlugin(115, bundle);
						}
						ChannelReportUtil.reportChannelInfo();
					}
					BackEngine.getInstance().getPluginManager()
							.dispatchEvent(287, null);
				} else {
					if (BackEngine.isStarted()) {
						ChannelReportUtil.reportChannelInfo();
					}
					BackEngine.getInstance().getPluginManager()
							.dispatchEvent(286, null);
				}
			}
			// Saved only when no exception occurred, so a failed broadcast does not become the
			// baseline for the next comparison.
			lastIntent = intent;
		} catch (Exception e) {

		}
	}

	public static Intent getLastIntent() {
		return lastIntent;
	}

	public static void processKillIfIdle() {
		// Runs only when neither this engine nor BackService is running. The thread optionally
		// arms the restart alarm, waits 500 ms, kills the fore process and then kills its own.
		if ( !BackService.running && !running) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (rebootRequested)
							scheduleReboot();
						Thread.sleep(500);
						ProcessUtil
								.killProcessByName("com.bridera.appbooster:fore");
						android.os.Process.killProcess(android.os.Process.myPid());
					} catch (InterruptedException e) {

					}
				}
			}).start();
		}
	}

	public static void scheduleReboot() {
		// Arms a one-shot RTC alarm 2 s ahead that starts this service with id 3. Id 3 has no case
		// in onStart, so the restarted service does its work through onCreate.
		Intent intent = new Intent();
		intent.setAction("com.bridera.appbooster.server.back.BackEngine");
		intent.setClass(CrashHandler.getContext(), BackEngine.class);
		intent.putExtra("b.s.st.id", 3);
		PendingIntent pendingIntent = PendingIntent.getService(CrashHandler.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) CrashHandler.getContext().getSystemService(
				ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
				pendingIntent);
	}

	public synchronized void setPluginFlag(boolean flag) {
		// Sets the task monitor's monitoring flag; it needs the components built, because
		// pluginConfig is null before that.
		getPluginConfig().setMonitoring(flag);
	}

	public static boolean isStarted() {
		return started;
	}

	private void scheduleRepeatingAlarm() {
		// The fixed request code with FLAG_UPDATE_CURRENT makes each call replace the same alarm
		// instead of adding another. The alarm uses elapsed time, first fires one interval after
		// it is set, and does not wake the device.
		Context ctx = CrashHandler.getContext();
		Intent i = new Intent(ctx, BackTimerReceiver.class);
		i.putExtra("ALARM_TYPE_KEY", 1002);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 1314, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1800000, 1800000, pi); // half hour
	}

}
