/*
 * Lazily created singleton plugin component whose attached context supplies strings for the
 * cleaning plugin. release drops it, so the next getInstance creates a new instance.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class RubbishCleaner extends PluginComponent {
	private static RubbishCleaner instance;
	@Override
	public void attach(PluginContext2 context) {
		super.attach(context);
	}

	public static RubbishCleaner getInstance() {
		if (instance == null) {
			instance = new RubbishCleaner();
		}
		return instance;
	}
	
	public static void release() {
		instance = null;
	}
	
	private RubbishCleaner(){}
	
}
