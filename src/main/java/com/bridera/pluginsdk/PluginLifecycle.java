/*
 * Calls a plugin receives from its loader: attach and host setup, named properties, commands
 * returning result codes, callback hooks, unload preparation, and teardown through onDestroy and
 * onUninstall.
 */
package com.bridera.pluginsdk;

import android.os.Bundle;

public interface PluginLifecycle {

    void onAttach(PluginContext2 hostActivity, boolean detach);

    com.bridera.pluginsdk.PiUnloadState prepareUnload();

    int handleCommand(Bundle paramBundle, Bundle paramBundle2);

    void setHost(com.bridera.pluginsdk.PluginContext2 paramPluginHost);

    void setProperty(String name, Object property);

    void onDestroy() throws Exception;

    /**
     * 当插件卸载前被调用
     */
    void onUninstall();

    int onCallback(int message, PluginMessageHandler callback);
}
