/*
 * Lazily created PluginComponent singleton that DeskAssistantPlugin attaches to the host in
 * setHost; release clears it, so the next getInstance returns an unattached instance.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class DialogPlugin extends PluginComponent {
	private static DialogPlugin instance = null;

	public static DialogPlugin getInstance() {
		if (instance == null) {
			instance = new DialogPlugin();
		}
		return instance;
	}

	private DialogPlugin() {

	}

	@Override
	public void attach(PluginContext2 hostContext) {
		super.attach(hostContext);
	}

	public static void release() {
		instance = null;
	}
}
