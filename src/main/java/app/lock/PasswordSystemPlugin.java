package app.lock;

import android.os.Bundle;

import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.PluginContext2;

public class PasswordSystemPlugin extends AbsPluginInstance {
	private String TAG = "PiPasswordSystemUD";
	private static PasswordSystemPlugin instance;

	@Override
	public void onAttach(PluginContext2 pluginContext, boolean configChange) {
		super.onAttach(pluginContext, configChange);
	}

	@Override
	public void setHost(PluginContext2 pluginContext) {
		super.setHost(pluginContext);
		instance = this;

		PasswordController.getInstance().attach(pluginContext);
	}

	@Override
	public void onUninstall() {
		super.onUninstall();
	}

	@Override
	public void onDestroy() throws Exception {
		super.onDestroy();
		instance = null;

		// After release, the next setHost attaches a newly created controller.
		PasswordController.release();
	}

	@Override
	public int handleCommand(Bundle request, Bundle response) {
		int ret = 0;
		if (request == null || response == null) {
			ret = -3;
		} else {
			int todo = request.getInt("todo");

			switch (todo) {
			default:
				ret = -4;
				break;
			}
		}

		return ret;
	}

}
