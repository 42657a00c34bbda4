package com.bridera.appbooster.server.base;

import com.bridera.pluginsdk.PluginContext2;
import com.bridera.pluginsdk.PluginLifecycle;

/**
 * A loaded plugin: its id and version, the instance and the context it runs in.
 */
public class PluginEntry {
    public int id;
    public int version;
    public PluginLifecycle sdkInfo;
    public PluginContext2 sdkState;
}
