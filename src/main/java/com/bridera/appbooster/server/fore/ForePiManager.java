/*
 * Connects the UI side's plugins to the back engine and runs their install, update and uninstall
 * work. Requests, bundles, callbacks and messages for target 0 go to locally loaded plugins, and
 * those for target 1 go to BackEngineManager.invokeBackEngine. Install and update tasks share
 * installQueue and uninstall tasks use uninstallQueue; the head of each queue is the running task,
 * its checks run on ForeThreadPool, and each task finishes on a main-looper Handler that reports
 * the result and advances the queue. The set of available plugin ids is kept in memory and in
 * availablepi.dat. init() must run before getInstance() returns anything.
 */
package com.bridera.appbooster.server.fore;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.uilib.components.ProgressDialog;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.BasePluginActivity;
import com.bridera.pluginsdk.IPiInfo;
import com.bridera.pluginsdk.PiUnloadState;
import com.bridera.pluginsdk.PluginCallbackShell;
import com.bridera.pluginsdk.PluginLifecycle;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.util.EncodingUtils;

import app.lock.BasePage;
import app.lock.InstallUtil;
import app.lock.LocalizedStrings;

public class ForePiManager extends PluginManager {
	/**
	 * Monitor for init(), so that two threads calling init() create only one manager.
	 */
	private static Object LOCK = new Object();
	private final int TYPE_INSTALL = 1;
	private final int TYPE_UPDATE = 2;
	private final int TYPE_UNINSTALL = 3;
	private final int OTHER = 4;
	/**
	 * Passed as msg.arg2 through sendTaskResult; handler case 3 uses it to choose which queue to
	 * advance, and TASK_OTHER advances neither.
	 */
	protected final int TASK_INSTALL = 1;
	protected final int TASK_UPDATE = 2;
	protected final int TASK_UNINSTALL = 3;
	protected final int TASK_OTHER = 4;
	/**
	 * Progress dialog shown while exit message 99 waits for pool tasks. It is created, dismissed
	 * and cleared only on the main thread.
	 */
	private ProgressDialog exitDialog = null;
	/**
	 * Read by message 99: when true, the pending exit stops. Request 9 and the dialog's cancel
	 * listener reset it to false.
	 */
	private volatile boolean exiting = false;

	/**
	 * Created lazily and refilled from availablepi.dat whenever it is empty; every change is
	 * written back through saveAvailablePlugins.
	 */
	protected HashSet<Integer> availableIds = null; // 可用插件列表

	/**
	 * The UI side's manager. It is kept apart from the shared PluginManager.instance, which names
	 * the manager of the side that started first, so that both sides can run in one process.
	 */
	private static ForePiManager foreInstance;

	/**
	 * Returns null until init() has run.
	 */
	public static ForePiManager getInstance() {
		return foreInstance;
	}

	/**
	 * Creates the manager once, under LOCK, and sets the shared instance only if no other side set
	 * it first.
	 */
	public static void init() {
		synchronized (LOCK) {
			if (foreInstance == null) {
				foreInstance = new ForePiManager();
				foreInstance.init2(CrashHandler.getContext());
				if (instance == null) {
					instance = foreInstance;
				}
			}
		}
	}

	/**
	 * TAG, mLoadMode and mHandler are set before super.init2 runs, so the handler already exists
	 * when the base setup runs.
	 */
	@Override
	public void init2(Context context) {
		TAG = "ForePiManager";
		mLoadMode = 0;
		initHandler();
		super.init2(context);
	}

	/**
	 * Forwards to the ForePiContentProvider singleton; if that has not been created yet, the
	 * provider is dropped.
	 */
	@Override
	public void addProvider(String authority, ContentProvider provider) {
		if (ForePiContentProvider.getInstance() != null) {
			ForePiContentProvider.getInstance().addProvider(authority, provider);
		}
	}

	/**
	 * Does nothing while the ForePiContentProvider singleton is absent.
	 */
	@Override
	public void removeProvider(String authority) {
		if (ForePiContentProvider.getInstance() != null) {
			ForePiContentProvider.getInstance().removeProvider(authority);
		}
	}

	/**
	 * Returns null when loadedPlugins is null. Otherwise, under the loadedPlugins lock, an already
	 * loaded entry wins, and only then is a dynamic load tried.
	 */
	@Override
	public PluginEntry getLoadedPlugin(int id) {
		PluginEntry ret = null;
		if (loadedPlugins != null) {
			synchronized (loadedPlugins) {
				// 1. try loaded plugins first
				ret = super.getLoadedPlugin(id);
				// 2. try load available plugins dynamically
				if (ret == null) {
					ret = loadPluginDynamically(id);
				}
			}
		}
		return ret;
	}

	/**
	 * Loads only an id that is in the available set and whose record has installState 2. A plugin
	 * with dependencies is loaded only if back call 18 succeeds and returns true under "ret"; any
	 * nonzero error code leaves dependentLoaded false. After a successful load the record is saved
	 * with state 2. The nested lock on loadedPlugins is reentrant.
	 */
	private PluginEntry loadPluginDynamically(int id) {
		PluginEntry ret = null;
		synchronized (loadedPlugins) {
			if (isPluginAvailable(id)) {
				IPiInfo piInfo = getPiInfo(id);
				if (piInfo != null && piInfo.installState == 2) {
					boolean dependentLoaded = true;
					if (piInfo.dependencies != null && piInfo.dependencies.size() > 0) {
						dependentLoaded = false;
						Bundle extras = new Bundle();
						Bundle result = new Bundle();
						extras.putInt("p.id", piInfo.id);
						int err = BackEngineManager.getInstance().invokeBackEngine(18, extras, result);
						if (err == 0) {
							dependentLoaded = result.getBoolean("ret");
						}
					}
					if (dependentLoaded) {
						ret = this.loadPlugin(piInfo, true);
						if (ret != null) {
							saveInfo(piInfo, 2);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Keeps records that are enabled, have installState 2 and have loadType 0 or 2. With no match
	 * it returns null, not an empty list. clearInfos drops the refreshed cache afterwards.
	 */
	public ArrayList<IPiInfo> getInstalledPlugins() {
		ArrayList<IPiInfo> ret = null;
		this.refreshInfos(0);
		for (IPiInfo piInfo : infos.values()) {
			if (piInfo.enabled && piInfo.installState == 2) {
				if (piInfo.loadType == 0 || piInfo.loadType == 2) {
					if (ret == null) {
						ret = new ArrayList<IPiInfo>();
					}
					ret.add(piInfo);
				}
			}
		}
		clearInfos();
		return ret;
	}

	/**
	 * handle request sent to host
	 */
	@Override
	public int queryResourceIds(Bundle in, Bundle out) {
		// Each case reads its arguments from in and writes results to out; ret stays 0 unless a
		// case or a back call sets it.
		int ret = 0;
		if (in == null || out == null) {
			// Both bundles are needed, so either one being null returns -3.
			return -3;
		}
		int request = in.getInt("plugin.request");
		switch (request) {
		case 3:
			// get info from database first
			{
				// Reads a single record from the store; its icon path is filled from InstallUtil
				// only when iconState is 0.
				int id = in.getInt("p.id");
				IPiInfo info = null;
				if (mInfoStore != null) {
					info = mInfoStore.queryPiInfo(id);
					if (info != null && info.iconState == 0) {
						info.iconPath = InstallUtil.getIconPath(id);
					}
				}
				if (info != null) {
					out.putParcelable("plugin.info", info);
				}
			}
			break;
		case 4:
			{
				// Every record returned by queryPiInfos(3, 3) has its icon path overwritten, and
				// out stays empty if the store is missing.
				ArrayList<IPiInfo> infos = null;
				if (mInfoStore != null) {
					infos = mInfoStore.queryPiInfos(3, 3);
				}
				if (infos != null) {
					for (IPiInfo piInfo : infos) {
						piInfo.iconPath = InstallUtil.getIconPath(piInfo.id);
					}
					out.putParcelableArrayList("plugin.local.info.list", infos);
				}
			}
			break;
		case 5:
			{
				// Writes the caller's list back with mode 3; a null list is passed on as is.
				ArrayList<IPiInfo> infos = in.getParcelableArrayList("plugin.local.info.list");
				updateInfos(infos, 3);
			}
			break;
		case 6:
			// True only for a positive id: 5 gives true, while 0 or a missing key gives false.
			out.putBoolean("rq.ret", in.getInt("p.id") > 0);
			break;
		case 9:
			{
				// Dropping any pending exit message and resetting exiting means only the latest
				// request's arguments are used; the two booleans travel as 1 or 0 in arg1 and
				// arg2.
				mHandler.removeMessages(99);
				exiting = false;
				boolean fetchHard = in.getBoolean("COMMON_ARG1");
				boolean confirm = in.getBoolean("COMMON_ARG2");
				Message msg = Message.obtain();
				msg.what = 99;
				msg.arg1 = fetchHard ? 1 : 0;
				msg.arg2 = confirm ? 1 : 0;
				mHandler.sendMessage(msg);
			}
			break;
		case 21:
			{
				// Each entry is "id:path", for example "7:/x/a.apk" maps 7 to "/x/a.apk". Entries
				// that do not split into exactly two parts are skipped, a non-numeric id throws
				// NumberFormatException, and a repeated id keeps its last path in the map but
				// appears twice in ids.
				HashMap<Integer, String> plugins = new HashMap<Integer, String>();
				ArrayList<String> mapInfo = in.getStringArrayList("p.i.l");
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (String pair : mapInfo) {
					String[] kv = pair.split(":");
					if (kv != null && kv.length == 2) {
						plugins.put(Integer.valueOf(kv[0]), kv[1]);
						ids.add(Integer.valueOf(kv[0]));
					}
				}
				com.bridera.appbooster.server.fore.PluginManager manager = com.bridera.appbooster.server.fore.PluginManager.getInstance();
				// Copies each plugin file through the fore PluginManager and stops at the first
				// nonzero result; HashMap iteration order decides which id goes first.
				for (int id : plugins.keySet()) {
					String path = plugins.get(id);
					ret = manager.installPlugin(id, path);
					if (ret != 0) {
						break;
					}
				}
				// Each later step runs only while ret is 0. The request key is removed before in
				// is forwarded unchanged to back call 21.
				if (ret == 0) {
					in.remove("plugin.request");
					ret = BackEngineManager.getInstance().invokeBackEngine(21, in, null);
				}
				if (ret == 0) {
					// Marks the records installed and loads the enabled plugins locally.
					ret = installPlugins(plugins);
				}
				// notify back.
				if (ret == 0) {
					Bundle extras = new Bundle();
					extras.putInt("todo", 259);
					extras.putIntegerArrayList("ret", ids);
					ret = BackEngineManager.getInstance().invokeBackEngine(8, extras, null);
				}
			}
			break;
		case 22:
			{
				// A missing id list is rejected with -9 before anything is unloaded.
				ArrayList<Integer> ids = in.getIntegerArrayList("p.i.l");
				if (ids == null) {
					ret = -9;
					break;
				}
				// Plugins are unloaded locally first; a nonzero errorCode returns -18 with the
				// unload state in out.
				PiUnloadState state = unloadPlugins(ids);
				if (state.errorCode == 0) {
					// inform back that uninstall can proceed
					Bundle extras = new Bundle();
					// The reply bundle uses this class's loader so that the PiUnloadState
					// parcelable can be read back from it.
					Bundle returned = new Bundle(getClass().getClassLoader());
					extras.putIntegerArrayList("p.i.l", ids);
					ret = BackEngineManager.getInstance().invokeBackEngine(24, extras, returned);
					if (ret == 0) {
						PiUnloadState s = returned.getParcelable("p.ul.st");
						// An unload error reported by back also becomes -18, with back's state
						// copied to out.
						if (s != null && s.errorCode != 0) {
							out.putParcelable("p.ul.st", s);
							ret = -18;
						}
					}
					// do uninstall
					if (ret == 0) {
						ret = uninstallPlugins(ids);
					}
					if (ret == 0) {
						in.remove("plugin.request");
						ret = BackEngineManager.getInstance().invokeBackEngine(20, in, null);
					}
					// notify back.
					if (ret == 0) {
						Bundle extras2 = new Bundle();
						extras2.putInt("todo", 260);
						extras2.putIntegerArrayList("ret", ids);
						ret = BackEngineManager.getInstance().invokeBackEngine(8, extras2, null);
					}
				} else {
					ret = -18;
					out.putParcelable("p.ul.st", state);
				}
			}
			break;
		case 23:
			{
				// Parses the "id:path" list with the same rules as request 21.
				HashMap<Integer, String> plugins = new HashMap<Integer, String>();
				ArrayList<String> mapInfo = in.getStringArrayList("p.i.l");
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (String pair : mapInfo) {
					String[] kv = pair.split(":");
					if (kv != null && kv.length == 2) {
						plugins.put(Integer.valueOf(kv[0]), kv[1]);
						ids.add(Integer.valueOf(kv[0]));
					}
				}
				com.bridera.appbooster.server.fore.PluginManager manager = com.bridera.appbooster.server.fore.PluginManager.getInstance();
				// Update copies the new files before anything is unloaded, so a failed copy leaves
				// the running plugins untouched.
				for (int id : plugins.keySet()) {
					String path = plugins.get(id);
					ret = manager.installPlugin(id, path);
					if (ret != 0) {
						break;
					}
				}
				// These breaks leave the switch with ret still holding the error.
				if (ret != 0) {
					break;
				}
				// Local unload must succeed before back is asked to unload.
				PiUnloadState state = unloadPlugins(ids);
				if (state.errorCode != 0) {
					out.putParcelable("p.ul.st", state);
					ret = -18;
					break;
				}
				// inform back that update can proceed
				Bundle extras = new Bundle();
				Bundle returned = new Bundle(getClass().getClassLoader());
				extras.putIntegerArrayList("p.i.l", ids);
				ret = BackEngineManager.getInstance().invokeBackEngine(24, extras, returned);
				if (ret == 0) {
					PiUnloadState s = returned.getParcelable("p.ul.st");
					if (s != null && s.errorCode != 0) {
						out.putParcelable("p.ul.st", s);
						ret = -18;
						break;
					}
				} else {
					// A failing back call 24 is returned with its own code.
					break;
				}
				in.remove("plugin.request");
				ret = BackEngineManager.getInstance().invokeBackEngine(22, in, null);
				if (ret == 0) {
					ret = updatePlugins(plugins);
				}
				// notify back.
				if (ret == 0) {
					Bundle extras2 = new Bundle();
					extras2.putInt("todo", 258);
					extras2.putIntegerArrayList("ret", ids);
					ret = BackEngineManager.getInstance().invokeBackEngine(8, extras2, null);
				}
			}
			break;
		case 24:
			{
				// Passes the list under "ret" on to back call 23.
				in.remove("plugin.request");
				ArrayList<IPiInfo> infos = in.getParcelableArrayList("ret");
				Bundle extras = new Bundle();
				extras.putParcelableArrayList("ret", infos);
				ret = BackEngineManager.getInstance().invokeBackEngine(23, extras, null);
			}
			break;
		case 25:
			{
				// Back fills the reply; the Intent is copied to out only if one came back, and ret
				// is back's code.
				Bundle extras = new Bundle();
				ret = BackEngineManager.getInstance().invokeBackEngine(25, null, extras);
				Intent intent = extras.getParcelable("ret");
				if (intent != null) {
					out.putParcelable("ret", intent);
				}
			}
			break;
		default:
			// Any other request code is handled by the base manager.
			ret = super.queryResourceIds(in, out);
			break;
		}
		return ret;
	}

	/**
	 * Target 0 runs the command in a loaded plugin, target 1 sends it to back call 2, and any
	 * other target returns -4.
	 */
	@Override
	public int dispatchBundle(int srcId, int destId, int target, Bundle in, Bundle out) {
		int ret = 0;
		if (in == null || out == null) {
			return -3;
		}
		switch (target) {
		case 0:
			{
				PluginEntry entry = getLoadedPlugin(destId);
				if (entry != null) {
					PluginLifecycle sdkInfo = entry.sdkInfo;
					if (sdkInfo != null) {
						ClassLoader loader = sdkInfo.getClass().getClassLoader();
						// The process flag is read from out before out is cleared. A value of 1
						// passes the bundles straight through with the plugin's loader set; any
						// other value, including the default -1, copies them through a Parcel.
						boolean needParcel = 1 != out.getInt("source.request.process", -1);
						out.clear();
						if (needParcel) {
							// One Parcel is reused: in is written and read into b1, the plugin
							// fills b2, b2 is written over it from position 0, and out is read
							// from it. The plugin therefore gets bundles built with its own class
							// loader.
							Parcel p = Parcel.obtain();
							in.writeToParcel(p, 0);
							p.setDataPosition(0);
							Bundle b1 = new Bundle(loader);
							Bundle b2 = new Bundle(loader);
							b1.readFromParcel(p);
							p.setDataPosition(0);
							ret = sdkInfo.handleCommand(b1, b2);
							b2.writeToParcel(p, 0);
							p.setDataPosition(0);
							out.readFromParcel(p);
							p.recycle();
						} else {
							in.setClassLoader(loader);
							out.setClassLoader(loader);
							ret = sdkInfo.handleCommand(in, out);
						}
					} else {
						// -999 means the entry has no sdkInfo, and -1 that the plugin could not be
						// loaded.
						ret = -999;
					}
				} else {
					ret = -1;
				}
			}
			break;
		case 1:
			// Ids and a process flag of 0 are added to out before the back call; afterwards out's
			// loader is set so the caller can read parcelables from it.
			out.putInt("plugin.source.id", srcId);
			out.putInt("plugin.request.id", destId);
			out.putInt("source.request.process", 0);
			ret = BackEngineManager.getInstance().invokeBackEngine(2, in, out);
			out.setClassLoader(getClass().getClassLoader());
			break;
		default:
			ret = -4;
			break;
		}
		return ret;
	}

	@Override
	public int dispatchCallback(int source, int callbackId, PluginCallbackShell callback) {
		// ret stays -9 when an unknown callback type is rejected.
		int ret = -9;
		if (callback == null) {
			return -3;
		}
		// A callback that has not been dispatched came from back, and its state is reset to 0.
		boolean isBackCallback = !callback.isDispatched();
		if (isBackCallback) {
			callback.setState(0);
		}
		switch (source) {
		case 0:
			switch (callback.getType()) {
			case 4:
				// The three handlers return at once; the outcome reaches the callback later
				// through sendTaskResult or the main-thread handler.
				ret = handleInstallRequest(isBackCallback, callback);
				break;
			case 5:
				ret = handleUninstallRequest(isBackCallback, callback);
				break;
			case 6:
				ret = handleUpdateRequest(isBackCallback, callback);
				break;
			default:
				sendTaskResult(callback, -9, TASK_OTHER);
				break;
			}
			break;
		case 1:
			{
				// Source 1 forwards the action id and the callback shell to back call 17.
				Bundle extras = new Bundle();
				extras.putInt("callback.action", callbackId);
				extras.putParcelable("callback.shell", callback);
				ret = BackEngineManager.getInstance().invokeBackEngine(17, extras, null);
			}
			break;
		default:
			ret = -4;
			break;
		}
		return ret;
	}

	@Override
	public int dispatchCallbackWithTarget(int srcId, int destId, int target, int callbackId, PluginCallbackShell callback) {
		int ret = 0;
		if (callback == null) {
			return -3;
		}
		// Same back-callback test as in dispatchCallback.
		boolean isBackCallback = !callback.isDispatched();
		if (isBackCallback) {
			callback.setState(0);
		}
		switch (target) {
		case 0:
			{
				PluginEntry entry = getLoadedPlugin(destId);
				if (entry != null) {
					// sendCallback to host
					if (destId < 0) {
						ret = entry.sdkInfo.onCallback(callbackId, callback);
					} else {
						ClassLoader loader = entry.sdkInfo.getClass().getClassLoader();
						// A back callback's bundle is rebuilt through a Parcel with the plugin's
						// loader; a local one only has its loader set.
						if (isBackCallback) {
							Bundle bundle = callback.getBundle();
							if (bundle != null) {
								Parcel p = Parcel.obtain();
								p.writeBundle(bundle);
								p.setDataPosition(0);
								callback.setBundle(p.readBundle(loader));
								p.recycle();
							}
							ret = entry.sdkInfo.onCallback(callbackId, callback);
						} else {
							Bundle bundle = callback.getBundle();
							if (bundle != null) {
								bundle.setClassLoader(loader);
							}
							ret = entry.sdkInfo.onCallback(callbackId, callback);
						}
					}
				} else {
					// -1 means no plugin entry for destId.
					ret = -1;
				}
			}
			break;
		case 1:
			{
				// Target 1 packs the ids, the action and the callback shell for back call 9.
				Bundle extras = new Bundle();
				extras.putInt("plugin.source.id", srcId);
				extras.putInt("plugin.request.id", destId);
				extras.putInt("callback.action", callbackId);
				extras.putParcelable("callback.shell", callback);
				ret = BackEngineManager.getInstance().invokeBackEngine(9, extras, null);
			}
			break;
		default:
			ret = -4;
			break;
		}
		return ret;
	}

	/**
	 * Send message to a plugin or to a host callback.
	 */
	@Override
	public int dispatchMessage(int srcId, int target, int callbackId, Message message) {
		// Target 0 delivers locally, target 1 forwards to back call 10, and any other target
		// returns -4.
		int ret = 0;
		switch (target) {
		case 0:
			{
				// A negative srcId means a host handler registered under callbackId. A missing
				// handler gives -1 and a handler that returns false gives -999.
				if (srcId < 0) {
					// callback to host
					PluginMessageHandler callback = callbacks.get(callbackId);
					if (callback != null) {
						Bundle bundle = message.peekData();
						if (bundle != null) {
							bundle.setClassLoader(getClass().getClassLoader());
						}
						if (!callback.handleMessage(message)) {
							ret = -999;
						}
					} else {
						ret = -1;
					}
				} else {
					PluginEntry entry = getLoadedPlugin(srcId);
					if (entry != null) {
						// A null message for a loaded plugin does nothing and returns 0.
						if (message != null) {
							// An obj equal to Integer 1 skips the Parcel copy; any other message
							// is replaced by a copy rebuilt from a Parcel before the plugin's
							// loader is set on its data.
							if (!Integer.valueOf(1).equals(message.obj)) {
								Parcel p = Parcel.obtain();
								message.writeToParcel(p, 0);
								p.setDataPosition(0);
								message = Message.CREATOR.createFromParcel(p);
								p.recycle();
							}
							ClassLoader loader = entry.sdkInfo.getClass().getClassLoader();
							if (message.peekData() != null) {
								message.getData().setClassLoader(loader);
							}
							// The plugin's sdkInfo has to be a BasePluginActivity; any other type
							// throws ClassCastException here.
							ret = ((BasePluginActivity) entry.sdkInfo).dispatchMessage(callbackId, message);
						}
					} else {
						ret = -1;
					}
				}
			}
			break;
		case 1:
			// The message goes under "callback.msg" and the ids in a second bundle, both to back
			// call 10.
			Bundle extras = new Bundle();
			Bundle msg = new Bundle();
			extras.putParcelable("callback.msg", message);
			msg.putInt("plugin.request.id", srcId);
			msg.putInt("callback.id", callbackId);
			ret = BackEngineManager.getInstance().invokeBackEngine(10, extras, msg);
			break;
		default:
			ret = -4;
			break;
		}
		return ret;
	}

	@Override
	public int handleRequest(int request, AbsPluginInstance instance) {
		int ret = 0;
		if (instance != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("todo", request);
			bundle.putInt("p.id", instance.pluginId);
			ret = BackEngineManager.getInstance().invokeBackEngine(11, bundle, null);
		} else {
			ret = -3;
		}
		return ret;
	}

	@Override
	public int handleQuery(int query, AbsPluginInstance instance) {
		// Same as handleRequest, but for back call 12.
		int ret = 0;
		if (instance != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("todo", query);
			bundle.putInt("p.id", instance.pluginId);
			ret = BackEngineManager.getInstance().invokeBackEngine(12, bundle, null);
		} else {
			ret = -3;
		}
		return ret;
	}

	/**
	 * Creates the main-looper handler once. Codes 1, 2 and 4 finish install, uninstall and update;
	 * 3 delivers a task result; 5 broadcasts an event; 99 handles exit.
	 */
	private void initHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						{
							// Pairs ids and paths by index, so {3,8} with {"/a","/b"} gives 3 to
							// "/a" and 8 to "/b". Any exception from installPlugins becomes -19.
							int ret = 0;
							PluginMessageHandler task = (PluginMessageHandler) msg.obj;
							Bundle b = task.getBundle();
							final ArrayList<Integer> pluginIds = b.getIntegerArrayList("p.i.l");
							final ArrayList<String> pluginPathes = b.getStringArrayList("p.p.l");
							HashMap<Integer, String> plugins = new HashMap<Integer, String>();
							for (int i = 0; i < pluginIds.size(); i++) {
								int id = pluginIds.get(i);
								String path = pluginPathes.get(i);
								plugins.put(id, path);
							}
							try {
								ret = installPlugins(plugins);
							} catch (Exception e) {
								ret = -19;
							}
							// On failure the task gets the code in arg1 and the queue head is
							// removed, so the next task can start.
							if (ret != 0) {
								msg.arg1 = ret;
								task.handleMessage(msg);
								synchronized (installQueue) {
									advanceInstallQueue();
								}
								break;
							}
							msg.arg1 = ret;
							task.handleMessage(msg);
							// notify back.
							ForeThreadPool.getInstance().postNamedTask(new Runnable() {
								@Override
								public void run() {
									Bundle extras = new Bundle();
									extras.putInt("todo", 259);
									extras.putIntegerArrayList("ret", pluginIds);
									BackEngineManager.getInstance().invokeBackEngine(8, extras, null);
								}
							}, "ForePiManager-1");
							synchronized (installQueue) {
								advanceInstallQueue();
							}
						}
						break;
					case 2:
						{
							// Uninstall removes the records first, and an exception becomes -20.
							// On failure the task also receives the original bundle as data.
							int ret = 0;
							final PluginMessageHandler task = (PluginMessageHandler) msg.obj;
							Bundle b = task.getBundle();
							final ArrayList<Integer> pluginIds = b.getIntegerArrayList("p.i.l");
							try {
								ret = uninstallPlugins(pluginIds);
							} catch (Exception e) {
								ret = -20;
							}
							if (ret != 0) {
								msg.arg1 = ret;
								msg.setData(b);
								task.handleMessage(msg);
								synchronized (uninstallQueue) {
									advanceUninstallQueue();
								}
								break;
							}
							// inform back to remove record
							PluginMessageHandler callback = new PluginMessageHandler() {
								@Override
								public boolean handleMessage(Message msg) {
									registerCallback(-1, 1, 2, this);
									task.handleMessage(msg);
									if (msg.arg1 == 0) {
										// notify back.
										ForeThreadPool.getInstance().postNamedTask(new Runnable() {
											@Override
											public void run() {
												Bundle extras = new Bundle();
												extras.putInt("todo", 260);
												extras.putIntegerArrayList("ret", pluginIds);
												BackEngineManager.getInstance().invokeBackEngine(8, extras, null);
											}
										}, "ForePiManager-2");
									}
									synchronized (uninstallQueue) {
										advanceUninstallQueue();
									}
									return true;
								}
							};
							callback.setType(5);
							callback.setBundle(b);
							ret = registerCallback(-1, 1, 1, callback);
							// sendTaskResult with TASK_OTHER does not advance any queue, so the
							// uninstall queue is advanced here explicitly.
							if (ret != 0) {
								sendTaskResult(task, ret, TASK_OTHER);
								synchronized (uninstallQueue) {
									advanceUninstallQueue();
								}
								break;
							}
						}
						break;
					case 4:
						{
							int ret = 0;
							PluginMessageHandler task = (PluginMessageHandler) msg.obj;
							Bundle b = task.getBundle();
							final ArrayList<Integer> pluginIds = b.getIntegerArrayList("p.i.l");
							final ArrayList<String> pluginPathes = b.getStringArrayList("p.p.l");
							HashMap<Integer, String> plugins = new HashMap<Integer, String>();
							for (int i = 0; i < pluginIds.size(); i++) {
								int id = pluginIds.get(i);
								String path = pluginPathes.get(i);
								plugins.put(id, path);
							}
							try {
								ret = updatePlugins(plugins);
							} catch (Exception e) {
								ret = -21;
							}
							if (ret != 0) {
								msg.arg1 = ret;
								task.handleMessage(msg);
								synchronized (installQueue) {
									advanceInstallQueue();
								}
								break;
							}
							msg.arg1 = ret;
							task.handleMessage(msg);
							// notify back.
							ForeThreadPool.getInstance().postNamedTask(new Runnable() {
								@Override
								public void run() {
									Bundle extras = new Bundle();
									extras.putInt("todo", 258);
									extras.putIntegerArrayList("ret", pluginIds);
									BackEngineManager.getInstance().invokeBackEngine(8, extras, null);
								}
							}, "ForePiManager-3");
							synchronized (installQueue) {
								advanceInstallQueue();
							}
						}
						break;
					case 3:
						{
							// obj is cleared before the task sees the message. arg2 chooses the
							// queue: install and update pop installQueue, uninstall pops
							// uninstallQueue, and TASK_OTHER pops nothing because those rejections
							// were never queued.
							PluginMessageHandler task = (PluginMessageHandler) msg.obj;
							msg.obj = null;
							task.handleMessage(msg);
							switch (msg.arg2) {
							case TASK_INSTALL:
							case TASK_UPDATE:
								synchronized (installQueue) {
									advanceInstallQueue();
								}
								break;
							case TASK_UNINSTALL:
								synchronized (uninstallQueue) {
									advanceUninstallQueue();
								}
								break;
							default:
								break;
							}
						}
						break;
					case 5:
						{
							// For this code arg1 holds the event, as set by postLoadMessage.
							int event = msg.arg1;
							broadcastHostEvent(event);
						}
						break;
					case 99:
						{
							// Removes duplicate exit messages so that only one poll is pending at
							// a time.
							removeMessages(msg.what);
							if (exiting) {
								break;
							}
							int fetchHard = msg.arg1;
							int confirm = msg.arg2;
							// While pool tasks are active, the handler shows a dialog once and
							// polls again every 500 ms; three busy polls delay the exit by about
							// 1.5 s. The dialog appears only when there is a current activity and
							// the plugin loader page is not finishing.
							if (ForeThreadPool.hasInstance() && ForeThreadPool.getInstance().hasActiveTasks()) {
								// create exit dialog, then send message again
								if (exitDialog == null || !exitDialog.isShowing()) {
									Activity activity = ActivityStack.getCurrentActivity();
									BasePage bp = ActivityStack.getPluginLoader();
									if (activity != null && bp != null && !bp.isFinishing()) {
										exitDialog = new ProgressDialog(activity);
										LocalizedStrings stringHelper = new LocalizedStrings();
										exitDialog.setMessage(stringHelper.getString(R.string.exiting_software));
										// Cancelling the dialog drops the pending poll and clears
										// the dialog reference.
										exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												removeMessages(99);
												exiting = false;
												exitDialog = null;
											}
										});
										try {
											exitDialog.show();
										} catch (Exception e) {
										}
									}
								}
								// A copy is posted because the handled message is recycled after
								// dispatch.
								sendMessageDelayed(Message.obtain(msg), 500);
								break;
							}
							// With no active tasks, the dialog is dismissed and everything is shut
							// down with the two flags from request 9.
							if (exitDialog != null && exitDialog.isShowing()) {
								try {
									exitDialog.dismiss();
								} catch (Exception e) {
								}
								exitDialog = null;
							}
							BackEngineManager.shutdownAll(fetchHard == 1, confirm == 1);
						}
						break;
					}
				}
			};
		}
	}

	/**
	 * The type is TASK_INSTALL or TASK_UPDATE. Both share installQueue, so install and update
	 * tasks run one at a time.
	 */
	private class QueuedTask {
		public int type;
		public PluginMessageHandler task;
	}

	/**
	 * The element at index 0 is the running task. Every access synchronizes on the list.
	 */
	protected ArrayList<QueuedTask> installQueue = new ArrayList<QueuedTask>();

	/**
	 * Callers hold the installQueue lock. The finished head is removed and the new head is posted
	 * to the pool; [A,B,C] becomes [B,C] and B starts. The next task runs while holding the queue
	 * lock.
	 */
	private void advanceInstallQueue() {
		if (installQueue.size() > 0) {
			installQueue.remove(0);
		}
		if (installQueue.size() > 0) {
			final QueuedTask queued = installQueue.get(0);
			final PluginMessageHandler task = queued.task;
			ForeThreadPool.getInstance().postNamedTask(new Runnable() {
				@Override
				public void run() {
					synchronized (installQueue) {
						if (queued.type == TASK_INSTALL) {
							runInstallTask(task);
						} else {
							runUpdateTask(task);
						}
					}
				}
			}, "ForePiManager-4");
		}
	}

	/**
	 * Same head-is-running rule as installQueue, for uninstall tasks.
	 */
	protected ArrayList<PluginMessageHandler> uninstallQueue = new ArrayList<PluginMessageHandler>();

	/**
	 * Callers hold the uninstallQueue lock; the next task runs on the pool without that lock.
	 */
	private void advanceUninstallQueue() {
		if (uninstallQueue.size() > 0) {
			uninstallQueue.remove(0);
		}
		if (uninstallQueue.size() > 0) {
			final PluginMessageHandler task = uninstallQueue.get(0);
			ForeThreadPool.getInstance().postNamedTask(new Runnable() {
				@Override
				public void run() {
					runUninstallTask(task);
				}
			}, "ForePiManager-5");
		}
	}

	/**
	 * Needs non-empty id and path lists of equal size, otherwise -9. On the pool thread, an id
	 * already in any queued task, including the running head, rejects the request with -15.
	 * Otherwise the task is appended, and it starts at once only if the queue was empty. The
	 * return value is always 0.
	 */
	private int handleInstallRequest(boolean isBackCallback, PluginCallbackShell callback) {
		int ret = 0;
		final PluginCallbackShell task = callback;
		Bundle bundle = task.getBundle();
		if (bundle != null) {
			// check conflict and add to queue
			final ArrayList<Integer> pluginIds = bundle.getIntegerArrayList("p.i.l");
			final ArrayList<String> pluginPathes = bundle.getStringArrayList("p.p.l");
			if (pluginIds != null && pluginPathes != null && pluginIds.size() > 0 && pluginPathes.size() > 0 && pluginIds.size() == pluginPathes.size()) {
				// start work thread
				ForeThreadPool.getInstance().postNamedTask(new Runnable() {
					@Override
					public void run() {
						synchronized (installQueue) {
							for (QueuedTask queued : installQueue) {
								Bundle b = queued.task.getBundle();
								ArrayList<Integer> ids = b.getIntegerArrayList("p.i.l");
								for (int id : ids) {
									if (pluginIds.contains(id)) {
										sendTaskResult(task, -15, TASK_OTHER);
										return;
									}
								}
							}
							QueuedTask queued = new QueuedTask();
							queued.type = TASK_INSTALL;
							queued.task = task;
							if (installQueue.size() > 0) {
								installQueue.add(queued);
								return;
							}
							installQueue.add(queued);
						}
						runInstallTask(task);
					}
				}, "ForePiManager-6");
			} else {
				sendTaskResult(task, -9, TASK_OTHER);
			}
		} else {
			sendTaskResult(task, -9, TASK_OTHER);
		}
		return ret;
	}

	/**
	 * Hands the result to handler code 3 on the main thread, with the task in obj and the queue
	 * type in arg2.
	 */
	private void sendTaskResult(PluginMessageHandler callback, int ret, int type) {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.arg1 = ret;
		msg.arg2 = type;
		msg.obj = callback;
		mHandler.sendMessage(msg);
	}

	/**
	 * Copies each file by index and reports the first failure as TASK_INSTALL, which pops the
	 * queue. It then registers a type-4 callback with back. When back answers with 0, the callback
	 * unregisters itself and posts code 1 so installPlugins runs on the main thread; a nonzero
	 * answer or a failed registration is reported instead.
	 */
	private void runInstallTask(final PluginMessageHandler task) {
		final ArrayList<Integer> pluginIds = task.getBundle().getIntegerArrayList("p.i.l");
		final ArrayList<String> pluginPathes = task.getBundle().getStringArrayList("p.p.l");
		int ret = 0;
		com.bridera.appbooster.server.fore.PluginManager manager = com.bridera.appbooster.server.fore.PluginManager.getInstance();
		for (int i = 0; i < pluginIds.size(); i++) {
			ret = manager.installPlugin(pluginIds.get(i), pluginPathes.get(i));
			if (ret != 0) {
				sendTaskResult(task, ret, TASK_INSTALL);
				return;
			}
		}
		Bundle bundle = task.getBundle();
		bundle.remove("plugin.request");

		// continue on the main thread once back has answered
		PluginMessageHandler callback = new PluginMessageHandler() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.arg1 == 0) {
					registerCallback(-1, 1, 2, this);
					Message m = Message.obtain();
					m.what = 1;
					m.obj = task;
					mHandler.sendMessage(m);
				} else {
					sendTaskResult(task, msg.arg1, TASK_INSTALL);
				}
				return true;
			}
		};
		callback.setType(4);
		callback.setBundle(bundle);
		ret = registerCallback(-1, 1, 1, callback);
		if (ret != 0) {
			sendTaskResult(task, ret, TASK_INSTALL);
		}
	}

	/**
	 * Only a non-empty id list is needed. The conflict check, the -15 result and the
	 * start-when-empty rule match the install path, but use uninstallQueue.
	 */
	private int handleUninstallRequest(boolean isBackCallback, PluginCallbackShell callback) {
		int ret = 0;
		final PluginCallbackShell task = callback;
		Bundle bundle = task.getBundle();
		if (bundle != null) {
			final ArrayList<Integer> pluginIds = bundle.getIntegerArrayList("p.i.l");
			if (pluginIds != null && pluginIds.size() > 0) {
				ForeThreadPool.getInstance().postNamedTask(new Runnable() {
					@Override
					public void run() {
						// check conflict and add to queue
						synchronized (uninstallQueue) {
							for (PluginMessageHandler queued : uninstallQueue) {
								Bundle bundle = queued.getBundle();
								ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
								for (int id : ids) {
									if (pluginIds.contains(id)) {
										sendTaskResult(task, -15, TASK_OTHER);
										return;
									}
								}
							}
							if (uninstallQueue.size() > 0) {
								uninstallQueue.add(task);
								return;
							}
							uninstallQueue.add(task);
						}
						runUninstallTask(task);
					}
				}, "ForePiManager-7");
			} else {
				sendTaskResult(task, -9, TASK_OTHER);
			}
		} else {
			sendTaskResult(task, -9, TASK_OTHER);
		}
		return ret;
	}

	/**
	 * Unloads locally, then asks back through call 24. An unload error from either side is sent as
	 * -18 with its PiUnloadState in the data, and a failed back call is sent with its own code.
	 * Only when both succeed does code 2 remove the records on the main thread.
	 */
	private void runUninstallTask(final PluginMessageHandler task) {
		final ArrayList<Integer> pluginIds = task.getBundle().getIntegerArrayList("p.i.l");
		// check if plugin dependency exists
		PiUnloadState state = unloadPlugins(pluginIds);
		if (state.errorCode != 0) {
			Message m = Message.obtain();
			m.what = 3;
			m.arg1 = -18;
			m.arg2 = TASK_UNINSTALL;
			Bundle result = new Bundle();
			result.putParcelable("p.ul.st", state);
			m.setData(result);
			m.obj = task;
			mHandler.sendMessage(m);
			return;
		} else {
			Bundle extras = new Bundle();
			Bundle returned = new Bundle(getClass().getClassLoader());
			extras.putIntegerArrayList("p.i.l", pluginIds);
			int ret = BackEngineManager.getInstance().invokeBackEngine(24, extras, returned);
			if (ret == 0) {
				PiUnloadState s = returned.getParcelable("p.ul.st");
				if (s != null && s.errorCode != 0) {
					Message m = Message.obtain();
					m.what = 3;
					m.arg1 = -18;
					m.arg2 = TASK_UNINSTALL;
					Bundle result = new Bundle();
					result.putParcelable("p.ul.st", s);
					m.setData(result);
					m.obj = task;
					mHandler.sendMessage(m);
					return;
				}
			} else {
				sendTaskResult(task, ret, TASK_UNINSTALL);
				return;
			}
		}
		Message m = Message.obtain();
		m.what = 2;
		m.obj = task;
		mHandler.sendMessage(m);
	}

	/**
	 * Same validation and conflict rules as install requests; the task is queued as TASK_UPDATE in
	 * the shared installQueue.
	 */
	private int handleUpdateRequest(boolean isBackCallback, PluginCallbackShell callback) {
		int ret = 0;
		final PluginCallbackShell task = callback;
		Bundle bundle = task.getBundle();
		if (bundle != null) {
			// check conflict and add to queue
			final ArrayList<Integer> pluginIds = bundle.getIntegerArrayList("p.i.l");
			final ArrayList<String> pluginPathes = bundle.getStringArrayList("p.p.l");
			if (pluginIds != null && pluginPathes != null && pluginIds.size() > 0 && pluginPathes.size() > 0 && pluginIds.size() == pluginPathes.size()) {
				// start work thread
				ForeThreadPool.getInstance().postNamedTask(new Runnable() {
					@Override
					public void run() {
						synchronized (installQueue) {
							for (QueuedTask queued : installQueue) {
								Bundle b = queued.task.getBundle();
								ArrayList<Integer> ids = b.getIntegerArrayList("p.i.l");
								for (int id : ids) {
									if (pluginIds.contains(id)) {
										sendTaskResult(task, -15, TASK_OTHER);
										return;
									}
								}
							}
							QueuedTask queued = new QueuedTask();
							queued.type = TASK_UPDATE;
							queued.task = task;
							if (installQueue.size() > 0) {
								installQueue.add(queued);
								return;
							}
							installQueue.add(queued);
						}
						runUpdateTask(task);
					}
				}, "ForePiManager-8");
			} else {
				sendTaskResult(task, -9, TASK_OTHER);
			}
		} else {
			sendTaskResult(task, -9, TASK_OTHER);
		}
		return ret;
	}

	/**
	 * Copies the new files, unloads locally and in back with the same -18 handling as uninstall,
	 * and then registers a type-6 callback. Back's success answer posts code 4 so updatePlugins
	 * runs on the main thread.
	 */
	private void runUpdateTask(final PluginMessageHandler task) {
		final ArrayList<Integer> pluginIds = task.getBundle().getIntegerArrayList("p.i.l");
		final ArrayList<String> pluginPathes = task.getBundle().getStringArrayList("p.p.l");
		int ret = 0;
		com.bridera.appbooster.server.fore.PluginManager manager = com.bridera.appbooster.server.fore.PluginManager.getInstance();
		for (int i = 0; i < pluginIds.size(); i++) {
			ret = manager.installPlugin(pluginIds.get(i), pluginPathes.get(i));
			if (ret != 0) {
				sendTaskResult(task, ret, TASK_UPDATE);
				return;
			}
		}
		// check if plugin dependency exists
		PiUnloadState state = unloadPlugins(pluginIds);
		if (state.errorCode != 0) {
			Message m = Message.obtain();
			m.what = 3;
			m.arg1 = -18;
			m.arg2 = TASK_UPDATE;
			Bundle result = new Bundle();
			result.putParcelable("p.ul.st", state);
			m.setData(result);
			m.obj = task;
			mHandler.sendMessage(m);
			return;
		} else {
			Bundle extras = new Bundle();
			Bundle returned = new Bundle(getClass().getClassLoader());
			extras.putIntegerArrayList("p.i.l", pluginIds);
			ret = BackEngineManager.getInstance().invokeBackEngine(24, extras, returned);
			if (ret == 0) {
				PiUnloadState s = returned.getParcelable("p.ul.st");
				if (s != null && s.errorCode != 0) {
					Message m = Message.obtain();
					m.what = 3;
					m.arg1 = -18;
					m.arg2 = TASK_UPDATE;
					Bundle result = new Bundle();
					result.putParcelable("p.ul.st", s);
					m.setData(result);
					m.obj = task;
					mHandler.sendMessage(m);
					return;
				}
			} else {
				sendTaskResult(task, ret, TASK_UPDATE);
				return;
			}
		}
		Bundle bundle = task.getBundle();
		bundle.remove("plugin.request");
		// continue on the main thread once back has answered
		PluginMessageHandler callback = new PluginMessageHandler() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.arg1 == 0) {
					registerCallback(-1, 1, 2, this);
					Message m = Message.obtain();
					m.what = 4;
					m.obj = task;
					mHandler.sendMessage(m);
				} else {
					sendTaskResult(task, msg.arg1, TASK_UPDATE);
				}
				return true;
			}
		};
		callback.setType(6);
		callback.setBundle(bundle);
		ret = registerCallback(-1, 1, 1, callback);
		if (ret != 0) {
			sendTaskResult(task, ret, TASK_UPDATE);
		}
	}

	/**
	 * Only ids that have a record with loadType 0 or 2 count. If any of them is already loaded, -4
	 * is returned and no record changes. Otherwise all refreshed records are written with mode 2
	 * and the enabled ones are loaded through getLoadedPlugin, which also requires the id to be
	 * available.
	 */
	private int installPlugins(HashMap<Integer, String> info) {
		int ret = 0;
		this.refreshInfos(3);
		// 1. install in record
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int id : info.keySet()) {
			IPiInfo piInfo = infos.get(id);
			if (piInfo != null) {
				if (piInfo.loadType == 0 || piInfo.loadType == 2) {
					ids.add(id);
				}
			}
		}
		for (int id : ids) {
			if (loadedPlugins.containsKey(id)) {
				ret = -4;
				break;
			}
		}
		if (ret == 0) {
			for (int id : ids) {
				IPiInfo piInfo = infos.get(id);
				if (piInfo != null) {
					piInfo.installState = 2;
					infos.put(piInfo.id, piInfo);
				}
			}
			updateInfos(infos.values(), 2);
			for (int id : ids) {
				IPiInfo piInfo = infos.get(id);
				if (piInfo != null) {
					if (piInfo.enabled) {
						getLoadedPlugin(id);
					}
				}
			}
		}
		clearInfos();
		System.gc();
		return ret;
	}

	/**
	 * Each counted id is uninstalled with the flag set to true, and the first failure becomes -21
	 * and leaves installState unchanged. The records are still written and enabled plugins still
	 * loaded whatever ret is.
	 */
	private int updatePlugins(HashMap<Integer, String> info) {
		int ret = 0;
		this.refreshInfos(3);
		// 1. install in record
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int id : info.keySet()) {
			IPiInfo piInfo = infos.get(id);
			if (piInfo != null) {
				if (piInfo.loadType == 0 || piInfo.loadType == 2) {
					ids.add(id);
				}
			}
		}
		for (int id : ids) {
			ret = uninstallPlugin(id, true);
			if (ret != 0) {
				ret = -21;
				break;
			}
		}
		if (ret == 0) {
			for (int id : ids) {
				IPiInfo piInfo = infos.get(id);
				if (piInfo != null) {
					piInfo.installState = 2;
					infos.put(piInfo.id, piInfo);
				}
			}
		}
		updateInfos(infos.values(), 2);
		for (int id : ids) {
			IPiInfo piInfo = infos.get(id);
			if (piInfo != null) {
				if (piInfo.enabled) {
					getLoadedPlugin(id);
				}
			}
		}
		clearInfos();
		System.gc();
		return ret;
	}

	/**
	 * Ids without a record are skipped, and the first failing uninstall stops the loop. Records
	 * are written in every case.
	 */
	public int uninstallPlugins(ArrayList<Integer> ids) {
		int ret = 0;
		this.refreshInfos(0);
		for (int id : ids) {
			IPiInfo info = infos.get(id);
			if (info != null) {
				ret = uninstallPlugin(id, false);
				if (ret != 0) {
					break;
				}
			}
		}
		updateInfos(infos.values(), 2);
		clearInfos();
		System.gc();
		return ret;
	}

	/**
	 * With append, an empty in-memory set is first seeded from the file and the ids are added;
	 * without append, the set is replaced by the ids. Either way the result is saved.
	 */
	public void addAvailablePlugins(Collection<Integer> ids, boolean append) {
		if (availableIds == null) {
			availableIds = new HashSet<Integer>();
		}
		synchronized (availableIds) {
			if (append) {
				if (availableIds.size() <= 0) {
					HashSet<Integer> set = loadAvailablePlugins();
					if (set != null) {
						availableIds.addAll(set);
					}
				}
			} else {
				availableIds.clear();
			}
			availableIds.addAll(ids);
			saveAvailablePlugins(availableIds);
		}
	}

	/**
	 * Does nothing if the set was never created; otherwise saves the set after the removal.
	 */
	public void removeAvailablePlugin(int id) {
		if (availableIds != null) {
			synchronized (availableIds) {
				availableIds.remove(id);
				saveAvailablePlugins(availableIds);
			}
		}
	}

	/**
	 * An empty or missing set is reloaded from the file before the lookup, so the result is false
	 * when there is no file.
	 */
	public boolean isPluginAvailable(int id) {
		if (availableIds == null || availableIds.size() <= 0) {
			HashSet<Integer> set = loadAvailablePlugins();
			if (set != null) {
				if (availableIds == null) {
					availableIds = new HashSet<Integer>();
				}
				availableIds.addAll(set);
			}
		}
		return availableIds != null ? availableIds.contains(id) : false;
	}

	private void saveAvailablePlugins(HashSet<Integer> set) {
		// An empty set is not written; the file is removed, so nothing stale is reloaded.
		if (set == null || set.size() <= 0) {
			new File(CrashHandler.getContext().getFilesDir().toString() + File.separator + "availablepi.dat").delete();
			return;
		}
		FileOutputStream fos = null;
		try {
			// Ids are joined with ':', so {3,12} is written as "3:12" or "12:3", since HashSet
			// order is not fixed.
			String filePath = CrashHandler.getContext().getFilesDir().toString() + File.separator + "availablepi.dat";
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(filePath);
			String info = null;
			for (int id : set) {
				info = info == null ? "" + id : info + ":" + id;
			}
			fos.write(info.getBytes("UTF-8"));
		} catch (Exception e) {
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the whole file, splits it on ':' and skips empty parts, so "3:12" gives {3,12}. Any
	 * exception, such as a missing file or a non-numeric part, returns null.
	 */
	private HashSet<Integer> loadAvailablePlugins() {
		FileInputStream fis = null;
		HashSet<Integer> ret = null;
		try {
			String info = null;
			String filePath = CrashHandler.getContext().getFilesDir().toString() + File.separator + "availablepi.dat";
			fis = new FileInputStream(filePath);
			byte[] file_buf = new byte[fis.available()];
			fis.read(file_buf);
			info = EncodingUtils.getString(file_buf, "UTF-8");
			if (info != null && info.length() >= 0) {
				HashSet<Integer> parsed = new HashSet<Integer>();
				String[] ids = info.split(":");
				if (ids != null) {
					for (String id : ids) {
						if (id != null && id.length() > 0) {
							parsed.add(Integer.valueOf(id));
						}
					}
					ret = parsed;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * The value passed in reaches handler code 5 in arg1, where it is broadcast as an event code.
	 */
	public void postLoadMessage(int id) {
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = id;
		mHandler.sendMessage(msg);
	}

	private void broadcastHostEvent(int event) {
		if (loadedPlugins != null) {
			synchronized (loadedPlugins) {
				Bundle extras = new Bundle();
				extras.putInt("todo", event);
				Bundle returned = new Bundle();
				for (PluginEntry entry : loadedPlugins.values()) {
					if (entry != null) {
						entry.sdkInfo.handleCommand(extras, returned);
					}
				}
			}
		}
	}
}
