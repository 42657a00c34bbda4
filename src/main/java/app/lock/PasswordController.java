/*
 * Single plugin component, created on first request, which the plugin's setHost attaches to the
 * host context. release drops it, so the next getInstance builds a fresh one.
 */
package app.lock;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class PasswordController extends PluginComponent{

	private static PasswordController instance;
	
	private PasswordController(){
		
	}
	
	public static PasswordController getInstance(){
		if(instance == null){
			instance = new PasswordController();
		}
		return instance;
	}
	
	@Override
	public void attach(PluginContext2 pluginContext) {
		super.attach(pluginContext);
	}
	
	public static void release(){
		instance = null;
	}
	
}
