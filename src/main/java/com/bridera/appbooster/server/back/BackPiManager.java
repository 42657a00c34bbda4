/*
 * Manages plugins on the back side. It loads and initialises every known plugin in dependency
 * order, and routes bundle requests, callbacks and messages either to a plugin loaded in this
 * process or through the engine's remote call. It also installs, updates and uninstalls plugins on
 * request. Requests and callbacks aimed at a plugin that is loaded but not yet in back-plugin mode
 * are queued in three maps; flushPendingRequests answers them once initPlugin switches that
 * plugin's mode. Install, uninstall and update requests arrive as callbacks and are posted to a
 * main-looper handler, which reports the result to the caller's handler in msg.arg1. getInstance
 * returns null until init has run.
 */
package com.bridera.appbooster.server.back;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.PluginEntry;
import com.bridera.appbooster.server.base.PluginManager;
import com.bridera.appbooster.server.base.ProcessUtil;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.IPiInfo;
import com.bridera.pluginsdk.PluginCallbackShell;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.lock.PiDescriptorParser;

public class BackPiManager extends PluginManager {
    protected final int sourceRequestMode = 1;

    protected final int forePluginMode = 2;

    /**
     * backPluginMode is the value initPlugin writes into a plugin's processType, and the value
     * dispatchBundle and dispatchCallbackWithTarget compare against to decide between calling a
     * plugin directly and queueing for it.
     */
    protected final int backPluginMode = 3;

    public BackPiManager() {
    }

    /**
     * Creates the back manager on the first call only; later calls do nothing. It becomes the
     * shared PluginManager.instance only if that slot is still empty, so a manager that claimed it
     * earlier keeps it.
     */
    public static void init() {
        if (backInstance == null) {
            backInstance = new BackPiManager();
            backInstance.init2(CrashHandler.getContext());
            if (instance == null) {
                instance = backInstance;
            }
        }
    }

    /**
     * The back side's manager, kept apart from the shared PluginManager.instance so that both
     * sides can run in one process.
     */
    private static BackPiManager backInstance;

    /**
     * Null until init has created the manager.
     */
    public static BackPiManager getInstance() {
        return backInstance;
    }

    @Override
    public void init2(Context context) {
        // Tag, load mode and message handler are all set up before super.init2 runs, so they are
        // already in place during the base setup.
        TAG = "BackPiManager";
        mLoadMode = 1;

        createMessageHandler();
        super.init2(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected BackEngine getEngine() {
        return BackEngine.getInstance();
    }

    @Override
    public void addProvider(String authority, ContentProvider provider) {
        // Registration is silently dropped while no BackPiContentProvider instance exists, so
        // providers added before it is created are not kept.
        if (BackPiContentProvider.getInstance() == null) {
            return;
        }

        BackPiContentProvider.getInstance().addProvider(authority, provider);
    }

    @Override
    public void removeProvider(String authority) {
        // Likewise a no-op while no provider instance exists.
        if (BackPiContentProvider.getInstance() == null) {
            return;
        }

        BackPiContentProvider.getInstance().removeProvider(authority);
    }

    /**
     * True when the plugin has no recorded info, no dependency list or an empty one, or when every
     * dependency slot's id is already loaded. Returns false at the first missing one; for example,
     * dependencies with ids 5 and 7 and only 5 loaded give false.
     */
    public boolean hasLoadedDependencies(int id) {
        IPiInfo info = mInfoStore.queryPiInfo(id);
        if (info == null || info.dependencies == null || info.dependencies.size() <= 0) {
            return true;
        }
        for (PiDescriptorParser.PiSlot s : info.dependencies) {
            if (getLoadedPlugin(s.id) == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * 加载全部插件
     */
    public int loadAllPlugins() {
        // Holding the loadedPlugins lock makes the mRunning check and the whole load sequence one
        // step, so concurrent callers load the plugins only once. Once mRunning is true, later
        // calls return 0 at once; every normal exit returns 0.
        synchronized (loadedPlugins) {
            if (!mRunning) {
                refreshRunningInfos(1);
                ArrayList<IPiInfo> pis = new ArrayList<IPiInfo>();

                // 检查依赖深度并整理
                for (IPiInfo info : infos.values()) {
                    // A depth above 1 aborts the whole load with a RuntimeException. Because this
                    // check runs over all infos before the load loop, nothing has been loaded yet
                    // when it throws.
                    int depth = getDependencyDepth(info.id);
                    if (depth > 1) {
                        // 插件依赖关系不正确
                        String s = "plugin(" + info.id + ")'s denpendence is not correct";
                        throw new RuntimeException("plugin denpendence is not correct");
                    }
                    info.depth = depth;
                    pis.add(info);
                }

                // The order given by PiInfoComparator is the order used by both the load loop and
                // the init loop below.
                Collections.sort(pis, new PiInfoComparator());

                // 首先加将所有插件加载到应用中
                for (IPiInfo info : pis) {
                    long ts = System.currentTimeMillis();
                    String begin = "$$ LOAD PI: " + info.name + "[" + info.id + "], begin at " + ts;
                    // Every plugin is loaded before any is initialised, so each init step runs
                    // only after all plugins, its dependencies included, have been loaded.
                    loadPlugin(info, false);
                    long te = System.currentTimeMillis();
                    String end = "$$ LOAD PI: " + info.name + "[" + info.id + "], time used "
                            + (te - ts) + "ms, end at " + te;
                }

                // 后初始化所有插件
                for (IPiInfo info : pis) {
                    long ts = System.currentTimeMillis();
                    String begin = "$$ INIT PI: " + info.name + "[" + info.id + "], begin at " + ts;
                    // A plugin whose load produced no entry is skipped here rather than
                    // initialised.
                    PluginEntry entry = getLoadedPlugin(info.id);
                    if (entry != null) {
                        initPlugin(info, entry);
                    }
                    long te = System.currentTimeMillis();
                    String end = "$$ INIT PI: " + info.name + "[" + info.id + "], time used "
                            + (te - ts) + "ms, end at " + te;
                }

                // mRunning is set only after the infos are written back and cleared, so a throw
                // anywhere above leaves the manager not running and a later call tries the full
                // load again.
                updateInfos(infos.values(), 2);
                clearInfos();
                mRunning = true;
            }
        }

        return 0;
    }

    /**
     * Once a back plugin is initialised it runs in back-plugin mode: requests reach it directly,
     * and those queued while it was not ready are answered.
     */
    @Override
    protected void initPlugin(IPiInfo info, PluginEntry entry) {
        super.initPlugin(info, entry);
        // From here on, dispatchBundle and dispatchCallbackWithTarget call this plugin directly
        // instead of queueing for it. The mode has to be switched before the flush below, which
        // hands this plugin its queued callbacks.
        if (entry.sdkInfo instanceof AbsPluginInstance) {
            ((AbsPluginInstance) entry.sdkInfo).processType = backPluginMode;
        }
        flushPendingRequests(info.id);
    }

    /**
     * For each target plugin id, the distinct source ids whose remote requests arrived while the
     * target was not in back mode. Created lazily, so it may be null.
     */
    private HashMap<Integer, ArrayList<Integer>> pendingSourceRequests = null;

    /**
     * Same as pendingSourceRequests, but for requests made from inside this process.
     */
    private HashMap<Integer, ArrayList<Integer>> pendingTargetRequests = null;

    /**
     * For each target plugin id, callback handlers added with action 1 while the target was not in
     * back mode; any other action removes a handler from the list again. Created lazily.
     */
    private HashMap<Integer, ArrayList<PluginMessageHandler>> pendingCallbacks = null;

    public synchronized void flushPendingRequests(int id) {
        if (pendingSourceRequests != null) {
            ArrayList<Integer> sources = pendingSourceRequests.get(id);
            if (sources != null && !sources.isEmpty()) {
                for (int s : sources) {
                    Bundle req = new Bundle();
                    Bundle reply = new Bundle();
                    req.putInt("todo", 0x11b);
                    req.putInt("ret", id);
                    dispatchBundle(id, s, 1, req, reply);
                }
            }

            // The entry is removed even when it is empty, so the map keeps nothing for a plugin
            // that is already ready.
            pendingSourceRequests.remove(id);
        }

        if (pendingTargetRequests != null) {
            ArrayList<Integer> sources = pendingTargetRequests.get(id);
            if (sources != null && !sources.isEmpty()) {
                for (int s : sources) {
                    Bundle req = new Bundle();
                    Bundle reply = new Bundle();
                    req.putInt("todo", 0x11b);
                    req.putInt("ret", id);
                    dispatchBundle(id, s, 0, req, reply);
                }
            }

            pendingTargetRequests.remove(id);
        }

        if (pendingCallbacks != null) {
            ArrayList<PluginMessageHandler> callbacks = pendingCallbacks.get(id);
            if (callbacks != null && !callbacks.isEmpty()) {
                PluginEntry entry = getLoadedPlugin(id);
                if (entry != null && entry.sdkInfo != null) {
                    AbsPluginInstance sdkInfo = (AbsPluginInstance) entry.sdkInfo;
                    for (PluginMessageHandler h : callbacks) {
                        sdkInfo.onCallback(1, h);
                    }
                }
            }
            pendingCallbacks.remove(id);
        }
    }

    @Override
    public int queryResourceIds(Bundle req, Bundle reply) {
        int ret = 0;
        // As in the dispatch methods, a null request or reply gives -3 without reaching the base
        // class.
        if (req == null || reply == null) {
            ret = -3;
        } else {
            req.getInt("plugin.request");
            ret = super.queryResourceIds(req, reply);
        }

        return ret;
    }

    /*
     * mode 0：转发到远程进程；mode 1：在本进程内分发给目标插件
     */
    @Override
    public int dispatchBundle(int source, int target, int mode, Bundle req, Bundle reply) {
        // Results: -3 for a null bundle, -4 for an unknown mode, -1 when the target is not loaded,
        // and -16 when the target is loaded but not yet in back mode and the request was queued.
        // Otherwise the result comes from the plugin's handleCommand or from the engine.
        int ret = 0;

        if (req == null || reply == null) {
            ret = -3;
        } else {
            if (mode == 1) {
                PluginEntry entry = getLoadedPlugin(target);
                if (entry == null || entry.sdkInfo == null) {
                    ret = -1;
                    // A missing target while no plugin at all is loaded makes this side kill the
                    // process named below and then itself, on a new thread; the caller still gets
                    // -1 at once.
                    if (loadedPlugins != null && loadedPlugins.isEmpty()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ProcessUtil.killProcessByName("com.bridera.appbooster:fore");
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).start();
                    }

                    return ret;
                }

                AbsPluginInstance sdkInfo = (AbsPluginInstance) entry.sdkInfo;
                // The origin marker comes from the caller's reply. Only 0 counts as local; a
                // missing marker (-1) or any other value counts as remote. Mode 0 below sets it to
                // 1 before forwarding.
                int fromType = reply.getInt("source.request.process", -1);
                boolean fromRemote = fromType == 0 ? false : true;
                // The marker and any other caller data are cleared so the reply holds only what
                // the plugin writes.
                reply.clear();
                // Only back-mode plugins are called directly, others get the request queued.
                if (backPluginMode == sdkInfo.processType.intValue()) {
                    ClassLoader classLoader = sdkInfo.getClass().getClassLoader();
                    if (fromRemote) {
                        // 通过Parcel复制请求，使其使用插件的类加载器
                        Parcel p = Parcel.obtain();
                        req.writeToParcel(p, 0);
                        p.setDataPosition(0);

                        // Bundles built with the plugin's class loader let it read its own
                        // Parcelable types. The same Parcel is rewound and reused to carry the
                        // plugin's answer back into the caller's reply.
                        Bundle newReq = new Bundle(classLoader);
                        Bundle newReply = new Bundle(classLoader);
                        newReq.readFromParcel(p);
                        p.setDataPosition(0);

                        ret = sdkInfo.handleCommand(newReq, newReply);
                        // Writing newReply over the start of the parcel and reading it into reply
                        // copies the plugin's answer out of the plugin-side bundle.
                        newReply.writeToParcel(p, 0);
                        p.setDataPosition(0);
                        reply.readFromParcel(p);
                        p.recycle();
                    } else {
                        // A local request is passed through unchanged apart from its class loader,
                        // so the plugin writes straight into the caller's reply.
                        req.setClassLoader(classLoader);
                        reply.setClassLoader(classLoader);

                        ret = sdkInfo.handleCommand(req, reply);
                    }
                } else {
                    // 记下请求，待目标插件就绪后再通知
                    if (fromRemote) {
                        if (pendingSourceRequests == null)
                            pendingSourceRequests = new HashMap<Integer, ArrayList<Integer>>();

                        // Each source is kept once per target however often it asks. The list is
                        // put back into the map because a newly created one is not yet stored
                        // there.
                        ArrayList<Integer> sources = pendingSourceRequests.get(target);
                        if (sources == null) {
                            sources = new ArrayList<Integer>();
                        }

                        if (!sources.contains(source)) {
                            sources.add(source);
                        }

                        pendingSourceRequests.put(target, sources);
                    } else {
                        if (pendingTargetRequests == null)
                            pendingTargetRequests = new HashMap<Integer, ArrayList<Integer>>();

                        // Same bookkeeping as for remote requests, kept in the map for local ones.
                        ArrayList<Integer> sources = pendingTargetRequests.get(target);
                        if (sources == null) {
                            sources = new ArrayList<Integer>();
                        }

                        if (!sources.contains(source)) {
                            sources.add(source);
                        }

                        pendingTargetRequests.put(target, sources);
                    }

                    ret = -16;
                }
            } else if (mode == 0) {
                // Mode 0 hands the request to engine remote method 3, with source, target and
                // origin flag 1 written into the reply. The reply's class loader is reset
                // afterwards so this side can read what comes back.
                reply.putInt("plugin.source.id", source);
                reply.putInt("plugin.request.id", target);
                reply.putInt("source.request.process", 1);
                ret = getEngine().callBackRemoteMethod(3, req, reply);
                reply.setClassLoader(getClass().getClassLoader());
            } else {
                ret = -4;
            }
        }

        return ret;
    }

    @Override
    public int dispatchCallback(int source, int type, PluginCallbackShell shell) {
        // Only source 1 does any work. Shell types 1 to 3 register with the engine's plugin config
        // when type is 1 and unregister otherwise; types 4, 5 and 6 with type 1 post install,
        // uninstall or update to mHandler. Source 0 is accepted and returns 0, and any other
        // source gives -4.
        int ret = 0;
        if (shell == null) {
            ret = -3;
        } else {
            // Marks the shell as seen in this process; dispatchCallbackWithTarget treats a shell
            // without this flag as coming from another process.
            if (!shell.isLocalFlagSet()) {
                shell.setLocalFlag(1);
            }

            if (source == 1) {
                switch (shell.getType()) {
                    case 1:
                    case 2:
                    case 3:
                        if (type == 1) {
                            getEngine().getPluginConfig().registerListener(shell);
                        } else {
                            getEngine().getPluginConfig().unregisterListener(shell);
                        }

                        break;
                    case 4:
                        if (1 == type) {
                            // Posting to the main-looper handler lets this call return 0 at once;
                            // the outcome reaches the shell later through its own handleMessage.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = shell;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case 5:
                        if (1 == type) {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = shell;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case 6:
                        if (1 == type) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = shell;
                            mHandler.sendMessage(msg);
                        }
                        break;
                    default:
                        break;
                }
            } else if (source != 0) {
                ret = -4;
            }
        }

        return ret;
    }

    @Override
    public int dispatchCallbackWithTarget(int source, int target, int type, int action,
                                          PluginCallbackShell shell) {
        // Type 1 delivers the callback in this process. Type 0 forwards it through engine remote
        // method 4097, with source, target, action and the shell packed into the request. Any
        // other type gives -4.
        int ret = 0;
        if (shell == null) {
            ret = -3;
        } else {
            boolean fromRemote = false;
            // A shell that arrives without the local flag came from another process. The flag is
            // set here, so a later pass through this side treats the shell as local.
            if (!shell.isLocalFlagSet()) {
                fromRemote = true;
                shell.setLocalFlag(1);
            }

            if (type == 1) {
                PluginEntry entry = getLoadedPlugin(target);
                if (entry == null || entry.sdkInfo == null) {
                    ret = -1;
                    // The same self-kill as in dispatchBundle when a target is missing and nothing
                    // at all is loaded.
                    if (loadedPlugins != null && loadedPlugins.isEmpty()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ProcessUtil.killProcessByName("com.bridera.appbooster:fore");
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).start();
                    }
                } else if (backPluginMode != ((AbsPluginInstance) entry.sdkInfo).processType.intValue()) {
                    // For a target not yet in back mode, action 1 queues the shell once and any
                    // other action withdraws it, giving -16. flushPendingRequests later replays
                    // the list with action 1.
                    if (pendingCallbacks == null) {
                        pendingCallbacks = new HashMap<Integer, ArrayList<PluginMessageHandler>>();
                    }
                    ArrayList<PluginMessageHandler> callbacks = pendingCallbacks.get(target);
                    if (callbacks == null) {
                        callbacks = new ArrayList<PluginMessageHandler>();
                    }
                    if (action == 1) {
                        if (!callbacks.contains(shell)) {
                            callbacks.add(shell);
                        }
                    } else {
                        if (callbacks.contains(shell)) {
                            callbacks.remove(shell);
                        }
                    }

                    pendingCallbacks.put(target, callbacks);
                    ret = -16;
                } else {
                    // A shell with a negative id skips all class-loader handling and goes straight
                    // to onCallback.
                    if (shell.getId() >= 0) {
                        if (fromRemote) {
                            ClassLoader classLoader = entry.sdkInfo.getClass().getClassLoader();
                            Bundle bundle = shell.getBundle();
                            if (bundle != null) {
                                // A remote shell's bundle is copied through a Parcel so its
                                // contents are rebuilt with the plugin's class loader; a local
                                // shell's bundle only has its loader set.
                                Parcel p = Parcel.obtain();
                                p.writeBundle(bundle);
                                p.setDataPosition(0);

                                Bundle newBundle = p.readBundle(classLoader);
                                shell.setBundle(newBundle);
                                p.recycle();
                            }

                            ret = entry.sdkInfo.onCallback(action, shell);
                        } else {
                            //内部回调可以直接通知
                            Bundle bundle = shell.getBundle();
                            if (bundle != null) {
                                bundle.setClassLoader(entry.sdkInfo.getClass().getClassLoader());
                            }

                            ret = entry.sdkInfo.onCallback(action, shell);
                        }
                    } else {
                        ret = entry.sdkInfo.onCallback(action, shell);
                    }
                }
            } else if (type == 0) {
                Bundle req = new Bundle();
                req.putInt("plugin.source.id", source);
                req.putInt("plugin.request.id", target);
                req.putInt("callback.action", action);
                req.putParcelable("callback.shell", shell);

                Bundle reply = new Bundle();

                ret = getEngine().callBackRemoteMethod(4097, req, reply);
            } else {
                ret = -4;
            }
        }
        return ret;

    }

    @Override
    public int dispatchMessage(int source, int type, int msgType, Message msg) {
        // Type 0 forwards msg through engine remote method 4098, with source and msgType carried
        // in the reply. Type 1 delivers locally: to plugin source when it is zero or more,
        // otherwise to this manager's callbacks entry keyed by msgType. Any other type gives -4.
        int ret = 0;

        if (type == 0) {
            Bundle bundle = new Bundle();
            Bundle reply = new Bundle();
            bundle.putParcelable("callback.msg", msg);
            reply.putInt("plugin.request.id", source);
            reply.putInt("callback.id", msgType);
            ret = getEngine()
                    .callBackRemoteMethod(4098, bundle, reply);
        } else if (type == 1) {
            if (source >= 0) {
                PluginEntry entry = getLoadedPlugin(source);
                if (entry == null) {
                    ret = -1;
                } else {
                    if (msg != null) {
                        Message m = msg;
                        // A message whose obj is Integer 0 is passed on unchanged; any other
                        // message, including one with a null obj, is first copied through a
                        // Parcel.
                        if (!Integer.valueOf(0).equals(msg.obj)) {
                            // 通过Parcel复制消息
                            Parcel p = Parcel.obtain();
                            msg.writeToParcel(p, 0);
                            p.setDataPosition(0);
                            m = Message.CREATOR.createFromParcel(p);
                            p.recycle();
                        }
                        ClassLoader classLoader = entry.sdkInfo.getClass().getClassLoader();
                        if (m.peekData() != null) {
                            m.getData().setClassLoader(classLoader);
                        }
                        msg = m;
                    }

                    ret = ((AbsPluginInstance) entry.sdkInfo).dispatchMessage(msgType, msg);
                }
            } else {
                // A negative source addresses this manager's own callbacks map. A missing handler
                // gives -1, and a null message or a handler returning false gives -999.
                PluginMessageHandler h = callbacks.get(msgType);
                if (h == null) {
                    ret = -1;
                } else {
                    if (msg != null) {
                        if (msg.peekData() != null) {
                            msg.getData().setClassLoader(getClass().getClassLoader());
                        }

                        ret = h.handleMessage(msg) ? 0 : -999;
                    } else {
                        ret = -999;
                    }
                }
            }
        } else {
            ret = -4;
        }

        return ret;
    }

    /**
     * Sends data to ForeService in an explicit start intent that also carries the plugin id and an
     * f.s.st.id of 4, added after data so they override keys of the same name. startService is
     * tried up to three times while it returns null or throws; two failures followed by a success
     * return 0 after three calls. -998 means all three attempts failed, and -1 means there is no
     * engine.
     */
    public int sendStrongRequestToForePlugin(int id, Bundle data) {
        data.setClassLoader(getClass().getClassLoader());
        int err = -1;
        if (getEngine() != null) {
            Intent intent = new Intent("com.bridera.appbooster.server.fore.ForeService").setClass(com.bridera.appbooster.server.base.CrashHandler.getContext(), com.bridera.appbooster.server.fore.ForeService.class);
            intent.putExtras(data);
            intent.putExtra("plugin.request.id", id);
            intent.putExtra("f.s.st.id", 4);
            ComponentName cn = null;
            int retryCount = 3;
            do {
                try {
                    Service s = getEngine();
                    if (s != null) {
                        cn = s.startService(intent);
                    }
                } catch (Exception e) {
                    cn = null;
                }

                retryCount--;
            } while (cn == null && retryCount > 0);

            err = (cn != null) ? 0 : -998;
        }

        return err;
    }

    @Override
    public int handleRequest(int target, AbsPluginInstance instance) {
        if (instance == null) {
            return -3;
        }

        // Registers the instance's plugin id against target with the engine's plugin manager using
        // 1; handleQuery below undoes this with unregister and the same arguments.
        return getEngine().getPluginManager()
                .register(target, instance.pluginId, 1);
    }

    @Override
    public int handleQuery(int target, AbsPluginInstance instance) {
        if (instance == null) {
            return -3;
        }

        return getEngine().getPluginManager()
                .unregister(target, instance.pluginId, 1);
    }

    /**
     * The handler is created only once and runs on the main looper, so install, uninstall and
     * update requests run one at a time on the main thread, in the order they were posted.
     */
    private void createMessageHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            PluginMessageHandler h = (PluginMessageHandler) msg.obj;
                            Bundle bundle = h.getBundle();
                            HashMap<Integer, String> plugins = new HashMap<Integer, String>();

                            // The request bundle holds parallel lists, plugin ids under p.i.l and
                            // paths under p.p.l, paired by index, so both lists must have the same
                            // length.
                            ArrayList<Integer> pids = bundle.getIntegerArrayList("p.i.l");
                            ArrayList<String> paths = bundle
                                    .getStringArrayList("p.p.l");
                            for (int i = 0; i < pids.size(); ++i) {
                                int id = pids.get(i);
                                String path = paths.get(i);
                                plugins.put(id, path);
                            }

                            // Any exception during install becomes -19. The result travels back in
                            // arg1, with the request bundle attached, through the caller's own
                            // handleMessage.
                            int ret = -19;
                            try {
                                ret = installPlugins(plugins);
                            } catch (Exception e) {
                                ret = -19;
                                String s = "install err in background: " + e.getMessage();
                            }

                            msg.arg1 = ret;
                            msg.setData(bundle);

                            h.handleMessage(msg);
                            break;
                        }
                        case 2: {
                            PluginMessageHandler h = (PluginMessageHandler) msg.obj;
                            Bundle bundle = h.getBundle();

                            ArrayList<Integer> pids = bundle.getIntegerArrayList("p.i.l");
                            // -20 is the failure code for uninstall; it is reported the same way
                            // as install.
                            int ret = -20;
                            try {
                                ret = uninstallPlugins(pids);
                            } catch (Exception e) {
                                ret = -20;
                                String s = "uninstall err in background: " + e.getMessage();
                            }

                            msg.arg1 = ret;
                            msg.setData(bundle);
                            h.handleMessage(msg);
                            break;
                        }
                        case 3: {
                            PluginMessageHandler h = (PluginMessageHandler) msg.obj;
                            Bundle bundle = h.getBundle();
                            HashMap<Integer, String> plugins = new HashMap<Integer, String>();

                            ArrayList<Integer> pids = bundle.getIntegerArrayList("p.i.l");
                            ArrayList<String> paths = bundle
                                    .getStringArrayList("p.p.l");
                            for (int i = 0; i < pids.size(); ++i) {
                                int id = pids.get(i);
                                String path = paths.get(i);
                                plugins.put(id, path);
                            }

                            // -21 is the failure code for update; the ids and paths are paired
                            // exactly as for install.
                            int ret = -21;
                            try {
                                ret = updatePlugins(plugins);
                            } catch (Exception e) {
                                ret = -21;
                                String s = "undate err in background: " + e.getMessage();
                            }

                            msg.arg1 = ret;
                            msg.setData(bundle);
                            h.handleMessage(msg);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Installs only the ids that have an info after refreshInfos; other ids are skipped, and only
     * the keys of the map are used. Returns -4 without loading anything when any of them is
     * already loaded, -19 when one fails to load, and 0 otherwise.
     */
    public int installPlugins(HashMap<Integer, String> plugins) {
        int err = 0;
        refreshInfos(1);

        ArrayList<Integer> monitorPlugins = new ArrayList<Integer>();
        for (Integer id : plugins.keySet()) {
            IPiInfo info = infos.get(id.intValue());

            if (info != null) {
                monitorPlugins.add(id.intValue());
            }
        }

        // 检查待安装的插件是否已经加载
        for (Integer id : monitorPlugins) {
            if (getLoadedPlugin(id) != null) {
                err = -4;
                break;
            }
        }

        if (err != 0) {
            clearInfos();

            System.gc();

            return err;
        }

        // 循环加载待安装的插件
        for (Integer id : monitorPlugins) {
            IPiInfo info = infos.get(id.intValue());

            // 找不到info直接返回
            if (info == null || info.path == null) {
                return -19;
            }

            // State 2 is set before the load and reset to 1 if loadPlugin returns null, so the
            // written-back info shows whether the load went through.
            info.state = 2;
            infos.put(info.id, info);

            PluginEntry entry = loadPlugin(info, true);
            boolean result = entry != null ? true : false;
            if (!result) {
                // 某个插件加载失败
                info.state = 1;
                infos.put(info.id, info);

                err = -19;
                // The loop stops at the first failure. Plugins loaded before it stay loaded, and
                // those after it are not attempted.
                break;
            }
        }

        updateInfos(infos.values(), 2);
        clearInfos();

        System.gc();

        return err;
    }

    /**
     * Follows the same flow as installPlugins, but each known id is first uninstalled with true.
     * An uninstall failure writes back the infos and returns -21 before anything is reloaded; a
     * reload failure also gives -21.
     */
    public int updatePlugins(HashMap<Integer, String> plugins) {
        int err = 0;
        refreshInfos(1);

        ArrayList<Integer> monitorPlugins = new ArrayList<Integer>();
        for (Integer id : plugins.keySet()) {
            IPiInfo info = infos.get(id.intValue());

            if (info != null) {
                monitorPlugins.add(id.intValue());
            }
        }

        // 先卸载待更新的插件
        for (Integer id : monitorPlugins) {
            // Uninstalling stops at the first nonzero result, so ids listed after it are neither
            // uninstalled nor reloaded.
            err = uninstallPlugin(id, true);
            if (err != 0) {
                err = -21;
                break;
            }
        }

        if (err != 0) {
            updateInfos(infos.values(), 2);
            clearInfos();

            System.gc();

            return err;
        }

        // 循环加载待安装的插件
        for (Integer id : monitorPlugins) {
            IPiInfo info = infos.get(id.intValue());

            // 找不到info直接返回
            if (info == null || info.path == null) {
                return -21;
            }

            info.state = 2;
            infos.put(info.id, info);

            PluginEntry entry = loadPlugin(info, true);
            boolean result = entry != null ? true : false;
            if (!result) {
                // 某个插件加载失败
                info.state = 1;
                infos.put(info.id, info);

                err = -21;
                break;
            }
        }

        updateInfos(infos.values(), 2);
        clearInfos();

        System.gc();

        return err;
    }

    /**
     * Uninstalls the ids in list order with false, stops at the first nonzero result and returns
     * it. The infos are written back with 3 even after a failure.
     */
    public int uninstallPlugins(ArrayList<Integer> monitorPlugins) {
        int err = 0;

        refreshInfos(1);

        for (Integer id : monitorPlugins) {
            int uid = (infos.get(id.intValue()) != null ? id : id + 1);
            err = uninstallPlugin(uid, false);
            if (err != 0) {
                break;
            }
        }
        updateInfos(infos.values(), 3);
        clearInfos();
        System.gc();

        return err;
    }
}
