package app.lock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridera.pluginsdk.AbsPluginInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each activity comes to the top for plugin 160 and reports the counts as events
 * when the active report switch is on. The cloud instructions for table 13 set the switch and the
 * most entries kept.
 */
public class SoftUsageReporter {

	private static final int DEFAULT_MAX_SIZE = 200;

	private static SoftUsageReporter instance;

	private final SharedPreferences counts;
	private final SharedPreferences prefs;

	private SoftUsageReporter() {
		Context context = AbsPluginInstance.getApplicationContext();
		counts = context.getSharedPreferences("soft_usage_counts", Context.MODE_PRIVATE);
		prefs = context.getSharedPreferences("soft_usage_report", Context.MODE_PRIVATE);
	}

	public static synchronized SoftUsageReporter getInstance() {
		if (instance == null) {
			instance = new SoftUsageReporter();
		}
		return instance;
	}

	public void handleActivityTop2(ActivityManager.RunningTaskInfo taskInfo) {
		if (taskInfo == null || taskInfo.topActivity == null) {
			return;
		}
		String key = taskInfo.topActivity.flattenToShortString();
		counts.edit().putInt(key, counts.getInt(key, 0) + 1).commit();
		flushStore();
	}

	/** A negative size restores the default. */
	public void handleConfigSize3(int size) {
		prefs.edit().putInt("max_size", size < 0 ? DEFAULT_MAX_SIZE : size).commit();
		flushStore();
	}

	public void handleConfigSwitch3(boolean on) {
		prefs.edit().putBoolean("report_on", on).commit();
	}

	/** Drops the counts when there are more entries than the size limit allows. */
	public void flushStore() {
		if (counts.getAll().size() > prefs.getInt("max_size", DEFAULT_MAX_SIZE)) {
			counts.edit().clear().commit();
		}
	}

	/** With the switch on, reports every count and then clears them. */
	public void checkReportUsageData() {
		if (!prefs.getBoolean("report_on", false)) {
			return;
		}
		Map<String, ?> all = counts.getAll();
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("activity", entry.getKey());
			params.put("count", String.valueOf(entry.getValue()));
			StatsReporter.report("EMID_Secure_Eng_Soft_Usage", true, -1L, -1L, params, false);
		}
		counts.edit().clear().commit();
	}
}
