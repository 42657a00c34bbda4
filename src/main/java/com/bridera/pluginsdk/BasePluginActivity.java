/*
 * Base class for plugin pages. It keeps AbsPluginInstance's bookkeeping but sends page work to
 * fore-side singletons. Intents and results go through the ForePl activity host, the static
 * getters read ActivityStack, tasks run on ForeThreadPool, plugin type and readiness go through
 * BackEngineManager, and sendCommand schedules an alarm through the ForePiManager registry. Both
 * view factories return null unless overridden.
 */
package com.bridera.pluginsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.lock.BasePage;

/**
 * 基础插件界面类，已实现插件的生命周期管理：PluginLifecycle。
 */
public abstract class BasePluginActivity extends AbsPluginInstance implements PluginActivity {
    @Override
    public BasePage createPluginView(int i, Activity activity) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.bridera.pluginsdk.PluginActivity#createDesktopView(int, android.os.Bundle, android.app.Activity)
     */
    @Override
    public DesktopBaseView createDesktopView(int id, Bundle ex, Activity activity) {
        return null;
    }

    public final void startPluginIntent(PluginIntent intent, boolean successReceived) {
        // A request code of -1 is passed when the caller gives none.
        startPluginIntent(intent, -1, successReceived);
    }

    public final void startPluginIntent(PluginIntent intent, int requestCode, boolean successReceived) {
        com.bridera.appbooster.server.fore.ForePl.getInstance().getActivityHost().routeIntent(intent, requestCode, successReceived);
    }

    public final void setResult(int result) {
        // Sends no result data.
        setResult(result, null);
    }

    public final void setResult(int result, Intent data) {
        // Locks this instance so that concurrent setResult calls on one page reach the host one at
        // a time.
        synchronized (this) {
            com.bridera.appbooster.server.fore.ForePl.getInstance().getActivityHost().setResult(result, data);
        }
    }

    public static final PluginContext2 getHost() {
        // The static getters read the current entry in ActivityStack, not this instance.
        return com.bridera.appbooster.server.fore.ActivityStack.getPluginInfo();
    }

    public static final BasePage getResourceHolder() {
        return com.bridera.appbooster.server.fore.ActivityStack.getPluginLoader();
    }

    public static final int getCurrentPid() {
        return com.bridera.appbooster.server.fore.ActivityStack.getPluginId();
    }

    public static final Activity getForegroundActivity() {
        return com.bridera.appbooster.server.fore.ActivityStack.getCurrentActivity();
    }

    @Override
    public final TaskExecutor getTaskExecutor() {
        return com.bridera.appbooster.server.fore.ForeThreadPool.getInstance();
    }

    @Override
    public final int getPluginType() {
        // final, so subclass pages cannot change the type the engine reports.
        return com.bridera.appbooster.server.fore.BackEngineManager.getInstance().queryEngineValue();
    }

    @Override
    public final void onReady() {
        // Sends pluginId, so setProperty("p.id") must run first or -1 is sent.
        com.bridera.appbooster.server.fore.BackEngineManager.getInstance().sendPid(pluginId);
    }

    @Override
    public final int sendCommand(Bundle params, int requestType, int what, int arg, long timeout, long intervalTime) {
        // Passes pluginId and 0 with all the caller's arguments. The five-argument overload
        // supplies an interval of -1.
        return com.bridera.appbooster.server.fore.ForePiManager.getInstance().getRegistry().scheduleAlarm(pluginId, 0, params, requestType, what, arg, timeout, intervalTime);
    }
}
