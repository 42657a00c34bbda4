/*
 * Lazily created singleton that carries the plugin context for resource lookups.
 * LockPlugin.setHost attaches it, and LockPlugin.onDestroy releases it.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class LockPluginHolder extends PluginComponent {

    private LockPluginHolder() {
    }

    private static LockPluginHolder instance;

    public static LockPluginHolder getInstance() {
        if (instance == null)
            instance = new LockPluginHolder();
        return instance;
    }

    @Override
    public void attach(PluginContext2 pluginContext) {
        super.attach(pluginContext);
    }

    /**
     * After release, the next getInstance builds a new holder that is not attached until setHost
     * runs again.
     */
    public static void release() {
        instance = null;
    }

}
