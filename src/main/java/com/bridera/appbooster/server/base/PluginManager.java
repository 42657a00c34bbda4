/*
 * Runs the host side of a plugin system, and subclasses supply content-provider registration and
 * real message dispatch. It keeps two maps keyed by plugin id: info records read from a
 * PiInfoStore, and the entries of loaded plugins. Plugin code comes either from host-built classes
 * through PluginRegistry or from a jar through DexClassLoader, and its PluginLifecycle callbacks
 * are driven in the order onAttach or setHost, prepareUnload, onDestroy, onUninstall. init2 must
 * run before any other method, because it creates the maps, the store and the private code
 * directories. Plugins can also ask for host resource ids through bundles, and can get per-plugin
 * preferences, a files directory, locale updates and callback registration.
 */
package com.bridera.appbooster.server.base;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.bridera.appbooster.R;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.IPiInfo;
import com.bridera.pluginsdk.PiUnloadState;
import com.bridera.pluginsdk.PluginCallbackShell;
import com.bridera.pluginsdk.PluginContext2;
import com.bridera.pluginsdk.PluginLifecycle;
import com.bridera.pluginsdk.PluginMessageHandler;

import app.lock.PiDescriptorParser;
import app.lock.PluginConstants;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class PluginManager {
	protected static String TAG = "BasePiManager";

	protected static PluginManager instance;

	/**
	 * Info records by plugin id. refreshInfos and refreshRunningInfos refill it, and
	 * putLoadedPlugin compares version numbers against it.
	 */
	protected Map<Integer, IPiInfo> infos;

	protected boolean mRunning;

	/**
	 * Loaded entries by plugin id. Besides holding data, this map is the monitor that put, remove,
	 * get and uninstallPlugin synchronize on.
	 */
	protected Map<Integer, PluginEntry> loadedPlugins;

	protected Context mContext;

	/**
	 * The class loader of the SDK's PluginLifecycle. Every jar loader uses it as parent, so a
	 * plugin class can be cast to the same PluginLifecycle type the host sees.
	 */
	protected ClassLoader mClassLoader;

	protected String libDir, dexDir;

	private ComponentHelper mRegistry;

	/**
	 * 0 selects the main class, through className or createPlugin, and 1 selects the auxiliary
	 * one. The value also goes to each PluginContext2 as its inflater mode.
	 */
	protected int mLoadMode;

	protected Handler mHandler = null;

	public static PluginManager getInstance() {
		return instance;
	}

	protected PiInfoStore mInfoStore;

	/**
	 * Builds all shared state. Calling it again swaps in empty maps, so entries loaded before are
	 * dropped without onDestroy.
	 */
	public void init2(Context context) {
		mContext = context;
		mClassLoader = PluginLifecycle.class.getClassLoader();
		infos = new HashMap<Integer, IPiInfo>();
		loadedPlugins = new HashMap<Integer, PluginEntry>();
		callbacks = new HashMap<Integer, PluginMessageHandler>();
		callbackLists = new HashMap<Integer, List<PluginMessageHandler>>();
		mInfoStore = new PiInfoStore();
		mRegistry = new ComponentHelper();
		// Context.getDir creates the directory when it is missing, so DexClassLoader always gets
		// an existing path for native libraries and optimized dex.
		libDir = mContext.getDir("p_lib", Context.MODE_PRIVATE)
				.getAbsolutePath();
		dexDir = mContext.getDir("p_dex", Context.MODE_PRIVATE)
				.getAbsolutePath();
	}

	public void onDestroy() {
		mRunning = false;
		if (loadedPlugins != null) {
			// The ids are copied first, so that removing entries inside the loop does not change
			// the key set being iterated.
			HashSet<Integer> pluginId = new HashSet<Integer>();
			pluginId.addAll(loadedPlugins.keySet());
			for (int id : pluginId) {
				try {
					PluginEntry en = loadedPlugins.remove(id);
					en.sdkInfo.onDestroy();
				} catch (Exception e) {
					// In debug builds the first failing plugin aborts the loop. Otherwise the
					// exception is swallowed and the remaining plugins still get onDestroy.
					if (CrashHandler.isDebuggable()) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		if (infos != null) {
			infos.clear();
		}
		if (loadedPlugins != null) {
			loadedPlugins.clear();
		}
	}

	public abstract void addProvider(String authority, ContentProvider provider);

	public abstract void removeProvider(String authority);

	public ComponentHelper getRegistry() {
		return mRegistry;
	}

	/**
	 * The base returns -4, the same code queryResourceIds gives for an unknown request; subclasses
	 * override it.
	 */
	public int handleRequest(int msgId, AbsPluginInstance pluginInstance) {
		return -4;
	}

	public int handleQuery(int msgId, AbsPluginInstance pluginInstance) {
		return -4;
	}

	/**
	 * Adds an entry, or replaces one under the same id, only when the loaded version is stale.
	 * Example: info version 5, loaded 3, new 4 is replaced because 4 > 3; with loaded 5 a new 6 is
	 * kept out, and equal versions keep the original.
	 */
	private void putLoadedPlugin(PluginEntry en) {
		if (en == null) {
			return;
		}
		synchronized (loadedPlugins) {
			int id = en.id;
			if (!loadedPlugins.containsKey(id)) {
				loadedPlugins.put(id, en);
			} else {
				PluginEntry orig = loadedPlugins.get(id);
				if (orig.version != en.version) {
					IPiInfo info = infos.get(id);
					if (orig.version != info.version) {
						if (en.version == info.version
								|| en.version > orig.version) {
							loadedPlugins.put(id, en);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when nothing is loaded under the id. The lock is reentrant, so uninstallPlugin
	 * can call this while already holding it.
	 */
	public PluginEntry removeLoadedPlugin(Integer id) {
		synchronized (loadedPlugins) {
			PluginEntry pe = loadedPlugins.remove(id);
			return pe;
		}
	}

	public PluginEntry getLoadedPlugin(int id) {
		synchronized (loadedPlugins) {
			return loadedPlugins.get(id);
		}
	}

	/**
	 * Replaces the whole map with what the store returns for this state. When two records share an
	 * id, the later one wins.
	 */
	protected void refreshInfos(int eState) {
		clearInfos();
		if (mInfoStore != null) {
			List<IPiInfo> list = mInfoStore.queryPiInfos(eState, 3);
			if (list != null) {
				for (IPiInfo info : list) {
					infos.put(info.id, info);
				}
			}
		}
	}

	/**
	 * Same query as refreshInfos, but only records with state 2 are kept; isLoadedState counts
	 * both 2 and 3 as loaded.
	 */
	protected void refreshRunningInfos(int eState) {
		clearInfos();
		if (mInfoStore != null) {
			List<IPiInfo> list = mInfoStore.queryPiInfos(eState, 3);
			if (list != null) {
				for (IPiInfo info : list) {
					if (info.state == 2) {
						infos.put(info.id, info);
					}
				}
			}
		}
	}

	/**
	 * Reads the store directly rather than the infos map, and yields null when there is no store
	 * or no record.
	 */
	protected IPiInfo getPiInfo(int id) {
		IPiInfo info = null;
		if (mInfoStore != null) {
			info = mInfoStore.queryPiInfo(id);
		}
		return info;
	}

	protected void clearInfos() {
		infos.clear();
	}

	protected void updateInfos(Collection<IPiInfo> list, int opCode) {
		// Null or empty lists return early, so the store is never asked to save nothing.
		if (list == null || list.size() == 0 || mInfoStore == null) {
			return;
		}
		mInfoStore.savePiInfos(list, opCode);
	}

	protected void saveInfo(IPiInfo info, int opCode) {
		if (info != null) {
			List<IPiInfo> list = new ArrayList<IPiInfo>();
			list.add(info);
			updateInfos(list, opCode);
		}
	}

	/**
	 * The plugin is unloaded first with onDestroy, then told onUninstall only when backup is
	 * false. The record gets state 1, and installed is cleared only without backup. A later
	 * initPlugin then calls onAttach again with false, since everInstalled stays true. Returns
	 * -999 when a callback throws in a release build.
	 */
	protected int uninstallPlugin(int id, boolean backup) {
		int ret = 0;
		synchronized (loadedPlugins) {
			PluginEntry pe = removeLoadedPlugin(id);
			if (pe != null) {
				// notify PluginLifecycle onDestroy
				try {
					pe.sdkInfo.onDestroy();
					if (!backup) {
						// notify PluginLifecycle onUninstall when the plugin
						// data is not kept
						pe.sdkInfo.onUninstall();
					}
				} catch (Exception e) {
					ret = -999;
					if (CrashHandler.isDebuggable()) {
						throw new RuntimeException(e);
					}
				}
			}
			IPiInfo info = infos.get(id);
			if (info != null) {
				info.state = 1;
				if (!backup) {
					info.installed = false;
				}
				infos.put(info.id, info);
			}
		}
		return ret;
	}

	/**
	 * Asks each loaded dependency in list order for prepareUnload and stops at the first result of
	 * -1. Ids that are not loaded are skipped. The returned state is from the last plugin asked,
	 * or a fresh result-0 state when that plugin returned null or none were loaded.
	 */
	public PiUnloadState unloadPlugins(ArrayList<Integer> dependencies) {
		PiUnloadState state = null;
		if (dependencies != null) {
			for (Integer id : dependencies) {
				PluginEntry en = loadedPlugins.get(id.intValue());
				if (en != null) {
					state = en.sdkInfo.prepareUnload();
					if (state != null) {
						state.pluginId = en.id;
					}
					if (state != null && state.result == -1) {
						break;
					}
				}
			}
		}
		if (state == null) {
			state = new PiUnloadState(0);
		}
		return state;
	}

	/**
	 * Longest dependency chain below a plugin. Example: A needs B, B needs C, C needs nothing,
	 * giving C=0, B=1, A=2. Ids absent from infos count as 0.
	 */
	protected int getDependencyDepth(int pluginId) {
		int depth = 0;
		IPiInfo info = infos.get(pluginId);
		if (info != null && info.dependencies != null && info.dependencies.size() > 0) {
			for (PiDescriptorParser.PiSlot slot : info.dependencies) {
				int i = getDependencyDepth(slot.id);
				depth = depth >= i ? depth : i;
			}
			return depth + 1;
		}
		return depth;
	}

	/**
	 * Sorts by ascending order, then by descending priority. Example: equal order with priorities
	 * 5 (pi1) and 2 (pi2) gives 2-5 = -3, so pi1 sorts first.
	 */
	public class PiInfoComparator implements Comparator<IPiInfo> {
		@Override
		public int compare(IPiInfo pi1, IPiInfo pi2) {
			return compareInfos(pi1, pi2);
		}

		public int compareInfos(IPiInfo pi1, IPiInfo pi2) {
			if (pi2.order > pi1.order) {
				return -1;
			} else if (pi2.order < pi1.order) {
				return 1;
			} else {
				return pi2.priority - pi1.priority;
			}
		}
	}

	/**
	 * Returns null when a jar-based plugin has no path or creation fails. Otherwise the entry is
	 * registered before initPlugin runs.
	 */
	protected PluginEntry loadPlugin(IPiInfo piInfo, boolean needInit) {
		PluginEntry pe;
		if (piInfo.builtIn) {
			// built into the host
			pe = createPluginFromHost(piInfo, mLoadMode, mContext, mClassLoader);
		} else {
			if (piInfo.path == null) {
				return null;
			}
			// Debug builds delete the cached optimized dex named after the jar, so DexClassLoader
			// rebuilds it from the current jar. Example: path /x/a.jar maps to dexDir + "/a.dex".
			if (CrashHandler.isDebuggable()) {
				String toDel = piInfo.path.substring(piInfo.path
						.lastIndexOf(File.separator));
				toDel = dexDir + toDel;
				toDel = toDel.replace(".jar", ".dex");
				File dex = new File(toDel);
				if (dex.exists()) {
					dex.delete();
				}
			}
			DexClassLoader loader = new DexClassLoader(piInfo.path, dexDir,
					libDir, mClassLoader);
			pe = createPluginWithLoaders(piInfo, mLoadMode, mContext, loader,
					mClassLoader);
		}
		if (pe == null) {
			return null;
		} else {
			// The returned entry is always the new one, even when putLoadedPlugin keeps an
			// existing entry under this id.
			putLoadedPlugin(pe);
			if (needInit) {
				initPlugin(piInfo, pe);
			}
		}
		return pe;
	}

	/**
	 * onAttach runs once per install. Its second argument is true only the very first time a
	 * plugin is ever installed. setHost runs on every load.
	 */
	protected void initPlugin(IPiInfo info, PluginEntry entry) {
		if (!info.installed) {
			entry.sdkInfo.onAttach(entry.sdkState, !info.everInstalled);
			info.installed = true;
			info.everInstalled = true;
		}
		entry.sdkInfo.setHost(entry.sdkState);
	}

	/**
	 * Gives null when the jar file is gone, loaderType is neither 0 nor 1, the class name is null,
	 * or instantiation fails in a release build. The class needs a public no-argument constructor
	 * because newInstance is used.
	 */
	protected PluginEntry createPluginWithLoaders(IPiInfo piInfo,
			int loaderType, Context context, ClassLoader loader,
			ClassLoader parent) {
		PluginEntry pe = null;
		if (piInfo != null && context != null && loader != null && parent != null) {
			boolean plugged = false;
			String pPath = piInfo.path;
			plugged = new File(pPath).exists();
			if (plugged) {
				try {
					String classname = null;
					if (loaderType == 0) {
						classname = piInfo.className;
					} else if (loaderType == 1) {
						classname = piInfo.auxClassName;
					}
					if (classname == null) {
						return null;
					}
					// No PluginContext2 is made for type-1 plugins flagged noContext, so sdkState
					// stays null and updateLocale skips them.
					PluginContext2 pc = (piInfo.type == 1 && piInfo.noContext ? null
							: new PluginContext2(pPath, context, loader));
					Class<?> clazz = loader.loadClass(classname);
					PluginLifecycle p = (PluginLifecycle) clazz.newInstance();
					pe = new PluginEntry();
					pe.id = piInfo.id;
					pe.sdkInfo = p;
					pe.sdkState = pc;
					// "p.id" and "p.mgr" hand the plugin its own id and this manager.
					pe.sdkInfo.setProperty("p.id",
							pe.id);
					pe.sdkInfo.setProperty("p.mgr", this);
					if (pc != null) {
						pc.setInflaterMode(mLoadMode);
					}
				} catch (Exception e) {
					if (CrashHandler.isDebuggable()) {
						throw new RuntimeException(e);
					}
					pe = null;
				}
			}
		}
		return pe;
	}

	/**
	 * Same as createPluginWithLoaders, but the instance comes from PluginRegistry by id instead of
	 * a class name, and the context is built from the host's loader.
	 */
	protected PluginEntry createPluginFromHost(IPiInfo piInfo, int loaderType,
			Context context, ClassLoader parent) {
		PluginEntry pe = null;
		if (piInfo != null && context != null && parent != null && piInfo.builtIn) {
			try {
				PluginContext2 pc = (piInfo.type == 1 && piInfo.noContext ? null
						: new PluginContext2(context, parent));
				PluginLifecycle p = null;
				if (loaderType == 0) {
					p = PluginRegistry.createPlugin(piInfo.id);
				} else if (loaderType == 1) {
					p = PluginRegistry.createAuxPlugin(piInfo.id);
				}
				if (p == null) {
					return null;
				}
				pe = new PluginEntry();
				pe.id = piInfo.id;
				pe.sdkInfo = p;
				pe.sdkState = pc;
				pe.sdkInfo.setProperty("p.id",
						pe.id);
				pe.sdkInfo.setProperty("p.mgr", this);
				if (pc != null) {
					pc.setInflaterMode(mLoadMode);
				}
			} catch (Exception e) {
				if (CrashHandler.isDebuggable()) {
					throw new RuntimeException(e);
				}
				pe = null;
			}
		}
		return pe;
	}

	/**
	 * Returns -3 for a null bundle, -4 for an unknown request key and 0 for 14, 15, 4097 and 4098.
	 */
	public int queryResourceIds(Bundle data, Bundle reply) {
		int ret = -999;
		if (data != null && reply != null) {
			// Bundle.getInt yields 0 for a missing key, which falls to the default case and
			// returns -4.
			int key = data.getInt("plugin.request");
			switch (key) {
			case 14:
				reply.putInt("a.a", R.drawable.notificationbar_icon_logo_normal_small);
				reply.putInt("a.l", R.drawable.notificationbar_icon_logo_virus_small);
				reply.putInt("b.a", R.drawable.notificationbar_icon_logo_normal);
				reply.putInt("b.b", R.drawable.notificationbar_icon_logo_normal);
				ret = 0;
				break;
			case 15:
				// Request 15 answers with arrays of layout and view ids from PluginConstants plus
				// single host layout and view ids for remote views.
				reply.putIntArray("r.a",
						PluginConstants.remoteLinearHwLayouts);
				reply.putIntArray("r.b",
						PluginConstants.remoteLinearHwIds);
				reply.putIntArray("r.b.a",
						PluginConstants.remoteLinearVLayouts);
				reply.putIntArray("r.c",
						PluginConstants.remoteLinearVIds);
				reply.putIntArray("r.d",
						PluginConstants.remoteVwLayoutsH);
				reply.putIntArray("r.e",
						PluginConstants.remoteVwIdsH);
				reply.putIntArray("r.e.a",
						PluginConstants.remoteVwLayoutsV);
				reply.putIntArray("r.f",
						PluginConstants.remoteVwIdsV);
				reply.putIntArray("r.g",
						PluginConstants.remoteParamsLayouts);
				reply.putIntArray("r.h",
						PluginConstants.remoteParamsIds);
				reply.putIntArray("r.i",
						PluginConstants.remoteSquaresIds);
				reply.putIntArray("r.j",
						PluginConstants.remoteRelativeIds);
				reply.putIntArray("r.k",
						PluginConstants.remoteLinearParamsLayouts);
				reply.putIntArray("r.l",
						PluginConstants.remoteLinearParamsIds);
				reply.putIntArray("r.n",
						PluginConstants.remoteFrameParamsLayouts);
				reply.putIntArray("r.o",
						PluginConstants.remoteFrameParamsIds);
				reply.putIntArray("r.p",
						PluginConstants.remotePaddingLayouts);
				reply.putIntArray("r.r",
						PluginConstants.remotePaddingHIds);
				reply.putIntArray("r.s",
						PluginConstants.paddingHValues);
				reply.putIntArray("r.t",
						PluginConstants.remotePaddingVIds);
				reply.putIntArray("r.u",
						PluginConstants.paddingVValues);

				reply.putInt(
						"r.v",
						R.layout.remoteview_button);
				reply.putInt(
						"r.w",
						R.id.base_button);
				reply.putInt(
						"r.x",
						R.layout.remoteview_textview);
				reply.putInt(
						"r.y",
						R.id.base_textview);
				reply.putInt(
						"r.z",
						R.layout.remoteview_imagebutton);
				reply.putInt(
						"r.aa",
						R.id.base_imagebutton);
				reply.putInt(
						"r.ab",
						R.layout.remoteview_imageview);
				reply.putIntArray(
						"r.ac",
						PluginConstants.remoteImageViewIds);
				reply.putInt(
						"r.ad",
						R.layout.remoteview_analogclock);
				reply.putInt(
						"r.af",
						R.layout.remoteview_chronometer);
				reply.putInt(
						"r.ag",
						R.id.base_chronometer);
				reply.putInt(
						"r.ah",
						R.layout.remoteview_progressbar);
				reply.putIntArray(
						"r.ai",
						PluginConstants.progressBarIds);
				reply.putIntArray(
						"r.aj",
						PluginConstants.progressBarCoatIds);
				reply.putInt(
						"r.ak",
						R.layout.remoteview_ellipsize_textview);
				reply.putInt(
						"r.al",
						R.id.remoteview_ellipsize_textView);
				ret = 0;
				break;
			case 4097:
				reply.putInt("nt_1_layout",
						R.layout.remoteview_notification_1);
				reply.putInt("nt_1_left_image2",
						R.id.remoteview_n1_left_image2);
				reply.putInt("nt_1_right_view",
						R.id.remoteview_n1_framelayout);
				ret = 0;
				break;
			case 4098:
				reply.putInt("nt_2_layout",
						R.layout.remoteview_notification_2);
				reply.putInt("nt_2_left_image2",
						R.id.remoteview_n2_left_image2);
				reply.putInt("nt_2_right_view",
						R.id.remoteview_n2_framelayout);
				ret = 0;
				break;
			default:
				ret = -4;
				break;
			}
		} else {
			ret = -3;
		}
		return ret;
	}

	/**
	 * The base dispatch methods all return -4, so a plain instance handles no dispatch.
	 */
	public int dispatchBundle(int destType, int reqId, int args, Bundle data, Bundle reply) {
		return -4;
	}

	public int dispatchCallback(int destType, int reqId, PluginCallbackShell cb) {
		return -4;
	}
	
	public int dispatchCallbackWithTarget(int pid, int destType, int reqId, int args, PluginCallbackShell cb) {
		return -4;
	}

	/**
	 * Handlers keyed by their own getId value, maintained by registerCallback.
	 */
	public HashMap<Integer, PluginMessageHandler> callbacks;
	public HashMap<Integer, List<PluginMessageHandler>> callbackLists;

	/**
	 * reqId 1 adds the handler and 2 removes it, before dispatching. An id of -1 goes to
	 * dispatchCallback. Any other id goes to dispatchCallbackWithTarget with -1 as pid, and id,
	 * destType and reqId fill its next three parameters.
	 */
	public int registerCallback(int id, int destType, int reqId,
			PluginMessageHandler cb) {
		int cbId = cb.getId();
		if (1 == reqId) {
			callbacks.put(cbId, cb);
		} else if (2 == reqId) {
			callbacks.remove(cbId);
		}
		PluginCallbackShell pb = new PluginCallbackShell(cb);
		int ret = 0;
		if(id == -1){
			ret = dispatchCallback(destType, reqId, pb);
		}else{
			ret = dispatchCallbackWithTarget(-1, id, destType, reqId, pb);
		}
		// roll back the registration change when dispatching failed
		if (ret != 0) {
			if (1 == reqId) {
				callbacks.remove(cbId);
			} else if (2 == reqId) {
				callbacks.put(cbId, cb);
			}
		}
		return ret;
	}

	public int dispatchMessage(int destType, int reqId, int args, Message msg) {
		return -4;
	}

	public boolean isLoadedState(int pluginId) {
		boolean isLoad = false;
		// Queries the store rather than the infos map. A missing record maps to -1 and so reads as
		// not loaded.
		IPiInfo info = mInfoStore.queryPiInfo(pluginId);
		int ret = info != null ? info.state : -1;
		if(ret == 2 || ret == 3){
			isLoad = true;
		}		
		return isLoad;
	}
	
	/**
	 * start the desktop activity for the given plugin
	 */
	public void startPluginActivity(int pluginId, Bundle data){
		Intent intent = new Intent(mContext, DeskTopActivity.class);
		// A new task is required when starting an activity from a non-activity context. The
		// "p.id:" data URI carries the plugin id to DeskTopActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);		
		intent.setData(Uri.parse("p.id:" + pluginId));
		if(data != null){
			intent.putExtras(data);
		}
		mContext.startActivity(intent);
	}
	
	
	/**
	 * get plugin info - shared preference
	 */
	public SharedPreferences getPluginPreferences(int pluginId) {
		// Negative ids get null. An even id shares the file of the odd id before it: 4 uses "3", 3
		// uses "3", and 0 uses "-1".
		if(pluginId < 0) {
			return null;
		}
		String fileName = "";
		if(pluginId % 2 == 0){
			fileName = (pluginId-1) + "";
		}else{
			fileName = pluginId + "";
		}
		SharedPreferences sp = mContext.getSharedPreferences(
				fileName, Context.MODE_PRIVATE);
		return sp;
	}

	public String buildKey(int pluginId, String key) {
		// Plain concatenation, so 7 and "name" give "7name".
		return pluginId + key;
	}
	
	/**
	 * get plugin info - plugin dir
	 */
	public String getPluginDir(int pluginId) {
		// The directory is files dir plus the id, made with a single mkdir. The path is returned
		// even if creating it fails.
		String piDir = mContext.getFilesDir() + File.separator + pluginId;
		File dir = new File(piDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return piDir;
	}
	
	/**
	 * change the plugin resource config
	 */
	public void updateLocale(Locale locale) {
		// Changes the locale of each plugin's own Resources in place. Entries without a context
		// are skipped.
		Iterator<PluginEntry> plugins = loadedPlugins.values().iterator();
		if (plugins != null) {
			while (plugins.hasNext()) {
				PluginEntry en = plugins.next();
				if (en != null && en.sdkState != null) {
					Resources res = en.sdkState.getResources();
					if (res != null) {
						Configuration config = res.getConfiguration();
						DisplayMetrics metrics = res.getDisplayMetrics();
						config.locale = locale;
						res.updateConfiguration(config, metrics);
					}
				}
			}
		}
	}

	/**
	 * clear the share preference and directory under plugin
	 * @param flagClear - the mark of operations
	 */
	public void clearPluginData(int pluginId, int flagClear) {
		// Bit 2 clears preferences and bit 4 empties the plugin directory; for example 6 does
		// both. Because even ids share the previous odd id's file, clearing id 4 also clears id
		// 3's preferences.
		if ((flagClear & 2) != 0) {
			SharedPreferences sp = getPluginPreferences(pluginId);
			if (sp != null) {
				SharedPreferences.Editor edit = sp.edit();
				edit.clear();
				edit.commit();
			}
		}
		if ((flagClear & 4) != 0) {
			String piDir = getPluginDir(pluginId);
			if (piDir != null) {
				File dir = new File(piDir);
				if (dir.exists()) {
					File[] files = dir.listFiles();
					if (files != null) {
						for (File file : files) {
							// File.delete removes only files and empty subdirectories, so nested
							// content stays.
							file.delete();
						}
					}
				}
			}
		}
	}

}
