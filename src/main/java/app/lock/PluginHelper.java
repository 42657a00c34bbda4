/*
 * Holds a lazily created shared PluginHelper. DownloadPlugin.setHost attaches the host context to
 * it, and release, called from onDestroy, drops it so the next getInstance builds a new one.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class PluginHelper extends PluginComponent {

    private static PluginHelper instance;

    private PluginHelper() {
    }

    public static PluginHelper getInstance() {
        if (instance == null)
            instance = new PluginHelper();
        return instance;
    }


    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
    }

    public void release() {
        instance = null;
    }
}
