/*
 * Lazily created singleton component. CloudTipsPlugin attaches it to the host context in setHost
 * and uses it to load string resources.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class PluginManager extends PluginComponent {
    private static PluginManager instance;
    private PluginManager() { }
    public static PluginManager getInstance() {
        if (instance == null) { instance = new PluginManager(); }
        return instance;
    }

    @Override
    public void attach(PluginContext2 ctx) {
        super.attach(ctx);
    }
}
