package com.bridera.appbooster.server.base;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Process;

import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.back.BackPiContentProvider;
import com.bridera.appbooster.server.back.BackPiManager;
import com.bridera.appbooster.server.fore.BackEngineManager;
import com.bridera.appbooster.server.fore.ForePiContentProvider;
import com.bridera.appbooster.server.fore.ForePiManager;
import com.bridera.pluginsdk.IPiInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.lock.CrashReporter2;
import app.lock.PiDescriptorParser;
import app.lock.PluginUiUtils;

/**
 * Starts the plugin framework in a process of the app: the UI process (":fore") runs the UI side,
 * the main process the back side and, where the UI components run in it too (both sides in one
 * process), the UI side as well, each side with its own manager.
 */
public class FrameworkStart {

    /**
     * Called from QQSecureApplication.onCreate in every process of the app.
     */
    public static void start(Application app) {
        // Crashes of any thread are recorded by the crash reporter and go on to CrashHandler.
        CrashReporter2.installUncaughtHandler();
        CrashReporter2.init(app);
        PluginUiUtils.initScreen(app);
        addInnerProviders(app);
        boolean foreProcess = "com.bridera.appbooster:fore".equals(ProcessUtil.getProcessNameByPid(Process.myPid()));
        // The UI side first: PluginManager.getInstance() then names its manager, as in the UI
        // process.
        ForePiManager.init();
        if (!foreProcess) {
            BackPiManager.init();
        }
        registerBuiltInPlugins(app);
        startUiSide(app);
    }

    /**
     * The plugin-info store and the plugins' shared database, behind the plugin providers. The
     * plugin providers are brought up first: each one's onCreate empties the inner-provider map.
     */
    private static void addInnerProviders(Application app) {
        for (String authority : new String[]{ForePiContentProvider.getPluginAuthority(),
                BackPiContentProvider.getPluginAuthority()}) {
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(authority);
            if (client != null) {
                client.close();
            }
        }
        BasePiContentProvider provider = ForePiContentProvider.getInstance() != null
                ? ForePiContentProvider.getInstance() : BackPiContentProvider.getInstance();
        if (provider != null) {
            provider.addProvider(ConfigProvider.AUTHORITY, new ConfigProvider());
            provider.addProvider(QQSecureProvider.AUTHORITY, new QQSecureProvider());
        }
    }

    /**
     * On the first start the built-in plugins are registered and installed: the registry's table,
     * completed by the plugin descriptors where they can be read, goes to the plugin-info store,
     * and the plugin installer makes the built-in ids available (availablepi.dat).
     */
    private static void registerBuiltInPlugins(Application app) {
        PiInfoStore store = new PiInfoStore();
        ArrayList<IPiInfo> stored = store.queryPiInfos(3, 3);
        if (stored != null && !stored.isEmpty()) {
            return;
        }
        PiDescriptorParser.PiConfigSnapshot snapshot = PluginRegistry.createDefaultRequest();
        PluginRegistry.registerPlugins(snapshot);
        PiDescriptorParser.fillConfigSnapshot(app.getResources(), snapshot.timestamp, snapshot);
        for (IPiInfo info : snapshot.piInfos.values()) {
            if (info.builtIn) {
                // Installed with the app: enabled, and loadable on the side(s) its type names.
                info.state = 2;
                info.installState = 2;
                info.enabled = true;
                info.loadType = info.pluginType;
            }
        }
        store.initPiInfos(snapshot.piInfos.values());
        com.bridera.appbooster.server.fore.PluginManager.getInstance()
                .loadPlugins(new HashMap<Integer, IPiInfo>(snapshot.piInfos));
    }

    /**
     * The UI side binds the back engine, tells it the UI is up (start id 2, so it does not restart
     * the UI side) and asks it to load the back plugins (start id 5); once they are loaded the
     * engine starts ForeService with id 7, which opens the first page (openSecureView).
     */
    private static void startUiSide(Application app) {
        BackEngineManager.quickLoadEnabled = true;
        BackEngineManager.getInstance().startEngine();
        startBackEngine(app, 2);
        startBackEngine(app, 5);
    }

    private static void startBackEngine(Application app, int startId) {
        Intent intent = new Intent("com.bridera.appbooster.server.back.BackEngine");
        intent.setClass(app, BackEngine.class);
        intent.putExtra("b.s.st.id", startId);
        app.startService(intent);
    }

}
