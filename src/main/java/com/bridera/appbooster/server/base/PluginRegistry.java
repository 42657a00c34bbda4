/*
 * Describes a fixed set of built-in plugins by numeric id and creates their instances.
 * createDefaultRequest fills the header of a PiConfigSnapshot, and registerPlugins adds thirteen
 * IPiInfo entries to its piInfos, keyed by id. createPlugin and createAuxPlugin each turn an id
 * into a new plugin object and return null for ids they do not list. The registered pluginType
 * lines up with the factories: type 0 ids are built by createPlugin, type 1 ids by
 * createAuxPlugin, and the single type 2 id by both.
 */
package com.bridera.appbooster.server.base;

import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.IPiInfo;
import com.bridera.pluginsdk.BasePluginActivity;

import app.lock.AppLockPlugin;
import app.lock.CloudTipsPlugin;
import app.lock.DeepCleanPlugin;
import app.lock.DeskAssistantPlugin;
import app.lock.DeskAssistantPlugin2;
import app.lock.DownloadPlugin;
import app.lock.LockPlugin;
import app.lock.PasswordSystemPlugin;
import app.lock.PiDescriptorParser.PiConfigSnapshot;
import app.lock.PluginMain;
import app.lock.ProcessPlugin;
import app.lock.RubbishCleanPlugin;
import app.lock.SoftwareLockPlugin;
import app.lock.StallPlugin;
import app.lock.UpdatePlugin;

public class PluginRegistry {

    /**
     * Fixed at 200, the same number createDefaultRequest stores in revision.
     */
    public static int getProtocolVersion() {
        return 200;
    }

    /**
     * Returns a new snapshot on each call with only header fields set. registerPlugins adds the
     * plugin entries to the same object afterwards.
     */
    public static PiConfigSnapshot createDefaultRequest() {
        PiConfigSnapshot config = new PiConfigSnapshot();
        config.majorVersion = 1;
        config.minorVersion = 0x10;
        config.timestamp = 1413963774L;
        config.revision = 200;
        config.configName = "10";
        return config;
    }

    /**
     * Entries differ only in id and pluginType. All other fields are the same for every entry:
     * built in, load mode 2, version 1, state 1, flags 0, no name, path or extras, no pending
     * update and no auto-load. Entries are put by id, so calling this again on the same snapshot
     * replaces them rather than adding duplicates. An existing entry with one of these ids is
     * overwritten.
     */
    public static void registerPlugins(PiConfigSnapshot config) {
        IPiInfo plugin1 = new IPiInfo();
        plugin1.builtIn = true;
        plugin1.loadMode = 2;
        plugin1.id = 119;
        plugin1.version = 1;
        plugin1.state = 1;
        plugin1.flags = 0;
        plugin1.name = null;
        plugin1.hasUpdate = false;
        plugin1.autoLoad = false;
        plugin1.path = null;
        plugin1.extras = null;
        plugin1.pluginType = 0;
        config.piInfos.put(plugin1.id, plugin1);

        IPiInfo plugin2 = new IPiInfo();
        plugin2.builtIn = true;
        plugin2.loadMode = 2;
        plugin2.id = 115;
        plugin2.version = 1;
        plugin2.state = 1;
        plugin2.flags = 0;
        plugin2.name = null;
        plugin2.hasUpdate = false;
        plugin2.autoLoad = false;
        plugin2.path = null;
        plugin2.extras = null;
        plugin2.pluginType = 0;
        config.piInfos.put(plugin2.id, plugin2);

        IPiInfo plugin3 = new IPiInfo();
        plugin3.builtIn = true;
        plugin3.loadMode = 2;
        plugin3.id = 121;
        plugin3.version = 1;
        plugin3.state = 1;
        plugin3.flags = 0;
        plugin3.name = null;
        plugin3.hasUpdate = false;
        plugin3.autoLoad = false;
        plugin3.path = null;
        plugin3.extras = null;
        plugin3.pluginType = 0;
        config.piInfos.put(plugin3.id, plugin3);

        IPiInfo plugin4 = new IPiInfo();
        plugin4.builtIn = true;
        plugin4.loadMode = 2;
        plugin4.id = 122;
        plugin4.version = 1;
        plugin4.state = 1;
        plugin4.flags = 0;
        plugin4.name = null;
        plugin4.hasUpdate = false;
        plugin4.autoLoad = false;
        plugin4.path = null;
        plugin4.extras = null;
        // Type 1, like ids 146, 148, 160 and 124. Every type 1 id is built by createAuxPlugin, and
        // createPlugin returns null for it.
        plugin4.pluginType = 1;
        config.piInfos.put(plugin4.id, plugin4);

        IPiInfo plugin5 = new IPiInfo();
        plugin5.builtIn = true;
        plugin5.loadMode = 2;
        plugin5.id = 145;
        plugin5.version = 1;
        plugin5.state = 1;
        plugin5.flags = 0;
        plugin5.name = null;
        plugin5.hasUpdate = false;
        plugin5.autoLoad = false;
        plugin5.path = null;
        plugin5.extras = null;
        plugin5.pluginType = 0;
        config.piInfos.put(plugin5.id, plugin5);

        IPiInfo plugin6 = new IPiInfo();
        plugin6.builtIn = true;
        plugin6.loadMode = 2;
        plugin6.id = 146;
        plugin6.version = 1;
        plugin6.state = 1;
        plugin6.flags = 0;
        plugin6.name = null;
        plugin6.hasUpdate = false;
        plugin6.autoLoad = false;
        plugin6.path = null;
        plugin6.extras = null;
        plugin6.pluginType = 1;
        config.piInfos.put(plugin6.id, plugin6);

        IPiInfo plugin7 = new IPiInfo();
        plugin7.builtIn = true;
        plugin7.loadMode = 2;
        plugin7.id = 147;
        plugin7.version = 1;
        plugin7.state = 1;
        plugin7.flags = 0;
        plugin7.name = null;
        plugin7.hasUpdate = false;
        plugin7.autoLoad = false;
        plugin7.path = null;
        plugin7.extras = null;
        plugin7.pluginType = 0;
        config.piInfos.put(plugin7.id, plugin7);

        IPiInfo plugin8 = new IPiInfo();
        plugin8.builtIn = true;
        plugin8.loadMode = 2;
        plugin8.id = 148;
        plugin8.version = 1;
        plugin8.state = 1;
        plugin8.flags = 0;
        plugin8.name = null;
        plugin8.hasUpdate = false;
        plugin8.autoLoad = false;
        plugin8.path = null;
        plugin8.extras = null;
        plugin8.pluginType = 1;
        config.piInfos.put(plugin8.id, plugin8);

        IPiInfo plugin9 = new IPiInfo();
        plugin9.builtIn = true;
        plugin9.loadMode = 2;
        plugin9.id = 163;
        plugin9.version = 1;
        plugin9.state = 1;
        plugin9.flags = 0;
        plugin9.name = null;
        plugin9.hasUpdate = false;
        plugin9.autoLoad = false;
        plugin9.path = null;
        plugin9.extras = null;
        plugin9.pluginType = 0;
        config.piInfos.put(plugin9.id, plugin9);

        IPiInfo plugin10 = new IPiInfo();
        plugin10.builtIn = true;
        plugin10.loadMode = 2;
        plugin10.id = 160;
        plugin10.version = 1;
        plugin10.state = 1;
        plugin10.flags = 0;
        plugin10.name = null;
        plugin10.hasUpdate = false;
        plugin10.autoLoad = false;
        plugin10.path = null;
        plugin10.extras = null;
        plugin10.pluginType = 1;
        config.piInfos.put(plugin10.id, plugin10);

        IPiInfo plugin11 = new IPiInfo();
        plugin11.builtIn = true;
        plugin11.loadMode = 2;
        plugin11.id = 205;
        plugin11.version = 1;
        plugin11.state = 1;
        plugin11.flags = 0;
        plugin11.name = null;
        plugin11.hasUpdate = false;
        plugin11.autoLoad = false;
        plugin11.path = null;
        plugin11.extras = null;
        // 205 is the only type 2 entry and the only id both factories accept: createPlugin gives
        // SoftwareLockPlugin and createAuxPlugin gives AppLockPlugin.
        plugin11.pluginType = 2;
        config.piInfos.put(plugin11.id, plugin11);

        IPiInfo plugin12 = new IPiInfo();
        plugin12.builtIn = true;
        plugin12.loadMode = 2;
        plugin12.id = 123;
        plugin12.version = 1;
        plugin12.state = 1;
        plugin12.flags = 0;
        plugin12.name = null;
        plugin12.hasUpdate = false;
        plugin12.autoLoad = false;
        plugin12.path = null;
        plugin12.extras = null;
        plugin12.pluginType = 0;
        config.piInfos.put(plugin12.id, plugin12);

        IPiInfo plugin13 = new IPiInfo();
        plugin13.builtIn = true;
        plugin13.loadMode = 2;
        plugin13.id = 124;
        plugin13.version = 1;
        plugin13.state = 1;
        plugin13.flags = 0;
        plugin13.name = null;
        plugin13.hasUpdate = false;
        plugin13.autoLoad = false;
        plugin13.path = null;
        plugin13.extras = null;
        plugin13.pluginType = 1;
        config.piInfos.put(plugin13.id, plugin13);
    }

    /**
     * Maps each type 0 id, plus 205, to a fresh instance on every call. Any other id, including
     * every type 1 id, returns null, so callers must check the result. The local is typed
     * BasePluginActivity, so every class in this switch must extend it, while createAuxPlugin
     * accepts any AbsPluginInstance.
     */
    public static AbsPluginInstance createPlugin(int pluggId) {
        BasePluginActivity plugin = null;
        switch (pluggId) {
            case 119:
                plugin = new UpdatePlugin();
                break;
            case 115:
                plugin = new CloudTipsPlugin();
                break;
            case 121:
                plugin = new DeskAssistantPlugin();
                break;
            case 145:
                plugin = new DeepCleanPlugin();
                break;
            case 147:
                plugin = new LockPlugin();
                break;
            case 163:
                plugin = new DownloadPlugin();
                break;
            case 205:
                plugin = new SoftwareLockPlugin();
                break;
            case 123:
            	plugin = new PluginMain();
            	break;
        }
        return plugin;
    }

    /**
     * Counterpart for the type 1 ids plus 205. It creates a fresh object per call and returns null
     * for any id not listed, including the type 0 ids.
     */
    public static AbsPluginInstance createAuxPlugin(int pluggId) {
        AbsPluginInstance plugin = null;
        switch (pluggId) {
            case 122:
                plugin = new DeskAssistantPlugin2();
                break;
            case 146:
                plugin = new RubbishCleanPlugin();
                break;
            case 148:
                plugin = new ProcessPlugin();
                break;
            case 160:
                plugin = new StallPlugin();
                break;
            case 205:
                plugin = new AppLockPlugin();
                break;    
            case 124:
                plugin = new PasswordSystemPlugin();
                break;
        }
        return plugin;
    }
}
