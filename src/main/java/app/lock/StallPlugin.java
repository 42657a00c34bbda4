package app.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.PluginContext2;

public class StallPlugin extends AbsPluginInstance {

	/**
	 * Set in setHost. SettingsPrefs reads preferences through it, so it stays null until the host
	 * attaches.
	 */
	private static StallPlugin instance;
	
	private UsageMonitor usageMonitor;
	
	private final String prefsName = "SettingInfo";
	private final String firstTimeKey = "time_one_key_analysis";
	
	/**
	 * Guards bindPlugin so repeated setHost calls bind each code only once; onDestroy resets it.
	 */
	private boolean registered = false;
	
	public StallPlugin() {
	}

	public static StallPlugin getInstance() {
		return instance;
	}
	
	@Override
	public void setHost(PluginContext2 hostContext) {
		instance = this;
		usageMonitor = new UsageMonitor(this.getApplicationContext());
		usageMonitor.start();
		SharedPreferences pps = this.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		long firstTime = pps.getLong(firstTimeKey, 0L);
		// Only the first run writes the time; later runs keep the stored value.
		if (firstTime == 0L) {
			// first run: remember the time
			pps.edit().putLong(firstTimeKey, System.currentTimeMillis()).commit();
		}
		
		if (!registered) {
			registered = true;
			bindPlugin(272);
			bindPlugin(265);
			bindPlugin(264);
		}
		// The parent setHost runs last, after the monitor and the bindings are in place.
		super.setHost(hostContext);
	}

	@Override
	public int handleCommand(final Bundle input, Bundle output) {
		int ret = -1;
		if (input != null && output != null) {
			ret = 0;
			int todo = input.getInt("todo");
			switch (todo) {
			case 7536897: // statistics instruction
				// The work is posted as a named task, so handleCommand returns before the
				// instruction is applied.
				getInstance().getTaskExecutor().postNamedTask(new Runnable() {
					@Override
					public void run() {
						handleInstruction(input);
					}
				}, "PiSoftUsageUD-2");
				break;
			case 7537151: // report pending data
				getTaskExecutor().postNamedTask(new Runnable() {
					@Override
					public void run() {
						SoftStallReporter.getInstance().checkReportStallData2();
						SoftUsageReporter.getInstance().checkReportUsageData();
					}
				}, "PiSoftUsageUD-1");
				break;
			// The event codes bound in setHost come back here, with the package name under "ret".
			case 264: // package added
				String add_pkgName = input.getString("ret");
				SoftStallReporter.getInstance().handleInstall2(add_pkgName, true);
				break;
			case 265: // package replaced
				String update_pkgName = input.getString("ret");
				usageMonitor.recordUsage(update_pkgName);
				SoftStallReporter.getInstance().handleInstall2(update_pkgName, false);
				break;
			case 272: // package removed
				String remove_pkgName = input.getString("ret");
				usageMonitor.clearUsage(remove_pkgName);
				SoftStallReporter.getInstance().handleUninstall(remove_pkgName);
				break;
			case 13434887: // unlock app notification
				String is_into_unlock_app = input.getString("ret");
				SoftStallReporter.getInstance().handleIntoUnlockApp(is_into_unlock_app);
				break;
			default:
				break;
			}
		} else {
			ret = -3;
		}
		return ret;
	}

	/**
	 * Only types 329 and 301 are acted on. Table 13 goes to the usage reporter, table 14 to the
	 * stall reporter, and other ids are dropped.
	 */
	private void handleInstruction(final Bundle input) {
        int type = input.getInt("instr.type");
        switch (type) {
            case 329:
            { // 日志存储条数上限调整
                int tableId = input.getInt("instr.id", -1);
                // A missing size arrives as -1 and is passed on unchanged.
                int size = input.getInt("extra.data.1", -1);
                if (tableId == 13) {
                	SoftUsageReporter.getInstance().handleConfigSize3(size);
                }
                else if (tableId == 14) {
                	SoftStallReporter.getInstance().handleConfigSize2(size);
                }
                break;
            }
            case 301:
            { // 开关主动上报
                int tableId = input.getInt("instr.id", -1);
                boolean isLoad = input.getBoolean("extra.data.1", false);
                if (tableId == 13) {
                	SoftUsageReporter.getInstance().handleConfigSwitch3(isLoad);
                }
                else if (tableId == 14) {
                	SoftStallReporter.getInstance().handleConfigSwitch2(isLoad);
                }
                break;
            }
        }
    }
	
	@Override
	public void onAttach(PluginContext2 pluginContext, boolean isInstallFromAssets) {
		super.onAttach(pluginContext, isInstallFromAssets);
		// Both reporters flush their stores as soon as the plugin attaches.
		SoftUsageReporter.getInstance().flushStore();
		SoftStallReporter.getInstance().flushStore();
	}
	
	@Override
	public void onDestroy() throws Exception {
		if (registered) {
			unbindPlugin(272);
			unbindPlugin(265);
			unbindPlugin(264);
			registered = false;
		}
		// stop runs unconditionally, so setHost must have created the monitor before destruction.
		usageMonitor.stop();
		super.onDestroy();
	}


}
