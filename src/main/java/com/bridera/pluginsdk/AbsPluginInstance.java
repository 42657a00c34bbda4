/*
 * Base class for a loaded plugin. It gets its id and manager through setProperty and its host
 * through setHost, then passes commands, callbacks, broadcast receivers, preferences and
 * data-directory requests to the manager that manager() picks. The register methods fill a map of
 * message handlers keyed by handler id, and dispatchMessage reads that map. onDestroy drops the
 * host and the map. The lifecycle hooks are empty or return 0 or null by default, and sendCommand
 * returns -4 unless a subclass overrides it.
 */
package com.bridera.pluginsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;

public abstract class AbsPluginInstance implements PluginLifecycle {
    private static String TAG = "AbsPi";

    /**
     * Created lazily by the first register call. It is null before that and again after onDestroy.
     * Keys are PluginMessageHandler.getId(), so a second handler with the same id replaces the
     * first.
     */
    private HashMap<Integer, PluginMessageHandler> callbacks;
    protected PluginContext2 host;
    /**
     * Stays -1 until setProperty("p.id") runs. Every manager call below that passes pluginId sends
     * -1 until then, so set the id before sending.
     */
    public int pluginId = -1;
    /**
     * 3 once the back manager has initialised this plugin; until then requests to it are queued.
     */
    public Integer processType = 0;

    @Override
    public void onAttach(PluginContext2 host, boolean shouldInvokeOnAttach) {
    }

    @Override
    public void setHost(com.bridera.pluginsdk.PluginContext2 paramHost) {
        this.host = paramHost;
    }

    @Override
    public  PiUnloadState prepareUnload() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.bridera.pluginsdk.PluginLifecycle#onDestroy()
     */
    @Override
    public void onDestroy() throws Exception {
        // After this, dispatchMessage returns -1 for every code until a register call creates the
        // map again.
        host = null;
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
    }

    /* (non-Javadoc)
     * @see com.bridera.pluginsdk.PluginLifecycle#onUninstall()
     */
    @Override
    public void onUninstall() {
    }

    /* (non-Javadoc)
     * @see com.bridera.pluginsdk.PluginLifecycle#handleCommand(android.os.Bundle, android.os.Bundle)
     */
    @Override
    public int handleCommand(Bundle args, Bundle extras) {
        return 0;
    }

    @Override
    public int onCallback(int what, PluginMessageHandler handler) {
        return 0;
    }

    @Override
    public final void setProperty(String name, Object value) {
        // "p.id" must be an Integer, since another type throws ClassCastException and null
        // throws NullPointerException on unboxing. "p.mgr" is the manager that loaded the plugin.
        if ("p.id".equals(name)) {
            pluginId = (Integer) value;
        } else if ("p.mgr".equals(name)) {
            hostManager = (com.bridera.appbooster.server.base.PluginManager) value;
        }
    }

    /**
     * The manager of the side this plugin was loaded on; both sides may run in one process.
     */
    private com.bridera.appbooster.server.base.PluginManager hostManager;

    /**
     * Prefers the manager set through "p.mgr" and falls back to the process-wide singleton when
     * none was set.
     */
    private com.bridera.appbooster.server.base.PluginManager manager() {
        return hostManager != null ? hostManager : com.bridera.appbooster.server.base.PluginManager.getInstance();
    }
    
    public final int invokeServer(Bundle inParams, Bundle outParams) {
        return manager().queryResourceIds(inParams, outParams);
    }

    public final int sendToHost(int action, Bundle request, Bundle extras) {
        // The plugin's class loader is set on request so that classes from this plugin inside the
        // bundle can be unparcelled. Both request and extras must be non-null or this throws
        // NullPointerException.
        ClassLoader loader = getClass().getClassLoader();
        request.setClassLoader(loader);
        // The key is removed before each dispatch, so a value left by an earlier call is not
        // passed on.
        extras.remove("source.request.process");
        int result = manager().dispatchBundle(pluginId, action, 0, request, extras);
        // Set after the call so that values the manager put into extras are read with this
        // plugin's classes.
        extras.setClassLoader(loader);
        return result;
    }

    public final int sendToHostAsync(int action, Bundle request, Bundle extras) {
        ClassLoader loader = getClass().getClassLoader();
        request.setClassLoader(loader);
        extras.remove("source.request.process");
        // This differs from sendToHost only in the mode argument: 1 here, 0 there.
        int result = manager().dispatchBundle(pluginId, action, 1, request, extras);
        extras.setClassLoader(loader);
        return result;
    }

    /**
     * Matches the what argument against handler ids, not msg.what. It returns -1 when there is no
     * map or no handler, 0 when the handler returns true, and -999 when it returns false. For
     * example, if handler id 7 returns false, dispatchMessage(7, m) gives -999.
     */
    public final int dispatchMessage(int what, Message msg) {
        int result = -1;
        if (this.callbacks != null) {
            PluginMessageHandler handler = this.callbacks.get(what);
            if (handler != null) {
                if (handler.handleMessage(msg)) {
                    result = 0;
                } else {
                    result = -999;
                }
            }
        }
        return result;
    }

    // action 1 adds the callback, action 2 removes it; the local map is rolled back on failure
    public final int registerCallback(int async, int action, PluginMessageHandler callback) {
        if (callbacks == null) {
            callbacks = new HashMap<Integer, PluginMessageHandler>();
        }
        // The local map changes before the manager is asked. Any nonzero result counts as failure,
        // and an action other than 1 or 2 leaves the map alone but is still dispatched.
        int requestID = callback.getId();
        if (1 == action) {
            callbacks.put(requestID, callback);
        } else if (2 == action) {
            callbacks.remove(requestID);
        }
        // The wrapper pairs this plugin's id with the handler for the manager.
        PluginCallbackShell pcs = new PluginCallbackShell(this.pluginId, callback);
        int result = manager().dispatchCallback(async, action, pcs);
        if (result != 0) {
            if (1 == action) {
                callbacks.remove(requestID);
            } else if (2 == action) {
                callbacks.put(requestID, callback);
            }
        }
        return result;
    }

    /**
     * The bookkeeping is the same as in registerCallback, but the call names a target plugin with
     * mode 0. registerProcessCallback uses mode 1, so change the three methods together.
     */
    public final int registerRemoteCallback(int targetPlugin, int action, PluginMessageHandler callback) {
        if (callbacks == null) {
            callbacks = new HashMap<Integer, PluginMessageHandler>();
        }
        int requestID = callback.getId();
        if (1 == action) {
            callbacks.put(requestID, callback);
        } else if (2 == action) {
            callbacks.remove(requestID);
        }
        PluginCallbackShell pcs = new PluginCallbackShell(this.pluginId, callback);
        int result = manager().dispatchCallbackWithTarget(pluginId, targetPlugin, 0, action, pcs);
        if (result != 0) {
            if (1 == action) {
                callbacks.remove(requestID);
            } else if (2 == action) {
                callbacks.put(requestID, callback);
            }
        }
        return result;
    }

    public final int registerProcessCallback(int plugin, int action, PluginMessageHandler callback) {
        if (callbacks == null) {
            callbacks = new HashMap<Integer, PluginMessageHandler>();
        }
        int requestID = callback.getId();
        if (1 == action) {
            callbacks.put(requestID, callback);
        } else if (2 == action) {
            callbacks.remove(requestID);
        }
        PluginCallbackShell pcs = new PluginCallbackShell(this.pluginId, callback);
        int result = manager().dispatchCallbackWithTarget(pluginId, plugin, 1, action, pcs);
        if (result != 0) {
            if (1 == action) {
                callbacks.remove(requestID);
            } else if (2 == action) {
                callbacks.put(requestID, callback);
            }
        }
        return result;
    }

    public final boolean isSupported(int plugin) {
        // True when the manager reports the given plugin id as loaded.
        return manager().isLoadedState(plugin);
    }

    public final boolean registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registration goes through the manager's registry rather than a Context.
        return manager().getRegistry().registerReceiverSafely(receiver, filter);
    }

    public final void unregisterReceiver(BroadcastReceiver receiver) {
        manager().getRegistry().unregisterReceiver(receiver);
    }

    public final int sendCommand(Bundle params, int requestType, int what, int arg, long timeout) {
        // An interval of -1 is passed when the caller gives none.
        return sendCommand(params, requestType, what, arg, timeout, -1L);
    }

    public int sendCommand(Bundle params, int requestType, int what, int arg, long timeout,
                           long intervalTime) {
        // The default result -4 holds unless a subclass overrides it, as BasePluginActivity does.
        return -4;
    }

    public final int queryBackState(int what, int arg) {
        // This goes to the back-side singleton directly and ignores manager().
        return com.bridera.appbooster.server.back.BackPl.getInstance().getBackHost().queryState(what, arg);
    }

    /**
     * Plugins built on this class directly run on the back side and use its pool; plugin pages
     * (BasePluginActivity) use the fore pool.
     */
    public TaskExecutor getTaskExecutor() {
        return com.bridera.appbooster.server.back.BackPiProxy.getInstance();
    }

    public final void sendEvent(int what, Bundle params) {
        if (params != null) {
            // The class loader is set only when params exist; null params are passed on unchanged.
            params.setClassLoader(this.getClass().getClassLoader());
        }
        manager().startPluginActivity(what, params);
    }

    public final int bindPlugin(int plugin) {
        // Passes this instance itself to the manager; unbindPlugin does the same with handleQuery.
        return manager().handleRequest(plugin, this);
    }
    
    public final int unbindPlugin(int plugin) {
        return manager().handleQuery(plugin, this);
    }
    
    public static final Context getApplicationContext() {
        // Static, so it works before setProperty and does not depend on the chosen manager.
        return com.bridera.appbooster.server.base.CrashHandler.getContext();
    }

    public final SharedPreferences getPreferences() {
        return manager().getPluginPreferences(pluginId);
    }

    public final SharedPreferences getPreferencesFor(int plugin) {
        // Reads the preferences of any plugin id, not just this one.
        return manager().getPluginPreferences(plugin);
    }

    public final String getPluginString(String key) {
        // The key is built by the manager from this plugin's id and the given key.
        return manager().buildKey(pluginId, key);
    }

    public final String getDataDir() {
        return manager().getPluginDir(pluginId);
    }

    public final void setPluginFlag(int pluginFlag) {
        // Forwards to clearPluginData with this plugin's id and the flag.
        manager().clearPluginData(pluginId, pluginFlag);
    }

    public int getPluginType() {
        // -1 is the default; BasePluginActivity overrides it with the engine value.
        return -1;
    }

    public void onReady() {
    }

}
