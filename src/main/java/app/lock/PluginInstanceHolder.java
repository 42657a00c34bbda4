/*
 * Keeps one lazily created plugin component for the process. PluginMain attaches it to the host in
 * setHost and clears it with release in onDestroy, after which getInstance builds a new,
 * unattached one.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class PluginInstanceHolder extends PluginComponent {

    private static PluginInstanceHolder instance;

    public static PluginInstanceHolder getInstance() {
        if (instance == null) {
            instance = new PluginInstanceHolder();
        }
        return instance;
    }

    private PluginInstanceHolder() {
    }

    @Override
    public void attach(PluginContext2 mHostContext2) {
        super.attach(mHostContext2);
    }

    public static void release() {
        instance = null;
    }

}
