/*
 * Lazily created singleton plugin component whose getString supplies the texts used across the
 * update code; UpdatePlugin.setHost attaches it to the host and onDestroy releases it.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class UpdateServiceManager extends PluginComponent {

    private static UpdateServiceManager instance = null;

    private UpdateServiceManager() {
    }

    public static UpdateServiceManager getInstance() {
        if (instance == null) {
            instance = new UpdateServiceManager();
        }
        return instance;
    }

    @Override
    public void attach(PluginContext2 pluginContext) {
        super.attach(pluginContext);
    }

    public static void release() {
        // The next getInstance builds a fresh, unattached instance.
        instance = null;
    }

}
