/*
 * Keeps the list of report package names in the plugin's preferences as one semicolon-joined
 * string. `init` must run before `getInstance`, or callers get null. For example, saving ["a","b"]
 * stores "a;b;", and loading that value returns ["a","b"] because split drops the trailing empty
 * piece.
 */
package app.lock;

import com.bridera.pluginsdk.AbsPluginInstance;

import java.util.List;

public class ReportPackageStore {

	private final String advancedProtectionKey = "has_show_advanced_protection";

	private final String reportPackageKey = "report_package_name";
	private static AbsPluginInstance preferenceSource;

	/**
	 * Created once by `init` with double-checked locking; any later `init` calls keep the first
	 * source.
	 */
	private static ReportPackageStore instance = null;

	private ReportPackageStore(AbsPluginInstance source) {
		preferenceSource = source;
	}

	public static void init(AbsPluginInstance source) {
		if (null == instance) {
			synchronized (ReportPackageStore.class) {
				if (null == instance) {
					instance = new ReportPackageStore(source);
				}
			}
		}
	}

	public static ReportPackageStore getInstance() {
		return instance;
	}

	public void saveReportPackages(List<String> packages) {
		StringBuffer sb = new StringBuffer();
		for (String item : packages) {
			sb.append(item);
			sb.append(";");
		}
		preferenceSource.getPreferences().edit().putString(reportPackageKey, sb.toString()).commit();
	}

	/**
	 * Returns null rather than an empty array when nothing was saved or an empty list was saved.
	 */
	public String[] loadReportPackages() {
		String result = preferenceSource.getPreferences().getString(reportPackageKey, null);
		if (null == result || result.length() == 0) {
			return null;
		} else {
			return result.split(";");
		}
	}
}
