/*
 * Lazily created single plugin component: getInstance builds it on first use, and after
 * resetInstance the next call builds a new one. attach only forwards to the superclass.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class PluginInstance extends PluginComponent {
    private static PluginInstance Instance = null;

    private PluginInstance() {
    }

    public static PluginInstance getInstance() {
        if (null == Instance) {
            Instance = new PluginInstance();
        }

        return Instance;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
    }

    public static void resetInstance() {
        Instance = null;
    }
}
